/*
 * Converts a status center to a JSON object holding one array under the root key, and rebuilds a
 * center from such an object. Each set becomes an object with its id, name, order and statuses.
 * Each status carries its id, name, text value and update time in milliseconds. Rebuilt statuses
 * are always StringStatus, so values come back as text.
 */
package com.zennotec.exchangeplatform.status;

import com.zennotec.exchangeplatform.center.SubServerStatusSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 
 * 类名称：
 * <p> StatusSetUtils</p>
 * 类描述：
 * <p>状态中心与JSON之间的转换</p>
 */
public class StatusSetUtils {
	/**
	 * 用于存储状态中心数据的统一前缀
	 */
	public static final String root = "_CENTER_STATUS";

	public static JSONObject statusSetToJson(IStatusCenter c) {
		JSONObject result = new JSONObject();
		JSONArray center = new JSONArray();
		// The sets arrive already sorted by order, so the array keeps that order.
		List<IStatusSet> sets = c.getStatusSetList();
		for (int i = 0; i < sets.size(); i++) {
			IStatusSet set = sets.get(i);
			JSONObject setJson = new JSONObject();
			setJson.put("id", set.id());
			setJson.put("name", set.name());
			setJson.put("order", set.order());
			JSONArray status = new JSONArray();
			List<IStatus> ss = set.getStatusList();
			for (int j = 0; j < ss.size(); j++) {
				status.add(statusToJson(ss.get(j)));
			}
			setJson.put("status", status);
			center.add(setJson);
		}
		result.put(root, center);
		return result;
	}

	public static JSONObject statusToJson(IStatus s) {
		JSONObject result = new JSONObject();
		result.put("id", s.getId());
		result.put("name", s.getName());
		result.put("status", s.status());
		// Requires a non-null update date, since getTime() is called on it.
		result.put("updateTime", s.getUpdateDate().getTime());
		return result;
	}

	public static IStatus jsonToStatus(JSONObject json) {
		String id = json.getString("id");
		String name = json.getString("name");
		String status = json.getString("status");
		long time = json.getLong("updateTime");
		StringStatus ss = new StringStatus(id, name);
		ss.refresh(status);
		// Must follow refresh, which stamps the current time; this step restores the transmitted
		// time instead.
		ss.setUpdateDate(new Date(time));
		return ss;
	}

	public static IStatusCenter jsonToStatusSet(JSONObject json) {
		StatusCenter sc = new StatusCenter();
		JSONArray center = json.getJSONArray(root);
		for (int i = 0; i < center.size(); i++) {
			JSONObject setJson = center.getJSONObject(i);
			String id = setJson.getString("id");
			String name = setJson.getString("name");
			int order = setJson.getInt("order");
			JSONArray status = setJson.getJSONArray("status");
			SubServerStatusSet set = new SubServerStatusSet();
			set.setId(id);
			set.setName(name);
			set.setOrder(order);
			List<IStatus> ss = new ArrayList<IStatus>();
			for (int j = 0; j < status.size(); j++) {
				ss.add(jsonToStatus(status.getJSONObject(j)));
			}
			set.setStatusList(ss);
			// Sets that share an id overwrite earlier ones in the center.
			sc.putStatusSet(set);
		}
		return sc;
	}
}
