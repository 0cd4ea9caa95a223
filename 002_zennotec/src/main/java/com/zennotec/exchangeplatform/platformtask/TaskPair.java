/*
 * Fixed pairing of a task with the runner that executes it, kept together in TaskManager's queues.
 */
package com.zennotec.exchangeplatform.platformtask;

/**
 * 任务和执行的关系
 * 
 */
public class TaskPair {
  /**
   * 任务
   */
  private Task task;
  /**
   * 执行者
   */
  private ITaskRunner runner;

  public TaskPair(Task task, ITaskRunner runner) {
    this.task = task;
    this.runner = runner;
  }

  public Task getTask() {
    return task;
  }

  public ITaskRunner getRunner() {
    return runner;
  }
}
