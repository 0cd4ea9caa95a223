/*
 * Runs tasks on a fixed-size pool (core = max = taskPoolSize) fed by an unbounded
 * LinkedBlockingQueue. isCanAdd provides back-pressure for TaskManager instead of the queue
 * rejecting work. Because core and max sizes are equal, taskPoolIdle reclaims no threads unless
 * allowCoreThreadTimeOut is turned on.
 */
package com.zennotec.exchangeplatform.platformtask;

import com.zennotec.PlatformUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Description: 执行队列 用于对任务获得执行，与 {@link TaskManager}对应
 * </p>
 * 
 */
public class TaskRunningQueue implements ITaskRunningQueue {
  
  private ThreadPoolExecutor taskThreadPool = null;
  
  /**
   * 线程池大小。
   */
  private int taskPoolSize = 10;
  
  /**
   * 线程最大空闲时间(秒),超过以为收回
   */
  private int taskPoolIdle = 60;
  
  private LinkedBlockingQueue queue = new LinkedBlockingQueue();
  
  public TaskRunningQueue(int taskPoolSize, int taskPoolIdle) {
    this.taskPoolSize = taskPoolSize;
    this.taskPoolIdle = taskPoolIdle;
    openThreadPool();
  }
  
  public void openThreadPool() {
    // Shuts down any earlier pool before building a new one over the same queue object.
    this.closePool();
    taskThreadPool = new ThreadPoolExecutor(taskPoolSize, taskPoolSize, taskPoolIdle, TimeUnit.SECONDS, this.queue);
  }
  
  public boolean isCanAdd() {
    // Refuses once more than five times the pool size is queued. For example, a pool of 10 says no
    // at 51 queued tasks.
    if (queue.size() > this.taskPoolSize * 5) {
      return false;
    }
    else {
      return true;
    }
  }
  
  public void closePool() {
    if (taskThreadPool != null && !taskThreadPool.isShutdown()) {
      taskThreadPool.shutdown();
    }
  }
  
  public ThreadPoolExecutor getTaskThreadPool() {
    return taskThreadPool;
  }
  
  public int getTaskPoolSize() {
    return taskPoolSize;
  }
  
  public void addTask(Task task, ITaskRunner runner, ITaskManager manager) {
    TaskRunnable tr = new TaskRunnable(task, runner, manager);
    // After shutdown the task is not run; only an error trace is written to it.
    if (taskThreadPool != null && !taskThreadPool.isShutdown()) {
      taskThreadPool.execute(tr);
    }
    else {
      String date = PlatformUtils.getDate();
      String msg = "ERROR ADD TO TASK RUNNER [%s]";
      msg = String.format(msg, date);
      task.setRunningInfo(msg);
    }
  }
  
  public int getTaskPoolIdle() {
    return taskPoolIdle;
  }
  
  @Override
  public void destroy() {
    try {
      this.taskThreadPool.shutdown();
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public int getRunThreadSize() {
    // getActiveCount is an approximate count of threads busy right now.
    return this.taskThreadPool.getActiveCount();
  }
}
