/*
 * Pushes a configuration under a key to the center's update-config service. It sends the key, the
 * content bytes and a client digest as three data items in one request.
 */
package com.zennotec.exchangeplatform.innerclient;

import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.service.call.IServiceCall;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;

import java.io.ByteArrayOutputStream;

/**
 * 更新中心端配置信息
 *
 */
public class UpdateConfigCaller extends AbstractCaller {
	
	public static String IN_CONFIG_KEY = "I_CONFIG_KEY";
	public static String IN_CONFIG_CONTENT = "I_CONFIG_CONTENT";
	public static String IN_CLIENT_DIGEST = "I_CLIENT_DIGEST";
	
	private String key;
	
	private byte[] config;
	
	private String digest;
	
	/**
	 * This constructor leaves digest null, and that null is still passed to the I_CLIENT_DIGEST
	 * item in call().
	 */
	public UpdateConfigCaller(String key, byte[] config){
		this.key = key;
		this.config = config;
	}
	
	/**
	 * Serializes the config store by having it write into an in-memory buffer. An exception from
	 * update propagates out of the constructor.
	 */
	public UpdateConfigCaller(String key, IConfigStore config, String digest) throws Exception{
		this.key = key;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		config.update(out);
		this.config = out.toByteArray();
		this.digest = digest;
	}

	@Override
	public ServiceSymbol service() {
		return ServiceSymbol.center_update_config;
	}

	@Override
	public void call(IServiceCall isc) throws Exception {
		DataItem di = DataItem.valueOf(IN_CONFIG_KEY, key);
		DataItem cDi = DataItem.valueOf(IN_CONFIG_CONTENT, config);
		DataItem digestData = DataItem.valueOf(IN_CLIENT_DIGEST, digest);
		InCall in = getInCall();
		in.putDataItem(di);
		in.putDataItem(cDi);
		in.putDataItem(digestData);
		
		doCall(isc, in);
		
	}

}
