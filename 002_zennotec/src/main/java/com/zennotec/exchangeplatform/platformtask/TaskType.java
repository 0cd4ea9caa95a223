/*
 * Lists the task kinds; their names also serve as type folder names in storage.
 */
package com.zennotec.exchangeplatform.platformtask;

/**
 * 任务类型
 *
 */
public enum TaskType
{

	unkown, send, receive, feedback, jump, datapush

}
