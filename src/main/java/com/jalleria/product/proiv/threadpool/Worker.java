package com.jalleria.product.proiv.threadpool;

/**
 * Abstract Thread Pool Worker class.
 * Thread pools are managed by an implementation of <code>JobSourceInterface</code> that
 * handles lifespan details and assignment of jobs to consenting threads.
 * Implement your code in the <code>doit </code> method;
 */
public abstract class Worker extends Thread {

  /** The Bureau dealing with the jobs. */
  protected JobSourceInterface jobSource;

  /** Worker retires if this is true and a java.lang.InterruptedException is received. */
  protected boolean exitOnInterrupt = false;

  /** Flag indicating if a Worker Thread is retired. */
  protected boolean retired = false;

  /** The current job this worker is doing. */
  protected Job job;

  /**
   * Default Constructor - does nothing.
   * Required for cloning method.
   */
  public Worker() {
    super();
  }

  /**
   * Create a new worker thread.
   * @param threadGroup ThreadGroup
   * @param threadName String
   */
  public Worker(ThreadGroup threadGroup, String threadName) {
    super(threadGroup, threadName);
  }

  /**
   * Returns the job.
   * @return the job
   */
  public Job getJob() {
    return job;
  }

  /**
   * Sets the job.
   * @param job the job to set
   */
  public void setJob(Job job) {
    this.job = job;
  }

  /**
   * Set this workers exitOnInterrupt flag.  If this flag is true this worker
   * will terminate on receipt of the InterruptedException.  By default this
   * flag is false.
   * @param exitOnInterrupt boolean exit on interrupt flag
   */
  public void setExitOnInterrupt(boolean exitOnInterrupt) {
    this.exitOnInterrupt = exitOnInterrupt;
  }

  /**
   * Set this worker's main job source.  For use when cloning new worker.
   * @param jobSource JobSourceInterface
   */
  public void setJobSource(JobSourceInterface jobSource) {
    this.jobSource = jobSource;
  }

  /**
   * Executes the given Job.
   * @param job the work instance to process
   */
  public abstract void doit(Job job);

  /**
   * Does a job on a per thread basis.
   * @throws InterruptedException when notifying of thread pool shut down
   */
  protected void doJobbie() throws InterruptedException {

    Job job = null;
    try {
      job = this.jobSource.getJob();
      if (job instanceof RetirementJob) {
        // A RetirementJob takes the shutdown path. Without exitOnInterrupt it is swallowed,
        // retired stays false and the worker keeps running.
        throw new InterruptedException();
      }
      // If getJob returned null, the NullPointerException here is caught below and the worker
      // retires.
      job.markStartTime();
      this.setJob(job);
      doit(job);
    } catch (InterruptedException e) {
      if (exitOnInterrupt) {
        throw e;
      }
    } catch (Throwable t) {
      t.printStackTrace();
      // Retire exceptional thread.
      jobSource.retire(this, job);
      // Setting retired ends the loop in run after this job.
      retired = true;
    } finally {
      // job is null when getJob itself threw, so there is nothing to mark. A RetirementJob is
      // still marked and its observers notified.
      if (job != null) {
        job.markCompletionTime();
        job.notifyObservers();
      }
      // Clearing the job makes getJob on this worker report nothing between jobs.
      this.setJob(null);
    }
  }

  /**
   * The main method to run.
   * Does jobs until the worker is retired.
   */
  public void run() {
    /*
     * Loops doing jobs until retired, or until an interrupt is received
     * while exitOnInterrupt is set.
     */
    do {
      try {
        doJobbie();
      } catch (InterruptedException e) {
        // doJobbie rethrows only when exitOnInterrupt is set. Otherwise the loop goes back to
        // getJob.
        if (this.exitOnInterrupt) {
          break; // out of the top loop
        }
      }
    } while (!retired);
  }

  /**
   * Asks if this worker honours the timer.
   * @return true
   */
  public boolean honourTimer() {
    return true;
  }

  /**
   * Creates a copy of this worker for a bureau to start.
   * @return You are required to implement this method
   */
  @Override
  public abstract Object clone();
}
