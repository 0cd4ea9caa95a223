package com.zennotec.exchangeplatform.platformtask;

import java.util.Map;

/**
 * 任务存储管理
 * 
 */
public interface ITaskStoreManager {
  /**
   * 获取任务根路径 <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public String getTaskHomePath();

  /**
   * 获取当前日期的任务根路径 <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public String getTaskDateHomePath();

  /**
   * 存储任务 <功能详细描述>
   * 
   * @param task
   * @throws Exception
   * @see [类、类#方法、类#成员]
   */
  public void storeTask(Task task) throws Exception;

  /**
   * 通过任务标识获取任务 <功能详细描述>
   * 
   * @param id
   * @return
   * @see [类、类#方法、类#成员]
   */
  public Task getTask(String id);

  /**
   * 通过兼容标识获取任务 <功能详细描述>
   * 
   * @param compatibleId
   * @return
   * @see [类、类#方法、类#成员]
   */
  public Task getTask(int compatibleId);

  /**
   * 删除任务 <功能详细描述>
   * 
   * @param id
   * @see [类、类#方法、类#成员]
   */
  public void deleteTask(String id);

  /**
   * 删除任务 <功能详细描述>
   * 
   * @param compatibleId
   * @see [类、类#方法、类#成员]
   */
  public void deleteTask(int compatibleId);

  /**
   * 删除任务 <功能详细描述>
   * 
   * @param task
   * @see [类、类#方法、类#成员]
   */
  public void deleteTask(Task task);

  /**
   * 获得发送任务的MAP <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public Map<String, Task> getSendTaskMap();

  /**
   * 获得接收任务的Map <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public Map<String, Task> getReceiveTaskMap();

  /**
   * 获得反馈任务的Map <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public Map<String, Task> getFeedBackTaskMap();

  /**
   * 获得跳转任务Map <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public Map<String, Task> getJumpTaskMap();

  /**
   * 获得所有任务MAP <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public Map<String, Task> getTaskMap();

  /**
   * 备份任务 <功能详细描述>
   * 
   * @param rule
   * @param days
   * @see [类、类#方法、类#成员]
   */
  public void backupTerminalTask(String rule, int days);

  /**
   * 获取兼容标识 <功能详细描述>
   * 
   * @return
   * @see [类、类#方法、类#成员]
   */
  public int getCompatibleId();
}
