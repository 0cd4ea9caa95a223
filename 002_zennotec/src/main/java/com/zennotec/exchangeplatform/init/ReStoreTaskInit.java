/*
 * Reloads stored tasks at startup and skips terminated ones. Every other task goes to the receive,
 * push or transfer queue according to its type, and any unlisted type goes to transfer. A failure
 * on one task is printed and does not stop the loop.
 */
package com.zennotec.exchangeplatform.init;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.LogConfig;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStoreManager;
import com.zennotec.exchangeplatform.platformtask.TaskType;

import java.util.Map;
import java.util.Set;

public class ReStoreTaskInit implements IInit {

	@Override
	public void init(PlatformContext context) throws Exception {
		TaskStoreManager taskStoreManager = context.getTaskStoreManager();
		Map<String, Task> tasks = taskStoreManager.getTaskMap();
		Set<String> keys = tasks.keySet();
		int index = 0;
		LogConfig config = context.logConfig();
		config.getTransferLog().info("开始恢复任务请稍等....");
		for (String key : keys) {
			try {
				Task task = tasks.get(key);
				if (task.isTermination())
					continue;
				if (task.getType() == TaskType.receive) {
					context.putReceiveTask(task);
				} else if (task.getType() == TaskType.datapush) {
					context.putPushTask(task);
				} else {
					context.putTransferTask(task);
				}

				// Logging each restored task is controlled by a global startup setting.
				if (context.localConfig().getGlobalConfig()
						.isStartupListRetoreTask() == true) {
					String msg = "恢复任务[%s]";
					msg = String.format(msg, task.getMsg());
					config.getTransferLog().info(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Every key is counted, skipped ones included, and the count is logged before it is
			// incremented, so progress lines show 0, 500, 1000 and so on.
			if (index % 500 == 0) {
				config.getTransferLog().info("已经恢复任务数量" + index + ",未完成请稍等....");
			}
			index++;
		}

		config.getTransferLog().info("恢复任务结束");

	}

	@Override
	public String name() {
		return "任务恢复";
	}

}
