package com.jalleria.product.proiv.threadpool;

/**
 * This worker is intended to handle only one Job per instance.
 */
public abstract class OneShotWorker extends Worker {

  /**
   * Default Constructor.
   */
  public OneShotWorker() {
  }

  /**
   * @param threadGroup the thread group
   * @param threadName the thread name
   */
  public OneShotWorker(ThreadGroup threadGroup, String threadName) {
    super(threadGroup, threadName);
  }

  /**
   * The main method to run.
   * Does a single job and then ends.
   */
  public void run() {
    try {
      // This runs one job and then returns, so the thread ends whatever the retired flag says. An
      // interrupt needs no handling because the thread is finishing anyway.
      doJobbie();
    } catch (InterruptedException e) {
      // Do nothing task completed;
    }
  }
}
