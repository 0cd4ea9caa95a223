/*
 * Plain container for status values received from a remote platform. The list is returned exactly
 * as set, describe() is always empty and isLocal() is always false. setLocal ignores its argument,
 * so the set always reports itself as remote.
 */
package com.zennotec.exchangeplatform.center;

import com.zennotec.exchangeplatform.status.IStatus;
import com.zennotec.exchangeplatform.status.IStatusSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 子服务器状态集：保存远程平台传来的状态，取列表时原样返回，不重新采集
 */
public class SubServerStatusSet implements IStatusSet {

	private String id;
	private String name;
	private int order;
	private List<IStatus> statusList = new ArrayList<IStatus>();

	public List<IStatus> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<IStatus> list) {
		// Keeps the reference passed in, so a null list comes back as null from getStatusList.
		this.statusList = list;
	}

	public String name() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String id() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int order() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String describe() {
		return "";
	}

	public boolean isLocal() {
		return false;
	}

	public void setLocal(boolean isLocal) {
	}
}
