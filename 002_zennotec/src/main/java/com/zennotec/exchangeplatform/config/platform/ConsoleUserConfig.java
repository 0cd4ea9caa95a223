/*
 * Keeps an in-memory map of console users keyed by login id, mirrored from the list of user
 * entries at /ConsoleConfig/User. The map is built from the store at construction and rebuilt
 * after each load through the store's after-load callback. update() first writes the map back into
 * the store as a fresh list, then has the center save the file. getUser reads only the map.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.common.console.ConsoleUser;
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

public class ConsoleUserConfig extends BaseConfig {

	public static final String userKey = "/ConsoleConfig/User";
	
	/**
	 * The map is swapped whole rather than edited, so a reader sees either the old or the new set
	 * of users.
	 */
	private Map<String, ConsoleUser> userMap = new ConcurrentHashMap<String, ConsoleUser>();
	
	public ConsoleUserConfig(IConfigCenter configCenter) {
		super(configCenter);
		this.initUser();
		
		final ConsoleUserConfig consoleUserConfig = this;
		// Registered after the first initUser, so each later load rebuilds the map from the
		// reloaded entries.
		config.setAfterLoadCallBack(new AfterLoadCallBack() {			
			@Override
			public void init() {
				consoleUserConfig.initUser();
			}
		});
	}
	
	public ConsoleUser getUser(String loginId) {
		// loginId must not be null, since ConcurrentHashMap rejects null keys; an unknown id gives
		// null.
		if(this.userMap.containsKey(loginId)) {
			return this.userMap.get(loginId);
		}
		return null;
	}
	
	@Override
	public void update() throws Exception {
		// The map is written into the store before saving, so the saved file matches the map.
		this.updateUser();
		super.update();
	}
	
	private void initUser() {
		final Map<String, ConsoleUser> tmpMap = new ConcurrentHashMap<String, ConsoleUser>();
		final String key = getSubListKey(userKey);
		this.processList(userKey, new IProcessListCallBack() {			
			@Override
			public void deal(List configList, int index, IConfigStore config) {
				OutConfigStore out = new OutConfigStore(config);
				// Attributes are read under the sub key, e.g. "/User$name". The name defaults to
				// an empty string, and a repeated login id keeps the last entry.
				String userName = out.getString(key + "$name", "");
				String userPwd = out.getString(key + "$password");
				String userLoginId = out.getString(key + "$loginId");
				ConsoleUser user = new ConsoleUser();
				user.setPassWord(userPwd);
				user.setUserName(userName);
				user.setLoginId(userLoginId);
				tmpMap.put(user.getLoginId(), user);
			}
		});
		
		this.userMap = tmpMap;
	}
	
	private void updateUser() {
		List<IConfigStore> configList = new ArrayList<IConfigStore>();
		String key = getSubListKey(userKey);
		Set<String> keys = userMap.keySet();
		for(String keyName:keys) {
			ConsoleUser user = userMap.get(keyName);
			XmlConfigStore xc = new XmlConfigStore();
			xc.set(key + "$name", user.getUserName());
			xc.set(key + "$password", user.getPassWord());
			xc.set(key + "$loginId", user.getLoginId());
			configList.add(xc);
		}
		
		this.config.set(userKey, configList);
		
	}
	
	@Override
	public String getFileKey() {
		return ConfigConst.CONFIG_FILE_CONSOLE_USER_XML;
	}

}
