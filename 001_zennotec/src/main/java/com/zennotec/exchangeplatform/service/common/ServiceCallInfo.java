/*
 * Pairs a service name with an optional JSON object of extra settings; the no-argument constructor
 * leaves both null for the setters to fill in.
 */
package com.zennotec.exchangeplatform.service.common;

import net.sf.json.JSONObject;

public class ServiceCallInfo {

	private String service; // 服务名
	private JSONObject ext;

	public ServiceCallInfo(String service) {
		this.service = service;
	}

	public ServiceCallInfo() {

	}

	public ServiceCallInfo(String service, JSONObject ext) {
		this.service = service;
		this.ext = ext;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public JSONObject getExt() {
		return ext;
	}

	public void setExt(JSONObject ext) {
		this.ext = ext;
	}

}
