/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.config;

/**
 * A configuration whose changes are told to the listeners registered with it.
 */
public interface DynamicConfigurationInterface {
	void registerDynamicConfigurationListener(DynamicConfigurationListenerInterface listener);
}
