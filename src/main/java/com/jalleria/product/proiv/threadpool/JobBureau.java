package com.jalleria.product.proiv.threadpool;

import com.jalleria.utils.Log4jSupport;
import com.jalleria.utils.LoggingLevel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An implementation of a Job Bureau.
 * Allows for retirement and creation of workers according to work requirements.
 * A Job Bureau copies worker instances to handle the jobs that a thread bureau
 * takes in.
 * This type of bureau will ensure that it has a sufficient number of Workers so
 * that for every job submitted to the thread pool there is a corresponding
 * worker. If the the worker count up to a max count, it will schedule any
 * jobs that are submitted after that.
 */
public class JobBureau extends Bureau implements JobSourceInterface, BureauCreationInterface {

  /** The Logger for this class. */
  protected static final Logger logger = LogManager.getLogger(JobBureau.class.getCanonicalName());

  /** The class name for use in logging. */
  protected static final String CLASSNAME = "JobBureau";

  /** The log category string. */
  protected static final String LOG_CATEGORY = "PROIVLexicon";

  /** The minimum number of threads to start. */
  protected final int MIN_START = 1;

  /** The worker object to clone.  */
  protected Worker cloneMaster;

  /** This is the current number of workers. */
  protected int workerCount;

  /** The number of worker threads to start. */
  protected int numberToStart = 0;

  /** The total worker count to start with. */
  protected int initialWorkers;

  /** The closed parameter indicates whether the thread pool has been closed. */
  protected boolean closed = false;

  /**
   * Default constructor.
   */
  public JobBureau() {

  }

  /**
   * Constructor with initial workers & maximum workers.
   * @param workerMaster the worker instance to clone for parallel processing
   * @param startWorkers the number of worker threads to initiate
   * @param maxWorkers the maximum worker count for the thread pool
   */
  public JobBureau(Worker workerMaster, int startWorkers, int maxWorkers) {
    cloneMaster = workerMaster;
    workerCount = 0;
    // Zero means unlimited. A negative value is kept as it is, and addWorker then refuses every
    // worker.
    if (maxWorkers == 0) {
      // Accept maxWorkers of zero as unlimited
      this.maxWorkers = Integer.MAX_VALUE;
    } else {
      this.maxWorkers = maxWorkers;
    }

    // initialWorkers is not capped by maxWorkers. Start 10 with max 4 gives initialWorkers 10 and
    // numberToStart 4. Start 0 with max 4 gives 1 for both.
    this.initialWorkers = Math.max(startWorkers, MIN_START);
    this.numberToStart = Math.min(startWorkers, this.maxWorkers);
    this.numberToStart = Math.max(this.numberToStart, MIN_START);
  }

  /**
   * Starts the requested number of worker threads.
   */
  public void createWorkers() {
    // The post-decrement leaves numberToStart at -1, so a second call starts no workers.
    while (numberToStart-- > 0) {
      addWorker();
    }
  }

  /**
   * Adds a worker thread to the thread pool.
   * Subject to the setting of 'maxWorkers'
   */
  protected void addWorker() {
    if (workerCount < maxWorkers) {
      // Each worker is a clone, so the master itself stays unstarted. A Thread can be started only
      // once, and close starts the master.
      Worker w = (Worker) cloneMaster.clone();
      // exitOnInterrupt lets a RetirementJob end the clone's run loop.
      w.setExitOnInterrupt(true);
      w.setJobSource(this);
      w.setDaemon(true);
      w.start();
      workerCount++;
      // A new worker counts as active until its first getJob call, which decrements activeCount.
      activeCount++;
    } else {
      Log4jSupport.log(logger, LoggingLevel.INFO, LOG_CATEGORY, CLASSNAME, "addWorker",
          "JobBureau request to add worker refused, worker count = " + workerCount
          + ".  max workers = " + maxWorkers);
    }
  }

