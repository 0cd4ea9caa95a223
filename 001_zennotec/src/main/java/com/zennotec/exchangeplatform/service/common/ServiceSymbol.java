/*
 * Service names that DefalutServiceTable registers with only its two default interfaces.
 */
package com.zennotec.exchangeplatform.service.common;

public enum ServiceSymbol {

	center_update_config, center_update_status, center_get_config, center_get_status, // 服务中心
	base_get_sevice_info, client_regist, heart_beat, get_server_info, // 基础服务
	center_detect,
	;
}
