package com.jalleria.product.proiv.threadpool;

import java.util.Observable;
import java.util.Observer;

/**
 * Wraps a resource into a Job which can be handled by a thread
 * pool.
 */
public class Job extends Observable {

  /** The resource this job works on. */
  protected Object jobResource;

  /** The time that this Job was created. */
  protected long createTime;

  /** The time that this Job was started. */
  protected long startTime;

  /** The time that this Job was completed. */
  protected long completionTime;

  /** Buffer used to keep notes for a Job. */
  protected StringBuffer notes;

  /**
   * Constructs a Job with the given resource.
   * @param jobResource the job resource
   */
  public Job(Object jobResource) {
    // A null observer means no observer is registered.
    this(jobResource, null);
  }

  /**
   * Constructs a Job with the given resource and observer.
   * @param jobResource the job resource
   * @param ob the observer looking at this work
   */
  public Job(Object jobResource, Observer ob) {
    this.jobResource = jobResource;
    if (ob != null) {
      addObserver(ob);
    }
    // startTime and completionTime stay 0 until they are marked, so toString on a job that has not
    // started shows a large negative start delay.
    createTime = System.currentTimeMillis();
  }

  /**
   * Returns the work.
   * @return the work
   */
  public Object getJobResource() {
    return jobResource;
  }

  /**
   * Set the Job Resource for a Job.
   * @param resource a job resource
   */
  public void setJobResource(Object resource) {
    this.jobResource = resource;
  }

  /**
   * Returns the time at which this job was started.
   * @return the start time
   */
  public long getStartTime() {
    return startTime;
  }

  /**
   * Returns the time at which this job was created.
   * @return the create time
   */
  public long getCreateTime() {
    return createTime;
  }

  /**
   * Returns the time at which this job was completed.
   * @return the completion time
   */
  public long getCompletionTime() {
    return completionTime;
  }

  /**
   * Returns the notes associated with this job.
   * @return the notes, as one string
   */
  public String getNotes() {
    // Creating the buffer on demand makes getNotes return "" rather than fail on a job without
    // notes.
    if (notes == null) {
      notes = new StringBuffer();
    }
    return notes.toString();
  }

  /**
   * Adds a note to a job.
   * @param note the note to add
   */
  public void addNote(String note) {
    if (notes == null) {
      notes = new StringBuffer();
    }
    // Each note is preceded by a space, so adding "a" and then "b" gives " a b".
    notes.append(" ");
    notes.append(note);
  }

  /**
   * Marks the start time of the job.
   */
  public void markStartTime() {
    startTime = System.currentTimeMillis();
  }

  /**
   * Marks the completion time of the job.
   */
  public void markCompletionTime() {
    completionTime = System.currentTimeMillis();
  }

  /**
   * Notifies the observers of this job.
   */
  public void notifyObservers() {
    // Observable only notifies observers while its changed flag is set. Without setChanged the
    // call would reach no observer.
    setChanged();
    super.notifyObservers();
  }

  /**
   * For debugging purposes primarily.
   * @return the status of the job as string
   */
  public String toString() {
    if (notes == null) {
      notes = new StringBuffer();
    }
    return "Job arrived " + createTime + ", started " + (startTime - createTime) + "ms later and took "
        + (completionTime - startTime) + "ms to complete. Notes are - " + notes;
  }
}
