/*
 * Runs the body of the retry loop: each handle call asks the shared TaskManager to process
 * priority tasks, then waiting tasks, and then pauses through waitForMoment.
 */
package com.zennotec.exchangeplatform.platformtask;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.thread.AbstractThreadRunnable;

/**
 * 轮训出待重试任务并重试
 */
public class TaskThreadRunnable extends AbstractThreadRunnable
{
    /**
     * Identifier that getId returns.
     */
    public static final String retryThreadStatus = "RetryThread";

    public TaskThreadRunnable(PlatformContext context, TaskManager taskManager)
    {
        super(context);
        this.taskManager = taskManager;
    }

    TaskManager taskManager = null;

    @Override
    public String getId()
    {
        return retryThreadStatus;
    }

    @Override
    public String getName()
    {
        return "任务重试线程";
    }

    @Override
    public void handle()
    {

        // Priority tasks are handled before waiting tasks on every pass.
        taskManager.handlePriorityTask();
        taskManager.handleWaitingTask();

        waitForMoment();
    }
}
