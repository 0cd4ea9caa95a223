/*
 * Reports a transfer task's state as readable text, looked up by task id through the task store
 * manager. An unknown id gives a fixed message. A FAILED task gives the error text for its last
 * error code, and any other status gives the status's Chinese description. The text is returned
 * under O_SERVICE_INFO.
 */
package com.zennotec.exchangeplatform.service.unit.transferclient;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;
import com.zennotec.transferplatform.common.TransferErrorCode;

/**
 * <pre>
 *     获取任务发送状态信息
 * </pre>
 * 
 */
public class GetSendStatusInfoServiceUnit extends AbstractServiceUnit {
    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";
    public static String I_TASK_ID = "I_TASK_ID";
    
    @Override
    public String id() {
        return TransferClientServiceSymbol_1_X.get_send_status_info.toString();
    }

    @Override
    public OutService doService(InService in) throws Exception {
        OutService serviceOut = new OutService();
        try {
            int key = in.getInt(I_TASK_ID);
            Task task = this.context(in).getTaskStoreManager().getTask(key);
            String value = "";
            if (task == null) {
                // A missing task is reported in the output value rather than as an exception.
                value = "can not find the task!";
            } else {
                if (task.getStatus() == TaskStatus.FAILED) {
                    // For failed tasks the error text comes from the last error code, not from the
                    // last exception text, such as the one DelSendTask sets.
                    value = TransferErrorCode.getErrInfo(task.getLastErrorCode());
                }else {
                    // Every non-failed status, including finished ones, is described by its
                    // Chinese status meaning.
                    value = TaskStatus.getStatusMeanCN(task.getStatus());
                }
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
