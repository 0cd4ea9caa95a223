/*
 * Goes over receive tasks that are not terminated and checks that the receive data named by each
 * task's ext info can be fetched from the receive data manager. A task whose ext info cannot be
 * parsed, or whose data lookup throws, is marked RECEIVE_FAILED with the RECEIVE_DATA_NOT_EXIST
 * error code. Tasks without a data store id are skipped.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.exchangeplatform.platformtask.TaskStoreManager;
import com.zennotec.transferplatform.common.TransferErrorCode;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.datamanager.DataManager;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 检查未终结的接收任务是否能找到对应的接收数据
 * 
 */
public class ReceiveTaskCheckCommand extends AbstractCommand {

	@Override
	public void execute() throws Exception {
		TaskStoreManager tsm = context.getTaskStoreManager();
		Map<String, Task> map = tsm.getReceiveTaskMap();

		if (map == null)
			return;

		Collection<Task> cs = map.values();
		for (Task task : cs) {
			if (task.isTermination())
				continue;
			try {
				ExtData ed = ExtData.valueOf(task.getExtInfo());
				if (StringUtils.isBlank(ed.getDataStoreId())) {
					continue;
				}
				DataManager rm = context.getReceiveDataManager();
				// Only an exception counts as missing data; the returned entity itself is not
				// examined.
				rm.get(ed.getDataStoreId());
			} catch (Exception e) {
				cleanErrorData(task);
				e.printStackTrace();
			}
		}

	}

	private void cleanErrorData(Task task) {
		try {
			task.setStatus(TaskStatus.RECEIVE_FAILED);
			task.setLastErrorCode(TransferErrorCode.RECEIVE_DATA_NOT_EXIST);
			String msg = "接收数据检测-未找到接收任务对应的数据将终结任务[%s]";
			msg = String.format(msg, task.getMsg());
			System.out.println(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
