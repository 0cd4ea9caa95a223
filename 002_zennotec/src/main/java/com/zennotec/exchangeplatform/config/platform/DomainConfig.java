/*
 * Keeps the network segment mappings from NetworkSegment.xml in a map keyed by network identity,
 * each entry holding a destination identity and an order number. The constructor and the
 * after-load callback rebuild that map from the store through init. The synchronized add, update,
 * get and remove methods change only the map, and update() writes the map back into the store
 * before the base class update runs. Reading and writing use the same sub-list prefix plus the
 * $networkIdentity, $destIdentity and $order suffixes, so stored entries round-trip.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.common.networksegment.NetworkSegmentInfo;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.common.IProcessListCallBack;
import com.zennotec.exchangeplatform.config.exception.ConfigExistsException;
import com.zennotec.exchangeplatform.config.exception.ConfigNotExistsException;
import com.zennotec.exchangeplatform.config.store.OutConfigStore;
import com.zennotec.exchangeplatform.config.store.XmlConfigStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络分区配置
 */

public class DomainConfig extends BaseConfig
{
	// 库中所保存的网段关系
	private Map<String, NetworkSegmentInfo> networkSegments = new ConcurrentHashMap<String, NetworkSegmentInfo>();

	/**
	 * Path of the repeated list in the store; the per-element prefix for the $-suffixed field
	 * names comes from getSubListKey of this path.
	 */
	public final static String netWorkSegmentKey = "/NetworkSegments/SegmentMapping";

	public final static String networkIdentityKey = "$networkIdentity";
	public final static String destIdentityKey = "$destIdentity";
	public final static String orderKey = "$order";
	public final static String existErrorInfo = "网段配置[%s]已存在";
	public final static String notexistErrorInfo = "网段配置[%s]不存在";

	/**
	 * Checks the in-memory map, so it reflects unsaved add, update and remove calls.
	 */
	public boolean contain(String key) {
		return networkSegments.containsKey(key);
	}

	public DomainConfig(IConfigCenter configCenter) {
		super(configCenter);
		init();
		final DomainConfig domainConfig = this;
		// Registering the callback makes each later load of the store rebuild the map; without it
		// the map would keep only the entries read at construction.
		config.setAfterLoadCallBack(new AfterLoadCallBack() {

			@Override
			public void init() {
				domainConfig.init();
			}

		});
	}

	private void init() {
		// Entries are gathered into a fresh map and swapped in at the end, so readers of
		// networkSegments see either the old or the new set, never a half-built one.
		Map<String, NetworkSegmentInfo> tmpMap = new ConcurrentHashMap<String, NetworkSegmentInfo>();
		final String key = getSubListKey(netWorkSegmentKey);
		processList(netWorkSegmentKey, new IProcessListCallBack()
		{
			public void deal(List configList, int index, IConfigStore config) {
				OutConfigStore out = new OutConfigStore(config);
				String networkIdentity = out.getString(key + networkIdentityKey);
				String nestIdentity = out.getString(key + destIdentityKey);
				int order = out.getInt(key + orderKey, 0);

				NetworkSegmentInfo networkSegmentInfo = new NetworkSegmentInfo();
				networkSegmentInfo.setNetworkIdentity(networkIdentity);
				networkSegmentInfo.setDestIdentity(nestIdentity);
				networkSegmentInfo.setOrder(order);
				// Keyed by network identity, so when two stored entries share an identity only the
				// last one processed remains.
				tmpMap.put(networkIdentity, networkSegmentInfo);
			}
		});

		networkSegments = tmpMap;
	}

