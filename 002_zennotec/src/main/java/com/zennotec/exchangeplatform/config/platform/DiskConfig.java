/*
 * Exposes the disk settings as typed getters and setters over the inherited config store: the
 * listener switch, automatic copying, the light-disk size limit and the IsStartUpLoadLib flag.
 * Each read falls back to a fixed default when the value is unset.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.common.ConfigConst;

public class DiskConfig extends BaseConfig {

	public static final String listenerOpenKey = "/DiskConfig/ListenerOpen";

	public static final String autoCopyKey = "/DiskConfig/AutoCopy";
	
	public static final String lightDiskMaxSizeKey = "/DiskConfig/LightDiskMaxSize"; 
	
	public static final String isStartUpLoadLibKey = "/DiskConfig/IsStartUpLoadLib"; 
	
	public boolean getIsStartUpLoadLib() {
		return config.getBoolean(isStartUpLoadLibKey, false);
	}

	public void setIsStartUpLoadLib(boolean isStartUpLoadLib) {
		config.setBoolean(isStartUpLoadLibKey, isStartUpLoadLib);
	}
	
	public long getLightDiskMaxSize() {
		return config.getLong(lightDiskMaxSizeKey, 104857600L);
	}

	public void setLightDiskMaxSize(long lightDiskMaxSize) {
		config.setLong(lightDiskMaxSizeKey, lightDiskMaxSize);
	}

	public boolean getListenerOpen() {
		return config.getBoolean(listenerOpenKey, false);
	}

	public void setListenerOpen(boolean listenerOpen) {
		config.setBoolean(listenerOpenKey, listenerOpen);
	}

	public boolean getAutoCopy() {
		// Automatic copying is on when unset, while the other two flags default to off.
		return config.getBoolean(autoCopyKey, true);
	}

	public void setAutoCopy(boolean autoCopy) {
		config.setBoolean(autoCopyKey, autoCopy);
	}

	public DiskConfig(IConfigCenter configCenter) {
		// Adds no state of its own; every value lives in the store named by getFileKey.
		super(configCenter);

	}

	@Override
	public String getFileKey() {
		return ConfigConst.CONFIG_FILE_DISK_XML;
	}
}
