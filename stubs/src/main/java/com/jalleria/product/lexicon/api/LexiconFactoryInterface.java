/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.api;

import com.jalleria.product.lexicon.config.LexiconConfigInterface;
import com.jalleria.product.lexicon.exceptions.LexiconException;

import java.util.Map;

public interface LexiconFactoryInterface {
	/** Reads the settings from a java.util.Properties XML file. */
	LexiconConfigInterface createConfig(String path) throws LexiconException;

	LexiconConfigInterface createConfig(Map<String, Object> settings) throws LexiconException;

	LexiconInterface createLexicon(LexiconConfigInterface config, boolean runtime) throws LexiconException;
}
