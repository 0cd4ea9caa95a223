/*
 * A two-stage scheduler. put() appends a pair to the waiting list under the lock.
 * handleWaitingTask drains the entries present at its start: it drops terminal or
 * arrived-and-no-retry tasks, moves due tasks to the priority queue and puts not-yet-due ones back
 * at the tail. handlePriorityTask then pops pairs in TaskCompare order and hands them to the
 * running queue until that queue reports it is full. Only the waiting list is guarded; the
 * PriorityQueue is touched without the lock and is not thread-safe, so both handlers belong on one
 * thread.
 */
package com.zennotec.exchangeplatform.platformtask;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformUtils;
import com.zennotec.exchangeplatform.config.platform.TransferSystemConfig;
import com.zennotec.exchangeplatform.event.IEventPostManager;

import java.util.LinkedList;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * <p>
 * Description: 任务管理,维护等待队列与优先级队列,并将就绪任务放入执行队列
 * </p>
 * 
 */
public class TaskManager implements ITaskManager {
  /**
   * log is not set here. While it stays null, handleWaitingTask prints errors to standard output
   * instead.
   */
  public TaskManager(PlatformContext context, ITaskRunningQueue taskRunning) {
    this.context = context;
    this.taskRunning = taskRunning;
  }

  /**
   * 日志服务
   */
  protected Logger log;

  private PlatformContext context;

  protected IEventPostManager eventPostManager = null;

  /**
   * 将任务按优先级队列进行存储 该队列仅仅维护任务的优先级 而不维护任务相关的执行逻辑
   */
  private PriorityQueue<TaskPair> priorityTaskQueue = new PriorityQueue<TaskPair>(1024, new TaskCompare());

  /**
   * 等待任务队列维护
   */
  private LinkedList<TaskPair> waitingTaskList = new LinkedList<TaskPair>();

  /**
   * 同步锁
   */
  private Object lock = new Object();

  private ITaskRunningQueue taskRunning = null;

  /**
   * 任务已到达且本地配置不允许到达后重试时返回true
   * 
   * @param task
   *          任务
   * @return
   * @see [类、类#方法、类#成员]
   */
  private boolean isArrivedNotRetry(Task task) {
    // The local config is read on each call, so a changed retry setting applies from the next
    // check.
    TransferSystemConfig config = context.localConfig().getTransferSystemConfig();
    // 到达后是否重试
    boolean isArrivedRetry = config.isTaskArrivedRetry();

    if (TaskStatus.isArrived(task.getStatus()) && !isArrivedRetry) {// 任务已达到了终点站
      return true;
    }
    return false;
  }

  /**
   * 获取等待队列中的任务
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public Map<String, Task> getWaitingTask() {
    // Copies without the lock. Any exception, such as an index gone out of range during a
    // concurrent poll or a null id rejected by ConcurrentHashMap, ends the copy early and returns
    // a partial map. Duplicate ids keep the later task.
    Map<String, Task> map = new ConcurrentHashMap<String, Task>();
    for (int index = 0; index < waitingTaskList.size();) {
      try {

        Task task = waitingTaskList.get(index).getTask();
        map.put(task.getId(), task);
        index++;
      }
      catch (Exception e) {
        break;
      }
    }
    return map;
  }

  /**
   * 处理等待 队列的任务
   * 
   * @see [类、类#方法、类#成员]
   */
  public void handleWaitingTask() {
    Task task = null;
    int size = 0;
    // Takes a snapshot of the count so that re-added pairs are seen at most once per call. For
    // example, with 3 waiting and one not yet due put back at the tail, the loop stops after 3
    // polls and leaves it for the next call.
    synchronized (lock) {
      size = waitingTaskList.size();
    }

    while (size > 0) {
      try {
        TaskPair pair = null;
        synchronized (lock) {
          pair = waitingTaskList.poll();
        }

        if (pair != null) {
          task = pair.getTask();

          // A pair is dropped simply by not putting it back. isTermination may itself have just
          // marked the task FAILED.
          if (task.isTermination()) {// 如果是终止态则全部移除
            String date = PlatformUtils.getDate();
            String msg = "REMOVE FROM TASK MANAGER WAITING QUEUE[%s]";
            msg = String.format(msg, date);
            task.setRunningInfo(msg);
            size--;
            continue;
          }
          else if (isArrivedNotRetry(task)) {
            String date = PlatformUtils.getDate();
            String msg = "ARRIVED NOT RETRY , REMOVE FROM TASK MANAGER WAITING QUEUE[%s]";
            msg = String.format(msg, date);
            task.setRunningInfo(msg);
            size--;
            continue;
          }
          else if (task.isReachRetryTime()) {
            // 加入到优先级任务队列 用于后续运行操作
            String date = PlatformUtils.getDate();
            String msg = "ADD TO TASK MANAGER PRIORITY QUEUE[%s]";
            msg = String.format(msg, date);
            task.setRunningInfo(msg);
            // Added outside the lock, which relies on handlePriorityTask running on this same
            // thread.
            priorityTaskQueue.add(pair);
          }
          else {
            synchronized (lock) {// 未到达重试时间，放回等待列表用于下一次处理
              String date = PlatformUtils.getDate();
              String msg = "ADD TO TASK MANAGER WAITING QUEUE[%s]";
              msg = String.format(msg, date);
              task.setRunningInfo(msg);
              waitingTaskList.add(pair);
            }
          }
        }
      }
      catch (Exception e) {
        if (log != null) {
          log.error("获取等待任务时出现错误", e);
        }
        else {
          System.out.println("获取等待任务时出现错误");
          e.printStackTrace();
        }
      }
      size--;
    }
  }

