/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.api;

import com.jalleria.product.lexicon.exceptions.LexiconException;

import java.util.Vector;

public interface LexiconInterface {
	/** A text that is already in the lexicon raises LexiconException. */
	LexiconStringInterface addLexiconString(String text) throws LexiconException;

	/** A text that is not in the lexicon raises LexiconException. */
	LexiconStringInterface getLexiconString(String text) throws LexiconException;

	/** The text of the string with this id. */
	String getLexiconString(int id) throws LexiconException;

	/** The ids of all strings. */
	Vector<Integer> getReferenceIDs() throws LexiconException;

	/** The languages that translations exist in. */
	Vector<String> getTranslationLangCodes() throws LexiconException;

	/** The ids of all meanings. */
	Vector<Integer> getMeaningIDs() throws LexiconException;
}
