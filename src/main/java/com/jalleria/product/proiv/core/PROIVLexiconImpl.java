package com.jalleria.product.proiv.core;

import com.jalleria.product.lexicon.api.LexiconFactoryInterface;
import com.jalleria.product.lexicon.api.LexiconInterface;
import com.jalleria.product.lexicon.config.BasicConfigurationInterface;
import com.jalleria.product.lexicon.config.ConfigurationException;
import com.jalleria.product.lexicon.config.DynamicConfigurationInterface;
import com.jalleria.product.lexicon.config.DynamicConfigurationListenerInterface;
import com.jalleria.product.lexicon.config.LexiconConfigInterface;
import com.jalleria.product.lexicon.core.FactoryImpl;
import com.jalleria.product.lexicon.exceptions.LexiconException;
import com.jalleria.product.lexicon.utils.cache.CacheItem;
import com.jalleria.product.lexicon.utils.cache.LRUCache;
import com.jalleria.product.proiv.api.PROIVLexiconInterface;
import com.jalleria.product.proiv.api.PROIVLexiconStringInterface;
import com.jalleria.product.proiv.config.PROIVLexiconConfigImpl;
import com.jalleria.product.proiv.config.PROIVLexiconConfigInterface;
import com.jalleria.product.proiv.threadpool.Job;
import com.jalleria.product.proiv.threadpool.JobBureau;
import com.jalleria.utils.Log4jSupport;
import com.jalleria.utils.LoggingLevel;

import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * Implementation of the PROIVLexiconInterface.
 */
