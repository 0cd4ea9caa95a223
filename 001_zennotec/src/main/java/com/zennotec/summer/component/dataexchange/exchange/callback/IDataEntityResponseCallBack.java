/*
 * ExchangeClient.transferData invokes this once with the reply parameters, after the response
 * stream has been closed.
 */
package com.zennotec.summer.component.dataexchange.exchange.callback;

import com.zennotec.summer.component.dataexchange.exchange.HandlerContext;
import com.zennotec.summer.component.dataexchange.exchange.packet.info.IDataEntity;

/**
 * 客户端：服务调用成功返回后的处理。
 */
public interface IDataEntityResponseCallBack {

	void response(IDataEntity data, HandlerContext context) throws Exception;
}
