/*
 * Exposes the /EPKey/EPName value of the EPKEY configuration file, returning "unkown" when it is
 * absent; no setter is provided.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.common.ConfigConst;

/**
 * 存取Epkey配置
 */
public class EPkeyConfig extends BaseConfig {
	private static final String epNameKey = "/EPKey/EPName";

	public EPkeyConfig(IConfigCenter configCenter) {
		super(configCenter);
	}

	public String getEPName() {
		return config.getString(epNameKey, "unkown");
	}

	@Override
	public String getFileKey() {
		return ConfigConst.CONFIG_FILE_EPKEY_XML;
	}
}
