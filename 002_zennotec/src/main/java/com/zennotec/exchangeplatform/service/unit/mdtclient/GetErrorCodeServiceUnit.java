/*
 * Turns the numeric error code from the I_ERROR_CODE input into its descriptive text by calling
 * ExchangeErrorCode.getErrInfo, and returns that text as the single output item. Any failure, such
 * as a missing or unreadable input, is carried on the result instead of thrown.
 */
package com.zennotec.exchangeplatform.service.unit.mdtclient;

import com.zennotec.exchangeplatform.ExchangeErrorCode;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

public class GetErrorCodeServiceUnit extends AbstractServiceUnit {
	public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

	public static String I_ERROR_CODE = "I_ERROR_CODE";

	public String id() {
		return MTDClientServiceSymbol_1_X.get_error_info.toString();
	}

	@Override
	public OutService doService(InService in) throws Exception {

		OutService serviceOut = new OutService();

		try{

			int errorCode = in.getInt(I_ERROR_CODE);

			// Whatever getErrInfo returns for a code it does not know is passed back unchanged.
			String errInfo = ExchangeErrorCode.getErrInfo(errorCode);

			DataItem data = DataItem.valueOf(OUT_SERVICE_INFO,errInfo);
			serviceOut.putDataItem(data);
		}
		catch(Exception e){
			serviceOut.setException(e);
		}

		return serviceOut;
	}

}
