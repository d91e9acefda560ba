/*
 * Exposes each setting through a getter returning int. The interface has no setters, so a changed
 * configuration arrives as a different implementing object.
 */
package com.jalleria.product.proiv.config;

import com.jalleria.product.lexicon.config.BasicConfigurationInterface;

/**
 * The PROIV settings of the lexicon: the translation cache size, the worker pool sizes and how
 * long a caller waits for a translation.
 */
public interface PROIVLexiconConfigInterface extends BasicConfigurationInterface
{
	public int getMaxTranslationsCacheSize();

	public int getLexiconWorkersInitSize();

	public int getLexiconWorkersMaxSize();

	/**
	 * In milliseconds; 0 waits without limit.
	 */
	public int getMaxRequestTimeout();
}