  /**
   * Gets a Job, counting one worker less when it is a retirement job.
   * @return job the job to process
   * @throws InterruptedException if the thread pool should shut down
   */
  @Override
  public synchronized Job getJob() throws InterruptedException {
    Job job = super.getJob();
    if (job instanceof RetirementJob) {
      // A retirement is counted when the RetirementJob is taken, while the lock is still held, not
      // when the thread exits. The retiring worker no longer counts as active.
      workerCount--;
      activeCount--;
    }
    return job;
  }

  /**
   * Allows an incoming Job to be handled by a worker.
   * If there are no threads available for the work, a new thread will be
   * spawned (up to the maximum number of threads specified).
   * @param task the Job to complete
   */
  @Override
  public synchronized void doJob(Job task) {

    // workerCount - activeCount is the number of workers waiting for a job. With 3 workers, 2
    // active and 1 job queued, 1 < 2, so one worker is added. No workers are added after close.
    // RetirementJobs pass through here too.
    if ((workerCount - activeCount) < (jobs.size() + 1) && !closed) {
      Log4jSupport.log(logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "doJob",
          "JobBureau add worker, workerCount - activeCount = " + (workerCount - activeCount)
          + " jobsSize = " + jobs.size());
      addWorker();
    }

    Log4jSupport.log(logger, LoggingLevel.INFO, LOG_CATEGORY, CLASSNAME, "doJob", "JobBureau do job.");
    super.doJob(task);
  }

  /**
   * Creates a new job bureau from the given worker instance.
   * @param handlerMaster the worker to use as the basis of the new bureau
   * @param startWorkers the number of worker threads to start
   * @param maxWorkers the maximum number of workers
   * @return JobSourceInterface the bureau that was created
   */
  public JobSourceInterface createBureau(Worker handlerMaster, int startWorkers, int maxWorkers) {
    return new JobBureau(handlerMaster, startWorkers, maxWorkers);
  }

  /**
   * Use to shutdown the threadpool when finished.
   */
  @Override
  public synchronized void close() {
    closed = true;
    Log4jSupport.log(logger, LoggingLevel.DEBUG, LOG_CATEGORY, CLASSNAME, "close", "JobBureau close.");
    // close must run at most once, because starting the same master thread a second time makes
    // Thread.start throw IllegalThreadStateException.
    cloneMaster.setExitOnInterrupt(true);
    cloneMaster.setJobSource(this);
    cloneMaster.setDaemon(true);
    cloneMaster.start();

    // getJob needs this same lock, so workerCount cannot change during the loop. The started
    // master is not counted in workerCount. With 3 workers, 6 RetirementJobs are queued for 4
    // threads.
    for (int j = 0; j < (workerCount * 2); j++) {
      doJob(new RetirementJob());
    }
  }

  /**
   * Retires a thread by reducing the worker count.
   * @param worker Thread to retire
   * @param job for unique job instance
   */
  @Override
  public synchronized void retire(Thread worker, Job job) {
    // A worker calls this after doit throws. The thread then stops because the worker sets its
    // retired flag.
    workerCount--;
    activeCount--;
  }

  /**
   * Sets the maximum worker count, retiring surplus workers but never
   * going below the initial worker count.
   * @param newMaxWorkers max workers
   */
  @Override
  public synchronized void setMaxWorkers(int newMaxWorkers) {
    // The limit is compared with workerCount, not the old maxWorkers. Raising it retires nothing.
    if (newMaxWorkers < workerCount) {
      int numToRetire = workerCount - newMaxWorkers;

      // For example, with workerCount 6, initialWorkers 2 and a new limit of 1, the 5 retirements
      // are capped at 4 and the limit becomes 2.
      if ((workerCount - numToRetire) < initialWorkers) {
        numToRetire = workerCount - initialWorkers;
        newMaxWorkers = initialWorkers;
      }

      // Queued without adding a worker, so busy workers take them once their jobs are done.
      for (int i = 1; i <= numToRetire; i++) {
        super.doJob(new RetirementJob());
      }
    }
    maxWorkers = newMaxWorkers;
  }
}
