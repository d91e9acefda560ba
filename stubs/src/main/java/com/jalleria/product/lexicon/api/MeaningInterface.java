/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.api;

/**
 * One meaning of a lexicon string; its id is unique in the lexicon.
 */
public interface MeaningInterface {
	int getId();

	String getText();
}
