/*
 * Anything exchanged as a call request or reply exposes its contents as a string-to-string map.
 */
package com.zennotec.summer.component.dataexchange.exchange.packet.info;

import java.util.Map;

/**
 * 交换的数据实体：一组字符串参数。
 */
public interface IDataEntity {

	Map<String, String> getParameters();
}
