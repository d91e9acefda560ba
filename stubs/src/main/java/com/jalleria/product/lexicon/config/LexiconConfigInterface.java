/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.config;

/**
 * The settings of a lexicon, by name.
 */
public interface LexiconConfigInterface extends BasicConfigurationInterface {
	/** The language of the lexicon's own strings. */
	String getBaseLanguage();

	/** The named setting as text, or null when it is not set. */
	String getProperty(String name);
}
