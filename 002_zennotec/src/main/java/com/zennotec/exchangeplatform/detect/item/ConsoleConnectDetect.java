package com.zennotec.exchangeplatform.detect.item;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ConsoleConnectDetect extends AbstractDetect {

	public String name() {
		return "控制台连接检测";
	}

	@Override
	protected void detect() {
		try {
			// A malformed or unreachable local URL throws here and is reported as 异常.
			URL url = new URL(this.localUrl());
			URLConnection conn = url.openConnection();
			try {
				conn.connect();
				this.addResult("正常");
			} finally {
				if (conn instanceof HttpURLConnection) {
					((HttpURLConnection) conn).disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addResult("异常");
		}
	}


}
