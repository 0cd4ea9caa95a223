/*
 * Adapts the typed call(InCall) contract to a string-based transport. The request is tagged with
 * its service name and encoded to text by a CallerMainTranscoder. That text goes, with the call
 * info, to the subclass's string call. The reply text is then decoded into a fresh OutCall.
 */
package com.zennotec.exchangeplatform.service.call;

import com.zennotec.exchangeplatform.service.code.CallerMainTranscoder;
import com.zennotec.exchangeplatform.service.common.ServiceCallInfo;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.InnerDataSymbol;
import com.zennotec.exchangeplatform.service.io.OutCall;

public abstract class AbstractCallService implements IServiceCall{
	private CallerMainTranscoder callServiceTranscoder = new CallerMainTranscoder();
	
	public abstract String call(String in,ServiceCallInfo sci) throws Exception;

	public OutCall call(InCall in) throws Exception {
		/**在调用的时候添加服务*/
		DataItem s = DataItem.valueOf(InnerDataSymbol._SERVICE.toString(),in.getService());
		in.putDataItem(s);
		String serviceIn = callServiceTranscoder.encode(in);
		String serviceOut =  call(serviceIn,in.getServiceInfo());
		OutCall out = new OutCall();
		// Decoding fills the OutCall passed in, so the result comes entirely from the text the
		// subclass returned.
		callServiceTranscoder.decode(serviceOut, out);
		return out;
	}

	public CallerMainTranscoder getCallServiceTranscoder() {
		return callServiceTranscoder;
	}

	public void setCallServiceTranscoder(CallerMainTranscoder callServiceTranscoder) {
		this.callServiceTranscoder = callServiceTranscoder;
	}
	
}
