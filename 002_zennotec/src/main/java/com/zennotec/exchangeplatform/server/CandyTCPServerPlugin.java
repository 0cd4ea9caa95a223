/*
 * In-process variant: creates the MDT root directory if it is missing, then starts an MDTServer
 * there on the configured port. server is assigned only after start returns, so a failed start
 * leaves isStartUp false and makes stop do nothing.
 */
package com.zennotec.exchangeplatform.server;

import com.zennotec.PlatformContext;
import com.zennotec.massdatatranfer.server.MDTServer;

import java.io.File;

/**
 * 大文件传输TCP服务，在平台进程内运行，根目录为 <FTP根目录>/mdata/
 */
public class CandyTCPServerPlugin implements IServerPlugin {

	private PlatformContext context;

	private MDTServer server;

	private String msg = "";

	public CandyTCPServerPlugin(PlatformContext context) {
		this.context = context;
	}

	public void start() throws Exception {
		String root = context.getMdtUtils().getAbsoluteDir();
		String port = context.localConfig().getMdtConfig().getPort();
		msg = "端口[" + port + "] 目录[" + root + "]";
		new File(root).mkdirs();
		MDTServer s = new MDTServer();
		s.setRootDir(root);
		s.start(Integer.parseInt(port));
		server = s;
	}

	public void stop() throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	public boolean isStartUp() {
		return server != null;
	}

	public String msg() {
		return msg;
	}
}
