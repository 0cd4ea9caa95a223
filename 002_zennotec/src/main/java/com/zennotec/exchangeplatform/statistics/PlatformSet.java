/*
 * Keeps statistics for one platform. It updates the same inherited counters and percentages as
 * DataUserSet, then forwards each task to a DataUserSet for the counterpart user, creating that
 * set on first sight. Sends are grouped by receiver and receives by sender. Each task is counted
 * once here and once in exactly one user set.
 */
package com.zennotec.exchangeplatform.statistics;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.data.ExtData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformSet extends BaseSet {

	/**
	 * Keyed by the user name taken from ExtData and handed out live by dataUser.
	 */
	private Map<String, DataUserSet> dataUserMap = new ConcurrentHashMap<String, DataUserSet>();

	/**
	 * @return the dataUser
	 */
	public Map<String, DataUserSet> dataUser() {
		return dataUserMap;
	}

	public void addSendTask(ExtData ed, Task t) {

		// 发送成功的任务状态
		if (t.getStatus() == TaskStatus.SUCCESS
				|| t.getStatus() == TaskStatus.OFFLINE_SUCCESS) {
			long c = this.getSendSuccess() + 1;
			this.setSendSuccess(c);

			c = this.getSendSizeSuccess() + ed.getDataSize();
			this.setSendSizeSuccess(c);
		}

		// Only tasks with a positive time add to send time and transferred size, which together
		// drive getSendSpeed.
		if (t.getTime() > 0) {
			long time = this.getSendTime() + t.getTime();
			this.setSendTime(time);

			long ds = this.getNetTransferDataSize() + ed.getDataSize();
			this.setNetTransferDataSize(ds);
		}

		long c = this.getSendTotal() + 1;
		this.setSendTotal(c);

		c = this.getSendSizeTotal() + ed.getDataSize();
		this.setSendSizeTotal(c);

		long s = Double.valueOf(
				this.getSendSuccess() * 1.0 / this.getSendTotal() * 100)
				.longValue();
		this.setSend(s);

		// Truncated percentage of bytes; 0/0 when all sizes are zero yields NaN, stored as 0.
		s = Double.valueOf(
				this.getSendSizeSuccess() * 1.0 / this.getSendSizeTotal() * 100)
				.longValue();
		this.setSendSize(s);

		DataUserSet dus = null;
		// A new user set is named and registered before it is updated. A null receiver makes
		// containsKey throw NullPointerException, because ConcurrentHashMap rejects null keys.
		if (dataUserMap.containsKey(ed.getReceiver())) {

			dus = dataUserMap.get(ed.getReceiver());

		} else {
			dus = new DataUserSet();
			dus.setName(ed.getReceiver());
			dataUserMap.put(dus.getName(), dus);
		}

		dus.addSendTask(ed, t);

	}

	public void addReceiveTask(ExtData ed, Task t) {

		// 接收成功的任务状态
		if (t.getStatus() == TaskStatus.RECEIVE_SUCCESS) {
			long c = this.getReceiveSuccess() + 1;
			this.setReceiveSuccess(c);

			c = this.getReceiveSizeSuccess() + ed.getDataSize();
			this.setReceiveSizeSuccess(c);
		}

		// Counted for every task whatever its status, so unsuccessful receives lower the
		// percentage.
		long c = this.getReceiveTotal() + 1;
		this.setReceiveTotal(c);

		c = this.getReceiveSizeTotal() + ed.getDataSize();
		this.setReceiveSizeTotal(c);

		long s = Double.valueOf(
				this.getReceiveSuccess() * 1.0 / this.getReceiveTotal() * 100)
				.longValue();
		this.setReceive(s);

		s = Double.valueOf(
				this.getReceiveSizeSuccess() * 1.0 / this.getReceiveSizeTotal()
						* 100).longValue();
		this.setReceiveSize(s);

		DataUserSet dus = null;
		// Receives are attributed to the sending user, mirroring sends, which go to the receiver.
		if (dataUserMap.containsKey(ed.getSender())) {

			dus = dataUserMap.get(ed.getSender());

		} else {
			dus = new DataUserSet();
			dus.setName(ed.getSender());
			dataUserMap.put(dus.getName(), dus);
		}

		dus.addReceiveTask(ed, t);

	}

}
