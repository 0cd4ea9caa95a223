/*
 * Holds the settings for large data transfers (a port, a storage directory and a flag for how the
 * TCP server is started) in their own configuration file. The port is kept as a string, and the
 * directory goes through the work directory's createDir before it is returned.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.common.ConfigConst;

/**
 * 大数据传输相关配置
 */
public class MassDataTransferConfig extends BaseConfig
{
    public static final String portKey = "/MassDataTransferConfig/Port";
    public static final String storeDirKey = "/MassDataTransferConfig/StoreDir";
    public static String isUseProgressKey = "/MassDataTransferConfig/isUseProgressCreateTcpServer";

    public boolean isUseProgress() {
		// Passes true as the default when the key is unset.
		return config.getBoolean(isUseProgressKey, true);
	}

	public void setUseProgress(boolean isUseProgress) {
		 config.setBoolean(isUseProgressKey, isUseProgress);
	}

	/**
     * 构造函数
     * 
     * @param configCenter
     */
    public MassDataTransferConfig(IConfigCenter configCenter)
    {
        super(configCenter);
    }

    public String getPort()
    {
        // The port is stored and returned as text, with "8888" passed as the default, so callers
        // convert it themselves.
        return config.getString(portKey, "8888");
    }

    public void setPort(String port)
    {
        config.setString(portKey, port);
    }

    public String getStoreDir()
    {
        // null is passed as the default, and the configured string, or that null, is handed to
        // createDir, whose return value replaces it.
        String dir = config.getString(storeDirKey, null);
        dir = this.getWorkDirectory().createDir(dir);
        return dir;
    }

    public void setStoreDir(String dir)
    {
        config.setString(storeDirKey, dir);
    }
    @Override
    public String getFileKey()
    {
        return ConfigConst.CONFIG_FILE_MDT_XML;
    }

}
