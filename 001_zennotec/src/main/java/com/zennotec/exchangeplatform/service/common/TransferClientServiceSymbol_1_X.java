/*
 * Lists the remote operations of one transfer service, each pairing an operation name with the
 * semicolon-separated names of its parameters; send_data, for example, takes four: I_DATA, I_DEST,
 * I_RECEIVER and I_FILE_INFO.
 */
package com.zennotec.exchangeplatform.service.common;

public enum TransferClientServiceSymbol_1_X {

	send_data("SendData", "I_DATA;I_DEST;I_RECEIVER;I_FILE_INFO"),	
	get_send_status("getSendStatus", "I_TASK_ID"),
	get_send_status_info("getSendStatusInfo", "I_TASK_ID"),
	del_send_task("DelSendTask", "I_TASK_ID"),
	get_data_list("GetDataList", "I_RECEIVER"),
	get_data_info_by_id("GetDataInfoByID", "I_DATA_ID"),
	get_data_head_by_id("GetDataHeaderById", "I_DATA_ID"),
	get_data_by_id("GetDataByID", "I_DATA_ID"),
	
	receive_ack("ReceiveAck", "I_DATA_ID"),
	get_data("GetData", "I_RECEIVER"),
	;
	
	private String target;
	private String paramsExp;
	/**
	 * Every constant starts with this path. Enum constants are single shared instances, so these
	 * setters change the value for every user of that constant in the JVM.
	 */
	private String serverPath = "/services/TransService";
	
	TransferClientServiceSymbol_1_X(String target, String paramsExp) {
		this.target = target;
		this.paramsExp = paramsExp;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
	
	public String getParamsExp() {
		return paramsExp;
	}

	public void setParamsExp(String paramsExp) {
		this.paramsExp = paramsExp;
	}
	
	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}
}
