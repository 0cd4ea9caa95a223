package com.zennotec.exchangeplatform.service;

import com.zennotec.PlatformContext;

/**
 * 认证接口
 */
public interface ICertificate {

	/**
	 * 当前认证是否正确
	 */
	void verify(String authentication, PlatformContext context) throws Exception;

}
