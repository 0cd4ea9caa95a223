/*
 * Holds the destination configuration. Settings for the local FTP, HTTP and HTTPS endpoints and
 * the web root are read and written straight through the inherited config store. The destination
 * list lives in an in-memory map keyed by name. That map is built from the stored list on
 * construction and again whenever the after-load callback fires, and it is written back to the
 * store only by update(). Additions, removals, lookups and the jump walk run under destLock, and
 * getDestWithJump follows each destination's jump setting to the destination that finally receives
 * data.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.common.DestinationType;
import com.zennotec.exchangeplatform.common.IDestination;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.common.mix.ftp.FtpDestination;
import com.zennotec.exchangeplatform.common.mix.http.HttpDestination;
import com.zennotec.exchangeplatform.common.mix.http.HttpsDestination;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.common.ConfigConst;
import com.zennotec.exchangeplatform.config.common.IProcessListCallBack;
import com.zennotec.exchangeplatform.config.store.OutConfigStore;
import com.zennotec.exchangeplatform.config.store.XmlConfigStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DestConfig extends BaseConfig {

	/**
	 * Keyed by destination name. initDest replaces the whole reference rather than clearing and
	 * refilling it, so a reader sees either the old map or the new one, never a half-built one.
	 * Edits made here reach the stored list only when update() runs.
	 */
	private Map<String, MixDestination> destMap = new ConcurrentHashMap<String, MixDestination>();

	public static final String localDomainKey = "/DestConfig/Local/NetworkSegment/NetworkIdentity";

	public static final String localFtpRealPathKey = "/DestConfig/Local/Ftp/Path";
	public static final String localFtpIpKey = "/DestConfig/Local/Ftp/Ip";
	public static final String localFtpPortKey = "/DestConfig/Local/Ftp/Port";
	public static final String localFtpUserKey = "/DestConfig/Local/Ftp/User";
	public static final String localFtpPasswordKey = "/DestConfig/Local/Ftp/PassWord";

	public static final String localHttpPortKey = "/DestConfig/Local/Http/Port";
	public static final String localHttpsPortKey = "/DestConfig/Local/Https/Port";

	public static final String localWebRootKey = "/DestConfig/Local/WebRoot";

	/**
	 * Root of the stored destination list: initDest reads its entries and updateDest replaces
	 * them.
	 */
	public static final String destinationKey = "/DestConfig/Destination";

	/**
	 * Lock flag for the configuration as a whole, stored apart from each destination's own $isLock
	 * attribute.
	 */
	public static final String isLockKey = "/DestConfig/IsLock";

	/**
	 * Guards changes to destMap and the jump walk so they cannot interleave with the rebuild that
	 * the after-load callback runs.
	 */
	private final Object destLock = new Object();

	public boolean isLock() {
		return config.getBoolean(isLockKey, false);
	}

	public void setLock(boolean isLock) {
		config.setBoolean(isLockKey, isLock);
	}

	public void clearDest() {
		synchronized (destLock) {
			destMap.clear();
		}
	}

	/**
	 * 初始化本地配置
	 */
	public DestConfig(IConfigCenter configCenter) {
		super(configCenter);
		// The map is built once here without the lock. The callback below rebuilds it under
		// destLock each time it fires, which throws away any in-memory edits not yet written by
		// update().
		initDest();
		final DestConfig destConfig = this;
		config.setAfterLoadCallBack(new AfterLoadCallBack() {
			@Override
			public void init() {
				synchronized (destLock) {
					destConfig.initDest();
				}
			}
		});
	}

	public void update() throws Exception {
		// The map must be copied into the store first; otherwise the base update works from the
		// previously stored destination list.
		updateDest();
		super.update();
	}

	public String getLocalHttpPort() {
		return config.getString(localHttpPortKey, "80");
	}

	public void setLocalHttpPort(String localHttpPort) {
		config.setString(localHttpPortKey, localHttpPort);
	}

	public String getLocalHttpsPort() {
		return config.getString(localHttpsPortKey, "8053");
	}

	public void setLocalHttpsPort(String localHttpsPort) {
		config.setString(localHttpsPortKey, localHttpsPort);
	}

	public String getLocalWebRoot() {
		return config.getString(localWebRootKey, CommonConst.WEB_ROOT);
	}

	public void setLocalWebRoot(String localWebRoot) {
		config.setString(localWebRootKey, localWebRoot);
	}

	public String getLocalFtpRealPath() {
		String value = config.getString(localFtpRealPathKey, null);
		// Callers get the return value of the work directory's createDir applied to the stored
		// path, which is null when the setting is absent, rather than the raw setting.
		value = getWorkDirectory().createDir(value);
		return value;
	}

	public void setLocalFtpRealPath(String localFtpRealPath) {
		config.setString(localFtpRealPathKey, localFtpRealPath);
	}

	public String getLocalFtpIp() {
		return config.getString(localFtpIpKey, null);
	}

	public void setLocalFtpIp(String localFtpIp) {
		config.setString(localFtpIpKey, localFtpIp);
	}

	public String getLocalFtpPassword() {
		return config.getString(localFtpPasswordKey, null);
	}

	public void setLocalFtpPassword(String localFtpPassword) {
		config.setString(localFtpPasswordKey, localFtpPassword);
	}

	public String getLocalFtpPort() {
		return config.getString(localFtpPortKey, "7777");
	}

	public void setLocalFtpPort(String localFtpPort) {
		config.setString(localFtpPortKey, localFtpPort);
	}

	public String getLocalFtpUser() {
		return config.getString(localFtpUserKey, "admin");
	}

	public void setDomain(String networkIdentity) {
		config.setString(localDomainKey, networkIdentity);
	}

	public String getDomain() {
		return config.getString(localDomainKey, "");
	}

	public void setLocalFtpUser(String localFtpUser) {
		config.setString(localFtpUserKey, localFtpUser);
	}

	public Map<String, MixDestination> getDestination() {
		// Returns the live map, not a copy. Entries a caller puts or removes bypass destLock and
		// are saved by the next update().
		return destMap;
	}

	private void initDest() {

		final Map<String, MixDestination> tmpMap = new ConcurrentHashMap<String, MixDestination>();
		// Attribute names below are appended to this sub-list key exactly as updateDest writes
		// them, so a saved list reads back into the same fields.
		final String key = getSubListKey(destinationKey);

		processList(destinationKey, new IProcessListCallBack() {

			public void deal(List configList, int index, IConfigStore config) {
				OutConfigStore out = new OutConfigStore(config);
				// When an attribute is missing, name, port, ip and web root fall back to empty,
				// transfer type to auto and lock to false. Order falls back to the index the
				// callback receives, so an entry at index 2 with no $order gets order 2.
				String destName = out.getString(key + "$name", "");
				String destPort = out.getString(key + "$port", "");
				String destIp = out.getString(key + "$ip", "");
				String destWebRoot = out.getString(key + "$webRoot", "");
				String destType = out.getString(key + "$transferType", "auto");
				boolean isLock = out.getBoolean(key + "$isLock", false);
				int destOrder = out.getInt(key + "$order", index);

				MixDestination destination = new MixDestination();

				destination.setContextRoot(destWebRoot);
				destination.setIp(destIp);
				destination.setPort(destPort);
				destination.setName(destName);
				// Enum valueOf throws IllegalArgumentException for a transfer type that is not a
				// DestinationType constant name, an empty string included.
				destination.setType(DestinationType.valueOf(destType));
				destination.setOrder(destOrder);
				destination.setLock(isLock);

				// FTP
				String ftpKey = key + "/Ftp";
				// Every destination gets FTP, HTTP and HTTPS sub-destinations whether or not its
				// entry has those child elements. Absent values take fixed defaults, and all three
				// share the parent's ip and name.
				String ftpPort = out.getString(ftpKey + "$port", "7777");
				String ftpUser = out.getString(ftpKey + "$user", "admin");
				String ftpPwd = out.getString(ftpKey + "$password", "123456");
				String ftpPath = out.getString(ftpKey + "$path", "/");
				String ftpJumpDest = out.getString(ftpKey + "$jump", null);

				FtpDestination ftpDest = new FtpDestination();
				ftpDest.setIp(destIp);
				ftpDest.setName(destName);
				ftpDest.setJumpDest(ftpJumpDest);
				ftpDest.setPassword(ftpPwd);
				ftpDest.setUser(ftpUser);
				ftpDest.setPath(ftpPath);
				ftpDest.setPort(ftpPort);
				destination.setDest(DestinationType.ftp, ftpDest);

				// Used as the path for both HTTP and HTTPS when the entry gives none.
				String defaultContextPath = "/ExchangePlatform/distributeService?";
				// http
				String httpKey = key + "/Http";
				String httpPort = out.getString(httpKey + "$port", "80");
				String httpPath = out.getString(httpKey + "$path", defaultContextPath);
				String httpJumpDest = out.getString(httpKey + "$jump", null);

				HttpDestination httpDest = new HttpDestination();
				httpDest.setContextRoot(httpPath);
				httpDest.setIp(destIp);
				httpDest.setName(destName);
				httpDest.setPort(httpPort);
				httpDest.setJumpDest(httpJumpDest);
				destination.setDest(DestinationType.http, httpDest);

				// https
				String httpsKey = key + "/Https";
				String httpsPort = out.getString(httpsKey + "$port", "8053");
				String httpsPath = out.getString(httpsKey + "$path", defaultContextPath);
				String httpsJumpDest = out.getString(httpsKey + "$jump", null);

				HttpsDestination httpsDest = new HttpsDestination();
				httpsDest.setContextRoot(httpsPath);
				httpsDest.setIp(destIp);
				httpsDest.setName(destName);
				httpsDest.setPort(httpsPort);
				httpsDest.setJumpDest(httpsJumpDest);
				destination.setDest(DestinationType.https, httpsDest);

				// Entries are keyed by name, so a later entry with the same name replaces an
				// earlier one, and all unnamed entries collapse onto the empty key.
				tmpMap.put(destination.getName(), destination);
			}
		});
		// The finished map is swapped in only at the end, so no reader ever sees a partly filled
		// one.
		destMap = tmpMap;
	}

	/**
	 * 新增一个对象
	 * 
	 * @param dest
	 */
	public void addDest(MixDestination dest) {
		synchronized (destLock) {
			destMap.put(dest.getName(), dest);
		}
	}

	/**
	 * 删除一个对象
	 * 
	 * @param destName
	 */
	public void removeDest(String destName) {
		synchronized (destLock) {
			// Removing a name that is not present does nothing.
			if (destMap.containsKey(destName)) {
				destMap.remove(destName);
			}
		}
	}

	public MixDestination getDest(String destName) {
		synchronized (destLock) {
			if (destMap.containsKey(destName)) {
				return destMap.get(destName);
			}
			return null;
		}
	}

	public MixDestination getDestWithJump(String destName) {
		synchronized (destLock) {
			// Each call gets a fresh visited set, so separate lookups never share state.
			Map<String, String> routeMap = new ConcurrentHashMap<String, String>();
			return this.getdestWithJumpByRoute(destName, routeMap);
		}
	}

	/**
	 * 按跳转配置查找最终目的地，出现循环跳转时返回 null
	 */
	private MixDestination getdestWithJumpByRoute(String name, Map<String, String> routeMap) {
		// Seeing a name twice means the jump chain loops. For example, if A jumps to B and B jumps
		// back to A, the walk reaches A a second time, stops here and yields null.
		if (routeMap.containsKey(name)) {
			return null;
		}
		routeMap.put(name, name);
		MixDestination dest = null;
		if (destMap.containsKey(name)) {
			dest = destMap.get(name);
		}
		if (dest == null) {
			return null;
		}
		// Offline destinations are returned as they are, and their jump setting is not followed.
		if (dest.getType() != DestinationType.offline && dest.getType() != DestinationType.offline_1_x) {
			IDestination tmp = dest.getDefaultDest();
			if (tmp == null) {
				return dest;
			}
			// Only the default sub-destination's jump is followed; an empty or null jump ends the
			// walk at the current destination.
			if (!"".equals(tmp.getJumpDest()) && tmp.getJumpDest() != null) {
				return this.getdestWithJumpByRoute(tmp.getJumpDest(), routeMap);
			}
			return dest;
		}
		return dest;

	}

	private void updateDest() {
		List<IConfigStore> configList = new ArrayList<IConfigStore>();
		String key = getSubListKey(destinationKey);
		String ftpKey = key + "/Ftp";
		String httpKey = key + "/Http";
		String httpsKey = key + "/Https";
		// The concurrent map iterates in no defined order, so the written entries need not follow
		// their $order values.
		Set<String> keys = destMap.keySet();
		for (String keyName : keys) {
			MixDestination dest = destMap.get(keyName);
			XmlConfigStore xc = new XmlConfigStore();
			xc.set(key + "$name", dest.getName());
			xc.set(key + "$port", dest.getPort());
			xc.set(key + "$ip", dest.getIp());
			xc.set(key + "$webRoot", dest.getContextRoot());
			// The enum's toString gives its constant name, which is what initDest passes to
			// valueOf on the next load.
			xc.set(key + "$transferType", dest.getType().toString());
			xc.set(key + "$order", String.valueOf(dest.getOrder()));
			xc.set(key + "$isLock", String.valueOf(dest.isLock()));

			// FTP
			FtpDestination ftpDest = dest.getFtpDest();
			// A null sub-destination simply leaves its attributes out; on reload, initDest fills
			// them with defaults.
			if (ftpDest != null) {
				xc.set(ftpKey + "$port", ftpDest.getPort());
				xc.set(ftpKey + "$user", ftpDest.getUser());
				xc.set(ftpKey + "$password", ftpDest.getPassword());
				xc.set(ftpKey + "$path", ftpDest.getPath());
				xc.set(ftpKey + "$jump", ftpDest.getJumpDest());
			}
			// http
			HttpDestination httpDest = dest.getHttpDest();
			if (httpDest != null) {
				xc.set(httpKey + "$port", httpDest.getPort());
				xc.set(httpKey + "$path", httpDest.getContextRoot());
				xc.set(httpKey + "$jump", httpDest.getJumpDest());
			}
			// https
			HttpsDestination httpsDest = dest.getHttpsDest();
			if (httpsDest != null) {
				xc.set(httpsKey + "$port", httpsDest.getPort());
				xc.set(httpsKey + "$path", httpsDest.getContextRoot());
				xc.set(httpsKey + "$jump", httpsDest.getJumpDest());
			}
			configList.add(xc);
		}
		// Replaces the whole stored list, so destinations removed from the map also disappear from
		// the store.
		config.set(destinationKey, configList);
	}

	public String getFileKey() {
		// Names the file this configuration is kept in.
		return ConfigConst.CONFIG_FILE_DEST_XML;
	}

}
