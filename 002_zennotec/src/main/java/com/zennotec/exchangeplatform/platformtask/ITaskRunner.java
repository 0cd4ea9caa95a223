package com.zennotec.exchangeplatform.platformtask;

/**
 * Executes one task on a pool thread; the manager passed in is the one that queued the task.
 */
public interface ITaskRunner {

  /**
   * 任务执行
   * 
   * @param task
   * @param manager
   * @see [类、类#方法、类#成员]
   */
  void run(Task task, ITaskManager manager);

}
