package com.jalleria.product.proiv.threadpool;

/**
 * Interface that a bureau class used to source work for a Worker class should
 * implement.
 */
public interface JobSourceInterface {

  /**
   * Create a fixed group of Workers to handle this bureau's jobs.
   */
  void createWorkers();

  /**
   * Get a job to do.
   * @return Job object
   * @throws InterruptedException thrown when thread pool should shut down
   */
  Job getJob() throws InterruptedException;

  /**
   * Add a job to the bureau. This method may actually process the job depending
   * on the implementation.
   * @param job Job instance
   */
  void doJob(Job job);

  /**
   * Close the thread pool.
   */
  void close();

  /**
   * Retire a thread from the thread pool.
   * @param worker the worker to retire
   * @param job the job that is being processed
   */
  void retire(Thread worker, Job job);

  /**
   * Return the maximum workers the thread pool is allowing.
   * @return max workers number
   */
  int getMaxWorkers();

  /**
   * Set the maximum workers that the thread pool is allowing.
   * @param maxWorkers max workers number
   */
  void setMaxWorkers(int maxWorkers);
}
