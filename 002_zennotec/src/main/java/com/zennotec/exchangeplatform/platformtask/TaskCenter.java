package com.zennotec.exchangeplatform.platformtask;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.exchangeplatform.event.IEventPostManager;
import com.zennotec.exchangeplatform.thread.IThreadCenter;

/**
 * <p>
 * Description: 任务中心
 * </p>
 * 
 */
public class TaskCenter {
  /**
   * 事件管理器
   */
  private IEventPostManager eventPostManager = null;

  /**
   * task模块任务管理器
   */
  TaskManager taskManager = null;

  /**
   * 队列
   */
  TaskRunningQueue taskRunningQueue = null;

  /**
   * task主线程
   */
  TaskThreadRunnable taskThreadRunnable = null;

  /**
   * constructor
   * 
   * @param context
   * @param taskPoolSize
   * @param taskPoolIdle
   * @param threadCenter
   * @param eventPostManager
   */
  public TaskCenter(PlatformContext context, int taskPoolSize, int taskPoolIdle, IThreadCenter threadCenter,
      IEventPostManager eventPostManager) {

    // 运行队列
    this.taskRunningQueue = new TaskRunningQueue(taskPoolSize, taskPoolIdle);

    // 管理器
    taskManager = new TaskManager(context, this.taskRunningQueue);
    // The running queue is built before the manager because the manager hands ready tasks to it.
    taskManager.setEventPostManager(eventPostManager);

    // 带启动线程任务
    taskThreadRunnable = new TaskThreadRunnable(context, taskManager);
    // Both the manager and the loop runnable get the event manager before the thread starts.
    taskThreadRunnable.setEventPostManager(eventPostManager);

    // 启动运转线程
    threadCenter.start(taskThreadRunnable);
    this.eventPostManager = eventPostManager;
  }

  public TaskManager getTaskManager() {
    return taskManager;
  }

  /**
   * 放入任务运行队列
   * 
   * @param task
   * @param aRunner
   * @throws Exception
   * @see [类、类#方法、类#成员]
   */
  public void put(Task task, ITaskRunner aRunner) throws Exception {
    // Only appends the task to the manager's waiting list; nothing runs here.
    taskManager.put(task, aRunner);
  }

  /**
   * 获取事件中心
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public IEventPostManager getEventPostManager() {
    return eventPostManager;
  }

  /**
   * 设置事件中心
   * 
   * @param eventPostManager
   * @see [类、类#方法、类#成员]
   */
  public void setEventPostManager(IEventPostManager eventPostManager) {
    this.eventPostManager = eventPostManager;
  }

  /**
   * 发起事件
   * 
   * @param aEvent
   * @see [类、类#方法、类#成员]
   */
  protected void postEvent(IEvent aEvent) {
    // Events are dropped when no event manager is set.
    if (eventPostManager != null) {
      eventPostManager.post(aEvent);
    }
  }

  public int getRunThreadSize() {
    // Counts threads actively executing tasks, not tasks waiting in the pool queue.
    return this.taskRunningQueue.getRunThreadSize();
  }
}
