package com.zennotec.exchangeplatform.platformtask;

/**
 * <p>
 * Description: 任务常量
 * </p>
 * 
 */
public class TaskConstant {

  /**
   * 重复次数-无限制
   */
  public final static int TASK_REPEAT_TIMES_UNLIMTED = -1;
  /**
   * 重复次数-不重复
   */
  public final static int TASK_REPEAT_TIMES_NONE = 0;

}
