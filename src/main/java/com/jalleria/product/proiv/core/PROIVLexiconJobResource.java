package com.jalleria.product.proiv.core;

/**
 * Carries one request from a calling thread to a worker, and the result back. descriptor tells
 * which kind of request it is.
 */
public class PROIVLexiconJobResource {

	/**
	 * Possible values of descriptor; each constructor sets one of them.
	 */
	public interface Descriptors{
		public static final int eRunBenchmark = 1;
		public static final int eGetTranslation = 2;
	}
	
	/**
	 * the English, or default language text, to lookup the translations for
	 */
	private String string;
	/**
	 * the resultant translation for the language set previously
	 */
	private String translatedString;
	/**
	 * the display length the translation has to fit
	 */
	private int displayLen;
	
	/**
	 * the ISO639 2 char language code that we are trying to find a translation for
	 */
	private String language;
	
	/**
	 * the meaning_id of the language text for which we will attempt to find a translation
	 */
	private int meaningId;
	
	/**
	 * the underlying LexiconImpl we are working on behalf of
	 */
	private PROIVLexiconImpl lexicon;

	/**
	 * Text fitting method. Can be
	 * <ul>
	 * <li><b>T</b> for Best Fit and Truncate.
	 * <li><b>D</b> for Default.
	 * <li><b>B</b> for Best Fit including the neighbours and the next neighbours in tree.
	 * </ul>
	 */
	private char fitMethod;

	/**
	 * keep track of the translation process
	 */
	private boolean translated;
	
	/**
	 * the max runtime for a benchmark command
	 */
	private int maxRuntime;
	
	/**
	 * Set only by the constructors.
	 */
	private int descriptor;
	
	public PROIVLexiconJobResource(String string, int displayLen, String language, 
					int meaningId, PROIVLexiconImpl lexicon, char fitMethod){
		this.descriptor = Descriptors.eGetTranslation;
		this.string = string;
		this.displayLen = displayLen;
		this.language = language;
		this.meaningId = meaningId;
		this.lexicon = lexicon;
		this.fitMethod = fitMethod;
		
		// A caller that stops waiting before the worker finishes still gets usable text back.
		translatedString = string; // default to the untranslated text if something goes wrong
	}

	/**
	 * Translation fields keep their defaults here: string and translatedString are null and
	 * translated is false.
	 */
	public PROIVLexiconJobResource(PROIVLexiconImpl lexiconImpl, int maxRuntime){
		this.descriptor = Descriptors.eRunBenchmark;
		lexicon = lexiconImpl;
		this.maxRuntime = maxRuntime;
	}	
	
	public int getDescriptor(){
		return this.descriptor;
	}
	
	public int getDisplayLen(){
		return this.displayLen;
	}
	
	public void setDisplayLen(int displayLen){
		this.displayLen = displayLen;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public PROIVLexiconImpl getLexicon() {
		return lexicon;
	}

	public void setLexicon(PROIVLexiconImpl lexicon) {
		this.lexicon = lexicon;
	}

	public int getMeaningId() {
		return meaningId;
	}

	public void setMeaningId(int meaningId) {
		this.meaningId = meaningId;
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}
	
	public String getTranslatedString() {
		return translatedString;
	}

	public void setTranslatedString(String translatedString) {
		this.translatedString = translatedString;
	}

	public boolean isTranslated() {
		return translated;
	}

	public void setTranslated(boolean translated) {
		this.translated = translated;
	}
	
	public char getFitMethod() {
		return fitMethod;
	}

	public void setFitMethod(char fitMethod) {
		this.fitMethod = fitMethod;
	}

}
