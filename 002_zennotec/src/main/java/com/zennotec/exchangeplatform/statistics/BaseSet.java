package com.zennotec.exchangeplatform.statistics;

import java.util.Date;

/**
 * Counters for one statistics group. Total/Success fields count tasks and bytes; in the subclasses
 * send, receive, sendSize and receiveSize hold the truncated success percentage, 0 to 100.
 */
public class BaseSet {

	protected String name;

	protected long sendTotal = 0;

	protected long sendSuccess = 0;

	protected long send = 0;

	/**
	 * Sum of task times; getSendSpeed divides it by 1000 to get seconds.
	 */
	protected long sendTime = 0;

	/**
	 * Only bytes of tasks with a positive time are added, so speed pairs these bytes with the time
	 * spent on them.
	 */
	protected long netTransferDataSize = 0;

	protected long receiveTotal = 0;

	protected long receiveSuccess = 0;

	protected long receive = 0;

	protected long sendSizeTotal = 0;

	protected long sendSizeSuccess = 0;

	protected long sendSize = 0;

	protected long receiveSizeTotal = 0;

	protected long receiveSizeSuccess = 0;

	protected long receiveSize = 0;

	/**
	 * @return the sendSizeTotal
	 */
	public long getSendSizeTotal() {
		return sendSizeTotal;
	}

	/**
	 * @param sendSizeTotal
	 *            the sendSizeTotal to set
	 */
	public void setSendSizeTotal(long sendSizeTotal) {
		this.sendSizeTotal = sendSizeTotal;
	}

	/**
	 * @return the sendSizeSuccess
	 */
	public long getSendSizeSuccess() {
		return sendSizeSuccess;
	}

	/**
	 * @param sendSizeSuccess
	 *            the sendSizeSuccess to set
	 */
	public void setSendSizeSuccess(long sendSizeSuccess) {
		this.sendSizeSuccess = sendSizeSuccess;
	}

	/**
	 * @return the sendSize
	 */
	public long getSendSize() {
		return sendSize;
	}

	/**
	 * @param sendSize
	 *            the sendSize to set
	 */
	public void setSendSize(long sendSize) {
		this.sendSize = sendSize;
	}

	/**
	 * @return the receiveSizeTotal
	 */
	public long getReceiveSizeTotal() {
		return receiveSizeTotal;
	}

	/**
	 * @param receiveSizeTotal
	 *            the receiveSizeTotal to set
	 */
	public void setReceiveSizeTotal(long receiveSizeTotal) {
		this.receiveSizeTotal = receiveSizeTotal;
	}

	/**
	 * @return the receiveSizeSuccess
	 */
	public long getReceiveSizeSuccess() {
		return receiveSizeSuccess;
	}

	/**
	 * @param receiveSizeSuccess
	 *            the receiveSizeSuccess to set
	 */
	public void setReceiveSizeSuccess(long receiveSizeSuccess) {
		this.receiveSizeSuccess = receiveSizeSuccess;
	}

	/**
	 * @return the receiveSize
	 */
	public long getReceiveSize() {
		return receiveSize;
	}

	/**
	 * @param receiveSize
	 *            the receiveSize to set
	 */
	public void setReceiveSize(long receiveSize) {
		this.receiveSize = receiveSize;
	}

	/**
	 * Set when the object is built, not when counting starts.
	 */
	protected Date date = new Date();

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the sendTotal
	 */
	public long getSendTotal() {
		return sendTotal;
	}

	/**
	 * @param sendTotal
	 *            the sendTotal to set
	 */
	public void setSendTotal(long sendTotal) {
		this.sendTotal = sendTotal;
	}

	/**
	 * @return the sendSuccess
	 */
	public long getSendSuccess() {
		return sendSuccess;
	}

	/**
	 * @param sendSuccess
	 *            the sendSuccess to set
	 */
	public void setSendSuccess(long sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

	/**
	 * @return the send
	 */
	public long getSend() {
		return send;
	}

	/**
	 * @param send
	 *            the send to set
	 */
	public void setSend(long send) {
		this.send = send;
	}

	/**
	 * @return the receiveTotal
	 */
	public long getReceiveTotal() {
		return receiveTotal;
	}

	/**
	 * @param receiveTotal
	 *            the receiveTotal to set
	 */
	public void setReceiveTotal(long receiveTotal) {
		this.receiveTotal = receiveTotal;
	}

	/**
	 * @return the receiveSuccess
	 */
	public long getReceiveSuccess() {
		return receiveSuccess;
	}

	/**
	 * @param receiveSuccess
	 *            the receiveSuccess to set
	 */
	public void setReceiveSuccess(long receiveSuccess) {
		this.receiveSuccess = receiveSuccess;
	}

	/**
	 * @return the receive
	 */
	public long getReceive() {
		return receive;
	}

	/**
	 * @param receive
	 *            the receive to set
	 */
	public void setReceive(long receive) {
		this.receive = receive;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @return the sendTime
	 */
	public long getSendTime() {
		return sendTime;
	}

	/**
	 * @param sendTime
	 *            the sendTime to set
	 */
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * @return the netTransferDataSize
	 */
	public long getNetTransferDataSize() {
		return netTransferDataSize;
	}

	/**
	 * @param sendSpeed
	 *            the netTransferDataSize to set
	 */
	public void setNetTransferDataSize(long sendSpeed) {
		this.netTransferDataSize = sendSpeed;
	}

	/**
	 * @return the sendSpeed（字节/秒），无发送时间时为-1
	 */
	public long getSendSpeed() {
		// Integer division truncates: under 1000 of send time gives t = 0 and -1. E.g. 5,000,000
		// bytes over 2500 gives t = 2 and 2,500,000 bytes per second.
		long t = this.getSendTime() / 1000;
		if (t > 0) {
			return this.getNetTransferDataSize() / t;
		} else {
			return -1;
		}
	}

	public long getSendSpeedKB() {
		long s = this.getSendSpeed();
		// -1 is passed through rather than divided, so "no send time" stays distinguishable; e.g.
		// 2,500,000 / 1024 = 2441.
		if (s != -1) {
			return s / 1024;
		} else {
			return -1;
		}
	}

}
