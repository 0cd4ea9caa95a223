/*
 * Lists the ids of data waiting for a receiver in the receive DataManager as one separator-joined
 * string. The list is cut to the configured maximum per receive when that maximum is positive.
 * Each id is then appended with a trailing ";" and returned under O_SERVICE_INFO.
 */
package com.zennotec.exchangeplatform.service.unit.transferclient;

import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;
import com.zennotec.transferplatform.datamanager.DataManager;

import java.util.List;

/**
 * 获取数据列表服务
 * 
 * 
 */
public class GetDataListServiceUnit extends AbstractServiceUnit {
    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";
    public static String I_RECEIVER = "I_RECEIVER";
    /**
     * Every id, including the last, is followed by this separator, so callers must ignore the
     * empty piece after the final one.
     */
    private static final String ID_SEPARATOR = ";";
    
    @Override
    public String id() {
        return TransferClientServiceSymbol_1_X.get_data_list.toString();
    }

    @Override
    public OutService doService(InService in) throws Exception {
        OutService serviceOut = new OutService();
        try {
            // 获取接收者标识
            String receiver = in.getString(I_RECEIVER);
            // 获取接收数据管理器
            DataManager dataManager = this.context(in).getReceiveDataManager();
            
            // 搜索订阅者为receiver的数据列表
        	List<String> dataList = dataManager.find(receiver);
        	// A null result from find is allowed and produces an empty string below.
        	if(dataList != null) {
        	    int maxSize = this.localConfigContext(in).getGlobalConfig().getMaxPerReceiveDataSize();
        	    // A maximum of zero or less means no limit. For example, 120 waiting ids with a
        	    // maximum of 50 return only the first 50.
        	    if(maxSize > 0 && dataList.size() > maxSize) {
        	        dataList = dataList.subList(0,maxSize);
        	    }
        	}
            StringBuffer sb = new StringBuffer();
            for (int i = 0; dataList != null && i < dataList.size(); i++) {
                String id = dataList.get(i);
                // For example, the ids a and b give "a;b;", and an empty list gives "".
                sb.append(id).append(ID_SEPARATOR);
            } 
            {
                DataItem data = DataItem.valueOf(OUT_SERVICE_INFO, sb.toString());
                serviceOut.putDataItem(data);
            }
        } catch (Exception e) {
            serviceOut.setException(e);
        }
        return serviceOut;
    }
	
}
