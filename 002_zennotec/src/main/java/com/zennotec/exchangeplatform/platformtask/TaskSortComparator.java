/*
 * Sorts tasks newest last-process-time first. The millisecond difference is clamped to the int
 * range so that large gaps keep their sign instead of wrapping when cast.
 */
package com.zennotec.exchangeplatform.platformtask;

import java.util.Comparator;

/**
 * <p>
 * Description: 按最后处理时间倒序排列任务
 * </p>
 * 
 */
public class TaskSortComparator implements Comparator<Task> {

  @Override
  public int compare(Task o1, Task o2) {
    long t = o2.getLastProcessTime().getTime() - o1.getLastProcessTime().getTime();
    int i = 0;
    if (t > Integer.MAX_VALUE) {
      t = Integer.MAX_VALUE;
    }
    else if (t < Integer.MIN_VALUE) {
      t = Integer.MIN_VALUE;
    }
    i = Long.valueOf(t).intValue();
    return i;
  }

}
