/*
 * Exposes the 1.x transfer client operations as web services: sending data, querying and deleting
 * send tasks, and listing, reading and acknowledging received data. Each is a single shared call
 * with the matching symbol, and its string answer is returned as is.
 */
package com.zennotec.web.v1;

import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;

/**
 * WEB1.x 传输客户端服务 {@link TransferClientServiceSymbol_1_X}
 */
public class TransService extends LegacyService {

	public String SendData(String data, String dest, String receiver, String fileInfo) throws Exception {
		// Values go in the order data, dest, receiver, fileInfo and pair by position with the
		// names of send_data's parameter expression. If the expression lists fewer names, the
		// trailing values are dropped; null values are not sent.
		return call(TransferClientServiceSymbol_1_X.send_data, TransferClientServiceSymbol_1_X.send_data.getParamsExp(), data, dest, receiver, fileInfo);
	}

	public String getSendStatus(String taskId) throws Exception {
		// The task id stays a string here, unlike in the MDT service, so this class does no number
		// conversion.
		return call(TransferClientServiceSymbol_1_X.get_send_status, TransferClientServiceSymbol_1_X.get_send_status.getParamsExp(), taskId);
	}

	public String getSendStatusInfo(String taskId) throws Exception {
		return call(TransferClientServiceSymbol_1_X.get_send_status_info, TransferClientServiceSymbol_1_X.get_send_status_info.getParamsExp(), taskId);
	}

	public String DelSendTask(String taskId) throws Exception {
		return call(TransferClientServiceSymbol_1_X.del_send_task, TransferClientServiceSymbol_1_X.del_send_task.getParamsExp(), taskId);
	}

	public String GetDataList(String receiver) throws Exception {
		return call(TransferClientServiceSymbol_1_X.get_data_list, TransferClientServiceSymbol_1_X.get_data_list.getParamsExp(), receiver);
	}

	public String GetDataInfoByID(String dataId) throws Exception {
		return call(TransferClientServiceSymbol_1_X.get_data_info_by_id, TransferClientServiceSymbol_1_X.get_data_info_by_id.getParamsExp(), dataId);
	}

	public String GetDataHeaderById(String dataId) throws Exception {
		return call(TransferClientServiceSymbol_1_X.get_data_head_by_id, TransferClientServiceSymbol_1_X.get_data_head_by_id.getParamsExp(), dataId);
	}

	public String GetDataByID(String dataId) throws Exception {
		return call(TransferClientServiceSymbol_1_X.get_data_by_id, TransferClientServiceSymbol_1_X.get_data_by_id.getParamsExp(), dataId);
	}

	public String ReceiveAck(String dataId) throws Exception {
		return call(TransferClientServiceSymbol_1_X.receive_ack, TransferClientServiceSymbol_1_X.receive_ack.getParamsExp(), dataId);
	}

	public String GetData(String receiver) throws Exception {
		return call(TransferClientServiceSymbol_1_X.get_data, TransferClientServiceSymbol_1_X.get_data.getParamsExp(), receiver);
	}
}
