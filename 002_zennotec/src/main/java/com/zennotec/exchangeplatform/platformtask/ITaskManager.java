package com.zennotec.exchangeplatform.platformtask;

/**
 * Accepts each task together with the runner that will later execute it.
 */
public interface ITaskManager {
  /**
   * 放入任务管理器
   * 
   * @param task
   * @param runner
   * @throws Exception
   * @see [类、类#方法、类#成员]
   */
  void put(Task task, ITaskRunner runner) throws Exception;

  /**
   * 销毁
   * 
   * @see [类、类#方法、类#成员]
   */
  void destroy();

}
