package com.jalleria.product.proiv.core;

import com.jalleria.product.lexicon.api.LexiconInterface;
import com.jalleria.product.lexicon.api.LexiconStringInterface;
import com.jalleria.product.lexicon.api.MeaningInterface;
import com.jalleria.product.lexicon.api.TranslationInterface;
import com.jalleria.product.lexicon.exceptions.LexiconException;
import com.jalleria.product.proiv.api.PROIVLexiconInterface;
import com.jalleria.product.proiv.api.PROIVLexiconStringInterface;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Wraps a LexiconStringInterface and forwards most calls to it. It adds meaning lookup,
 * length-fitted translation selection, and clearing of the owning PROIVLexiconInterface's cache
 * when a meaning or translation is added.
 */
public class PROIVLexiconStringImpl implements PROIVLexiconStringInterface {
	
	private Date 		date = null;
	private LexiconStringInterface 		lsi 	= null;
    private PROIVLexiconInterface       pli = null;
	
	
	/**
	 * Constructor
	 * 
	 * @param  lsi - LexiconStringInterface Object to be wrapped
	 * @param  pli - PROIVLexiconInterface Object which this String belongs to
	 */
	public PROIVLexiconStringImpl(LexiconStringInterface lsi, PROIVLexiconInterface pli) throws LexiconException {
		this.lsi = lsi;
        this.pli = pli;
		// Records when this wrapper was created; getDate returns this value, not a time taken from
		// the wrapped string.
		date = new Date();
	}

	
	/**
	 * return MeaningInterface or throw LexiconException
	 * 
	 * @param meaning
	 * 
	 * @return     MeaningInterface if exists
	 * 
	 * @throws     LexiconException 
	 */	
	@Override
	public MeaningInterface getMeaning(String meaning) throws LexiconException {
		
		MeaningInterface		mi		= null;
		boolean					found	= false;
		// Meanings are matched case-insensitively and the first match wins.
		Iterator<MeaningInterface>				i		= getMeanings().iterator();
		
		
		while(i.hasNext()) {
			mi = i.next();
	if( mi.getText().equalsIgnoreCase(meaning))
	{
	    // The flag is needed because mi still holds the last element when the loop ends without a
	    // match. An empty meaning collection also ends in the exception.
	    found = true;
	    break;
    }
		}
		
		if( !found )
		{
			throw new LexiconException("Requested meaning does not exist for this lexicon string");
		}
		
		return mi;
	}
	
	
	/**
	 * return MeaningInterface or throw LexiconException
	 * 
	 * @param meaningId
	 * 
	 * @return     MeaningInterface if exists
	 * 
	 * @throws     LexiconException 
	 */	
	@Override
	public MeaningInterface getMeaningById(int meaningId) throws LexiconException {
		
		MeaningInterface		mi		= null;
		boolean					found	= false;
		// The first meaning with the given id wins; an empty collection or no match throws rather
		// than returning null.
		Iterator<MeaningInterface>				i		= getMeanings().iterator();

		while(i.hasNext()) {
			mi = i.next();
	if( mi.getId() == meaningId )
	{
	    found = true;
	    break;
    }
		}
		
		if( !found )
		{
			throw new LexiconException("Requested meaning does not exist for this lexicon string");
		}
		
		return mi;
	}
	
	@Override
	public int getMeaningsCount() throws LexiconException {
		return getMeanings().size();
	}
	
	
	@Override
	public String getMeaningTextByIndex(int index) throws LexiconException 
	{
		// The collection is copied into a Vector so it can be read by position. The index follows
		// the iteration order of getMeanings and is re-read on every call.
		Vector<MeaningInterface> v = new Vector<MeaningInterface>(this.getMeanings());
	
		try 
		{
			MeaningInterface mi = v.get(index);
			return mi.getText();
		} 
		catch( ArrayIndexOutOfBoundsException e ) 
		{
			// Vector.get throws this for negative indexes and for those at or past the size, so
			// both become a LexiconException.
			throw new LexiconException("Requested index is not available");
		}
	}
	
	
	@Override
	public String getMeaningTextById(int id) throws LexiconException 
	{
		MeaningInterface mi = getMeaningById(id);
		return mi.getText();
	}
	
