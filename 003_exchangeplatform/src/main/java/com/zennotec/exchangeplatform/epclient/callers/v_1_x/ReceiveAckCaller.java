/*
 * Sends a receive_ack call for one stored data item and keeps the integer the service returns. The
 * id given to the constructor is sent as I_DATA_ID. call() must run before getResult(), which
 * returns 0 until then.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_1_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public class ReceiveAckCaller extends AbstractClientCaller {

	@Override
	public String service() {
		return TransferClientServiceSymbol_1_X.receive_ack.toString();
	}
	
	
	public ReceiveAckCaller(String storeId) {
		this.taskId = storeId;
	}


	@Override
	public void call() throws Exception {
		InCall call = getInCall();
		call.setService(TransferClientServiceSymbol_1_X.receive_ack.toString());
		
		DataItem item = DataItem.valueOf("I_DATA_ID", this.taskId);
		call.putDataItem(item);
		
		OutCall out = this.callService.call(call);
		
		// The reply's O_SERVICE_INFO integer is stored unchanged as the result.
		Integer i = out.getInt("O_SERVICE_INFO");
		
		this.result = i;
	}
	
	private String taskId;
	
	private int result;
	
	public int getResult(){
		return this.result;
	}

}
