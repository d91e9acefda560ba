package com.jalleria.product.proiv.threadpool;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Worker class that times out if it has not been doing anything within a certain time period.
 * When the timer runs out, <code>idleTimeout</code> is called.
 */
public abstract class IdleTimeoutWorker extends Worker {
    
    /** The default time (10 minutes) to hold an idle worker thread. */
    public static final int DEFAULT_WORKER_IDLE_TIMEOUT = 600000;

    /** The timer that is used to retire inactive workers.*/
    protected static Timer WorkerTimer = new Timer();
    
    /** The IdleWorkerTimeoutTask that is used to retire this worker.*/
    protected TimerTask timeoutTask = null;
    
    /** The time that the Worker is allowed to be inactive before it is retired.*/
    protected int idleTimeout = DEFAULT_WORKER_IDLE_TIMEOUT;
    
    /**
     * Constructor that does nothing.
     * This method is required by the cloning method.
     */
    public IdleTimeoutWorker() {
        super();
    }

    /**
     * The constructor that hands the name and threadgroup to the ancestor.
     * @param threadGroup ThreadGroup the threadgroup that the worker will be managed by
     * @param threadName String the name that the worker will be given
     */
    public IdleTimeoutWorker(ThreadGroup threadGroup, String threadName) {
        super(threadGroup, threadName);
    }

    /**
     * Asks if this worker honours the timer.
     * @return false
     */
    public boolean honourTimer() {
        return false;
    }

    /**
     * Called when this worker has been idle for <code>idleTimeout</code> ms.
     */
    protected abstract void idleTimeout();

    /**
     * Cancels the current worker timer.
     */
    public void cancelTimer() {
        if (timeoutTask != null) {
            // Cancelling a task that has already run has no effect. Clearing the field makes
            // hasTimerRunning false.
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * Is this worker being timed.
     * @return true if the timer is running; false otherwise
     */
    public boolean hasTimerRunning() {
        return (timeoutTask != null);
    }

    /**
     * Resets the idle timer.
     */
    public void resetTimer() {
        // Cancelling first keeps at most one pending task per worker, so an older task cannot fire
        // after a reset.
        cancelTimer();
        timeoutTask = new IdleWorkerTimeoutTask(this);
        // Every worker shares the one static Timer, so idleTimeout() runs on the timer's thread,
        // one task at a time. A slow idleTimeout therefore delays the other workers' timeouts.
        // Timer.schedule throws IllegalArgumentException for a negative delay.
        WorkerTimer.schedule(timeoutTask, idleTimeout);
    }

    /**
     * Sets the timeout in miliseconds for this worker.
     * @param idleTimeout int the number of miliseconds to allow the thread to be idle.
     */
    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
        // Only a running timer is restarted with the new value. A stopped timer stays stopped
        // until resetTimer is called.
        if (timeoutTask != null) {
            resetTimer();
        }
    }

    /**
     * Gets the timeout in miliseconds for this worker.
     * @return the number of miliseconds to allow the thread to be idle
     */
    public int getIdleTimeout() {
        return idleTimeout;
    }

    /**
     * Timer task that calls <code>idleTimeout</code> on its worker when it runs.
     */
    class IdleWorkerTimeoutTask extends TimerTask {
        
        /** The worker the IdleWorkerTimeoutTask should retire. */
        protected IdleTimeoutWorker worker = null;

        /**
         * Initialises a TimeoutTask for the specified worker.
         * @param worker IdleTimeoutWorker
         */
        public IdleWorkerTimeoutTask(IdleTimeoutWorker worker) {
            this.worker = worker;
        }

        /**
         * Called when this worker has been idle for <code>idleTimeout</code> ms.
         */
        public void run() {
            if (worker != null) {
                worker.idleTimeout();
            }
        }
    }
}
