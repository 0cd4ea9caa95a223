/*
 * Accumulates a running integer total from the values passed to refresh, and reports -1 until the
 * first refresh; refreshes share one lock, so concurrent calls add without losing counts.
 */
package com.zennotec.exchangeplatform.status;

/**
 * @ClassName: CountStatus
 * @Description:计数
 */

public class CountStatus extends AbstractStatus {

	private Long count = new Long(-1l);// 值

	/**
	 * 加锁防止并发
	 */
	private Object lock = new Object();

	public void refresh(Object status) {
		synchronized (lock) {
			try {
				if (count.longValue() == -1l) {
					count = new Long(0l);// 初始化内容
				}

				int c = Integer.valueOf(status.toString());

				count += c;// 相加
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String status() {
		return count.toString();
	}

}
