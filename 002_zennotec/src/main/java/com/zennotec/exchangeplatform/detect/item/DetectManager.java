/*
 * Keeps detection centers in a concurrent map keyed by name, with the local center expected under
 * the static localhost key. get returns null for an unknown key, and add replaces any center
 * already stored under the same key. local is simply get with localhost.
 */
package com.zennotec.exchangeplatform.detect.item;

import com.zennotec.exchangeplatform.detect.IDetectCenter;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多中心检测管理器
 *
 */
public class DetectManager {

	
	private Map<String, IDetectCenter> detectCenters = new ConcurrentHashMap<String, IDetectCenter>();

	/**
	 * This field is public and not final, so reassigning it changes which key local() looks up.
	 */
	public static String localhost = "localhost";
	
	public Map<String, IDetectCenter> getConfigCenterMap() {
		return detectCenters;
	}

	public void setDetectCenters(Map<String, IDetectCenter> detectCenters) {
		this.detectCenters = detectCenters;
	}
	
	public IDetectCenter get(String key) {
		if (this.detectCenters.containsKey(key)) {
			return this.detectCenters.get(key);
		}
		return null;
	}
	
	public void remove(String key) {
		if (this.detectCenters.containsKey(key)) {
			this.detectCenters.remove(key);
			
		}
	}
	
	public void add(String key, IDetectCenter dc) {
		this.detectCenters.put(key, dc);
	}
	
	public Set<String> keys(){
		return this.detectCenters.keySet();
	}
	
	public int count(){
		return this.detectCenters.size();
	}
	
	public void clear(){
		detectCenters.clear();
	}
	
	/**
	 * 获得本地检测中心
	 * @return
	 */
	public IDetectCenter local(){
		return this.get(DetectManager.localhost);
	}
}
