/*
 * Keeps a thread-safe table of ServiceMappingRelation entries keyed by their source name, and
 * converts the table to and from a JSON array. Each array element holds _SRC and a _SERVICE list.
 * Each entry in that list carries the interface's target, type, priority and ext fields. valueOf
 * rebuilds the table through add, so parsing and adding follow one keying rule.
 */
package com.zennotec.exchangeplatform.service.common;

import com.zennotec.exchangeplatform.service.call.ServiceInterface;
import com.zennotec.exchangeplatform.service.call.ServiceInterfaceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ServiceTable {

	/**
	 * A ConcurrentHashMap rejects null keys, so a relation whose source is null makes add throw
	 * NullPointerException, as does passing null to get, contain or remove.
	 */
	private Map<String, ServiceMappingRelation> serviceMap = new ConcurrentHashMap<String, ServiceMappingRelation>();

	/**
	 * A second relation with the same source replaces the first.
	 */
	public void add(ServiceMappingRelation smr){
		this.serviceMap.put(smr.getSrc(), smr);
	}
		
	public void remove(String src){
		if(this.serviceMap.containsKey(src)){
			this.serviceMap.remove(src);
		}
	}
	
	public ServiceMappingRelation get(String src){
		if(this.serviceMap.containsKey(src)){
			return this.serviceMap.get(src);
		}
		return null;
	}
	
	public boolean contain(String src){
		return this.serviceMap.containsKey(src);
	}
	
	public void clear(){
		this.serviceMap.clear();
	}
	
	@Override
	public String toString() {		
		List<ServiceMappingRelation> list = new ArrayList<ServiceMappingRelation>();
		list.addAll(this.serviceMap.values());
		
		JSONArray ja = new JSONArray();
		for(int index=0; index<list.size(); index++){
			JSONObject jo = new JSONObject();
			
			ServiceMappingRelation smr = list.get(index);
			jo.put("_SRC", smr.getSrc());	
			
			PriorityQueue<ServiceInterface> q = smr.getPriorityInterfaces();
			JSONArray jaa = new JSONArray();
			// Interfaces are written in the order poll yields them, which is the queue's priority
			// order rather than insertion order.
			while(!q.isEmpty()){
				JSONObject joo = new JSONObject();
				
				ServiceInterface si = q.poll();
				joo.put("_SERVICE_TARGET", si.getTarget());
				joo.put("_SERVICE_TYPE", si.getServiceInterfaceType());
				joo.put("_SERVICE_PRIORITY", si.getPriority());
				joo.put("_SERVICE_EXT", si.getExt());
				
				jaa.add(joo);
			}
			
			jo.put("_SERVICE", jaa);	
			
			ja.add(jo);
		}
		
		return ja.toString();
	}
	
	/**
	 * Every key read here must be present, and _SERVICE_TYPE must exactly match a
	 * ServiceInterfaceType constant name, or the call throws. If two elements share a _SRC, add
	 * keeps the later one, so two elements both with _SRC "a" yield a single entry.
	 */
	public static ServiceTable valueOf(String s) throws Exception{		
		JSONArray ja = JSONArray.fromObject(s);
		ServiceTable st = new ServiceTable();
		for(int index=0;index<ja.size();index++){
			JSONObject jo = ja.getJSONObject(index);
			
			ServiceMappingRelation smr = new ServiceMappingRelation();
			smr.setSrc(jo.getString("_SRC"));
			
			JSONArray jaa = jo.getJSONArray("_SERVICE");
			for(int j=0; j<jaa.size(); j++){
				JSONObject joo = jaa.getJSONObject(j);
				
				ServiceInterface si = new ServiceInterface();
				String ts = joo.getString("_SERVICE_TYPE");
				ServiceInterfaceType type = ServiceInterfaceType.valueOf(ts);
				si.setServiceInterfaceType(type);
				si.setPriority(joo.getInt("_SERVICE_PRIORITY"));
				si.setExt(joo.getJSONObject("_SERVICE_EXT"));
				si.setTarget(joo.getString("_SERVICE_TARGET"));
				
				smr.addInterface(si);				
			}
			

			st.add(smr);
		}
		return st;
	}
}
