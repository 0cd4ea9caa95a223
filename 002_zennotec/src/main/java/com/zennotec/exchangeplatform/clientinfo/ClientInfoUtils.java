/*
 * Keeps the known clients in a concurrent map keyed by client name. registClient does not store
 * the client: it only posts a DP_START system event carrying the ClientInfo through the context's
 * event post manager. Storing a client is done separately with addClient.
 */
package com.zennotec.exchangeplatform.clientinfo;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.SystemEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ClientInfoUtils {
	private ConcurrentHashMap<String,ClientInfo> clientMap;
	public ClientInfoUtils() {
		clientMap=new ConcurrentHashMap<String,ClientInfo>();
	}
	
	/**
	 * Returns null when no client is stored under that name.
	 */
	public ClientInfo getClient(String receiver){
		return clientMap.get(receiver);
	}
	
	public void registClient(ClientInfo clientInfo,PlatformContext context){
		createDataPushTask(clientInfo,context);
	}
	
	private void createDataPushTask(ClientInfo clientInfo,PlatformContext context){
		// 客户端注册事件
		SystemEvent systemEvent=new SystemEvent(EPEventID.DP_START);
		systemEvent.setParameter(clientInfo);
		context.getEventPostManager().post(systemEvent);
	}
	
	/**
	 * Copies the values into a new list, so later changes to the map do not alter it; the order of
	 * the list is not defined.
	 */
	public List<ClientInfo> getClientInfoList(){
		List<ClientInfo> list=new ArrayList<ClientInfo>();
		for(ClientInfo clientInfo:clientMap.values()){
			list.add(clientInfo);
		}
		return list;
	}
	
	public void removeClient(String clientName){
		clientMap.remove(clientName);
	}
	
	/**
	 * A client whose name is already present replaces the earlier entry.
	 */
	public synchronized void addClient(ClientInfo clientInfo){
		clientMap.put(clientInfo.getClientName(), clientInfo);
	}
}
