/*
 * Declares a string-in, string-out lexicon contract for lookups, additions and translation, with
 * meanings and translations read one at a time through hasNext/getNext pairs.
 */
package com.jalleria.product.proiv.api;

public interface JNILexiconInterface {

	public String getMeanings(String string);

	public String getString(String string);

	public boolean addMeaning(String meaningText, String language);

	public boolean addString(String string);

	public boolean hasNextMeaning();

	public String getNextMeaning();

	public String getTranslatedText(String text, String language, String meaning);

	public boolean hasNextTranslation();

	public String getNextTranslation();
}
