/*
 * Base for individual checks. test clears the shared result list, runs the subclass's detect, and
 * returns that same list, so the addResult calls made during detect become the output. init must
 * run first, because localUrl and destConfig read the context. The returned list is reused and
 * cleared by the next test call.
 */
package com.zennotec.exchangeplatform.detect.item;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.DestConfig;
import com.zennotec.exchangeplatform.detect.IDetect;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDetect implements IDetect {

	protected PlatformContext context = null;
	
	protected List<String> result = new ArrayList<String>();
	
	/**
	 * 初始化上下文
	 */
	public void init(PlatformContext context){
		this.context = context;
	}
	
	public List<String> test()throws Exception{
		result.clear();
		detect();
		return result;
	}

	protected void addResult(String s){
		result.add(s);
	}
	
	protected abstract void detect();
	
	/**
	 * 获得本地服务器的HTTP地址
	 * @return
	 */
	protected String localUrl(){
		DestConfig dc = this.destConfig();
		ServiceAddress sa = new ServiceAddress();
		// The HTTP host is taken from the local FTP IP setting. A non-numeric HTTP port makes
		// Integer.valueOf throw NumberFormatException.
		sa.setHttpIp(dc.getLocalFtpIp());
		sa.setHttpPort(Integer.valueOf(dc.getLocalHttpPort()));
		sa.setWebRoot(dc.getLocalWebRoot());
		return sa.getHttpUrl();
	}
	
	protected DestConfig destConfig(){
		return context.localConfig().getDestConfig();
	}
}
