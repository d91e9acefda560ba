/*
 * Runs one lexicon job on a pool worker thread, picked by the job resource's descriptor: either a
 * single translation lookup whose result is written back onto the resource, or a timing benchmark
 * that repeatedly fetches random reference strings and their translations and logs average times.
 * Unless a runtime exception escapes, doit ends by calling notify on the job resource while
 * holding its monitor, so a thread waiting on that resource wakes after the resource has been
 * updated. clone gives the pool a fresh worker, since workers keep no state of their own.
 */
package com.jalleria.product.proiv.core;

import com.jalleria.product.lexicon.exceptions.LexiconException;
import com.jalleria.product.proiv.api.PROIVLexiconInterface;
import com.jalleria.product.proiv.api.PROIVLexiconStringInterface;
import com.jalleria.product.proiv.threadpool.Job;
import com.jalleria.product.proiv.threadpool.Worker;
import com.jalleria.utils.Log4jSupport;
import com.jalleria.utils.LoggingLevel;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ProIVLexiconWorker
 * 
 * Specialisation of com.jalleria.product.proiv.threadpool.Worker that
 * carries out a specific translation task.
 */

public class ProivLexiconWorker extends Worker {
	protected static final Logger    logger 		                = LogManager.getLogger(ProivLexiconWorker.class.getCanonicalName());

        protected static final String CLASSNAME                   = "ProivLexiconWorker";
        protected static final String LOG_CATEGORY                = "PROIVLexicon";

