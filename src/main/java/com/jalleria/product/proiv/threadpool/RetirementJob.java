package com.jalleria.product.proiv.threadpool;

/**
 * The Class RetirementJob for use in retiring worker threads.
 */
public class RetirementJob extends Job {

  /**
   * Creates a retirement job with no resource.
   */
  public RetirementJob() {
    // Workers recognise this type by instanceof and stop instead of passing it to doit.
    super(null);
  }

}
