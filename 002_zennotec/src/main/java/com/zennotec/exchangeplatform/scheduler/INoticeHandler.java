package com.zennotec.exchangeplatform.scheduler;

/**
 * 通知消息处理器
 */
public interface INoticeHandler {

	/**
	 * 进行通知相应的处理动作，如发送报表等
	 * @param notice 要处理的通知
	 */
    public void handle(Notice notice);

}
