/*
 * Reads four integer settings once, in the constructor, and afterwards only returns them, so every
 * getter gives the value fixed at construction. The defaults are 1000 cache entries, 1 initial and
 * 10 maximum workers, and 5000 ms for the request timeout.
 */
package com.jalleria.product.proiv.config;

import com.jalleria.product.lexicon.config.ConfigurationException;
import com.jalleria.product.lexicon.config.DynamicConfigurationInterface;
import com.jalleria.product.lexicon.config.DynamicConfigurationListenerInterface;
import com.jalleria.product.lexicon.config.LexiconConfigInterface;

import java.util.Vector;

/**
 * Reads the PROIV settings from the lexicon configuration; a setting that is absent takes its
 * default.
 */
public class PROIVLexiconConfigImpl implements PROIVLexiconConfigInterface, DynamicConfigurationInterface
{
	/**
	 * These names are the exact keys passed to getProperty.
	 */
	public static final String MAX_TRANSLATIONS_CACHE_SIZE = "MaxTranslationsCacheSize";
	public static final String LEXICON_WORKERS_INIT_SIZE = "LexiconWorkersInitSize";
	public static final String LEXICON_WORKERS_MAX_SIZE = "LexiconWorkersMaxSize";
	public static final String MAX_REQUEST_TIMEOUT = "MaxRequestTimeout";

	private int maxTranslationsCacheSize;
	private int lexiconWorkersInitSize;
	private int lexiconWorkersMaxSize;
	private int maxRequestTimeout;

	/**
	 * Told of changes to this configuration.
	 */
	private Vector<DynamicConfigurationListenerInterface> listeners = new Vector<DynamicConfigurationListenerInterface>();

	/**
	 * Settings are read in this order, and the first bad one ends construction with
	 * ConfigurationException.
	 */
	public PROIVLexiconConfigImpl(LexiconConfigInterface config) throws ConfigurationException
	{
		maxTranslationsCacheSize = readInt(config, MAX_TRANSLATIONS_CACHE_SIZE, 1000);
		lexiconWorkersInitSize = readInt(config, LEXICON_WORKERS_INIT_SIZE, 1);
		lexiconWorkersMaxSize = readInt(config, LEXICON_WORKERS_MAX_SIZE, 10);
		maxRequestTimeout = readInt(config, MAX_REQUEST_TIMEOUT, 5000);
	}

	/**
	 * A null property gives the default. Otherwise the value is trimmed and parsed, so ' 250 '
	 * reads as 250 and zero or negatives are taken as given. An empty or non-numeric value such as
	 * 'many' throws ConfigurationException naming the setting and the raw text.
	 */
	private static int readInt(LexiconConfigInterface config, String name, int defaultValue) throws ConfigurationException
	{
		String value = config.getProperty(name);
		if (value == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new ConfigurationException(name + " is not a number: '" + value + "'");
		}
	}

	public int getMaxTranslationsCacheSize()
	{
		return maxTranslationsCacheSize;
	}

	public int getLexiconWorkersInitSize()
	{
		return lexiconWorkersInitSize;
	}

	public int getLexiconWorkersMaxSize()
	{
		return lexiconWorkersMaxSize;
	}

	public int getMaxRequestTimeout()
	{
		return maxRequestTimeout;
	}

	public void registerDynamicConfigurationListener(DynamicConfigurationListenerInterface listener)
	{
		listeners.add(listener);
	}
}
