/*
 * A mutable task record whose setters mostly report each change to an optional property listener,
 * while status moves go through one path that also keeps a ";"-separated history of states.
 * setStatus applies a move only if TaskStatus.isCanChange allows it, and setStatusForce skips that
 * check. Every real change appends to the flow, then calls the status callback, then the property
 * listener. Listeners are not called until the task has a non-unkown type and a non-blank id.
 * isTermination can change state itself, marking the task FAILED once its retry count is used up.
 */
package com.zennotec.exchangeplatform.platformtask;

import java.util.Date;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * Description: 任务对象
 * </p>
 * 
 */
public class Task {
  /**
   * 任务标识
   */
  private String id;

  /**
   * 任务兼容性标识
   */
  private int compatibleId;

  /**
   * 类型
   */
  private TaskType type = TaskType.unkown;

  /**
   * 状态
   */
  private int status = 0;

  /**
   * 上一次错误编码
   */
  private int lastErrorCode = 1;

  /**
   * 下次重试时间,为null立即进行
   */
  private Date retryTime;

  /**
   * 创建时间
   */
  private Date createTime = new Date();

  /**
   * 最后处理时间
   */
  private Date lastProcessTime = new Date();

  /**
   * 扩展属性
   */
  private JSONObject extInfo = new JSONObject();

  /**
   * 优先级
   */
  private int priority = 0;

  /**
   * 状态切换回调
   */
  private IStatusChangeCallBack statusChangeCallBack = null;

  /**
   * 属性切换回调
   */
  private IPropertyChange propertyChange = null;

  /**
   * 最大重试次数
   */
  private int maxRepeatCount = TaskConstant.TASK_REPEAT_TIMES_UNLIMTED;

  /**
   * 当前重试次数
   */
  private int currentRepeatCount = TaskConstant.TASK_REPEAT_TIMES_NONE;

  /**
   * 状态流程
   */
  private StringBuffer flow = new StringBuffer();

  /**
   * 上次任务异常
   */
  private String lastException = null;

  /**
   * 任务当前运行信息
   */
  private String runningInfo = null;

  /**
   * time and speed both start at -1, and unlike most fields their setters do not call
   * propertyChange().
   */
  private long time = -1;

  private long speed = -1;

  public long getSpeed() {
    return speed;
  }

  public void setSpeed(long speed) {
    this.speed = speed;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public String getLastException() {
    return lastException;
  }

  public void setLastException(String lastException) {
    this.lastException = lastException;
    propertyChange();
  }

  public Task() {
    // Seeds the history with the starting status 0, so a new task's getFlow() returns "0".
    this.flow.append(status);
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
    propertyChange();
  }

  public int getCompatibleId() {
    return compatibleId;
  }

  public void setCompatibleId(int compatibleId) {
    this.compatibleId = compatibleId;
    propertyChange();
  }

  public TaskType getType() {
    return type;
  }

  public void setType(TaskType type) {
    this.type = type;
    propertyChange();
  }

  /**
   * 获取状态
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public int getStatus() {
    return status;
  }

  /**
   * 设置状态
   * 
   * @param status
   * @see [类、类#方法、类#成员]
   */
  public void setStatus(int status) {
    // A move that isCanChange rejects is dropped silently, with no callback and no history entry.
    if (TaskStatus.isCanChange(this.status, status)) {
      this.setStatusForce(status);
    }
  }

  /**
   * 不校验状态切换规则，强制设置状态
   * 
   * @param status
   * @see [类、类#方法、类#成员]
   */
  public void setStatusForce(int status) {
    // Setting the current status again does nothing. For example, flow "0" and a move to 2 gives
    // "0;2". The empty-flow guard covers a flow cleared by setFlow(""). The status callback runs
    // before propertyChange(), so a property listener sees whatever the callback changed.
    int old = this.status;
    this.status = status;

    if (old != this.status) {
      if (flow.length() == 0) {
        flow.append(old);
      }
      flow.append(";");
      flow.append(this.status);
      if (this.statusChangeCallBack != null) {
        this.statusChangeCallBack.change(old, status, this);
      }
      propertyChange();
    }
  }

  /**
   * 获取错误码
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public int getLastErrorCode() {
    return lastErrorCode;
  }

  /**
   * 设置错误码
   * 
   * @param lastErrorCode
   * @see [类、类#方法、类#成员]
   */
  public void setLastErrorCode(int lastErrorCode) {
    this.lastErrorCode = lastErrorCode;
    propertyChange();
  }

  /**
   * 下一次重试时间
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public Date getRetryTime() {
    return retryTime;
  }

  /**
   * 下一次重试时间
   * 
   * @param retryTime
   * @see [类、类#方法、类#成员]
   */
  public void setRetryTime(Date retryTime) {
    this.retryTime = retryTime;
    propertyChange();
  }

  /**
   * 扩展属性存储
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public JSONObject getExtInfo() {
    return extInfo;
  }

  /**
   * 扩展属性存储
   * 
   * @param extInfo
   * @see [类、类#方法、类#成员]
   */
  public void setExtInfo(JSONObject extInfo) {
    this.extInfo = extInfo;
    propertyChange();
  }

  /**
   * 最大重复次数
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public int getMaxRepeatCount() {
    return maxRepeatCount;
  }

  /**
   * 最大重复次数
   * 
   * @param maxRepeatCount
   * @see [类、类#方法、类#成员]
   */
  public void setMaxRepeatCount(int maxRepeatCount) {
    this.maxRepeatCount = maxRepeatCount;
    propertyChange();
  }

  /**
   * 当前重复次数
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public int getCurrentRepeatCount() {
    return currentRepeatCount;
  }

  /**
   * 当前重复次数
   * 
   * @param currentRepeatCount
   * @see [类、类#方法、类#成员]
   */
  public void setCurrentRepeatCount(int currentRepeatCount) {
    this.currentRepeatCount = currentRepeatCount;
    propertyChange();
  }

  /**
   * 任务优先级
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public int getPriority() {
    return priority;
  }

  /**
   * 任务优先级
   * 
   * @param priority
   * @see [类、类#方法、类#成员]
   */
  public void setPriority(int priority) {
    this.priority = priority;
    propertyChange();
  }

  /**
   * 是否终止态
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public boolean isTermination() {
    // Has side effects: once the retry limit is reached it asks for FAILED (still subject to
    // isCanChange) and records an exception text. It returns true even if that move was refused.
    if (TaskStatus.isTerminationState(status)) {
      return true;
    }
    else {
      if (isReachCount()) {
        setStatus(TaskStatus.FAILED);
        setLastException("reach the try count");
        return true;
      }
    }
    return false;
  }

  /**
   * 获得任务创建时间
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public Date getCreateTime() {
    return createTime;
  }

  /**
   * 设置任务创建时间
   * 
   * @param createTime
   * @see [类、类#方法、类#成员]
   */
  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
    propertyChange();
  }