	/**
	 * 获取网络分区信息列表
	 * 
	 * @return List<NetworkSegmentInfo>
	 */
	public List<NetworkSegmentInfo> getNetworSegmentkList() {
		// Returns a new list of the map's values; its order follows map iteration, not the order
		// field, and changing the list does not change the map.
		List<NetworkSegmentInfo> list = new ArrayList<NetworkSegmentInfo>();
		Set<Map.Entry<String, NetworkSegmentInfo>> set = networkSegments.entrySet();
		Iterator<Map.Entry<String, NetworkSegmentInfo>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, NetworkSegmentInfo> entry = it.next();
			list.add(entry.getValue());
		}
		return list;
	}

	/**
	 * 增加一个网段配置
	 * 
	 * @param nsi
	 * @throws ConfigExistsException
	 */
	public synchronized void add(NetworkSegmentInfo nsi) throws ConfigExistsException {
		String networkIdentity = nsi.getNetworkIdentity();
		// An existing identity raises ConfigExistsException instead of being overwritten; being
		// synchronized, the check and the put are not interleaved with the other synchronized
		// methods.
		if (networkSegments.get(networkIdentity) == null) {
			// The new entry's order is the count of entries before it: with three stored segments,
			// the new one gets order 3.
			nsi.setOrder(networkSegments.size());
			networkSegments.put(networkIdentity, nsi);
		}
		else {
			throw new ConfigExistsException(String.format(existErrorInfo, nsi.getNetworkIdentity()));
		}
	}

	/**
	 * @param oldNetworkIdentity
	 * @param nsi
	 * @throws ConfigExistsException
	 * @throws ConfigNotExistsException
	 */
	public synchronized void update(String oldNetworkIdentity, NetworkSegmentInfo nsi)
			throws ConfigExistsException,
			ConfigNotExistsException {
		String networkIdentity = nsi.getNetworkIdentity();
		if (networkSegments.get(oldNetworkIdentity) != null) {
			// Renaming is allowed only when the new identity is free, while keeping the same
			// identity just replaces the entry. Renaming A to B fails if B exists; updating A as A
			// succeeds.
			if (!networkIdentity.equals(oldNetworkIdentity) && networkSegments.get(networkIdentity) != null) {
				throw new ConfigExistsException(String.format(existErrorInfo, nsi.getNetworkIdentity()));
			}
			// Removing before putting matters when the identity changes; otherwise the old key
			// would stay alongside the new one.
			networkSegments.remove(oldNetworkIdentity);
			networkSegments.put(nsi.getNetworkIdentity(), nsi);
		}
		else {
			throw new ConfigNotExistsException(String.format(notexistErrorInfo, oldNetworkIdentity));
		}
	}

	/**
	 * @param networkIdentity
	 */
	public synchronized NetworkSegmentInfo get(String networkIdentity) throws ConfigNotExistsException {
		if (networkSegments.get(networkIdentity) == null) {
			throw new ConfigNotExistsException(String.format(notexistErrorInfo, networkIdentity));
		}
		return networkSegments.get(networkIdentity);
	}

	/**
	 * 删除一个网段配置
	 * 
	 * @param nsi
	 * @throws ConfigNotExistsException
	 */
	public synchronized void remove(NetworkSegmentInfo nsi) throws ConfigNotExistsException {
		String networkIdentity = nsi.getNetworkIdentity();
		if (networkSegments.containsKey(networkIdentity)) {
			networkSegments.remove(networkIdentity);
		}
		else {
			throw new ConfigNotExistsException(String.format(notexistErrorInfo, networkIdentity));
		}
	}

	/**
	 * 更新配置
	 * 
	 * @throws Exception
	 */
	@Override
	public void update() throws Exception {
		// Copies the map into the store first, so the base update works on the current entries.
		updateNetworkSegment();
		super.update();
	}

	private void updateNetworkSegment() {
		final String key = getSubListKey(netWorkSegmentKey);
		List<IConfigStore> configList = new ArrayList<IConfigStore>();
		Set<String> keys = networkSegments.keySet();
		for (String keyName : keys) {
			NetworkSegmentInfo nsi = networkSegments.get(keyName);
			// One XmlConfigStore per entry, filled under the same suffixed keys that init reads;
			// the order is stored as text.
			XmlConfigStore xc = new XmlConfigStore();
			xc.set(key + networkIdentityKey, nsi.getNetworkIdentity());
			xc.set(key + destIdentityKey, nsi.getDestIdentity());
			xc.set(key + orderKey, String.valueOf(nsi.getOrder()));
			configList.add(xc);
		}
		// The list is built from the map alone, so it holds exactly the current entries.
		config.set(netWorkSegmentKey, configList);
	}

	@Override
	public String getFileKey() {
		return "NetworkSegment.xml";
	}

}
