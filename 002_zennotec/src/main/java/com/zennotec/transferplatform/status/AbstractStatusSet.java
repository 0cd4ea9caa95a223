/*
 * Base for status groups: each read clears the shared list and, for a local set, lets the subclass
 * update() rebuild it through getStringStatus, which appends every new entry. Callers get the same
 * list instance each time, so the previous read's entries are gone once getStatusList runs again.
 */
package com.zennotec.transferplatform.status;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.status.IStatus;
import com.zennotec.exchangeplatform.status.IStatusSet;
import com.zennotec.exchangeplatform.status.StringStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractStatusSet implements IStatusSet {

	protected List<IStatus> statusList = new ArrayList<IStatus>();
	protected boolean isLocal = true;

	protected PlatformContext platformContext;

	public AbstractStatusSet(PlatformContext platformContext) {
		this.platformContext = platformContext;
	}

	@Override
	public List<IStatus> getStatusList() {
		// Clearing first stops repeated reads from piling up duplicate entries, and a set that is
		// not local returns the list empty.
		statusList.clear();
		if(isLocal()) {
			update();
		}
		return statusList;
	}

	/**
	 * 字符串状态，创建后加入状态列表
	 */
	protected IStatus getStringStatus(String key, String name) {
		IStatus s = new StringStatus(key, name);
		statusList.add(s);
		return s;
	}

	/**
	 * 更新当前状态
	 */
	protected abstract void update();
	@Override
	public boolean isLocal() {
		return isLocal;
	}
	@Override
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
	@Override
	public String id() {
		// The class name serves as the id, so each subclass has a distinct one.
		return this.getClass().getName();
	}

	@Override
	public void setStatusList(List<IStatus> list) {
		this.statusList = list;
	}
}
