/*
 * Builds a fresh file name for the calling client. It takes the caller id from the request,
 * replaces '.', '%' and ':' with underscores, and appends an underscore and a uuid from
 * PlatformUtils, so two calls from the same caller get different names.
 */
package com.zennotec.exchangeplatform.service.unit.mdtclient;

import com.zennotec.PlatformUtils;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

import org.apache.commons.lang.StringUtils;

public class GetMtdFileNameServiceUnit extends AbstractServiceUnit {

	public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

	public static String I_USER = "I_USER";

	public String id() {
		return MTDClientServiceSymbol_1_X.get_mtd_file_name.toString();
	}

	@Override
	public OutService doService(InService in) throws Exception {

		OutService serviceOut = new OutService();

		try {
			String user = in.getCaller();
			if(StringUtils.isNotBlank(user)){
				user=user.replace(".", "_");
				user=user.replace("%", "_");
				user=user.replace(":", "_");
			}
			else{
				user="";
			}

			// The uuid suffix is what makes each result unique; the cleaned caller id only
			// prefixes it.
			user+="_"+PlatformUtils.uuid();
			DataItem data = DataItem.valueOf(OUT_SERVICE_INFO, user);
			serviceOut.putDataItem(data);
		} catch (Exception e) {
			serviceOut.setException(e);
		}

		return serviceOut;
	}

}
