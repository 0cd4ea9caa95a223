/*
 * Keeps the dispatch routes in a map keyed by each route's key(). The map is loaded from the
 * stored route list on construction and again whenever the after-load callback fires. add, update,
 * get and remove work only on that map and report duplicate or missing keys with
 * ConfigExistsException or ConfigNotExistsException. Nothing reaches the store until update()
 * copies the map back as a fresh list and then calls the base update.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.common.DestinationRoute;
import com.zennotec.exchangeplatform.common.DestinationType;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.common.IProcessListCallBack;
import com.zennotec.exchangeplatform.config.exception.ConfigExistsException;
import com.zennotec.exchangeplatform.config.exception.ConfigNotExistsException;
import com.zennotec.exchangeplatform.config.store.OutConfigStore;
import com.zennotec.exchangeplatform.config.store.XmlConfigStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 调度路由配置
 */
public class DestRouteConfig extends BaseConfig {

	/**
	 * init replaces this map wholesale, so edits not yet saved by update() are lost when the
	 * callback reloads.
	 */
	private Map<String, DestinationRoute> destinationRoutes = new ConcurrentHashMap<String, DestinationRoute>();

	public static final String routeKey = "/DestinationRoute/Route";

	public static final String fromKey = "$from";

	public static final String toKey = "$to";

	public static final String ftpConnectKey = "$ftpConnect";

	/**
	 * init and updateRoute both use this constant, so stored attributes must have exactly this
	 * spelling.
	 */
	public static final String httpConnectKey = "$httpConnnect";

	public static final String httpsConnectKey = "$httpsConnnect";

	public static final String orderKey = "$order";

	public static final String typeKey = "$type";

	public static final String existErrorInfo = "路径配置[%s]已存在";

	public static final String notexistErrorInfo = "路径配置[%s]不存在"; 

	public DestRouteConfig(IConfigCenter configCenter) {
		super(configCenter);
		init();
		final DestRouteConfig destRouteConfig = this;
		config.setAfterLoadCallBack(new AfterLoadCallBack() {
			@Override
			public void init() {
				destRouteConfig.init();
			}
		});
	}

	private void init() {
		
		final Map<String, DestinationRoute> tmpMap = new ConcurrentHashMap<String, DestinationRoute>();
		final String key = this.getSubListKey(routeKey);

		processList(routeKey, new IProcessListCallBack() {

			public void deal(List configList, int index, IConfigStore config) {
				OutConfigStore out = new OutConfigStore(config);
				
				// from and to have no fallback here. Type defaults to auto, all three connect
				// flags default to true and order defaults to 0.
				String from = out.getString(key + fromKey);
				String to = out.getString(key + toKey);
				String type = out.getString(key + typeKey, DestinationType.auto.toString());
				boolean isFtpConnect = out.getBoolean(key + ftpConnectKey, true);
				boolean isHttpConnect = out.getBoolean(key + httpConnectKey, true);
				boolean isHttpsConnect = out.getBoolean(key + httpsConnectKey, true);
				int order = out.getInt(key + orderKey, 0);

				DestinationRoute route = new DestinationRoute();
				route.setFtpConnect(isFtpConnect);
				route.setHttpConnect(isHttpConnect);
				route.setHttpsConnect(isHttpsConnect);
				route.setFrom(from);
				route.setTo(to);
				route.setOrder(order);
				route.setType(type);

				// Routes whose key() values match overwrite each other, and the last one read
				// wins.
				tmpMap.put(route.key(), route);
			}
		});
		destinationRoutes = tmpMap;
	}

	/**
	 * 获取列表
	 * 
	 * @return List<DestinationRoute>
	 */
	public List<DestinationRoute> getDestinationRouteList() {
		List<DestinationRoute> list = new ArrayList<DestinationRoute>();
		// Each call returns a new list, so callers can reorder it without touching the map, though
		// the route objects themselves are shared.
		list.addAll(destinationRoutes.values());
		return list;
	}

	/**
	 * 添加一条记录
	 * 
	 * @param route
	 * @throws ConfigExistsException
	 */
	public void add(DestinationRoute route) throws ConfigExistsException {
		String key = route.key();
		if (!destinationRoutes.containsKey(key)) {
			// Order is the count before insertion, so a map of three routes gives the new one
			// order 3. After a removal this can give two routes the same order.
			route.setOrder(destinationRoutes.size());
			destinationRoutes.put(key, route);
		} else {
			throw new ConfigExistsException(String.format(existErrorInfo, key));
		}
	}

	/**
	 * 修改源记录
	 * 
	 * @param oldKey
	 * @param route
	 */
	public void update(String oldKey, DestinationRoute route) throws ConfigExistsException, ConfigNotExistsException {
		String key = route.key();
		if (destinationRoutes.containsKey(oldKey)) {
			// Allowed when the key is unchanged or the new key is free. The old entry is removed
			// before the new one is put, so a renamed route is not left under both keys. Unlike
			// add, this keeps the route's order as passed in.
			if (key.equals(oldKey) || destinationRoutes.get(key) == null) {
				destinationRoutes.remove(oldKey);
				destinationRoutes.put(key, route);
			} else {
				throw new ConfigExistsException(String.format(existErrorInfo, key));
			}
		} else {
			throw new ConfigNotExistsException(String.format(notexistErrorInfo, oldKey));
		}
	}

	/**
	 * 获取一条记录
	 * 
	 * @param key
	 * @return DestinationRoute
	 * @throws ConfigNotExistsException
	 */
	public DestinationRoute get(String key) throws ConfigNotExistsException {
		// A missing key is reported as an exception rather than returned as null.
		if (destinationRoutes.get(key) == null) {
			throw new ConfigNotExistsException(String.format(notexistErrorInfo, key));
		}
		return destinationRoutes.get(key);
	}

	/**
	 * 删除一条记录
	 * 
	 * @param key
	 */
	public void remove(String key) throws ConfigNotExistsException {
		if (destinationRoutes.containsKey(key)) {
			destinationRoutes.remove(key);
		} else {
			throw new ConfigNotExistsException(String.format(notexistErrorInfo, key));
		}
	}

	public void update() throws Exception {
		// The map is copied into the store first so the base update sees the current routes.
		updateRoute();
		super.update();
	}

	private void updateRoute() {
		String key = this.getSubListKey(routeKey);
		List<IConfigStore> configList = new ArrayList<IConfigStore>();

		Set<String> keys = destinationRoutes.keySet();
		for (String keyName : keys) {
			DestinationRoute r = destinationRoutes.get(keyName);
			XmlConfigStore xc = new XmlConfigStore();
			xc.set(key + fromKey, r.getFrom());
			xc.set(key + toKey, r.getTo());

			xc.set(key + ftpConnectKey, String.valueOf(r.isFtpConnect()));
			xc.set(key + httpConnectKey, String.valueOf(r.isHttpConnect()));
			xc.set(key + httpsConnectKey, String.valueOf(r.isHttpsConnect()));

			xc.set(key + orderKey, String.valueOf(r.getOrder()));
			xc.set(key + typeKey, r.getType());
			configList.add(xc);
		}

		// Replaces the stored list entirely. The written order follows map iteration, not the
		// order field.
		config.set(routeKey, configList);
	}

	public boolean contain(String key) {
		return this.destinationRoutes.containsKey(key);
	}

	@Override
	public String getFileKey() {
		return "DestinationRoute.xml";
	}
}
