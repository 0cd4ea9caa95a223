package com.zennotec.exchangeplatform.platformtask;

/**
 * 任务运行队列引用类
 * 
 */
public interface ITaskRunningQueue {
  /**
   * 增加Task
   * 
   * @param task
   *          任务对象
   * @param runner
   *          任务对象执行器
   * @param manager
   *          任务管理器
   * @see [类、类#方法、类#成员]
   */
  public void addTask(Task task, ITaskRunner runner, ITaskManager manager);

  /**
   * 是否可以放入新的对象 <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public boolean isCanAdd();

  /**
   * 销毁
   * 
   * @see [类、类#方法、类#成员]
   */
  public void destroy();

  /**
   * 获取正在执行的线程数量 <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public int getRunThreadSize();
}
