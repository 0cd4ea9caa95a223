/*
 * Hands a receiver the payload of one received item and acknowledges it. The ids found for the
 * receiver are walked in the order find returns them. The first entity without a mass file is
 * taken and acknowledged through the inherited ack. Its data is returned as a String under
 * O_SERVICE_INFO. If no such item exists, the value is an empty string.
 */
package com.zennotec.exchangeplatform.service.unit.transferclient;

import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datamanager.DataManager;

import java.util.List;

/**
 * 根据订阅标识获取数据
 * 
 * 
 */
public class GetDataByUserServiceUnit extends ReceiveAckServiceUnit {
    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";
    public static String I_RECEIVER = "I_RECEIVER";
    
    @Override
    public String id() {
        return TransferClientServiceSymbol_1_X.get_data.toString();
    }

    @Override
    public OutService doService(InService in) throws Exception {
        OutService serviceOut = new OutService();
        try {
        	String key = in.getString(I_RECEIVER);
        	DataManager dataManager = this.context(in).getReceiveDataManager();
            
        	// The order of this list decides which item is delivered when several are waiting.
        	List<String> dataList = dataManager.find(key);
        	SendDataEntity sendData = null;
        	boolean isOk = false;
            for (String dataId : dataList) {
            	DataEntity de = dataManager.get(dataId);
            	// Items that carry a mass file are skipped and stay unacknowledged, so this
            	// service never delivers them.
            	if (!de.isHasMassFile()) {
            		sendData = new SendDataEntity(de);
            		// Only the first matching item is acknowledged, and the loop stops, so each
            		// call consumes at most one item.
            		ack(this.context(in), dataId);
            		isOk = true;
            		break;
            	}
			} 

            // An empty string means nothing was deliverable, whether the list was empty or every
            // item had a mass file.
            String value = "";
            if (isOk) {
            	value = new String(sendData.getData());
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
