/*
 * Pairs a MainCallService built from a service address with the digest it was created with.
 * Holders compare digests to tell whether this client is stale.
 */
package com.zennotec.exchangeplatform.innerclient;

import com.zennotec.exchangeplatform.service.call.MainCallService;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;

/**
 * 服务调用实体
 *
 */
public class ClientCaller {

	private MainCallService callService;

	private String digest;
	
	
	
	public ClientCaller(ServiceAddress addr, String digest){
		this.digest = digest;
		callService = new MainCallService(addr);
	}
	
	public MainCallService getCallService() {
		return callService;
	}

	public String getDigest() {
		return digest;
	}
	
	/**
	 * Returns true for a null digest or for any digest that does not equal the stored one.
	 */
	public boolean isOutdate(String digest){
		if(digest == null){
			return true;
		}else if(digest.equals(this.digest)){
			return false;
		}else{
			return true;
		}
	}
}
