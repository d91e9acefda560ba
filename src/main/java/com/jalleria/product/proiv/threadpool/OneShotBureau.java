package com.jalleria.product.proiv.threadpool;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

/**
 * A specific Worker Bureau that always creates a new thread to handle a Job.
 * It will never retire a Worker. The OneShotBureau accepts a Worker object
 * and clones it.
 */
public class OneShotBureau extends Bureau implements Observer, JobSourceInterface, BureauCreationInterface {

  /** The worker object to clone. */
  protected Worker cloneMaster;

  /** Hashtable to hold the active threads. */
  protected Hashtable<Job, Worker> activeThreads = new Hashtable<>();

  /**
   * Constructor.
   */
  public OneShotBureau() {

  }

  /**
   * Constructor.
   * @param workerMaster the worker instance to clone for parallel processing
   * @param startWorkers the number of worker threads to initiate
   * @param maxWorkers the maximum worker count for the thread pool
   */
  public OneShotBureau(Worker workerMaster, int startWorkers, int maxWorkers) {
    // startWorkers and maxWorkers are not used, so maxWorkers stays at 1 from Bureau.
    cloneMaster = workerMaster;
  }

  /**
   * Collection of active threads.
   * @return the active threads
   */
  public Hashtable<Job, Worker> getActiveThreads() {
    return activeThreads;
  }

  /**
   * Allows an incoming job 'work' to be handled by a new worker instance.
   * @param work the job to complete
   */
  @Override
  public synchronized void doJob(Job work) {

    // The observer is registered before the job is queued, so its completion removes the entry
    // from activeThreads.
    work.addObserver(this);
    Worker w = (Worker) cloneMaster.clone();

    w.setJobSource(this);
    w.setDaemon(true);
    // The new thread waits in getJob until the job is queued below. Any waiting thread may take
    // any queued job, so the stored worker is not always the one that runs the job.
    w.start();

    activeThreads.put(work, w);
    super.doJob(work);
  }

  /**
   * Create a new Job Bureau.
   * @param workerMaster instance of worker to copy
   * @param startWorkers count of workers to start
   * @param maxWorkers maximum number of workers
   * @return newly created Job Bureau instance
   */
  @Override
  public JobSourceInterface createBureau(Worker workerMaster, int startWorkers, int maxWorkers) {
    return new OneShotBureau(workerMaster, startWorkers, maxWorkers);
  }

  /**
   * Does nothing.
   */
  @Override
  public void createWorkers() {
  }

  /**
   * Updates the present thread pool.
   * @param job A Job instance
   * @param param A param object
   */
  @Override
  public synchronized void update(Observable job, Object param) {
    activeThreads.remove(job);
  }

  /**
   * Remove all active threads on close.
   */
  @Override
  public synchronized void close() {
    // After this, doJob, update and retire dereference null and throw NullPointerException.
    cloneMaster = null;
    activeThreads = null;
  }

  /**
   * Removes a Job from the active threads list.
   * @param worker the worker that is being retired
   * @param job the job the worker is processing
   */
  @Override
  public void retire(Thread worker, Job job) {
    // Hashtable rejects null keys, which a worker passes when getJob itself failed.
    if (job != null) {
      activeThreads.remove(job);
    }
  }
}
