/*
 * Mirrors lexicon operations over java.nio Buffer inputs, returning success flags; output is
 * fetched separately through getResult.
 */
package com.jalleria.product.proiv.api;

import java.nio.Buffer;

public interface NIOLexiconInterface {

	public boolean getMeanings(Buffer buffer);

	public boolean getText(Buffer buffer);

	public boolean addMeaning(Buffer buffer);

	public boolean addText(Buffer buffer);

	public boolean getTranslatedText(Buffer buffer);
	
	public Buffer getResult();
	
}
