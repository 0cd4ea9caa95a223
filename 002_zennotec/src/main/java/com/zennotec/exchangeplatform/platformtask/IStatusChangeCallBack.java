package com.zennotec.exchangeplatform.platformtask;

/**
 * 任务状态变更回调
 * 
 */
public interface IStatusChangeCallBack {
  /**
   * 任务状态变更 最新的任务状态则任务内部状态标识
   * 
   * @param oldStatus
   *          上一状态
   * @param newStatus
   *          下一状态
   * @param task
   *          任务
   * @see [类、类#方法、类#成员]
   */
  public void change(int oldStatus, int newStatus, Task task);
}
