/*
 * Mutable description of one transferred file. The server fills it after an upload, and the client
 * fills it before handing a download to its callback.
 */
package com.zennotec.summer.component.dataexchange.exchange.packet.info;

/**
 * 接收文件的信息：name和path为发送方给出的文件名和目录，downLoadPath为本地保存的路径。
 */
public class ReceiveFileInfo {

	private String name;
	private String path;
	/**
	 * Size in bytes: on the server, the length of the saved file; on the client, the _SIZE value
	 * from the reply header.
	 */
	private long size;
	private String downLoadPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDownLoadPath() {
		return downLoadPath;
	}

	public void setDownLoadPath(String downLoadPath) {
		this.downLoadPath = downLoadPath;
	}
}