	@Override
	public int getMeaningIdByIndex(int index) throws LexiconException 
	{
		Vector<MeaningInterface> v = new Vector<MeaningInterface>(this.getMeanings());
		
		try 
		{
			MeaningInterface mi = v.get(index);
			return mi.getId();
		}
		catch( ArrayIndexOutOfBoundsException e ) 
		{
			throw new LexiconException("Id is not available for requested index");
		}
	}
	
	
	/**
	 * return the translation text best fitting the display length,
	 * or the text of this lexicon string if no suitable translation exists
	 * 
	 * @param  displayLength - display length
	 * @param  mi            - MeaningInterface
	 * @param  iso639LanguageCode - ISO639 Language code
	 * @param  fitMethod     - where translation does not fit: 'D' longest, 'T' truncated shortest,
	 *                         'B' original text
	 * 
	 * @return     translation text
	 * 
	 * @throws     LexiconException 
	 */	
	public String getTranslation(int displayLength, MeaningInterface mi, String iso639LanguageCode, char fitMethod) throws LexiconException 
	{
		
		// Defaults to the string's own text, which is returned when no translation is chosen.
		String						ret				= lsi.getText();
		Iterator<TranslationInterface>				i				= getTranslations(mi, iso639LanguageCode).iterator();
		String						longest			= null;
		int							longestLength	= 0;
		String						longestThatFits		= null;
		int							longestThatFitsLength	= 0;
		String						shortest		= null;
		int							shortestLength	= 0;
		
		while(i.hasNext()) {
			String translation = i.next().getText();
			int tLength	= translation.length();
			// Only non-empty translations can be chosen as fitting, since the length must exceed
			// the best so far, which starts at 0.
			if( tLength <= displayLength && tLength > longestThatFitsLength )
			{
				longestThatFitsLength = tLength;
				longestThatFits = translation;
			}
			if( tLength > longestLength )
			{
				longestLength = tLength;
				longest = translation;
			}
			// Seeds the shortest from the first translation, or from a later one while the seed so
			// far has zero length.
			if( shortestLength  == 0 )
			{
				shortestLength = tLength;
				shortest = translation;
			}
			if( tLength < shortestLength )
			{
				shortestLength = tLength;
				shortest = translation;
			}
		}
		
		// Example with displayLength 5 and translations "abc" and "abcdefg": every method returns
		// "abc". With displayLength 2 none fits, so 'D' returns "abcdefg", 'T' returns "ab" and
		// 'B' returns this string's own text.
		if( fitMethod == PROIVLexiconInterface.BEST_FIT_DEFAULT ) {
			if( longestThatFitsLength > 0 || longestLength > 0 ) {
				if( longestThatFitsLength > 0 )
					ret = longestThatFits;
				else 
					ret = longest;
			}
		}
		else if( fitMethod == PROIVLexiconInterface.BEST_FIT_TRUNCATE ) {
			// The truncating branch is reached only when none fits, so the shortest translation is
			// longer than displayLength and can be cut to it.
			if( longestThatFitsLength > 0 || shortestLength > 0 ) {
				if( longestThatFitsLength > 0 )
					ret = longestThatFits;
				else 
					ret = shortest.substring(0,displayLength);
			}
			
		}
		else if( fitMethod == PROIVLexiconInterface.BEST_FIT_BASE ) {
			if(longestThatFitsLength > 0 )
				ret = longestThatFits;
		}
		else if( longestThatFitsLength > 0 || longestLength > 0 )  {
			if( longestThatFitsLength > 0 )
				ret = longestThatFits;
			else
				ret = longest;
		}
		
		return ret;

	}
	
	
	
	/**
	 * return the translation text best fitting the display length,
	 * or the text of this lexicon string if no suitable translation exists
	 * 
	 * @param  displayLength - display length
	 * @param  meaning - Meaning
	 * @param  iso639LanguageCode - ISO639 Language code
	 * @param  fitMethod     - where translation does not fit: 'D' longest, 'T' truncated shortest,
	 *                         'B' original text
	 * 
	 * @return     translation text
	 * 
	 * @throws     LexiconException 
	 */	
	@Override
	public String getTranslation(int displayLength, String meaning, String iso639LanguageCode, char fitMethod) throws LexiconException {
		// Resolves the meaning by text first, so an unknown meaning throws before any translation
		// is read.
		return getTranslation(displayLength, getMeaning(meaning), iso639LanguageCode,  fitMethod);
	}
	
	
	
