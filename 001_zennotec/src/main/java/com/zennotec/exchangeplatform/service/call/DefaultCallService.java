/*
 * A variant that never contacts the lookup service. The first synServiceInfo installs the built-in
 * default table, and later calls do nothing, so routing always uses the defaults.
 */
package com.zennotec.exchangeplatform.service.call;

import com.zennotec.exchangeplatform.service.common.DefalutServiceTable;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultCallService extends AutoCallService{
	private static final Log log = LogFactory.getLog(DefaultCallService.class);
	
	public DefaultCallService(
			Map<ServiceInterfaceType, IServiceCall> serviceCalls) {
		super(serviceCalls);
	}

	@Override
	public synchronized void synServiceInfo() throws Exception {
		try {
			if(!isServiceTableInit){
				serviceTable = new DefalutServiceTable();
				isServiceTableInit = true;
			}
		} catch (Exception e) {
			//尚未初始化成功时抛出异常
			log.error("can not init the service info",e);
			// Only a failure before the first load is rethrown, and its cause is logged rather
			// than chained.
			if(!isServiceTableInit){
				throw new Exception("can not init the service info !");
			}
		}
	}

}
