package com.jalleria.product.proiv.api;

import com.jalleria.product.lexicon.api.LexiconStringInterface;
import com.jalleria.product.lexicon.api.MeaningInterface;
import com.jalleria.product.lexicon.api.TranslationInterface;
import com.jalleria.product.lexicon.exceptions.LexiconException;

import java.util.Collection;

/**
 * <p>Interface for PROIV related methods to be implemented by class PROIVLexiconStringImpl  
 */

public interface PROIVLexiconStringInterface extends LexiconStringInterface
{
	/**
	 * Searches the LexiconString for the string and returns the MeaningInterface
	 * object for the given string.
	 */
	public MeaningInterface getMeaning(String string) throws LexiconException;

	/**
	 * Returns the number of meanings available for a given string.
	 *
	 * @return the meanings count
	 * @throws LexiconException the lexicon exception
	 */
	public int getMeaningsCount() throws LexiconException;

	/**
	 * Methods named ByIndex take a position, and methods named ById take a meaning id. The two
	 * kinds of argument are not interchangeable.
	 */
	public String getMeaningTextByIndex(int index) throws LexiconException;

	public MeaningInterface getMeaningById(int meaningId) throws LexiconException;

	public String getMeaningTextById(int meaningId) throws LexiconException;

	public int getMeaningIdByIndex(int index) throws LexiconException;

	public Collection<TranslationInterface> getSynonyms(MeaningInterface meaning)throws LexiconException;

	public int getSynonymsCount(MeaningInterface meaning)throws LexiconException;

	public String getSynonymByIndex(MeaningInterface meaning,int index) throws LexiconException;

	public TranslationInterface addSynonym(String synonymText,MeaningInterface meaning) throws LexiconException;

	/**
	 * The two overloads pick the meaning by text or by id. bestFit takes one of the BEST_FIT_
	 * constants of PROIVLexiconInterface.
	 */
	public String getTranslation(int displayLength, String meaning, String langCode, char bestFit) throws LexiconException;

	public String getTranslation(int displayLength, int meaningID, String langCode, char bestFit) throws LexiconException;

	public int getTranslationsCount(MeaningInterface meaning, String langCode)throws LexiconException;

	public String getTranslationByIndex(MeaningInterface meaning,String langCode, int index)throws LexiconException;
	
}
