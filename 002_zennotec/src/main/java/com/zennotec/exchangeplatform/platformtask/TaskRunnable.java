/*
 * A Runnable that TaskRunningQueue submits to its pool. It passes the task and manager to the
 * runner, or when no runner was given, only records an error trace with the current date in the
 * task's running info.
 */
package com.zennotec.exchangeplatform.platformtask;

import com.zennotec.PlatformUtils;

/**
 * <p>
 * Description: 在线程池中执行单个任务
 * </p>
 * 
 */
public class TaskRunnable implements Runnable {
  
  private Task task;
  
  private ITaskRunner taskRunner = null;
  
  private ITaskManager taskManager = null;
  
  public TaskRunnable(Task task, ITaskRunner taskRunner, ITaskManager taskManager) {
    this.task = task;
    this.taskRunner = taskRunner;
    this.taskManager = taskManager;
  }
  
  @Override
  public void run() {
    if (taskRunner != null) {
      taskRunner.run(task, taskManager);
    }
    else {
      String date = PlatformUtils.getDate();
      String msg = "ERROR TO RUN TASK [%s]";
      msg = String.format(msg, date);
      task.setRunningInfo(msg);
    }
  }
}
