/*
 * Typed access to the data exchange section under /DataExchangeConfig, where each getter returns a
 * fixed or computed default when its path is unset. Two defaults come from other objects. The home
 * directory comes from the DestConfig passed to the constructor, and the keystore paths come from
 * the work directory's config path. Each getter reads the store on every call, so the next get
 * sees a value written by a setter.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.common.ConfigConst;

public class DataExchangeConfig extends BaseConfig {

	private DestConfig destConfig;
	public static final String homeKey = "/DataExchangeConfig/Home";
	public static final String bufferSizeKey = "/DataExchangeConfig/BufferSize";
	public static final String isTempStoreKey = "/DataExchangeConfig/IsTempStore";
	public static final String tempSuffixKey = "/DataExchangeConfig/TempSuffix";
	public static final String outSpeedKey = "/DataExchangeConfig/OutSpeed";
	public static final String inSpeedKey = "/DataExchangeConfig/InSpeed";
	public static final String generateDigestSpeedKey = "/DataExchangeConfig/GenerateDigestSpeed";
	public static final String serverKeystoreKey = "/DataExchangeConfig/ServerKeystore";
	public static final String serverKeystorePwsKey = "/DataExchangeConfig/serverKeystorePassword";
	public static final String clientKeystoreKey = "/DataExchangeConfig/ClientKeystore";
	public static final String clientKeystorePwsKey = "/DataExchangeConfig/ClientKeystorePassword";
	public static final String connectTimeOutKey = "/DataExchangeConfig/ConnectTimeOut";
	public static final String timeOutKey = "/DataExchangeConfig/TimeOut";
	public static final String isSharePoolKey = "/DataExchangeConfig/IsSharePool";

	/****************DataExchangeConfig*************************/

	public boolean isSharePool() {
		// Pool sharing is off unless it is set.
		return this.config.getBoolean(isSharePoolKey, false);
	}

	public void setSharePool(boolean isSharePool) {
		this.config.setBoolean(isSharePoolKey, isSharePool);
	}

	public int getConnectTimeOut() {
		// The connect timeout defaults to 5000; the timeout below defaults to 0.
		return this.config.getInt(connectTimeOutKey, 5000);
	}

	public void setConnectTimeOut(int timeout) {
		this.config.setInt(connectTimeOutKey, timeout);
	}

	public int getTimeOut() {
		return this.config.getInt(timeOutKey, 0);
	}
	
	public void setTimeOut(int timeout) {
		this.config.setInt(timeOutKey, timeout);
	}
	
	//数据交换工作目录
	public String getHome() {
		// The default argument is evaluated on every call, even when the key is set, so destConfig
		// must be non-null whenever this runs.
		return this.config.getString(homeKey, destConfig.getLocalFtpRealPath());
	}
	
	public void setHome(String home) {
		this.config.setString(homeKey, home);
	}
	
	//数据交换缓冲分片区大小
	public int getBufferSize() {
		// The default is 1 * 1024 = 1024.
		return this.config.getInt(bufferSizeKey, 1 * 1024);
	}
	
	public void setBufferSize(int bufferSize) {
		this.config.setInt(bufferSizeKey, bufferSize);
	}
	
	public boolean getIsTempStore() {
		// Temporary storage is on by default, and the temporary suffix defaults to ".ftp!".
		return this.config.getBoolean(isTempStoreKey, true);
	}
	
	public void setIsTempStore(boolean isTempStore) {
		this.config.setBoolean(isTempStoreKey, isTempStore);
	}
	
	public int getOutSpeed() {
		// The out, in and digest-generation speed settings all default to 0.
		return this.config.getInt(outSpeedKey, 0);
	}
	
	public void setOutSpeed(int outSpeed) {
		this.config.setInt(outSpeedKey, outSpeed);
	}
	
	public String getTempSuffix() {
		return this.config.getString(tempSuffixKey, ".ftp!");
	}
	
	public void setTempSuffix(String tempSuffix) {
		this.config.setString(tempSuffixKey, tempSuffix);
	}
	
	public int getInSpeed() {
		return this.config.getInt(inSpeedKey, 0);
	}
	
	public void  setGenerateDigestSpeed(int generateDigestSpeed) {
		this.config.setInt(generateDigestSpeedKey, generateDigestSpeed);
	}
	
	public int getGenerateDigestSpeed() {
		return this.config.getInt(generateDigestSpeedKey, 0);
	}
	
	public void setInSpeed(int inSpeed) {
		this.config.setInt(inSpeedKey, inSpeed);
	}
	
	public String getServerKeystore() {
		// The default appends the file name directly to the config path, so getConfigPath() must
		// end in a separator. For example, "conf/" gives "conf/dataexchange_server.keystore".
		return this.config.getString(serverKeystoreKey,  this.getWorkDirectory().getConfigPath() + "dataexchange_server.keystore");
	}
	
	public void setServerKeystore(String serverKeystore) {
		this.config.setString(serverKeystoreKey, serverKeystore);
	}
	
	public String getClientKeystore() {
		return this.config.getString(clientKeystoreKey,  this.getWorkDirectory().getConfigPath() + "dataexchange_client.keystore");
	}
	
	public void setClientKeystore(String clientKeystore) {
		this.config.setString(clientKeystoreKey, clientKeystore);
	}
	
	public String getServerKeystorePwd() {
		// Both keystore password getters fall back to the same fixed literal when unset.
		return this.config.getString(serverKeystorePwsKey,  "KEYSTORE_PASSWORD_PLACEHOLDER");
	}
	
	public void setServerKeystorePwd(String serverKeystore) {
		this.config.setString(serverKeystorePwsKey, serverKeystore);
	}
	
	public String getClientKeystorePwd() {
		return this.config.getString(clientKeystorePwsKey,  "KEYSTORE_PASSWORD_PLACEHOLDER");
	}
	
	public void setClientKeystorePwd(String clientKeystore) {
		this.config.setString(clientKeystorePwsKey, clientKeystore);
	}
	/****************DataExchangeConfig*************************/
	
	public DataExchangeConfig(IConfigCenter configCenter,DestConfig destConfig) {
		// destConfig is set after super(). This is enough because the base constructor only calls
		// getFileKey, which returns a constant.
		super(configCenter);
		this.destConfig = destConfig;
	}

	@Override
	public String getFileKey() {
		return ConfigConst.CONFIG_FILE_DATAEXCHANGE_XML;
	}

}
