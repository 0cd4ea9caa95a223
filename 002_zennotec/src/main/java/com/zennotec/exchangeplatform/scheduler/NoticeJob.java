/*
 * Quartz job that takes the Notice stored under the "notice" key by NoticeManager.addJob and hands
 * it to that notice's handler. Errors are printed, not rethrown.
 */
package com.zennotec.exchangeplatform.scheduler;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 通告对象的发送任务声明
 * 
 */
public class NoticeJob implements Job {

	public void execute(JobExecutionContext context) throws JobExecutionException {
		try{ 				
			JobDataMap dataMap = context.getJobDetail().getJobDataMap();
			Object obj = dataMap.get("notice");
			
			if (obj != null) {
				Notice notice = (Notice) obj;
				if (notice.getHandler() != null) {
					notice.getHandler().handle(notice);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace(); 
		}
	}
}
