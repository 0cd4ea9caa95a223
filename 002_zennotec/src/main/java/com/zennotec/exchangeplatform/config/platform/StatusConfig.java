/*
 * Stores free-form state values as strings in the status configuration file, placing every
 * caller-supplied key under the "/StatusConfig/" prefix.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.common.ConfigConst;

/**
 * 状态配置文件
 */
public class StatusConfig extends BaseConfig
{
    /**
     * 主路径
     */
    private final static String statusHomeKey = "/StatusConfig/";

    /**
     * 构造函数
     * 
     * @param configCenter
     */
    public StatusConfig(IConfigCenter configCenter)
    {
        super(configCenter);
    }

    @Override
    public String getFileKey()
    {
        return ConfigConst.CONFIG_FILE_STATUS_XML;
    }

    /**
     * 根据状态key获取状态值
     * 
     * @param stateKey
     *            状态key
     * @return 对应的状态值
     */
    public String getStringValue(String stateKey)
    {
        // The key is joined straight onto the prefix, so "Run" reads "/StatusConfig/Run"; null is
        // passed as the default value.
        return config.getString(statusHomeKey + stateKey, null);
    }

    /**
     * 设置状态值
     * 
     * @param stateKey
     *            状态key
     * @param value
     *            需要设置的状态值
     */
    public void setStringValue(String stateKey, String value)
    {
        // Writes under the same prefixed key that getStringValue reads.
        config.setString(statusHomeKey + stateKey, value);
    }
}