  /**
   * 处理优先级队列
   * 
   * @see [类、类#方法、类#成员]
   */
  public void handlePriorityTask() {
    TaskPair priorityTaskPair = null;
    // When taskRunning is null, each polled pair is discarded.
    while (priorityTaskQueue.size() != 0) {
      // 第一个优先级
      priorityTaskPair = priorityTaskQueue.poll();

      // 放入任务队列执行
      if (priorityTaskPair != null && taskRunning != null) {
        // The checks run here in the reverse order from the waiting pass: arrival first, then
        // termination.
        if (isArrivedNotRetry(priorityTaskPair.getTask())) {
          String date = PlatformUtils.getDate();
          String msg = "ARRIVED NOT RETRY , REMOVE FROM TASK MANAGER WAITING QUEUE[%s]";
          msg = String.format(msg, date);
          priorityTaskPair.getTask().setRunningInfo(msg);
        }
        else if (priorityTaskPair.getTask().isTermination()) {
          String date = PlatformUtils.getDate();
          String msg = "REMOVE FROM TASK MANAGER PRIORITY QUEUE[%s]";
          msg = String.format(msg, date);
          priorityTaskPair.getTask().setRunningInfo(msg);
          // 移除
        }
        else {
          if (taskRunning.isCanAdd()) {
            String date = PlatformUtils.getDate();
            String msg = "ADD TO TASK RUNNER [%s]";
            msg = String.format(msg, date);
            priorityTaskPair.getTask().setRunningInfo(msg);
            // 放置任务
            taskRunning.addTask(priorityTaskPair.getTask(), priorityTaskPair.getRunner(), this);
          }
          else {
            // 放置到优先级队列中
            String date = PlatformUtils.getDate();
            String msg = "ADD BACK TO TASK MANAGER PRIORITY QUEUE[%s]";
            msg = String.format(msg, date);
            priorityTaskPair.getTask().setRunningInfo(msg);

            // The head goes back and the loop stops, because polling again would return the same
            // pair forever while the running queue stays full.
            priorityTaskQueue.add(priorityTaskPair);
            break;
          }
        }
      }
    }
  }

  /**
   * 获取运行任务数
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public int getRunningTaskSize() {
    // Counts pairs in the priority queue, not threads currently running.
    return this.priorityTaskQueue.size();
  }

  /**
   * 获取等待任务数
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public int getWaitingTaskSize() {
    return this.waitingTaskList.size();
  }

  public ITaskRunningQueue getTaskRunning() {
    return taskRunning;
  }

  public void setTaskRunning(ITaskRunningQueue taskRunningManager) {
    this.taskRunning = taskRunningManager;
  }

  /**
   * 增加任务
   * 
   * @param task
   * @param runner
   * @throws Exception
   * @see [类、类#方法、类#成员]
   */
  public void put(Task task, ITaskRunner runner) throws Exception {
    synchronized (lock) {// 添加
      task.setRunningInfo("ADD TO TASK MANAGER WAITING LIST");
      // Duplicates are not checked, so adding the same task twice gives two separate waiting
      // entries.
      this.waitingTaskList.add(new TaskPair(task, runner));
    }
  }

  public IEventPostManager getEventPostManager() {
    return eventPostManager;
  }

  public void setEventPostManager(IEventPostManager eventPostManager) {
    this.eventPostManager = eventPostManager;
  }

  public void destroy() {
    // Only the running queue is shut down; the waiting and priority queues keep their contents.
    taskRunning.destroy();
  }
}
