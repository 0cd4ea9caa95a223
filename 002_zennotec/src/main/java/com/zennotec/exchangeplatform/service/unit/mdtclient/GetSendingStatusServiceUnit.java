/*
 * Looks up a sending task by the integer I_TASK_ID input in the context's task store and returns
 * its current status code as the single output item. An unknown id gives a fixed code rather than
 * an exception, and other failures are carried on the result.
 */
package com.zennotec.exchangeplatform.service.unit.mdtclient;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

/**
 * 查询发送状态
 *
 */
public class GetSendingStatusServiceUnit extends AbstractServiceUnit{

	public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

	public static String I_TASK_ID = "I_TASK_ID";

	public String id() {
		return MTDClientServiceSymbol_1_X.get_Sending_status.toString();
	}

	@Override
	public OutService doService(InService in) throws Exception {

		OutService serviceOut = new OutService();

		try{

			int value=0;
			int taskId = in.getInt(I_TASK_ID);

			Task task = context(in).getTaskStoreManager().getTask(taskId);

			// A missing task gives -1002, which differs from the -1003 the sending error code
			// query uses, so callers must not treat the two sentinels as the same.
			if(task==null){
				value=-1002;
			}
			else{
				// The status comes straight from Task.getStatus; its meaning is defined by Task.
				value=task.getStatus();
			}

			DataItem data = DataItem.valueOf(OUT_SERVICE_INFO,value);
			serviceOut.putDataItem(data);
		}
		catch(Exception e){
			// Failures from reading the input or querying the store are kept on the OutService.
			serviceOut.setException(e);
		}

		return serviceOut;
	}

}
