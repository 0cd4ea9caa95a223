package com.zennotec.exchangeplatform.detect.item;

import java.net.URL;

public class ConsoleConnectDetect extends AbstractDetect {

	public String name() {
		return "控制台连接检测";
	}

	@Override
	protected void detect() {
		try {
			// A malformed or unreachable local URL throws here and is reported as 异常.
			URL url = new URL(this.localUrl());
			url.openConnection().connect();
			this.addResult("正常");
		} catch (Exception e) {
			e.printStackTrace();
			this.addResult("异常");
		}
	}


}
