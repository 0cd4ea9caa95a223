/*
 * Runs the MDT server in a separate JVM. start builds a class path, launches MDTServer with the
 * root directory and port as arguments, and appends the child's combined output to mdt.log in the
 * log directory. It then polls the port until the port accepts a connection. stop destroys the
 * process and waits for it, and isStartUp reports whether the process is still alive.
 */
package com.zennotec.exchangeplatform.server;

import com.zennotec.PlatformContext;
import com.zennotec.massdatatranfer.server.MDTServer;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * 大文件传输TCP服务，以独立进程运行（MDTServer rootDir port），输出写入 log/mdt.log
 */
public class CandyTCPProgressServerPlugin implements IServerPlugin {

	private PlatformContext context;

	private Process process;

	private String msg = "";

	public CandyTCPProgressServerPlugin(PlatformContext context) {
		this.context = context;
	}

	public void start() throws Exception {
		String root = context.getMdtUtils().getAbsoluteDir();
		String port = context.localConfig().getMdtConfig().getPort();
		msg = "端口[" + port + "] 目录[" + root + "] 进程";
		new File(root).mkdirs();
		// In a web app the JVM's class path lacks WEB-INF/classes and lib: add the loader's.
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		ClassLoader cl = MDTServer.class.getClassLoader();
		if (cl instanceof URLClassLoader) {
			for (URL u : ((URLClassLoader) cl).getURLs()) {
				// toURI and new File(URI) throw for URLs that are not plain file URLs, and that
				// exception leaves start before the process is launched.
				cp.append(File.pathSeparator).append(new File(u.toURI()).getPath());
			}
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-cp", cp.toString(), MDTServer.class.getName(), root, port);
		pb.redirectErrorStream(true);
		pb.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(context.getWorkRoot().getLogPath(), "mdt.log")));
		process = pb.start();
		// 等待端口可连接（最多10秒）
		for (int i = 0; i < 100 && process.isAlive(); i++) {
			try (Socket s = new Socket("127.0.0.1", Integer.parseInt(port))) {
				break;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
	}

	public void stop() throws Exception {
		if (process != null) {
			process.destroy();
			// Blocks until the child has exited, so isStartUp and a later start never see a
			// process that is still shutting down.
			process.waitFor();
			process = null;
		}
	}

	public boolean isStartUp() {
		return process != null && process.isAlive();
	}

	public String msg() {
		return msg;
	}
}
