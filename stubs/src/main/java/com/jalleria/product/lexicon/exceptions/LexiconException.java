/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.exceptions;

public class LexiconException extends Exception {
	private static final long serialVersionUID = 1L;

	public LexiconException(String message) {
		super(message);
	}
}
