/*
 * Orders TaskPairs in TaskManager's priority queue, where the smaller value is polled first. A
 * WAITING task's priority is negated, with 0 becoming -1, so waiting tasks come ahead of
 * non-waiting tasks with priority 0 or more. Ties fall to the earlier retry time (null counts as
 * 0), then to the earlier create time.
 */
package com.zennotec.exchangeplatform.platformtask;

import java.util.Comparator;
import java.util.Date;

/**
 * <p>
 * Description: 任务排序比较器
 * </p>
 * 
 */
public class TaskCompare implements Comparator<TaskPair> {

  /*
   * (non-Javadoc)
   * 
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(TaskPair o1, TaskPair o2) {
    Task t1 = o1.getTask();
    Task t2 = o2.getTask();

    int o1p = t1.getPriority();
    int o2p = t2.getPriority();

    // 状态为2的任务优先级取负值，排在前面优先处理
    if (t1.getStatus() == TaskStatus.WAITING) {
      // Example: a waiting task with priority 3 scores -3, a waiting task with priority 0 scores
      // -1, and a non-waiting task with priority 0 scores 0.
      if (o1p == 0) {
        o1p = -1;
      }
      else {
        o1p = -o1p;
      }
    }

    // 状态为2的任务优先级取负值，排在前面优先处理
    if (t2.getStatus() == TaskStatus.WAITING) {
      if (o2p == 0) {
        o2p = -1;
      }
      else {
        o2p = -o2p;
      }
    }

    if (o1p == o2p) {
      Date rd1 = t1.getRetryTime();
      Date rd2 = t2.getRetryTime();
      long rd1l = 0;
      long rd2l = 0;
      if (rd1 != null) {
        rd1l = rd1.getTime();
      }
      if (rd2 != null) {
        rd2l = rd2.getTime();
      }
      long rd = rd1l - rd2l;
      if (rd < 0) return -1;
      else if (rd > 0) return 1;
      else {
        if (rd == 0) {
          Date cd1 = t1.getCreateTime();
          Date cd2 = t2.getCreateTime();
          long cd1l = 0;
          long cd2l = 0;
          if (cd1 != null) {
            cd1l = cd1.getTime();
          }
          if (cd2 != null) {
            cd2l = cd2.getTime();
          }
          long cd = cd1l - cd2l;
          if (cd < 0) return -1;
          else if (cd > 0) return 1;
        }
      }
    }
    // Equal scores with equal times also end here and return 0.
    return o1p - o2p;
  }

}
