/*
 * Lists every Quartz job, by group and then by job name, as a status keyed "group_job". Jobs whose
 * data map holds a Notice under "notice" show its name and period; the rest show as unknown plans.
 */
package com.zennotec.transferplatform.status;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.scheduler.Notice;
import com.zennotec.exchangeplatform.scheduler.NoticeManager;
import com.zennotec.exchangeplatform.status.IStatus;

import org.quartz.JobDetail;
import org.quartz.Scheduler;

public class SchedulerSet extends AbstractStatusSet {

	public SchedulerSet(PlatformContext platformContext) {
		super(platformContext);
	}

	@Override
	protected void update() {

		NoticeManager noticeManager = platformContext.getNoticeManager();
		Scheduler scheduler = noticeManager.getScheduler();
		try {
			String[] gName = scheduler.getJobGroupNames();
			for(String g : gName) {
				String[] jName = scheduler.getJobNames(g);
				for(String j : jName) {
					JobDetail jd = scheduler.getJobDetail(j, g);
					Object object = jd.getJobDataMap().get("notice");
					if(object != null && object instanceof Notice) {
						Notice notice = (Notice)object;
						String m = "通知[%s]执行周期[%s]";
						m = String.format(m, notice.getName(), notice.getTime());
						// Example: job "a" in group "DEFAULT" with notice X and period P becomes
						// key "DEFAULT_a" with value "通知[X]执行周期[P]".
						IStatus status = getStringStatus(g + "_" + j, "通知[" + notice.getName() + "]");
						status.refresh(m);
					} else {
						IStatus status = getStringStatus(g + "_" + j, "计划[" + g + "_" + j + "]");
						status.refresh("未知");
					}
				}
			}
		} catch (Exception e) {
			// Any scheduler exception ends the walk, and the entries already added stay in the
			// list.
			e.printStackTrace();
		}
	}

	@Override
	public String name() {
		return "计划任务状态";
	}

	@Override
	public int order() {
		return 3;
	}

	@Override
	public String describe() {
		return "";
	}
}
