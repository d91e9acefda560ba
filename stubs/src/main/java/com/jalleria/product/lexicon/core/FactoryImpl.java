/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.core;

import com.jalleria.product.lexicon.api.LexiconFactoryInterface;
import com.jalleria.product.lexicon.api.LexiconInterface;
import com.jalleria.product.lexicon.config.LexiconConfigImpl;
import com.jalleria.product.lexicon.config.LexiconConfigInterface;
import com.jalleria.product.lexicon.exceptions.LexiconException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class FactoryImpl implements LexiconFactoryInterface {
	private static final FactoryImpl INSTANCE = new FactoryImpl();

	public static LexiconFactoryInterface getInstance() {
		return INSTANCE;
	}

	public LexiconConfigInterface createConfig(String path) throws LexiconException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			settings.loadFromXML(in);
		} catch (IOException e) {
			throw new LexiconException("Unable to read the lexicon configuration " + path + ": " + e.getMessage());
		}
		return new LexiconConfigImpl(settings);
	}

	public LexiconConfigInterface createConfig(Map<String, Object> settings) {
		return new LexiconConfigImpl(settings);
	}

	public LexiconInterface createLexicon(LexiconConfigInterface config, boolean runtime) throws LexiconException {
		if (config.getBaseLanguage() == null) {
			throw new LexiconException("The lexicon configuration has no " + LexiconConfigImpl.BASE_LANGUAGE);
		}
		return new LexiconImpl(config.getBaseLanguage());
	}
}
