/*
 * Builds a SendDataEntity from four string input items (data, destination, receiver, file info),
 * the local endpoint name and the configured default timeout. It hands the entity to the inherited
 * processData and reports that int result as O_SERVICE_INFO. Exceptions raised inside the try are
 * attached to the output instead of being thrown, and then no info item is added.
 */
package com.zennotec.exchangeplatform.service.unit.transferclient;

import com.zennotec.exchangeplatform.config.ConfigContext;
import com.zennotec.exchangeplatform.config.platform.EPkeyConfig;
import com.zennotec.exchangeplatform.config.platform.ExchangeSystemConfig;
import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.mdtclient.SendToReceiverServiceUnit;
import com.zennotec.transferplatform.data.SendDataEntity;

import java.util.Date;

public class SendDataServiceUnit extends SendToReceiverServiceUnit {

	// --服务输出项名称
	public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

	// --待发送的数据
	public static String I_DATA = "I_DATA";
	// --目标地址
	public static String I_DEST = "I_DEST";
	// --接受者
	public static String I_RECEIVER = "I_RECEIVER";
	// --文件信息
	public static String I_FILE_INFO = "I_FILE_INFO";

	@Override
	public String id() {
		return TransferClientServiceSymbol_1_X.send_data.toString();
	}

	@Override
	public OutService doService(InService in) throws Exception {
		OutService serviceOut = new OutService();

		// These config lookups sit outside the try, so a failure here propagates out of doService
		// rather than being set on the output.
		ConfigContext cc = this.context(in).localConfig();
		EPkeyConfig epKeyConfig = cc.getEpKeyConfig();
		ExchangeSystemConfig esConfig = cc.getExchangeSystemConfig();
		try {
			// 获取输入数据项
			String sData = in.getString(I_DATA);
			String dest = in.getString(I_DEST);
			String receiver = in.getString(I_RECEIVER);
			String fileInfo = in.getString(I_FILE_INFO);
			// getBytes uses the platform default charset, so the file size is the encoded byte
			// count: a two-character Chinese string under a UTF-8 default gives 6, not 2.
			byte databytes[] = sData.getBytes();

			int value = 0;

			SendDataEntity data = new SendDataEntity();
			data.setFileName(fileInfo);
			data.setSourAddress(epKeyConfig.getEPName());
			data.setServerFileName("");
			data.setSender(receiver);
			data.setDestAddress(dest);
			data.setReceiver(receiver);
			data.setFileInfo(fileInfo);
			data.setFileSize(databytes.length);
			data.setData(databytes);
			data.setPriority(3);
			data.setRepeatSendCount(-1);
			data.setOnError("");
			data.setCreateTime(new Date());
			// The configured default is added to the current millisecond clock, so it is read as
			// milliseconds; a value of 60000 sets an absolute deadline one minute ahead.
			Date timeOut = new Date(System.currentTimeMillis()
					+ esConfig.getDefaultTimeOut());
			data.setTimeOut(timeOut);

			// processData receives the raw input, the platform context and the filled entity, and
			// its return value becomes the service result.
			value = this.processData(in, context(in), data);

			DataItem rdata = DataItem.valueOf(OUT_SERVICE_INFO, value);
			serviceOut.putDataItem(rdata);

		} catch (Exception e) {
			serviceOut.setException(e);
		}
		return serviceOut;
	}

}
