/*
 * Checks whether the exchange endpoint at the given NetAddress can be reached. call() stores the
 * answer for isCorrect(), which stays false until call() has run.
 */
package com.zennotec.exchangeplatform.epclient.callers.v_2_x;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.summer.component.dataexchange.core.channel.NetAddress;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeClient;

public class TestPlatformHttpCaller extends AbstractClientCaller {

	public TestPlatformHttpCaller(NetAddress netAddr) {
		this.client = new ExchangeClient(netAddr);
	}

	@Override
	public String service() {
		return null;
	}

	@Override
	public void call() {
		this.correct = this.client.isConnectAble();
	}

	public ExchangeClient client;
	private boolean correct;

	public boolean isCorrect() {
		return this.correct;
	}
}
