/*
 * Registers the status sets that the local status center collects: base platform, threads, send,
 * receive, jump, feedback and summary task status, scheduler, JVM and network. Each set is built
 * with the platform context, and all ten go into the center found under the local center name.
 */
package com.zennotec.exchangeplatform.init;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.status.IStatusCenter;
import com.zennotec.exchangeplatform.status.StatusCenterManager;
import com.zennotec.transferplatform.status.FeedBackTaskStatusSet;
import com.zennotec.transferplatform.status.JumpTaskStatusSet;
import com.zennotec.transferplatform.status.JvmStatusSet;
import com.zennotec.transferplatform.status.NetStatusSet;
import com.zennotec.transferplatform.status.ReceiveTaskStatusSet;
import com.zennotec.transferplatform.status.SchedulerSet;
import com.zennotec.transferplatform.status.SendTaskStatusSet;
import com.zennotec.transferplatform.status.SummaryTaskRunningStatusSet;
import com.zennotec.transferplatform.status.TPBaseStatusSet;
import com.zennotec.transferplatform.status.ThreadStatusSet;

/**
 * @see 描述：需要采集的状态内容
 */
public class StatusInit implements IInit{

	public void init(PlatformContext context) throws Exception {
		StatusCenterManager scm = context.getStatusCenterManager();
		// The local center has to be registered before this step. If the lookup returns null, the
		// first putStatusSet throws a NullPointerException and the step fails through Initer.
		IStatusCenter statusCenter = scm.getStatusCenter(CommonConst.LOCAL_CENTER_NAME);
		statusCenter.putStatusSet(new TPBaseStatusSet(context));
		statusCenter.putStatusSet(new ThreadStatusSet(context));
		statusCenter.putStatusSet(new SendTaskStatusSet(context));
		statusCenter.putStatusSet(new ReceiveTaskStatusSet(context));
		statusCenter.putStatusSet(new JumpTaskStatusSet(context));
		statusCenter.putStatusSet(new FeedBackTaskStatusSet(context));
		statusCenter.putStatusSet(new SummaryTaskRunningStatusSet(context));
		statusCenter.putStatusSet(new SchedulerSet(context));
		statusCenter.putStatusSet(new JvmStatusSet(context));
		statusCenter.putStatusSet(new NetStatusSet(context));
	}

	public String name() {
		return "平台状态采集内容";
	}

}
