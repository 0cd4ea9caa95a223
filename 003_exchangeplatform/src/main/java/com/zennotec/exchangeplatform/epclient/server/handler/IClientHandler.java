/*
 * Application hook that gets each pushed data item with the server context and reports whether its
 * processing succeeded.
 */
package com.zennotec.exchangeplatform.epclient.server.handler;

import com.zennotec.exchangeplatform.epclient.server.DataInfo;
import com.zennotec.exchangeplatform.epclient.server.ServerContext;

public interface IClientHandler
{

	/**
	 * 数据处理接口回调,
	 * 
	 * @param dataInfo
	 * @param context
	 * @return 客户端处理结果，true为处理成功，false为处理失败
	 */
	boolean receive(DataInfo dataInfo, ServerContext context);
}
