/*
 * Asks the MTD client service to send a file to a receiver, then turns the reply into a store id
 * or an error. The constructor derives destination and receiver from the EPProtocol. call() sends
 * the local file's name, the server file name, destination, receiver and info. A negative reply
 * triggers a second call that looks up the error text, which is kept in lastErrInfo and thrown.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.protocol.EPProtocol;
import com.zennotec.exchangeplatform.protocol.EPProtocolException;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendToReceiverCaller extends AbstractClientCaller {

	@Override
	public String service() {
		return MTDClientServiceSymbol_1_X.send_to_receiver.toString();
	}

	public SendToReceiverCaller(EPProtocol protocol, String info,
			File localFile, String serverFileName) throws EPProtocolException {
		dest = protocol.toProtocol();
		receiver = protocol.getReceiver();
		this.info = info;
		this.localFile = localFile;
		this.serverFileName = serverFileName;
	}

	@Override
	public void call() throws Exception {
		InCall call = getInCall();
		call.setService(service());
		// Only the local file's name is sent, not its path or contents.
		DataItem fileNameItem = DataItem.valueOf("I_LOCAL_FILE_NAME",
				this.localFile.getName());
		DataItem serverFileNameItem = DataItem.valueOf("I_SERVER_FILE_NAME",
				this.serverFileName);
		DataItem destItem = DataItem.valueOf("I_DEST", this.dest);
		DataItem receiverItem = DataItem.valueOf("I_RECEIVER", this.receiver);
		DataItem fileInfoItem = DataItem.valueOf("I_FILE_INFO", this.info);
		call.putDataItem(fileNameItem);
		call.putDataItem(serverFileNameItem);
		call.putDataItem(destItem);
		call.putDataItem(receiverItem);
		call.putDataItem(fileInfoItem);
		OutCall out = this.callService.call(call);
		Integer result = out.getInt("O_SERVICE_INFO");
		logger.info("notify server to receive file:"+this.info+"，result："+result);
		// A null reply skips both branches, leaving storeID at its previous value, which is 0 on a
		// new instance.
		if(null != result){
			int storeID = result;
			// Zero counts as a valid store id; only values below zero are treated as error codes.
			// For example, a reply of -3 sends get_error_info with I_ERROR_CODE -3.
			if(storeID < 0){
				call =getInCall();
				call.setService(MTDClientServiceSymbol_1_X.get_error_info.toString());
				DataItem errorInfo = DataItem.valueOf(
						"I_ERROR_CODE", result.intValue());
				call.putDataItem(errorInfo);
				out = this.callService.call(call);

				// Null or empty error text falls back to a fixed message, so the thrown exception
				// always carries text.
				if (StringUtils.isEmpty(out.getString("O_SERVICE_INFO"))) {
					lastErrInfo = "unknow error！";
				} else {
					lastErrInfo = out.getString("O_SERVICE_INFO");
				}
				logger.error(lastErrInfo);
				throw new Exception(lastErrInfo);
			}else{
				this.storeID = storeID;
			}
		}
		
	}
	
	private String dest;
	private String receiver;
	private String info;
	private File localFile;
	private String serverFileName;
	
	private String lastErrInfo;
	
	public String getLastErrInfo(){
		return this.lastErrInfo;
	}

	private int storeID;


	public int getStoreID() {
		return this.storeID;
	}
	
	private static final Log logger = LogFactory
			.getLog(SendToReceiverCaller.class);
}
