/*
 * Orders TaskPair values by reporting every two of them as equal.
 */
package com.zennotec.exchangeplatform.platformtask;

import java.util.Comparator;

/**
 * 待处理任务排序，视所有任务为同等顺序
 */
public class WaitingTaskCompare implements Comparator<TaskPair>
{

    @Override
    public int compare(TaskPair o1, TaskPair o2)
    {
        return 0;
    }
}
