/*
 * Starts an embedded Apache FtpServer. It creates mdata and tmp under the configured root, listens
 * on the configured port (and on the configured address when one is set), and registers a single
 * user whose home is that root. server is assigned only after s.start() succeeds, so after a
 * failure stop does nothing and isStartUp is false.
 */
package com.zennotec.exchangeplatform.server;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.DestConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * 本地FTP服务：一个可写用户，根目录为本地FTP路径（含 mdata/、tmp/），其他平台与客户端由此投递文件
 */
public class FTPServerPlugin implements IServerPlugin {

	private PlatformContext context;

	private FtpServer server;

	private String msg = "";

	public FTPServerPlugin(PlatformContext context) {
		this.context = context;
	}

	public void start() throws Exception {
		DestConfig dc = context.localConfig().getDestConfig();
		String root = dc.getLocalFtpRealPath();
		msg = "端口[" + dc.getLocalFtpPort() + "] 目录[" + root + "]";
		new File(root, "mdata").mkdirs();
		new File(root, "tmp").mkdirs();
		ListenerFactory lf = new ListenerFactory();
		// A blank IP leaves the listener address at the library default.
		if (StringUtils.isNotBlank(dc.getLocalFtpIp())) {
			lf.setServerAddress(dc.getLocalFtpIp());
		}
		// A non-numeric port throws here, before any listener or user is created.
		lf.setPort(Integer.parseInt(dc.getLocalFtpPort()));
		BaseUser user = new BaseUser();
		user.setName(dc.getLocalFtpUser());
		user.setPassword(dc.getLocalFtpPassword());
		user.setHomeDirectory(root);
		List<Authority> auths = new ArrayList<Authority>();
		auths.add(new WritePermission());
		// In Apache FtpServer, zero means no limit, both on total concurrent logins and on logins
		// per IP address.
		auths.add(new ConcurrentLoginPermission(0, 0));
		user.setAuthorities(auths);
		// The user manager is built fresh on each start, and the one configured user is saved into
		// it before the server is created.
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		um.save(user);
		FtpServerFactory sf = new FtpServerFactory();
		sf.addListener("default", lf.createListener());
		sf.setUserManager(um);
		FtpServer s = sf.createServer();
		s.start();
		server = s;
	}

	public void stop() throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	public boolean isStartUp() {
		return server != null && !server.isStopped();
	}

	public String msg() {
		return msg;
	}
}
