/*
 * Callback that receives a list, an index into it and a config store.
 */
package com.zennotec.exchangeplatform.config.common;

import com.zennotec.exchangeplatform.config.IConfigStore;

import java.util.List;

public interface IProcessListCallBack
{
	public void deal(List list, int index, IConfigStore configStore);
}
