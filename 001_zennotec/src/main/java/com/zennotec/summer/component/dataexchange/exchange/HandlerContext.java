/*
 * Immutable pair of the shared ExchangeContext and the peer's address. A new one is created per
 * request or client call and handed to each callback, so the callback can reach the logger and
 * settings.
 */
package com.zennotec.summer.component.dataexchange.exchange;

/**
 * 传给回调的上下文：交换组件上下文和对方地址（服务端为调用方IP，客户端为服务URL）。
 */
public class HandlerContext {

	private final ExchangeContext exchangeContext;
	private final String remoteAddress;

	public HandlerContext(ExchangeContext exchangeContext, String remoteAddress) {
		this.exchangeContext = exchangeContext;
		this.remoteAddress = remoteAddress;
	}

	public ExchangeContext getExchangeContext() {
		return exchangeContext;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}
}
