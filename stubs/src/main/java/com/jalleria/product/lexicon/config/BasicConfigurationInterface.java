/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.config;

/**
 * Any configuration that can be handed to a DynamicConfigurationListenerInterface.
 */
public interface BasicConfigurationInterface {
}
