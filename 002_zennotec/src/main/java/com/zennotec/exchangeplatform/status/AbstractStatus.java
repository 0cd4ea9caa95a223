/*
 * Base status: subclasses set id and name through the protected fields, and updateDate holds the
 * construction time until setUpdateDate replaces it.
 */
package com.zennotec.exchangeplatform.status;

import java.util.Date;

/**
 * @ClassName: AbstractStatus
 * @Description:状态基类，每个状态都有更新日期
 */

public abstract class AbstractStatus implements IStatus {

	protected String id;
	protected String name;
	protected Date updateDate = new Date();

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
