/*
 * Keeps one ClientCaller per string key in a concurrent map and runs ICaller requests against
 * those clients. call() looks up the client, records the key and HTTP URL in a CALL_REMOTE_SERVICE
 * event, runs the caller, and posts the event. On any failure it posts the same event at error
 * level with the exception message appended, then rethrows the exception.
 */
package com.zennotec.exchangeplatform.innerclient;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务调用客户端管理器
 *
 */
public class CallerClientManager {
	
	public static final String CENTER = "_CENTER_CLIENT";
	
	private Map<String, ClientCaller> serviceCallMap;

	private PlatformContext context;
	
	public CallerClientManager(PlatformContext context){
		this.context = context;
		serviceCallMap = new ConcurrentHashMap<String, ClientCaller>();
	}
	
	/**
	 * Returns null for an unknown key, so callers must check for null or know that the key was
	 * added.
	 */
	public ClientCaller get(String key){
		if(serviceCallMap.containsKey(key)){
			return serviceCallMap.get(key);
		}
		return null;
	}
	
	public void add(String key, ClientCaller cc){
		serviceCallMap.put(key, cc);
	}
	
	public void remove(String key){
		if(serviceCallMap.containsKey(key)){
			serviceCallMap.remove(key);
		}
	}
	
	public boolean contain(String key){
		return serviceCallMap.containsKey(key);
	}
	/**
	 * 执行服务调用，出现异常时发布错误事件并抛出异常
	 */
	public void call(String key, ICaller ic) throws Exception{
		// One event covers the whole call, so success and failure both report through the same
		// event object.
		SystemEvent event = new SystemEvent(EPEventID.CALL_REMOTE_SERVICE);
		try{
			ClientCaller cc = get(key);
			if(cc == null){
				 String msg = "can not find the IServiceCall by key [%s]";
				 msg = String.format(msg, key);
				 throw new Exception(msg);
			 }
			 String url = cc.getCallService().getServiceAdress().getHttpUrl();
			 String msg = "KEY[%s]URL[%s]";
			 event.setDescribe(String.format(msg, key,url));
			 ic.call(cc.getCallService());
			 context.postEvent(event);
		}catch(Exception e){
			event.setLevel(EventLevel.error);
			// When the key is missing, the exception is thrown before the describe text is set. In
			// that case only the appended error part carries the cause.
			String old = event.getDescribe();
			event.setDescribe(old + "ERROR["+e.getMessage()+"]");
			context.postEvent(event);
			throw e;
		}
		 
		
	}
	
	
}
