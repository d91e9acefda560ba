package com.jalleria.product.proiv.api;

import com.jalleria.product.lexicon.exceptions.LexiconException;
import com.jalleria.product.proiv.config.PROIVLexiconConfigInterface;

/*
 * Provides the interface methods to be implemented by PROIVLexiconImpl.java.
 */
public interface PROIVLexiconInterface
{
	/**
	 * Values for the bestFit argument of getTranslatedString. Interface fields are implicitly
	 * public static final.
	 */
	public char BEST_FIT_DEFAULT = 'D';
	public char BEST_FIT_TRUNCATE = 'T';
	public char BEST_FIT_BASE = 'B';

	/**
	 * Uses the underlying LexiconInterface to get the PROIVLexiconStringInterface
	 * for the string.
	 * 
	 * @param string
	 *            The string to find.
	 * @return A PROIVLexiconStringInterface object for the string.
	 * @throws LexiconException
	 */
	public PROIVLexiconStringInterface getLexiconString(String string)
			throws LexiconException;

	/**
	 * Uses the underlying LexiconInterface to check if a LexiconStringInterface
	 * exists for the string.
	 * 
	 * @param input
	 *            The string to check for.
	 * @return True if the string exists, false otherwise.
	 */

	public boolean hasLexiconString(String input) ;

	/**
	 * Uses the underlying LexiconInterface to add a LexiconString to the
	 * Lexicon. If success the PROIVLexiconStringInterface for the input string
	 * is returned.
	 * 
	 * @param string
	 *            The string to add.
	 * @return A PROIVLexiconStringInterface object for the added string.
	 * @throws LexiconException
	 */
	public PROIVLexiconStringInterface addLexiconString(String string)
			throws LexiconException;

	/**
	 * Returns a translation of input string to the language with the given
	 * <tt>iso639LanguageCode</tt> for the meaning <tt>meaningId</tt>, fitted
	 * to <tt>displayLen</tt>.
	 * 
	 * @param displayLen
	 *            Integer representing the display length for the translation.
	 * @param input
	 *            String representing the base text for which translation is
	 *            required.
	 * @param iso639LanguageCode
	 *            String representing the language id for the translation.
	 * @param meaningId
	 *            Integer representing the meaningId for which the translation
	 *            is required.
	 * @param bestFit
	 *            The fit method to use, one of the BEST_FIT_ constants.
	 * @return A translation to the input string.
	 */ 
	
	public String getTranslatedString(int displayLen, String input,
			String iso639LanguageCode, int meaningId,char bestFit);

	/**
	 * In PROIVLexiconImpl this overload passes BEST_FIT_DEFAULT to the five-argument form.
	 */
	public String getTranslatedString(int displayLen, String input,
			String iso639LanguageCode, int meaningId);

	/**
	 * Clears the translations cache.
	 */
	public void clearCache();

	/**
	 * If the Lexicon is not to be used for a period of time and exit for
	 * example this method will ensure all the relevant resources/threads are
	 * closed. No calls to the Lexicon against other methods should be made
	 * after a call to this method has been made.
	 */
	public void close();

	/**
	 * A method to run a benchmark of the Lexicon.
	 * 
	 * @param maxRuntime
	 */
	public void runBenchmark(int maxRuntime);

	/**
	 * In PROIVLexiconImpl the returned object can be replaced by setConfig or by a configuration
	 * change.
	 */
	public PROIVLexiconConfigInterface getConfig();

}
