/*
 * Cancels a transfer task by id, marking it FAILED rather than removing it from the task store.
 * The task is looked up through the task store manager. If it is found, its status and last
 * exception text are set and true is returned under O_SERVICE_INFO. An unknown id gives false. A
 * problem such as an unreadable id is stored as the output's exception.
 */
package com.zennotec.exchangeplatform.service.unit.transferclient;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

/**
 * <pre>
 *     根据任务ID,删除任务
 * </pre>
 * 
 */
public class DelSendTaskServiceUnit extends AbstractServiceUnit {
    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";
    public static String I_TASK_ID = "I_TASK_ID";
    
    @Override
    public String id() {
        return TransferClientServiceSymbol_1_X.del_send_task.toString();
    }

    @Override
    public OutService doService(InService in) throws Exception {
        OutService serviceOut = new OutService();
        try {
            int key = in.getInt(I_TASK_ID);

            Task task = this.context(in).getTaskStoreManager().getTask(key);
            boolean value = false;
            if (task == null) {
                value = false;
            } else {
                // The task object stays in the store, and only its status changes to FAILED.
                task.setStatus(TaskStatus.FAILED);
                // The reason text names the caller, so GetSendStatusInfo-style lookups show who
                // cancelled the task.
                task.setLastException("task be delete by "+in.getCaller());
                value = true;
            }
            {
                DataItem data = DataItem.valueOf(OUT_SERVICE_INFO, value);
                serviceOut.putDataItem(data);
            }
            
        } catch (Exception e) {
            serviceOut.setException(e);
        }
        return serviceOut;

    }

    
}
