/*
 * Describes one way to reach a service: its call type, a priority used for ordering, the target
 * name and an ext JSON of call options. MainCallService.checkService copies the target and ext
 * into the request's ServiceCallInfo.
 */
package com.zennotec.exchangeplatform.service.call;

import net.sf.json.JSONObject;

/**
 * 服务调用接口
 *
 */
public class ServiceInterface {
	private String target;
	private ServiceInterfaceType serviceInterfaceType;
	private int priority = 0;
	/**
	 * Starts as an empty object, so getExt returns non-null until setExt replaces it.
	 */
	private JSONObject ext = new JSONObject();
	
	public ServiceInterface(){
		
	}
	
	public ServiceInterface(ServiceInterfaceType serviceInterfaceType,int priority){
		this.serviceInterfaceType = serviceInterfaceType;
		this.priority = priority;
	}
	
	public ServiceInterfaceType getServiceInterfaceType() {
		return serviceInterfaceType;
	}
	public void setServiceInterfaceType(ServiceInterfaceType serviceInterfaceType) {
		this.serviceInterfaceType = serviceInterfaceType;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public JSONObject getExt() {
		return ext;
	}

	public void setExt(JSONObject ext) {
		this.ext = ext;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
	
}
