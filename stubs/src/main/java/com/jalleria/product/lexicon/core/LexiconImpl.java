/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.core;

import com.jalleria.product.lexicon.api.LexiconInterface;
import com.jalleria.product.lexicon.api.LexiconStringInterface;
import com.jalleria.product.lexicon.exceptions.LexiconException;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The strings of one base language, kept in memory.
 */
public class LexiconImpl implements LexiconInterface {
	private final String baseLanguage;
	private final Map<String, LexiconStringImpl> strings = new LinkedHashMap<String, LexiconStringImpl>();
	private final Vector<Integer> meaningIds = new Vector<Integer>();
	private final Set<String> languages = new LinkedHashSet<String>();

	public LexiconImpl(String baseLanguage) {
		this.baseLanguage = baseLanguage;
	}

	public synchronized LexiconStringInterface addLexiconString(String text) throws LexiconException {
		if (strings.containsKey(text)) {
			throw new LexiconException("The lexicon already holds the string '" + text + "'");
		}
		LexiconStringImpl string = new LexiconStringImpl(this, strings.size() + 1, text, baseLanguage);
		strings.put(text, string);
		return string;
	}

	public synchronized LexiconStringInterface getLexiconString(String text) throws LexiconException {
		LexiconStringImpl string = strings.get(text);
		if (string == null) {
			throw new LexiconException("The lexicon has no string '" + text + "'");
		}
		return string;
	}

	public synchronized String getLexiconString(int id) throws LexiconException {
		for (LexiconStringImpl string : strings.values()) {
			if (string.getId() == id) {
				return string.getText();
			}
		}
		throw new LexiconException("The lexicon has no string with id " + id);
	}

	public synchronized Vector<Integer> getReferenceIDs() {
		Vector<Integer> ids = new Vector<Integer>();
		for (LexiconStringImpl string : strings.values()) {
			ids.add(string.getId());
		}
		return ids;
	}

	public synchronized Vector<String> getTranslationLangCodes() {
		return new Vector<String>(languages);
	}

	public synchronized Vector<Integer> getMeaningIDs() {
		return new Vector<Integer>(meaningIds);
	}

	synchronized int newMeaningId() {
		meaningIds.add(meaningIds.size() + 1);
		return meaningIds.size();
	}

	synchronized void translationAdded(String language) {
		languages.add(language);
	}
}
