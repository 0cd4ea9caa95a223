/*
 * Starts a data push for received send data: does() fetches the receive task for the data from
 * receiveFilter, wraps task and data in a DataPushInfo and posts a DP_START system event carrying
 * it through the context's event post manager. Any Exception in this path is logged and swallowed,
 * so none escapes does(). undo() does nothing.
 */
package com.zennotec.transferplatform.stack.normal;

import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datapush.DataPushInfo;
import com.zennotec.transferplatform.stack.AbstractStackPiece;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataPushStackPiece extends AbstractStackPiece {

	/**
	 * 用于打日志
	 */
	private static final Log logger = LogFactory.getLog(DataPushStackPiece.class);

	/**
     * 数据实体
     */
    private DataEntity dataEntity;
    
    /**
     * Receive task looked up by does() and handed to the push info.
     */
    private Task receiveTask;
    
    public DataPushStackPiece(DataEntity dataEntity, String storeId) {
        this.dataEntity = dataEntity;
    }
    
    @Override
    protected String pieceName() {
        return "文件推送任务";
    }

    @Override
    public void does() throws Exception {
    	try {
    		if (!dataEntity.isSendData()) {
                ignore(doesRuntime);
                return;
            }
            SendDataEntity sendData = new SendDataEntity(dataEntity);
            // The task must be looked up before the event is built, since DataPushInfo is made
            // from it together with the data.
            receiveTask = receiveFilter.getReceiveTask(sendData);
            DataPushInfo dpi = new DataPushInfo(receiveTask, sendData);
            //添加文件推送信息
            SystemEvent systemEvent = new SystemEvent(EPEventID.DP_START);
            systemEvent.setParameter(dpi);
            context.getEventPostManager().post(systemEvent);
    	} catch (Exception e) {
    		logger.error("添加推送任务失败", e);
    	}
    }

    @Override
    public void undo() {
        
    }

}
