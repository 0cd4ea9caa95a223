/*
 * Call route kinds that MainCallService uses to register and select its callers.
 */
package com.zennotec.exchangeplatform.service.call;

// 服务调用类型
public enum ServiceInterfaceType {
	system_auto,
	system_default,
	web_service,
	web_service_1_x,   //WEB_1.x解决方案
	tcp_service,
	base_service,
	exchange_service
}
