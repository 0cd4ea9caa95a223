/*
 * Adapts the 1.x MDT client operations to typed results. Each call goes through the shared call
 * with the symbol's parameter expression, and the returned string is converted to int or boolean
 * where the 1.x signature needs it.
 */
package com.zennotec.web.v1;

import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;

/**
 * WEB1.x MDT客户端服务 {@link MTDClientServiceSymbol_1_X}；1.x 客户端按类型收发：任务号、错误码、端口、状态为 int，删除与检查为 boolean
 */
public class EPMDTService extends LegacyService {

	public int GetMDTPort(String ignored) throws Exception {
		// Integer.valueOf throws NumberFormatException when the answer is null or is not a decimal
		// integer; auto-unboxing then yields the int.
		return Integer.valueOf(call(MTDClientServiceSymbol_1_X.get_mdt_port, MTDClientServiceSymbol_1_X.get_mdt_port.getParamsExp(), ignored));
	}

	public String GetMDTFileName(String user) throws Exception {
		return call(MTDClientServiceSymbol_1_X.get_mtd_file_name, MTDClientServiceSymbol_1_X.get_mtd_file_name.getParamsExp(), user);
	}

	public String GetErrInfo(int errorCode) throws Exception {
		// Integer arguments are sent as their decimal text, so errorCode 12 becomes "12".
		return call(MTDClientServiceSymbol_1_X.get_error_info, MTDClientServiceSymbol_1_X.get_error_info.getParamsExp(), String.valueOf(errorCode));
	}

	public int GetSendingErrCode(int taskId) throws Exception {
		return Integer.valueOf(call(MTDClientServiceSymbol_1_X.get_Sending_error_code, MTDClientServiceSymbol_1_X.get_Sending_error_code.getParamsExp(), String.valueOf(taskId)));
	}

	public int GetSendingStatus(int taskId) throws Exception {
		return Integer.valueOf(call(MTDClientServiceSymbol_1_X.get_Sending_status, MTDClientServiceSymbol_1_X.get_Sending_status.getParamsExp(), String.valueOf(taskId)));
	}

	public int SendMDT(String localFileName, String serverFileName, String dest) throws Exception {
		// The three values pair in order with the names in send_mdt's parameter expression, and a
		// null file name is left out of the request.
		return Integer.valueOf(call(MTDClientServiceSymbol_1_X.send_mdt, MTDClientServiceSymbol_1_X.send_mdt.getParamsExp(), localFileName, serverFileName, dest));
	}

	public int SendToReceiver(String localFileName, String serverFileName, String dest, String receiver, String fileInfo) throws Exception {
		return Integer.valueOf(call(MTDClientServiceSymbol_1_X.send_to_receiver, MTDClientServiceSymbol_1_X.send_to_receiver.getParamsExp(), localFileName, serverFileName, dest, receiver, fileInfo));
	}

	public boolean DelMDT(String serverFileName) throws Exception {
		// Boolean.valueOf gives true only for the text "true", ignoring case. A null or any other
		// answer becomes false rather than an error.
		return Boolean.valueOf(call(MTDClientServiceSymbol_1_X.del_mdt, MTDClientServiceSymbol_1_X.del_mdt.getParamsExp(), serverFileName));
	}

	public boolean CheckMDT(String serverFileName) throws Exception {
		return Boolean.valueOf(call(MTDClientServiceSymbol_1_X.check_mdt, MTDClientServiceSymbol_1_X.check_mdt.getParamsExp(), serverFileName));
	}
}
