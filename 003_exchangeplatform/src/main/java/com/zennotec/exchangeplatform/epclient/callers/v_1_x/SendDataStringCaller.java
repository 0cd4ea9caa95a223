/*
 * Sends a string of data through the transfer client's send_data service and records the store id
 * the service returns. The constructor turns the EPProtocol into a destination string and takes
 * its receiver. call() then packs data, destination, receiver and info as four data items in one
 * request. Failures are logged, not thrown, so callers must check getStoreId() for -1.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.protocol.EPProtocol;
import com.zennotec.exchangeplatform.protocol.EPProtocolException;
import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendDataStringCaller extends AbstractClientCaller{
	
	public static final Log logger = LogFactory
			.getLog(SendDataStringCaller.class);

	@Override
	public String service() {
		return TransferClientServiceSymbol_1_X.send_data.toString();
	}

	/**
	 * protocol.toProtocol() can throw EPProtocolException, so a bad protocol fails here, before
	 * any request is built.
	 */
	public SendDataStringCaller(String data, EPProtocol protocol, String dataInfo) throws EPProtocolException {
		this.data = data;
		dest = protocol.toProtocol();
		receiver = protocol.getReceiver();
		this.dataInfo = dataInfo;
	}
	@Override
	public void call() throws Exception {
		// This -1 stays as the store id whenever any step in the try block throws. For example, a
		// failed service call leaves getStoreId() returning -1.
		Integer result = -1;		
		try {
			InCall call = getInCall();
			call.setService(TransferClientServiceSymbol_1_X.send_data.toString());
			DataItem dataItem = DataItem.valueOf("I_DATA", this.data);
			DataItem destItem = DataItem.valueOf("I_DEST", this.dest);
			DataItem receiverItem = DataItem.valueOf("I_RECEIVER", this.receiver);
			DataItem infoItem = DataItem.valueOf("I_FILE_INFO", this.dataInfo);
			call.putDataItem(dataItem);
			call.putDataItem(destItem);
			call.putDataItem(receiverItem);
			call.putDataItem(infoItem);
			OutCall out = this.callService.call(call);
			result = out.getInt("O_SERVICE_INFO");
		} catch (Exception e) {
			logger.error("execute " + service() + " send file error:" + this.dataInfo, e);
		}
		
		this.storeId = result;
		
	}
	
	private int storeId;
	
	public int getStoreId(){
		return this.storeId;
	}
	
	private String data;
	private String dest;
	private String receiver;
	private String dataInfo;

}
