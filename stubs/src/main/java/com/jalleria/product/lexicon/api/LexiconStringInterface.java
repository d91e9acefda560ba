/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.api;

import com.jalleria.product.lexicon.exceptions.LexiconException;

import java.util.Collection;

import org.w3c.dom.Element;

/**
 * A string of the lexicon in its base language, with its meanings and their translations.
 */
public interface LexiconStringInterface {
	int getId();

	String getText();

	String getLanguage();

	LexiconInterface getLexicon();

	MeaningInterface addMeaning(String meaning) throws LexiconException;

	Collection<MeaningInterface> getMeanings() throws LexiconException;

	TranslationInterface addTranslation(String translation, MeaningInterface meaning, String iso639LanguageCode)
			throws LexiconException;

	Collection<TranslationInterface> getTranslations(MeaningInterface meaning, String iso639LanguageCode)
			throws LexiconException;

	/** Adds the meanings and translations held in an element that exportXML wrote. */
	boolean importXML(Element stringElement) throws LexiconException;

	/** Appends this string, its meanings and their translations to rootNode as a child element. */
	Element exportXML(Element rootNode) throws LexiconException;
}
