/*
 * Holds a status as text, starting from a fixed placeholder; each refresh stores the value's
 * toString() and stamps the current time.
 */
package com.zennotec.exchangeplatform.status;

import java.util.Date;

/**
 * @ClassName: StringStatus
 * @Description:字符串状态
 */

public class StringStatus extends AbstractStatus {
	private String status = "未采集";

	public StringStatus(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String status() {
		return status;
	}

	public void refresh(Object status) {
		this.status = status.toString();
		updateDate = new Date();
	}
}