  /**
   * 根据任务想获得文件名称
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public String getFileName() {
    // Built from the type's string form and the id, joined by "_" with a ".task" suffix. A null id
    // appears as "null".
    return getType() + "_" + getId() + ".task";
  }

  /**
   * 当前重复次数加一
   * 
   * @see [类、类#方法、类#成员]
   */
  public void count() {
    // isReachCount compares this counter against maxRepeatCount.
    this.currentRepeatCount++;
    propertyChange();
  }

  public Date getLastProcessTime() {
    return lastProcessTime;
  }

  public void setLastProcessTime(Date overTime) {
    this.lastProcessTime = overTime;
    propertyChange();
  }

  /**
   * 获取当前任务详细信息 <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public String getMsg() {
    String msg = "任务标识[%s]任务兼容标识[%s]任务类型[%s]任务状态[%s]";
    msg = String.format(msg, id, String.valueOf(compatibleId), type.toString(),
        TaskStatus.getStatusMeanCN(this.status));
    return msg;
  }

  public void setStatusChangeCallBack(IStatusChangeCallBack statusChangeCallBack) {
    this.statusChangeCallBack = statusChangeCallBack;
  }

  /**
   * 判断是否到达重试时间 <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public boolean isReachRetryTime() {
    // A null retry time means the task is ready now. The check is a strict greater-than, so a time
    // equal to the current millisecond waits one more pass.
    if (this.getRetryTime() == null) {
      return true;
    }
    else {
      if (System.currentTimeMillis() > this.getRetryTime().getTime()) {
        return true;
      }
    }
    return false;
  }

  /**
   * 判断是够达到重试次数 <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public boolean isReachCount() {
    // -1 means unlimited and is never reached. Otherwise, with max 3 and current 3 this returns
    // true, and a max of 0 is reached at once because the counter starts at 0.
    if (this.maxRepeatCount != TaskConstant.TASK_REPEAT_TIMES_UNLIMTED) {
      if (this.currentRepeatCount >= this.maxRepeatCount) {
        return true;
      }
      else {
        return false;
      }
    }
    return false;
  }

  /**
   * 获取流程
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public String getFlow() {
    // Refills an emptied history with the current status, so the result is never the empty string.
    if (flow.length() == 0) {
      flow.append(status);
    }
    return flow.toString();
  }

  /**
   * 获得int类型
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public int[] getFlowInt() {
    String flow = getFlow();
    // Any piece that does not parse becomes 0. For example, "0;2;x" gives [0, 2, 0].
    String[] flows = flow.split(";");

    int[] fi = new int[flows.length];
    for (int index = 0; index < flows.length; index++) {
      try {
        fi[index] = Integer.valueOf(flows[index]);
      }
      catch (Exception e) {
        fi[index] = 0;
      }
    }
    return fi;
  }

  public void setFlow(String flow) {
    // Replaces the history without touching status and without notifying listeners.
    this.flow = new StringBuffer(flow);
  }

  public void setPropertyChange(IPropertyChange propertyChange) {
    this.propertyChange = propertyChange;
    // Fires once right away, so a newly attached listener sees the current state if the task is
    // already identified.
    propertyChange();
  }

  public void propertyChange() {
    // Suppression rule: a task with an unkown type or a blank id never reaches the listener,
    // whichever setter ran.
    if (type == TaskType.unkown || StringUtils.isBlank(getId())) {
      return;
    }
    if (propertyChange != null) {
      this.propertyChange.change(this);
    }
  }

  public String getRunningInfo() {
    return runningInfo;
  }

  public void setRunningInfo(String runningInfo) {
    // Trace text written by the manager and queue. It does not notify listeners.
    this.runningInfo = runningInfo;
  }

}
