package com.zennotec.web.v1;

import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;

/**
 * WEB1.x MDT客户端服务 {@link MTDClientServiceSymbol_1_X}
 */
public class EPMDTService extends LegacyService {

	public String GetMDTPort(String ignored) throws Exception {
		return call(MTDClientServiceSymbol_1_X.get_mdt_port, MTDClientServiceSymbol_1_X.get_mdt_port.getParamsExp(), ignored);
	}

	public String GetMDTFileName(String user) throws Exception {
		return call(MTDClientServiceSymbol_1_X.get_mtd_file_name, MTDClientServiceSymbol_1_X.get_mtd_file_name.getParamsExp(), user);
	}

	public String GetErrInfo(String errorCode) throws Exception {
		return call(MTDClientServiceSymbol_1_X.get_error_info, MTDClientServiceSymbol_1_X.get_error_info.getParamsExp(), errorCode);
	}

	public String GetSendingErrCode(String taskId) throws Exception {
		return call(MTDClientServiceSymbol_1_X.get_Sending_error_code, MTDClientServiceSymbol_1_X.get_Sending_error_code.getParamsExp(), taskId);
	}

	public String GetSendingStatus(String taskId) throws Exception {
		return call(MTDClientServiceSymbol_1_X.get_Sending_status, MTDClientServiceSymbol_1_X.get_Sending_status.getParamsExp(), taskId);
	}

	public String SendMDT(String localFileName, String serverFileName, String dest) throws Exception {
		return call(MTDClientServiceSymbol_1_X.send_mdt, MTDClientServiceSymbol_1_X.send_mdt.getParamsExp(), localFileName, serverFileName, dest);
	}

	public String SendToReceiver(String localFileName, String serverFileName, String dest, String receiver, String fileInfo) throws Exception {
		return call(MTDClientServiceSymbol_1_X.send_to_receiver, MTDClientServiceSymbol_1_X.send_to_receiver.getParamsExp(), localFileName, serverFileName, dest, receiver, fileInfo);
	}

	public String DelMDT(String serverFileName) throws Exception {
		return call(MTDClientServiceSymbol_1_X.del_mdt, MTDClientServiceSymbol_1_X.del_mdt.getParamsExp(), serverFileName);
	}

	public String CheckMDT(String serverFileName) throws Exception {
		return call(MTDClientServiceSymbol_1_X.check_mdt, MTDClientServiceSymbol_1_X.check_mdt.getParamsExp(), serverFileName);
	}
}
