package com.zennotec.exchangeplatform.platformtask;

/**
 * 属性变更回调
 **/
public interface IPropertyChange {
  /**
   * 属性变更时回调 <功能详细描述>
   * 
   * @param task
   * @see [类、类#方法、类#成员]
   */
  public void change(Task task);
}
