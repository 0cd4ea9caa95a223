/*
 * Gathers the local node's connection details into one ServerInfo and returns its toString text as
 * the single output item. The HTTP and HTTPS ports, the web root and the FTP address, port and
 * login come from the request's destination config. The FTP path and directory come from an
 * MDTUtils built on that same config. A failure at any step, such as a port that cannot be parsed,
 * leaves the result without data and carries the exception instead.
 */
package com.zennotec.exchangeplatform.service.unit.console;

import com.zennotec.exchangeplatform.MDTUtils;
import com.zennotec.exchangeplatform.config.ConfigContext;
import com.zennotec.exchangeplatform.config.platform.DestConfig;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;
import com.zennotec.exchangeplatform.service.unit.ServerInfo;

public class GetServerInfoServiceUnit extends AbstractServiceUnit {

	public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

	public String id() {
		return ServiceSymbol.get_server_info.toString();
	}

	@Override
	public OutService doService(InService in) throws Exception {

		OutService serviceOut = new OutService();

		try {
			ConfigContext cc = localConfigContext(in);

			ServerInfo si = new ServerInfo();

			String ip = cc.getDestConfig().getLocalFtpIp();
			String port = cc.getDestConfig().getLocalFtpPort();
			String user = cc.getDestConfig().getLocalFtpUser();
			String password = cc.getDestConfig().getLocalFtpPassword();

			// The MDTUtils is created from the same DestConfig, so the reported path and directory
			// match the settings read on the lines around it.
			MDTUtils mdt = new MDTUtils(cc.getDestConfig());

			DestConfig config = cc.getDestConfig();
			// Integer.valueOf throws NumberFormatException for null or non-numeric text such as
			// "80a"; this runs before any FTP field is set, so a bad HTTP port fails the whole
			// call.
			si.setHttpPort(Integer.valueOf(config.getLocalHttpPort()));
			si.setHttpsPort(Integer.valueOf(config.getLocalHttpsPort()));
			si.setWebRoot(config.getLocalWebRoot());

			String path = mdt.getAbsoluteDir();
			String dir = mdt.getDir();

			si.setFtpIp(ip);
			// The FTP port is parsed here, so a bad value fails the call even though the FTP
			// string fields were already read.
			si.setFtpPort(Integer.valueOf(port));
			si.setFtpUser(user);
			si.setFtpPassword(password);
			si.setFtpPath(path);
			si.setFtpDir(dir);

			// The payload is exactly what ServerInfo.toString produces, so changing that method
			// changes this service's output format.
			DataItem data = DataItem.valueOf(OUT_SERVICE_INFO,si.toString());
			serviceOut.putDataItem(data);
		} catch (Exception e) {
			serviceOut.setException(e);
		}

		return serviceOut;
	}

}
