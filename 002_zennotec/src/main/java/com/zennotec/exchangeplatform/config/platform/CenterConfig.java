/*
 * Typed getters and setters over the center section's store, each bound to a fixed path under
 * /CenterConfig. A getter returns a built-in default when its path is unset. Saving changes to the
 * center goes through the inherited update().
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.common.ConfigConst;

public class CenterConfig extends BaseConfig {
	
	public static final String centerIpKey = "/CenterConfig/remote/Ip";
	public static final String centerHttpPortKey = "/CenterConfig/remote/HttpPort";
	public static final String centerHttpsPortKey = "/CenterConfig/remote/HttpsPort";
	public static final String centerWebRootKey = "/CenterConfig/remote/WebRoot";
	public static final String centerHeartbeatPeriodKey = "/CenterConfig/remote/HeartbeatPeriod";
	public static final String centerServiceOpenKey = "/CenterConfig/Local/CenterServiceOpen";
	public static final String CenterClientOpenKey = "/CenterConfig/Local/CenterClientOpen";
	

	
	public boolean getCenterClientOpen() {
		// Both open flags default to true when their path is absent.
		return this.config.getBoolean(CenterClientOpenKey, true);
	}
	
	public void setCenterClientOpen(boolean centerClientOpen) {
		this.config.setBoolean(CenterClientOpenKey, centerClientOpen);
	}
	
	
	
	public boolean getCenterServiceOpen() {
		return this.config.getBoolean(centerServiceOpenKey, true);
	}
	
	public void setCenterServiceOpen(boolean centerServiceOpen) {
		this.config.setBoolean(centerServiceOpenKey, centerServiceOpen);
	}
	
	
	
	public long getCenterHeartbeatPeriod() {
		// The default is 1 * 1 * 60 * 1000 = 60000.
		return this.config.getLong(centerHeartbeatPeriodKey, 1 * 1 * 60 * 1000);
	}
	
	public void setCenterHeartbeatPeriod(long centerHeartbeatPeriod) {
		this.config.setLong(centerHeartbeatPeriodKey, centerHeartbeatPeriod);
	}
	
	public String getCenterIp() {
		return this.config.getString(centerIpKey, "127.0.0.1");
	}
	
	public void setCenterIp(String centerIp) {
		this.config.setString(centerIpKey, centerIp);
	}
	
	public String getCenterHttpPort() {
		return this.config.getString(centerHttpPortKey, "80");
	}
	
	public void setCenterHttpPort(String centerHttpPort) {
		this.config.setString(centerHttpPortKey, centerHttpPort);
	}
	
	public String getCenterHttpsPort() {
		return this.config.getString(centerHttpsPortKey, "8053");
	}
	
	public void setCenterHttpsPort(String centerHttpsPort) {
		this.config.setString(centerHttpsPortKey, centerHttpsPort);
	}
	
	public String getCenterWebRoot() {		
		// Falls back to CommonConst.WEB_ROOT when no web root is stored.
		return this.config.getString(centerWebRootKey, CommonConst.WEB_ROOT);
	}
	
	public void  setCenterWebRoot(String centerIp) {
		this.config.setString(centerWebRootKey, centerIp);
	}
	
	public CenterConfig(IConfigCenter configCenter) {
		// The base constructor fetches the store for CONFIG_FILE_CENTER_XML through getFileKey.
		super(configCenter);
	}

	@Override
	public String getFileKey() {
		return ConfigConst.CONFIG_FILE_CENTER_XML;
	}
	

}
