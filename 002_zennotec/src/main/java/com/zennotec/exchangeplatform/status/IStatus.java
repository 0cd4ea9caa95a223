package com.zennotec.exchangeplatform.status;

import java.util.Date;

/**
 * @ClassName: IStatus
 * @Description:状态
 */

public interface IStatus {

	/**
	 * @Title: refresh
	 * @Description:刷新状态
	 * @param status
	 * @return void
	 */
	public abstract void refresh(Object status);

	/**
	 * @Title: status
	 * @Description:获取状态信息
	 * @return String
	 */
	public abstract String status();

	/**
	 * @Title: getName
	 * @Description:状态信息名称
	 * @return String
	 */
	public abstract String getName();

	/**
	 * @Title: getId
	 * @Description:状态信息ID
	 * @return String
	 */
	public abstract String getId();

	/**
	 * @Title: getUpdateDate
	 * @Description:获取最后一次更新日期
	 * @return Date
	 */
	public abstract Date getUpdateDate();
}
