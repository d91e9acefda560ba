/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.config;

import java.util.Map;
import java.util.Properties;

/**
 * Lexicon settings held as properties; the base language is the setting "BaseLanguage".
 */
public class LexiconConfigImpl implements LexiconConfigInterface {
	public static final String BASE_LANGUAGE = "BaseLanguage";

	private final Properties properties = new Properties();

	public LexiconConfigImpl(Map<?, ?> settings) {
		for (Map.Entry<?, ?> setting : settings.entrySet()) {
			properties.setProperty(String.valueOf(setting.getKey()), String.valueOf(setting.getValue()));
		}
	}

	public String getBaseLanguage() {
		return properties.getProperty(BASE_LANGUAGE);
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}
}
