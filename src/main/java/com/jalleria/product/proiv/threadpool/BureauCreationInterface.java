package com.jalleria.product.proiv.threadpool;

/**
* Creation Interface for Job Bureau objects.
*/
public interface BureauCreationInterface {

  /**
   * Bureau creation method.
   * @param handlerMaster Worker object
   * @param startWorkers worker count
   * @param maxWorkers maximum number of workers using worker
   * @return JobSourceInterface
   */
  JobSourceInterface createBureau(Worker handlerMaster, int startWorkers, int maxWorkers);
}