	/**
	 * return the translation text best fitting the display length,
	 * or the text of this lexicon string if no suitable translation exists
	 * 
	 * @param  displayLength - display length
	 * @param  meaningId     - MeaningId
	 * @param  iso639LanguageCode - ISO639 Language code
	 * @param  fitMethod     - where translation does not fit: 'D' longest, 'T' truncated shortest,
	 *                         'B' original text
	 * 
	 * @return     translation text
	 * 
	 * @throws     LexiconException 
	 */	
	@Override
	public String getTranslation(int displayLength, int meaningId, String iso639LanguageCode, char fitMethod) throws LexiconException {
		return getTranslation(displayLength, getMeaningById(meaningId), iso639LanguageCode, fitMethod);
	}
	
	
	@Override
	public String getTranslationByIndex(MeaningInterface meaning, String iso639LanguageCode, int index) throws LexiconException 
	{
		Vector<TranslationInterface> v = new Vector<TranslationInterface>(this.getTranslations(meaning, iso639LanguageCode));
		
		try 
		{
		TranslationInterface ti = v.get(index);
		return ti.getText();
		}
		catch( ArrayIndexOutOfBoundsException e ) 
		{
			throw new LexiconException("Requested index is not available");
		}
	}
	
	
	@Override
	public int getTranslationsCount(MeaningInterface meaning, String iso639LanguageCode) throws LexiconException
	{
		return getTranslations(meaning,iso639LanguageCode).size();
	}
	
	
	@Override
	public Collection<TranslationInterface> getSynonyms(MeaningInterface meaning) throws LexiconException
	{
		// Synonyms are the translations into the string's own language for the given meaning.
		return lsi.getTranslations(meaning, lsi.getLanguage());
	}
	
	
	@Override
	public String getSynonymByIndex(MeaningInterface meaning, int index) throws LexiconException
	{
		return getTranslationByIndex(meaning, this.getLanguage(),  index);
	}
	
	
	@Override
	public int getSynonymsCount(MeaningInterface meaning) throws LexiconException
	{
		return getTranslations(meaning,this.getLanguage()).size();
	}
	
	
	@Override
	public TranslationInterface addSynonym(String synonymText, MeaningInterface meaningInterface) throws LexiconException 
	{
		pli.clearCache();
		return lsi.addTranslation(synonymText, meaningInterface, lsi.getLanguage());
	}
	
	
	
	public Date getDate() {
		return date;
	}

	
	/**
	 * Add meaning or throw appropriate exception
	 * 
	 * @return     added MeaningInterface
	 * 
	 * @throws     LexiconException        
	 */	
	@Override
	public MeaningInterface addMeaning(String meaning) throws LexiconException 
	{
        // The cache is cleared before the wrapped add, so it is dropped even when the add then
        // throws.
        pli.clearCache();
		return lsi.addMeaning(meaning);
	}
	
	/**
	 * Add translation to lexicon or throw appropriate exception
	 * 
	 * @param      translation          The translation text
	 * @param      meaning              meaning the translation is added to
	 * @param      iso639LanguageCode   ISO639 Language Code 
	 * 
	 * @return     added TranslationInterface
	 * 
	 * @throws     LexiconException        
	 */	
	@Override
	public TranslationInterface addTranslation(String translation, MeaningInterface meaning, String iso639LanguageCode) throws LexiconException {
		
        // Same order as addMeaning: the cache is cleared whether or not the add succeeds.
        pli.clearCache();
		// simply forward call to carried string
		return lsi.addTranslation(translation, meaning, iso639LanguageCode);
	}
	
	
	

	/**
	 * return all meanings of this lexicon string
	 * 
	 * @return     Collection of MeaningInterface objects
	 * 
	 * @throws     LexiconException 
	 */	
	@Override
	public Collection<MeaningInterface> 				getMeanings() throws LexiconException {
		// simply forward call to carried string
		return lsi.getMeanings();
	}

	
	/**
	 * Get all translations for one meaning and one language
	 * 
	 * @param      meaning              MeaningInterface the string is mapped to
	 * @param      iso639LanguageCode   ISO639 Language Code
	 * 
	 * @return     all translations in a specific language
	 * 
	 * @throws     LexiconException 
	 */	
	@Override
	public Collection<TranslationInterface>				getTranslations(MeaningInterface meaning, String iso639LanguageCode) throws LexiconException {
		// simply forward call to carried string
		return lsi.getTranslations(meaning, iso639LanguageCode);
	}

	
	/**
	 * Returns this Strings ID
	 * 
	 * @return     Id of this Lexicon String
	 */	
	@Override
	public int												getId() {
		// simply forward call to carried string
		return lsi.getId();
	}

	
	/**
	 * Returns this Strings language
	 * 
	 * @return     Language of this Lexicon String
	 */	
	@Override
	public String											getLanguage() {
		// simply forward call to carried string
		return lsi.getLanguage();
	}
	
	
	/**
	 * Returns this LexiconString
	 * 
	 * @return     LexiconString
	 */	
	@Override
	public String											getText() {
		// simply forward call to carried string
		return lsi.getText();
	}
	
	
	/**
	 * Returns the lexiconinterface this object belongs to
	 * 
	 * @return     LexiconInterface this object belongs to
	 */	
	@Override
	public LexiconInterface									getLexicon() {
		// simply forward call to carried string
		return lsi.getLexicon();
	}
	
	/**
	 * imports element tree to construct the mapping or throws appropriate exception
	 * 
	 * @param      stringElement - element tree
	 * @return     true, if import was successfull
	 * @throws     LexiconException
	 */	
	@Override
	public boolean						 					importXML(Element stringElement) throws LexiconException {
		// simply forward call to carried string
		return lsi.importXML(stringElement);
	}
	
	
	/**
	 * exports element tree for storage
	 * 
	 * @param      rootNode
	 * @return     root node for export
	 * @throws     LexiconException
	 */	
	@Override
	public Element						 					exportXML(Element rootNode) throws LexiconException {
		// simply forward call to carried string
		return lsi.exportXML(rootNode);
	}
	
}
