/*
 * Starts the server plugins from the context map: FTP first, then MQ, then exactly one TCP server.
 * The progress variant is started when the MDT config enables progress, and the plain variant
 * otherwise. If a needed plugin is missing from the map, the start call throws and the later
 * plugins are not started.
 */
package com.zennotec.exchangeplatform.init;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.server.IServerPlugin;
import com.zennotec.exchangeplatform.server.ServerPlugin;

import java.util.Map;

public class ServerInit implements IInit {

	@Override
	public void init(PlatformContext context) throws Exception {

		Map<ServerPlugin, IServerPlugin> servers = context.getServers();

		IServerPlugin ftp = servers.get(ServerPlugin.FTPServer);
		ftp.start();

		IServerPlugin mq = servers.get(ServerPlugin.MQServer);
		mq.start();

		boolean useProgress = context.localConfig().getMdtConfig()
				.isUseProgress();
 
		if (useProgress == true) {
			IServerPlugin tcp = servers.get(ServerPlugin.CandyTCPProgressServer);
			tcp.start();
		} else {
			IServerPlugin tcp = servers.get(ServerPlugin.CandyTCPServer);
			tcp.start();
		}

	}

	@Override
	public String name() {
		return "服务插件";
	}

}
