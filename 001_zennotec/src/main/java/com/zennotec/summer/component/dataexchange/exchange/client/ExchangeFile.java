/*
 * Pairs a local file with the name and directory the server should store it under. The name
 * defaults to the local file's own name.
 */
package com.zennotec.summer.component.dataexchange.exchange.client;

import java.io.File;

/**
 * 要发送的本地文件，name为对方保存的文件名，path为对方目录（null时为对方主目录）。
 */
public class ExchangeFile {

	private final File file;
	private String name;
	private String path;

	public ExchangeFile(String localFilePath) {
		this.file = new File(localFilePath);
		// File.getName gives the last path element, so "data/a.xml" yields "a.xml".
		this.name = file.getName();
	}

	public File getFile() {
		return file;
	}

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
}
