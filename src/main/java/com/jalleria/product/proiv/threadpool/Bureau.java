package com.jalleria.product.proiv.threadpool;

import com.jalleria.utils.Log4jSupport;
import com.jalleria.utils.LoggingLevel;

import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is an abstract parent class to implement some basic bureau
 * functionality.
 * The main task is to provide methods handling jobs contained in the bureau.
 */
public abstract class Bureau implements JobSourceInterface {

  /** The Logger for this class. */
  protected static final Logger logger = LogManager.getLogger(Bureau.class.getCanonicalName());

  /** The class name for use in logging.*/
  protected static final String CLASSNAME = "Bureau";

  /** The log category string.*/
  protected static final String LOG_CATEGORY = "PROIVLexicon";

  /** Handle that max number of workers that the bureau will allow.  */
  protected int maxWorkers = 1;

  /** This is the queue / vector of jobs to do. */
  protected Vector<Job> jobs = new Vector<>();

  /** The number of active jobs. */
  protected int activeCount = 0;

  /**
   * Returns the job vector object.
   * @return jobs Vector object
   */
  public Vector<Job> getJobs() {
    return jobs;
  }

  /**
   * Gets a job from the vector, waiting until one is available.
   * @return a job instance
   * @throws InterruptedException thrown when thread pool should shut down
   */
  public synchronized Job getJob() throws InterruptedException {
    // The calling worker counts as idle while it waits here, and becomes active again once it has
    // taken a job, so activeCount counts the workers that are not waiting in getJob.
    activeCount--;

    Job job = null;
    // firstElement throws on an empty vector. wait() then gives up the lock until doJob calls
    // notify, and the loop checks again in case another worker took the job first.
    while (job == null) {
      try {
        job = jobs.firstElement();
      } catch (NoSuchElementException nse) {
        wait();
      }
    }
    // The head is removed under the same lock it was read under, so two workers never take the
    // same job.
    jobs.removeElementAt(0);
    activeCount++;

    return job;
  }

  /**
   * Puts the job in the vector and wakes a waiting worker.
   * @param job Job object
   */
  public synchronized void doJob(Job job) {
    Log4jSupport.log(logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "doJob", "Bureau accepted job.");

    jobs.addElement(job);
    // A single job was added, so waking one waiting worker is enough.
    notify();
  }

  /**
   * Closes the thread pool.  Does nothing unless overridden.
   */
  public synchronized void close() {}

  /**
   * Retires a thread.  Does nothing unless overridden.
   * @param worker thread to retire
   * @param job the job the worker was processing
   */
  public void retire(Thread worker, Job job) { }

  /**
  * Return the maximum workers the thread pool is allowing
  * @return max workers number
  */
  @Override
  public int getMaxWorkers() {
    return maxWorkers;
  }

  /**
  * Set the maximum workers that the thread pool will allow
  * @param maxWorkers max workers number
  */
  @Override
  public void setMaxWorkers(int maxWorkers) {
    // Zero or a negative value is only logged, and maxWorkers stays as it was.
    if (maxWorkers > 0) {
      if (maxWorkers < this.maxWorkers) {
        // For example, lowering the limit from 5 to 3 queues 2 RetirementJobs. They go behind any
        // jobs already queued, and each one stops the worker that takes it.
        int numToRetire = this.maxWorkers - maxWorkers;
        for (int i = 1; i <= numToRetire; i++) {
          doJob(new RetirementJob());
        }
      }
      this.maxWorkers = maxWorkers;
    } else {
      Log4jSupport.log(logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "setMaxWorkers",
            "Trying to set MaxWorkers to " + maxWorkers + ".  How are we supposed to function with no workers?!");
    }
  }

}
