/*
 * Names the MTD client services reached through the web_service_1_x interface, each mapping its
 * own name to an operation name, a parameter expression and the server path shared by all
 * constants.
 */
package com.zennotec.exchangeplatform.service.common;

public enum MTDClientServiceSymbol_1_X {

	get_mdt_port("GetMDTPort", ""), // 获取MDT服务器的端口
	get_mtd_file_name("GetMDTFileName", "I_USER"), // 获取MDT文件名
	get_error_info("GetErrInfo", "I_ERROR_CODE"),
	get_Sending_error_code("GetSendingErrCode", "I_TASK_ID"),
	get_Sending_status("GetSendingStatus", "I_TASK_ID"),
	/**
	 * Parameter expressions list input names separated by semicolons: three names for send_mdt and
	 * five for send_to_receiver.
	 */
	send_mdt("SendMDT", "I_LOCAL_FILE_NAME;I_SERVER_FILE_NAME;I_DEST"),
	send_to_receiver("SendToReceiver",
			"I_LOCAL_FILE_NAME;I_SERVER_FILE_NAME;I_DEST;I_RECEIVER;I_FILE_INFO"),
	del_mdt("DelMDT", "I_SERVER_FILE_NAME"),
	check_mdt("CheckMDT", "I_SERVER_FILE_NAME"),
	;
	private String target;
	private String paramsExp;
	private String serverPath = "/services/EPMDTService";

	private MTDClientServiceSymbol_1_X(String target, String paramsExp) {
		this.target = target;
		this.paramsExp = paramsExp;
	}

	public String getTarget() {
		return target;
	}

	/**
	 * As with every field here, a change is seen JVM-wide through the one constant, but only by
	 * tables built afterwards.
	 */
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
