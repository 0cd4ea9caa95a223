/*
 * ExchangeServer calls this for each call request with the decoded parameter map, and writes the
 * returned entity's parameters back after the ok header.
 */
package com.zennotec.summer.component.dataexchange.exchange.callback;

import com.zennotec.summer.component.dataexchange.exchange.HandlerContext;
import com.zennotec.summer.component.dataexchange.exchange.packet.info.IDataEntity;

/**
 * 服务端：处理收到的服务调用并返回应答实体；抛出异常时调用方收到错误。
 */
public interface IDataEntityHandlerCallback {

	IDataEntity handler(IDataEntity data, HandlerContext context) throws Exception;
}
