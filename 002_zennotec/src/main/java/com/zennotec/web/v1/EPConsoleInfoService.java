/*
 * Exposes the 1.x console queries as web-service operations. Each method passes its symbol and
 * that symbol's parameter expression to the shared call and returns the answer string unchanged.
 */
package com.zennotec.web.v1;

import com.zennotec.exchangeplatform.service.common.EPConsoleServiceSymbol_1_X;

/**
 * WEB1.x 控制台信息服务 {@link EPConsoleServiceSymbol_1_X}
 */
public class EPConsoleInfoService extends LegacyService {

	/**
	 * The single argument is still sent as the first positional value. It reaches the bus only
	 * when it is not null and the parameter expression names at least one parameter.
	 */
	public String getLocalEPName(String ignored) throws Exception {
		return call(EPConsoleServiceSymbol_1_X.get_ep_name, EPConsoleServiceSymbol_1_X.get_ep_name.getParamsExp(), ignored);
	}

	public String getLocalMDTSavePath(String ignored) throws Exception {
		return call(EPConsoleServiceSymbol_1_X.get_mtd_save_path, EPConsoleServiceSymbol_1_X.get_mtd_save_path.getParamsExp(), ignored);
	}

	public String getLocalFtpPath(String ignored) throws Exception {
		return call(EPConsoleServiceSymbol_1_X.get_ftp_path, EPConsoleServiceSymbol_1_X.get_ftp_path.getParamsExp(), ignored);
	}

	public String getLocalFtpIp(String ignored) throws Exception {
		return call(EPConsoleServiceSymbol_1_X.get_ftp_ip, EPConsoleServiceSymbol_1_X.get_ftp_ip.getParamsExp(), ignored);
	}

	public String getLocalFtpPort(String ignored) throws Exception {
		return call(EPConsoleServiceSymbol_1_X.get_ftp_port, EPConsoleServiceSymbol_1_X.get_ftp_port.getParamsExp(), ignored);
	}

	public String getLocalFtpUser(String ignored) throws Exception {
		return call(EPConsoleServiceSymbol_1_X.get_ftp_user, EPConsoleServiceSymbol_1_X.get_ftp_user.getParamsExp(), ignored);
	}

	public String getLocalFtpPassword(String ignored) throws Exception {
		return call(EPConsoleServiceSymbol_1_X.get_ftp_password, EPConsoleServiceSymbol_1_X.get_ftp_password.getParamsExp(), ignored);
	}
}