	public ProivLexiconWorker() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see com.jalleria.product.proiv.threadpool.Worker#doit(com.jalleria.product.proiv.threadpool.Job)
	 */
	@Override
	public void doit(Job job) {
		
		long start = System.currentTimeMillis();
		String retVal = null;
		// The cast comes before the try, so a resource of another type throws ClassCastException
		// and the notify at the end is never reached.
		PROIVLexiconJobResource jr = (PROIVLexiconJobResource) job.getJobResource();
		
	try {
	// A translation lookup or the benchmark. Any other descriptor does nothing but still reaches
	// the notify below.
	switch( jr.getDescriptor()) {
		
		
		case PROIVLexiconJobResource.Descriptors.eGetTranslation:
			{
				// retVal starts as the original string, so if the lookup below throws, the
				// translated fields stay unset and the caller keeps the original text.
				retVal = jr.getString();
				Log4jSupport.log(ProivLexiconWorker.logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "doIt", "carrying out " + jr.getLanguage() + 
									" translation for '" + jr.getString() + "' (meaning #" + jr.getMeaningId() + ")");
				
				PROIVLexiconStringInterface lsi = jr.getLexicon().getLexiconString(jr.getString());
				
				retVal=lsi.getTranslation(jr.getDisplayLen(), jr.getMeaningId(), jr.getLanguage(), jr.getFitMethod());
				Log4jSupport.log(ProivLexiconWorker.logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "doIt", "PROIVLexiconWorker  Returning " + retVal);

				// only record a translation that differs from the original string
				if (!retVal.equalsIgnoreCase(jr.getString()))
				{
				    // The comparison ignores letter case, so a translation that differs from the
				    // original only in case is treated as no translation.
				    jr.setTranslatedString(retVal);
				    jr.setTranslated(true);
				}
			
			break;
			}
			
		case PROIVLexiconJobResource.Descriptors.eRunBenchmark:
		    {
			    retVal = "";
			    Log4jSupport.log(ProivLexiconWorker.logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "doIt", "PROIVLexiconWorker running lexicon benchmark");
			
			    Vector<Integer>			rstids			= jr.getLexicon().getReferenceIDs();	
			    Vector<String>			langcodes		= jr.getLexicon().getTranslationLangCodes();	
			    Vector<Integer>			mids			= jr.getLexicon().getMeaningIDs();
			    PROIVLexiconStringInterface				plsi			 = null;
			    String								textToTranslate	 = null;
			    String								langcode		 = null;
			    int									rstidRand		 = 0;
			    long								duration		 = 0;
			    long								benchstart		 = System.currentTimeMillis();
			    int									lastMsg			 = -1;
			    int									mid				 = 0;
			    int									lasttid			 = 0;
			    double								rt				 = 0;
			    int									numStrings		 = 0;
			    int									numQueries		 = 10000;
			    // With 10000 queries this is 100, so percentComplete below is simply i/100, the
			    // percent done.
			    int									queries			 = (int)(numQueries * 0.01);
			    long								avTransactionRuntime = 0;
			    
			    
			    long								ts				 = 0;
			    long								te				 = 0;
			    long[]								av				 = new long[3];
			    long[]								ctr				 = new long[3];
			    
			    // Missing or empty reference ids, or null language or meaning lists, skip the
			    // loop, and only the total runtime is logged.
			    if ( rstids!=null && !rstids.isEmpty() && langcodes!=null && mids!=null )
			    {
				
				//StartQueries
				Random rstidRandom = new Random();
				// A fixed seed of 0 makes every run pick the same sequence of reference ids for
				// the same data.
				rstidRandom.setSeed(0);
				numStrings = rstids.size();
				// Each counter starts at 1, so the averages logged below never divide by zero,
				// even before any timed call; each average is therefore sum/(calls+1).
				ctr[0] += 1;
				ctr[1] += 1;
				ctr[2] += 1;
				Log4jSupport.log(logger, LoggingLevel.INFO, LOG_CATEGORY, CLASSNAME, "doIt", "Starting "+numQueries+" translation cycles");
				Log4jSupport.log(logger, LoggingLevel.INFO, LOG_CATEGORY, CLASSNAME, "doIt", "Reporting status every  "+(queries*2)+" cycles");
				
				// i runs from 1 to 9999, and starting at 1 keeps the per-query average below from
				// dividing by zero.
				for(int i=1; i < numQueries; i++)
				{
				    double percentComplete = (double)i/queries;
				    
				    // A status line is logged when the whole percent changes and is even: at i=1
				    // it is 0 (lastMsg is still -1), then at i=200 it is 2, at i=400 it is 4, and
				    // so on.
				    if ( ((lastMsg != (int)(percentComplete)) && (((int)percentComplete)%2)==0) )
				    {
					rt = 		((double)(System.currentTimeMillis() - benchstart)/1000.0);
					avTransactionRuntime = ((System.currentTimeMillis() - benchstart) / i);
					Log4jSupport.log(logger, LoggingLevel.INFO, LOG_CATEGORY, CLASSNAME, "doIt", 
					    	(int)percentComplete+"% completed after " + rt + " secs avg per query = "+avTransactionRuntime+" ms");
					for(int j=0; j < av.length; j++) 
					{
					    Log4jSupport.log(logger, LoggingLevel.INFO, LOG_CATEGORY, CLASSNAME, "doIt", 
						    j + " - " + (av[j] / ctr[j]) + " ms  ");  
					}
					Log4jSupport.log(logger, LoggingLevel.INFO, LOG_CATEGORY, CLASSNAME, "doIt", "lasttid = "+lasttid);
					lastMsg = (int)percentComplete;
				    }
				    
				    // select a random Reference String ID
				    rstidRand = rstidRandom.nextInt(numStrings);
				    
				    // get Reference String ID at Random Index
				    int rstid = rstids.get(rstidRand);
				    
				    // 1. Get Reference String at Random Index
				    ts = System.currentTimeMillis();
				    // This lookup sits outside the inner try, so a LexiconException here ends the
				    // whole benchmark and goes to the outer catch.
				    textToTranslate = jr.getLexicon().getLexiconString(rstid);
				    te  = System.currentTimeMillis()-ts;
				    av[0]+=te;
				    ctr[0]+=1;
				    
				    try {
					// 2. Get PROIVLexiconString for Reference String
					ts = System.currentTimeMillis();
					// Steps 1 and 2 use two overloads: the id returns the reference text, and the
					// text returns the string object that holds the translations.
					plsi = jr.getLexicon().getLexiconString(textToTranslate);
					te  = System.currentTimeMillis()-ts;
					lasttid = plsi.getId();
					av[1]+=te;
					ctr[1]+=1;
					
					// 3. for each languagecode except the string's own language
					Iterator<String>   langcodeIter = langcodes.iterator();
					while ( langcodeIter.hasNext() )
					{
					    langcode = langcodeIter.next();
					    if ( !langcode.equals(plsi.getLanguage()) )
					    {
						// get all meaning ids
						Iterator<Integer>	    midIter = mids.iterator();
						while ( midIter.hasNext() )
						{
						    mid =	midIter.next();
						    try {
							// get translation for res. string id suggesting max len of 250 characters
							ts = System.currentTimeMillis();
							// A failed lookup skips the timing lines, so av[2]/ctr[2] averages
							// only successful translations.
							retVal = plsi.getTranslation(250, mid, langcode,PROIVLexiconInterface.BEST_FIT_DEFAULT);
							te  = System.currentTimeMillis()-ts;
							av[2]+=te;
							ctr[2]+=1;
						    }
						    catch(LexiconException ex)
						    {
							// ignored
						    }
						} // end of looping over meaninginterface ids		
					    } // end if over language ids
					} // end looping over language ids
				    }
				    catch(LexiconException e) {
					// ignored
				    }     
				} // end of looping over reference string ids aka queries/transactions
			    } // if no data skip

			// Measured from the start of doit, not from benchstart, so this includes fetching the
			// id, language and meaning lists.
			duration = (System.currentTimeMillis() - start);
			rt =  ((double)duration/1000.0);
			Log4jSupport.log(logger, LoggingLevel.INFO, LOG_CATEGORY, CLASSNAME, "doIt", "Runtime " + rt + " seconds");
			
			break;
		    }
			
		default:
			break;		
		}
	}
	catch(LexiconException e) {
		
		// A translation-case failure lands here, and the resource keeps its original string with
		// translated unset.
		Log4jSupport.log(ProivLexiconWorker.logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "doIt", "PROIVLexiconWorker got exception " +
				"so will return original string: " + e.getMessage());
	}
		
		
		
		long duration = System.currentTimeMillis() - start;
		
		// notify needs the monitor of jr, or it throws IllegalMonitorStateException; it wakes only
		// one waiting thread.
		synchronized(jr) {
			Log4jSupport.log(ProivLexiconWorker.logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "doIt", "notifying, lookup took: " + duration + "ms");
			
			jr.notify();
		}
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.jalleria.product.proiv.threadpool.Worker#clone()
	 */
	@Override
	public Object clone() {
			
			Log4jSupport.log(ProivLexiconWorker.logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "clone", "PROIVLexiconWorker cloning worker.");
			
			// A new instance, not a field copy, because a worker carries no per-job state.
			return new ProivLexiconWorker();
	}

}
