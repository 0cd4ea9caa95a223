/*
 * Builds a short description of a received data entity, found by id in the receive DataManager.
 * The description joins the source address and the file name. It is returned under O_SERVICE_INFO,
 * and the item is left unacknowledged.
 */
package com.zennotec.exchangeplatform.service.unit.transferclient;

import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datamanager.DataManager;

/**
 * 根据交换平台数据存储标识获取数据信息
 * 
 * 
 */
public class GetDataInfoByIdServiceUnit extends AbstractServiceUnit {
    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";
    public static String I_DATA_ID = "I_DATA_ID";
    
    @Override
    public String id() {
        return TransferClientServiceSymbol_1_X.get_data_info_by_id.toString();
    }

    @Override
    public OutService doService(InService in) throws Exception {
        OutService serviceOut = new OutService();
        try {
            String key = in.getString(I_DATA_ID);
            DataManager dataManager = this.context(in).getReceiveDataManager();
            
            DataEntity de = dataManager.get(key);
            SendDataEntity se = new SendDataEntity(de);
            String dataInfo = "(%s)%s";
            // The source address is wrapped in parentheses before the file name. For example,
            // source "EP1" with the file name "(abc)x.txt", built by the send units, gives
            // "(EP1)(abc)x.txt".
            dataInfo = String.format(dataInfo, se.getSourAddress(), se.getFileName());
            String value = dataInfo;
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
