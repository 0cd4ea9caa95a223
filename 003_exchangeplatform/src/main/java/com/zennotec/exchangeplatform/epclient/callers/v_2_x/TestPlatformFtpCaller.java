/*
 * Checks that the platform's FTP server works: it makes a small local file, uploads it, downloads
 * it back and deletes the remote copy. Both constructors build an MDTClient from address and
 * credentials and pick a remote name with a random UUID, so each instance uses its own name. The
 * steps must run in this order, since download and delete need the uploaded file. The first
 * failing step throws and records its message in msg.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_2_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.unit.ServerInfo;
import com.zennotec.massdatatranfer.ftp.MDTClient;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class TestPlatformFtpCaller extends AbstractClientCaller {

	public TestPlatformFtpCaller(ServerInfo info) {
		String ip = info.getFtpIp();
		Integer port = info.getFtpPort();
		String user = info.getFtpUser();
		String password = info.getFtpPassword();
		this.client = new MDTClient(ip, port, user, password);
		this.fileName = ("testPlatformFtp" + UUID.randomUUID());
	}

	public TestPlatformFtpCaller(String ip, Integer port, String user,
			String password) {
		this.client = new MDTClient(ip, port, user, password);
		this.fileName = ("testPlatformFtp" + UUID.randomUUID());
	}

	/**
	 * No platform service is called here, so there is no service name.
	 */
	@Override
	public String service() {
		return null;
	}

	@Override
	public void call() throws Exception {
		try {
			makeFile();
			upload();
			download();
			delete();
		} finally {
			if (this.sendFile != null) {
				this.sendFile.delete();
			}
			if (this.downloadFile != null) {
				this.downloadFile.delete();
			}
			this.client.disconnect();
		}
	}

	private void makeFile() throws IOException {
		// Local files are unique temporary files and are removed in
		// call()'s finally block.
		this.sendFile = File.createTempFile("test", null);
		this.downloadFile = File.createTempFile("receive", null);
		RandomAccessFile file = new RandomAccessFile(this.sendFile, "rw");
		file.write("test".getBytes());
		file.close();
	}

	private void delete() throws Exception {
		if (!this.client.deleteFile(this.fileName)) {
			this.msg = "删除文件失败";
			throw new Exception(this.msg);
		}
	}

	private void download() throws Exception {
		if (!this.client.downloadFile(this.downloadFile, this.fileName)) {
			this.msg = "下载文件失败";
			throw new Exception(this.msg);
		}
	}

	private void upload() throws Exception {
		if (!this.client.uploadFile(this.sendFile, this.fileName)) {
			this.msg = "上传文件失败";
			throw new Exception(this.msg);
		}
	}

	private MDTClient client;
	private String fileName;
	private File sendFile;
	private File downloadFile;
	private String msg;

	public String getMsg() {
		return this.msg;
	}
}
