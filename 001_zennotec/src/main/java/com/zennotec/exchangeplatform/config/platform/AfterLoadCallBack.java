/*
 * Hook the shown stores call after a load has filled their values.
 */
package com.zennotec.exchangeplatform.config.platform;

public interface AfterLoadCallBack
{
	void init();
}
