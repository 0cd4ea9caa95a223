/*
 * Asks the center for the configuration stored under a key and keeps the returned bytes. The
 * result can be read as an array or as a stream.
 */
package com.zennotec.exchangeplatform.innerclient;

import com.zennotec.exchangeplatform.service.call.IServiceCall;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 获取中心服务端配置调用
 *
 */
public class GetConfigCaller extends AbstractCaller {

	public static String IN_CONFIG_KEY = "I_CONFIG_KEY";
	
	public static String OUT_CONFIG_CONTENT = "O_CONFIG_CONTENT";
	
	private byte[] config;
	
	private String key;
	
	public GetConfigCaller(String key){
		this.key = key;
	}
	
	
	@Override
	public ServiceSymbol service() {
		return ServiceSymbol.center_get_config;
	}
	
	public void call(IServiceCall isc) throws Exception{
		// The key is sent as the I_CONFIG_KEY item. The reply's O_CONFIG_CONTENT bytes replace any
		// earlier result.
		DataItem di = DataItem.valueOf(IN_CONFIG_KEY, key);
		InCall in = getInCall();
		in.putDataItem(di);
		OutCall out = doCall(isc, in);
		config = out.getByteArray(OUT_CONFIG_CONTENT);
	}


	public byte[] getConfig() {
		return config;
	}
	
	/**
	 * call() must succeed first. Before that, config is null and the ByteArrayInputStream
	 * constructor throws a NullPointerException.
	 */
	public InputStream getConfigInputStream(){

		return new ByteArrayInputStream(config);
	}
}
