/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.core;

import com.jalleria.product.lexicon.api.LexiconInterface;
import com.jalleria.product.lexicon.api.LexiconStringInterface;
import com.jalleria.product.lexicon.api.MeaningInterface;
import com.jalleria.product.lexicon.api.TranslationInterface;
import com.jalleria.product.lexicon.exceptions.LexiconException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A string of the lexicon with its meanings, in the order they were added, and their translations
 * by language.
 */
public class LexiconStringImpl implements LexiconStringInterface {
	private final LexiconImpl lexicon;
	private final int id;
	private final String text;
	private final String language;
	private final List<Meaning> meanings = new ArrayList<Meaning>();

	LexiconStringImpl(LexiconImpl lexicon, int id, String text, String language) {
		this.lexicon = lexicon;
		this.id = id;
		this.text = text;
		this.language = language;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getLanguage() {
		return language;
	}

	public LexiconInterface getLexicon() {
		return lexicon;
	}

	public synchronized MeaningInterface addMeaning(String meaning) {
		Meaning added = new Meaning(lexicon.newMeaningId(), meaning);
		meanings.add(added);
		return added;
	}

	public synchronized Collection<MeaningInterface> getMeanings() {
		return new ArrayList<MeaningInterface>(meanings);
	}

	public synchronized TranslationInterface addTranslation(String translation, MeaningInterface meaning,
			String iso639LanguageCode) throws LexiconException {
		TranslationInterface added = () -> translation;
		own(meaning).translations.computeIfAbsent(iso639LanguageCode, code -> new ArrayList<TranslationInterface>()).add(added);
		lexicon.translationAdded(iso639LanguageCode);
		return added;
	}

	public synchronized Collection<TranslationInterface> getTranslations(MeaningInterface meaning,
			String iso639LanguageCode) throws LexiconException {
		return new ArrayList<TranslationInterface>(own(meaning).translations.getOrDefault(iso639LanguageCode, List.of()));
	}

	public synchronized Element exportXML(Element rootNode) {
		Document document = rootNode.getOwnerDocument();
		Element string = document.createElement("string");
		string.setAttribute("text", text);
		string.setAttribute("language", language);
		for (Meaning meaning : meanings) {
			Element meaningElement = document.createElement("meaning");
			meaningElement.setAttribute("text", meaning.text);
			for (Map.Entry<String, List<TranslationInterface>> language : meaning.translations.entrySet()) {
				for (TranslationInterface translation : language.getValue()) {
					Element translationElement = document.createElement("translation");
					translationElement.setAttribute("language", language.getKey());
					translationElement.setTextContent(translation.getText());
					meaningElement.appendChild(translationElement);
				}
			}
			string.appendChild(meaningElement);
		}
		rootNode.appendChild(string);
		return string;
	}

	public synchronized boolean importXML(Element stringElement) throws LexiconException {
		NodeList meaningElements = stringElement.getElementsByTagName("meaning");
		for (int i = 0; i < meaningElements.getLength(); i++) {
			Element meaningElement = (Element) meaningElements.item(i);
			MeaningInterface meaning = addMeaning(meaningElement.getAttribute("text"));
			NodeList translationElements = meaningElement.getElementsByTagName("translation");
			for (int j = 0; j < translationElements.getLength(); j++) {
				Element translationElement = (Element) translationElements.item(j);
				addTranslation(translationElement.getTextContent(), meaning, translationElement.getAttribute("language"));
			}
		}
		return true;
	}

	private Meaning own(MeaningInterface meaning) throws LexiconException {
		if (!meanings.contains(meaning)) {
			throw new LexiconException("The meaning does not belong to the string '" + text + "'");
		}
		return (Meaning) meaning;
	}

	static class Meaning implements MeaningInterface {
		final int id;
		final String text;
		final Map<String, List<TranslationInterface>> translations = new LinkedHashMap<String, List<TranslationInterface>>();

		Meaning(int id, String text) {
			this.id = id;
			this.text = text;
		}

		public int getId() {
			return id;
		}

		public String getText() {
			return text;
		}
	}
}