public class PROIVLexiconImpl implements PROIVLexiconInterface,
		DynamicConfigurationListenerInterface {

	/**
	 * Logger for use by class
	 */
	protected static final Logger logger  = LogManager.getLogger(PROIVLexiconImpl.class.getCanonicalName());
	
	/**
	 * constant used to indicate the name of the class
	 */
	protected static final String CLASSNAME = "PROIVLexiconImpl";

	/**
	 * constant used to indicate the log category
	 */
	protected static final String LOG_CATEGORY = "PROIVLexicon";

	/**
	 * an underlying LexiconImplementation
	 */
	private LexiconInterface lexicon;

	/**
	 * guarantee only one instance of PROIVLexiconImpl
	 */
	private static PROIVLexiconImpl instance = null;

	/**
	 * A Map of the translations to reduce calls to the underlying Lexicon
	 * implementation.
	 */
	protected LRUCache translationsCache = null;

	/**
	 * Holds the PROIV specific configuration.
	 */
	private PROIVLexiconConfigInterface proivConfig = null;

	/**
	 * Runs translation and benchmark jobs on worker threads. Its maximum size follows
	 * configuration changes.
	 */
	private JobBureau jobBureau;

	/**
	 * When false, getTranslatedString neither reads nor writes the cache. Every getInstance call
	 * overwrites this flag on the shared instance.
	 */
	private boolean runtime;
	

	/**
	 * Creates a PROIVLexiconImpl for the given
	 * <tt>LexiconConfigInterface</tt>.
	 * 
	 * @param config
	 *            the <tt>LexiconConfigInterface</tt> to use.
	 * @throws LexiconException
	 */
	protected PROIVLexiconImpl(LexiconConfigInterface config, boolean runtime)
			throws LexiconException {

		Log4jSupport.initialise();
		Log4jSupport.log(logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "Constructor",
				"PROIVLexiconImpl being created with base language: " + config.getBaseLanguage());

		// The lexicon is created before the PROIV configuration is parsed. A
		// ConfigurationException raised after this point is rethrown as LexiconException.
		this.lexicon = FactoryImpl.getInstance().createLexicon(config,runtime);
		this.runtime = runtime;
		try {
			this.proivConfig = new PROIVLexiconConfigImpl(config);
			// The cache size is fixed here: the configured size for runtime, otherwise 0. A later
			// setRuntime call keeps this cache.
			if(runtime){
				this.translationsCache = new LRUCache(
					proivConfig.getMaxTranslationsCacheSize());
			}else{
				this.translationsCache = new LRUCache(0);
			}
		} catch (ConfigurationException ce) {
			throw new LexiconException(
					"Unable to configure the PROIVLexicon\n" + ce);
		}
		((DynamicConfigurationInterface)proivConfig).registerDynamicConfigurationListener(this);
		// Built after the listener is registered, sized from the configured initial and maximum
		// worker counts.
		jobBureau = new JobBureau(new ProivLexiconWorker(), 
				proivConfig.getLexiconWorkersInitSize(), 
				proivConfig.getLexiconWorkersMaxSize());
		jobBureau.createWorkers();
		
	}

	/**
	 * Returns an instance of PROIVLexiconInterface. When this method is
	 * called the lexicon is instantiated with the default configuration file.
	 * 
	 * @return PROIVLexiconInterface.
	 * @throws LexiconException
	 */
	public static PROIVLexiconInterface getInstance(boolean runtime) throws LexiconException {
		return getInstance((String)null, runtime);
	}

	/**
	 * Returns an instance of PROIVLexiconInterface. When this method is
	 * called the lexicon is instantiated with the configuration file path
	 * specified.
	 * 
	 * @return PROIVLexiconInterface.
	 * @throws LexiconException
	 */
	public static synchronized PROIVLexiconInterface getInstance(String path, boolean runtime)
			throws LexiconException {
		// Only the first call builds the instance. Later calls ignore path, but they still apply
		// their runtime flag.
		if (instance == null) {
			synchronized (PROIVLexiconImpl.class) {
				if (instance == null) {
					// A null path falls back to "config.xml".
					String configfile = path!=null?path:
						"config.xml";
					// load the config file and set up the Lexicon
					LexiconFactoryInterface inst = FactoryImpl.getInstance();
					// Sets the calling thread's context class loader to the factory's loader
					// before createConfig. It is left changed afterwards.
					Thread.currentThread().setContextClassLoader(inst.getClass().getClassLoader());
					LexiconConfigInterface config = inst.createConfig(configfile);
					instance = new PROIVLexiconImpl(config, runtime);
				}
			}
		}
		// This affects every holder of the shared instance, not just this caller.
		instance.setRuntime(runtime);
		return instance;
	}

	/**
	 * Same rules as the path overload: configMap is used only when no instance exists yet.
	 */
	public static synchronized PROIVLexiconInterface getInstance(Map<String, Object> configMap, boolean runtime)
	throws LexiconException {
		if (instance == null) {
			synchronized (PROIVLexiconImpl.class) {
				if (instance == null) {
					LexiconFactoryInterface inst = FactoryImpl.getInstance();
					Thread.currentThread().setContextClassLoader(inst.getClass().getClassLoader());
					LexiconConfigInterface config = inst.createConfig(configMap);
					instance = new PROIVLexiconImpl(config, runtime);
				}
			}
		}
		instance.setRuntime(runtime);
		return instance;
}

	public PROIVLexiconConfigInterface getConfig() {
		return proivConfig;
	}
	
	public void setConfig(PROIVLexiconConfigInterface config){
		this.proivConfig = config;
		((DynamicConfigurationInterface)this.proivConfig).registerDynamicConfigurationListener(this);
		configurationChanged(config);
	}
	
	/**
	 * Only PROIV configurations are accepted. Of their settings, only the maximum worker count is
	 * pushed to the running JobBureau.
	 */
	public void configurationChanged(BasicConfigurationInterface bci){
		if(bci instanceof PROIVLexiconConfigInterface){
			proivConfig = (PROIVLexiconConfigInterface)bci;
			Log4jSupport.log(logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "configurationChanged",
					"PROIVLexiconImpl configuration changed.");
			// the only dynamic configuration applied here is max-workers
			if(jobBureau.getMaxWorkers() != proivConfig.getLexiconWorkersMaxSize()){
				jobBureau.setMaxWorkers(proivConfig.getLexiconWorkersMaxSize());
			}
		}
	}
	
	/**
	 * Retires the worker threads and clears the shared reference, so the next getInstance builds
	 * a new instance.
	 */
	public void close() {
		jobBureau.close();
		synchronized (PROIVLexiconImpl.class) {
			instance = null;
		}
	}

	public void clearCache() {
		translationsCache.clearCache();
	}

	public PROIVLexiconStringInterface getLexiconString(String string)
			throws LexiconException {
		return new PROIVLexiconStringImpl(lexicon.getLexiconString(string), this);
	}

	
	public PROIVLexiconStringInterface addLexiconString(String string)
	throws LexiconException {
		return new PROIVLexiconStringImpl(lexicon.addLexiconString(string), this);
	}

	/** 
	 * Lookup the string to translate in the PROIVLexicon's cache.
	 * If not found, then create a PROIVLexiconJobResource object and ask it to lookup the translation.
	 * To do this, it creates a Job to do the work, hands it over to the JobBureau then waits 
	 * to be woken up with the result or until the MaxRequestTimeout expires.
	 * 
	 * @param input the string to translate 
	 * @param iso639LanguageCode the language to translate to
	 */
	public String getTranslatedString(int displayLen, String input,
			String iso639LanguageCode, int meaningId, char bestFitFlag) {
			
			String retVal = null;
			StringBuffer key = new StringBuffer();
			// Example key: displayLen 10, input "Save", code "fr", meaning 3 and flag 'D' give
			// "10:Save:fr:3:D".
			if(runtime){
				key.append(displayLen); key.append(":"); key.append(input); key.append(":"); 
				key.append(iso639LanguageCode); key.append(":"); key.append(meaningId); 
				key.append(":"); key.append(bestFitFlag);
				Object o = translationsCache.get(key.toString());
				if (o != null) {
					retVal  = (String)((CacheItem)o).getObject();
				}
			}
			if (retVal == null) {
				long start = System.currentTimeMillis();
				
				// create an instance of the job resource that performs the translation
				PROIVLexiconJobResource jr = new PROIVLexiconJobResource(input, displayLen, 
						iso639LanguageCode, meaningId, this,bestFitFlag);
				
				// create a Job and pass it to the JobBureau and wait for completion
				Job job = new Job(jr);
				// jr's monitor is held across doJob and wait. A worker that synchronizes on jr to
				// notify therefore cannot do so before this thread is waiting.
				synchronized(jr){
					jobBureau.doJob(job);
					try{ 
						Log4jSupport.log(logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "getTranslatedString",
								"waiting for at most " + proivConfig.getMaxRequestTimeout() + "ms for translation of '" + input + "'");
						// Returns on notify or after MaxRequestTimeout milliseconds. A value of 0
						// waits without limit. An interrupt ends the wait and stays set.
						jr.wait(proivConfig.getMaxRequestTimeout());
						Log4jSupport.log(logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "getTranslatedString",
								"woken.");
					}catch(InterruptedException e){Thread.currentThread().interrupt();}
				}
				// After a timeout, retVal is still jr's default, which is the untranslated input.
				if(!jr.isTranslated()){
					Log4jSupport.log(logger, LoggingLevel.FATAL, LOG_CATEGORY, CLASSNAME, "getTranslatedString",
							"The key '" + input + "' was not translated in the alloted MaxRequestTimeout.");
				}
				long duration = System.currentTimeMillis()-start;
				retVal = jr.getTranslatedString();
				Log4jSupport.log(logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "getTranslatedString",
						"runtime is " + runtime + " Complete translation lookup took: " + duration + "ms.  Translation is '" + retVal + "'");
	
				// Only completed translations are cached, so a timed-out lookup is retried on the
				// next call.
				if (jr.isTranslated() && runtime) {
					translationsCache.put(key.toString(), new TranslationCacheItem(jr.getTranslatedString()));
				}
			}
			return retVal;
		}

	public String getTranslatedString(int displayLen, String input,
			String languageId, int meaningId) {
		return getTranslatedString(displayLen, input, languageId, meaningId, BEST_FIT_DEFAULT);
	}
	
	/**
	 * Uses the underlying LexiconInterface to check if a LexiconStringInterface exists for the string.
	 * 
	 * @param input The string to check for.
	 * @return True if the string exists, false otherwise.
	 */
	
	public boolean hasLexiconString(String input) {
		// Any LexiconException counts as the string being absent.
		try {
			getLexiconString(input);
			return true;
		} catch (LexiconException e) {
			return false;
		}
	}

	/**
	 * A class to handle items placed in the internal translations cache.
	 * Translations never "expire" so isValid always returns true.
	 *
	 */
	protected class TranslationCacheItem extends CacheItem {

		public TranslationCacheItem(Object item) {
			super(item, System.currentTimeMillis());
		}

		/**
		 * Entries stay valid until evicted by the LRU cache or cleared by clearCache.
		 */
		public boolean isValid() {
			return true;
		}
	}

	public LRUCache getTranslatedStringsCache() {
		return translationsCache;
	}
	
	public boolean isRuntime() {
		return runtime;
	}
	
	public void setRuntime(boolean runtime) {
		this.runtime = runtime;
	}

	/**
	 * Hands a benchmark job to the JobBureau and waits for its completion.
	 * @param maxRuntime
	 */
	public void runBenchmark(int maxRuntime){
		// The wait below is bounded by maxRuntime.
		PROIVLexiconJobResource jr = new PROIVLexiconJobResource(this,maxRuntime);
		Job job = new Job(jr);
		synchronized(jr){
			jobBureau.doJob(job);
			try{ 
				Log4jSupport.log(logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "runBenchmark",
						"waiting for at most " + maxRuntime + "ms for bechmark completion");
				jr.wait(maxRuntime);
				Log4jSupport.log(logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "runBenchmark",
						"woken.");
			}catch(InterruptedException e){Thread.currentThread().interrupt();}
		}
	}
	
	/**
	 * Returns null if the lexicon throws. The same holds for the three lookups below.
	 */
	public Vector<Integer> getReferenceIDs(){
		Vector<Integer> ids = null;
		try {
			ids = lexicon.getReferenceIDs();
		} catch (LexiconException e) {
			e.printStackTrace();
		}
		return ids;
	}

	public Vector<String> getTranslationLangCodes(){
		Vector<String> ids = null;
		try {
			ids = lexicon.getTranslationLangCodes();
		} catch (LexiconException e) {
			e.printStackTrace();
		}
		return ids;
	}

	public Vector<Integer> getMeaningIDs(){
		Vector<Integer> ids = null;
		try {
			ids = lexicon.getMeaningIDs();
		} catch (LexiconException e) {
			e.printStackTrace();
		}
		return ids;
	}

	public String getLexiconString(int rstid){
		String val = null;
		try {
			val = lexicon.getLexiconString(rstid);
		} catch (LexiconException e) {
			e.printStackTrace();
		}
		return val;
		
	}
}
