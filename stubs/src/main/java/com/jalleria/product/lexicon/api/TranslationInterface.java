/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.api;

/**
 * The text of a lexicon string's meaning in one language.
 */
public interface TranslationInterface {
	String getText();
}
