/*
 * Keeps statistics for one user. Each addSendTask or addReceiveTask call counts one task into the
 * inherited counters, recomputes the success percentages and records the task in a concurrent map
 * keyed by task id. A send counts as successful on SUCCESS or OFFLINE_SUCCESS, and a receive on
 * RECEIVE_SUCCESS.
 */
package com.zennotec.exchangeplatform.statistics;

import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.data.ExtData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataUserSet extends BaseSet {

	/**
	 * Keyed by task id; adding a task whose id is already present replaces the entry, but the
	 * counters still count it a second time.
	 */
	private Map<String, Task> sendTaskMap = new ConcurrentHashMap<String, Task>();

	private Map<String, Task> receiveTaskMap = new ConcurrentHashMap<String, Task>();

	/**
	 * @return the sendtasks
	 */
	public Map<String, Task> sendtasks() {
		// Returns the live map, so callers see later additions.
		return sendTaskMap;
	}

	/**
	 * @return the receivetasks
	 */
	public Map<String, Task> receivetasks() {
		return receiveTaskMap;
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

		// Only tasks with a positive time feed sendTime and netTransferDataSize, so getSendSpeed
		// averages over timed tasks alone.
		if (t.getTime() > 0) {
			long time = this.getSendTime() + t.getTime();
			this.setSendTime(time);

			long ds = this.getNetTransferDataSize() + ed.getDataSize();
			this.setNetTransferDataSize(ds);
		}

		// Every task raises the total whatever its status, so a failed task lowers the percentage.
		long c = this.getSendTotal() + 1;
		this.setSendTotal(c);

		c = this.getSendSizeTotal() + ed.getDataSize();
		this.setSendSizeTotal(c);

		// Truncated toward zero: 2 successes out of 3 gives 66. The total was just incremented, so
		// it is never zero here.
		long s = Double.valueOf(
				this.getSendSuccess() * 1.0 / this.getSendTotal() * 100)
				.longValue();
		this.setSend(s);

		// If every task so far had data size 0, this is 0/0, which is NaN, and longValue turns it
		// into 0.
		s = Double.valueOf(
				this.getSendSizeSuccess() * 1.0 / this.getSendSizeTotal() * 100)
				.longValue();
		this.setSendSize(s);

		this.sendTaskMap.put(t.getId(), t);
	}

	public void addReceiveTask(ExtData ed, Task t) {

		// 接收成功的任务状态
		if (t.getStatus() == TaskStatus.RECEIVE_SUCCESS) {
			long c = this.getReceiveSuccess() + 1;
			this.setReceiveSuccess(c);

			c = this.getReceiveSizeSuccess() + ed.getDataSize();
			this.setReceiveSizeSuccess(c);
		}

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

		this.receiveTaskMap.put(t.getId(), t);

	}

}
