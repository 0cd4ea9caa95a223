/*
 * Base for configuration sections, each bound to one file key in a config center. The constructor
 * fetches that key's OutConfigStore into the shared config field, which subclasses read and write.
 * load and update ask the center to reload or save the same key. processList walks a list-valued
 * entry and hands each nested store to a callback.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.config.IConfig;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.WorkDirectory;
import com.zennotec.exchangeplatform.config.common.IProcessListCallBack;
import com.zennotec.exchangeplatform.config.store.OutConfigStore;
import com.zennotec.exchangeplatform.config.store.XmlConfigStore;

import java.util.List;

public abstract class BaseConfig implements IConfig {
	
	
	protected IConfigCenter configCenter = null;
	
	protected OutConfigStore config = null;

	public BaseConfig(IConfigCenter configCenter) {
		this.configCenter = configCenter;
		
		// getFileKey is called here, before the subclass constructor has run, so an override must
		// not rely on subclass fields.
		config = this.configCenter.getOutConfig(this.getFileKey());
		
		// With no stored section, an empty XML-backed store is used, so every getter falls back to
		// its default.
		if(config == null) {
			config = new OutConfigStore(new XmlConfigStore());
		}
	}

	@Override
	public void load() throws Exception {
		//解析XML到配置文件到本地
		configCenter.loadConfig(this.getFileKey());
	}

	@Override
	public void update() throws Exception {
		//配置文件保存到配置中心
		configCenter.updateConfig(this.getFileKey());
	}

	@Override
	public abstract String getFileKey();

	protected void processList(String key,IProcessListCallBack callBack) {
		processList(key, config, callBack);
	}
	
	protected void processList(String key,IConfigStore storeConfig,IProcessListCallBack callBack) {
		Object obj = storeConfig.get(key);
		
		if(obj instanceof List) {
			List configList = (List)obj;
			for(int index=0;index<configList.size();index++) {
				Object configValue = configList.get(index);
				if(configValue instanceof IConfigStore) {
					IConfigStore sc = (IConfigStore)configValue;
					callBack.deal(configList, index, sc);
				}
			}
		}
		
	}
	
	/**
	 * Keeps the last path segment with its leading slash, e.g. "/ConsoleConfig/User" gives
	 * "/User"; the key must contain a slash.
	 */
	protected String getSubListKey(String key) {
		int index = key.lastIndexOf("/");
		
		return key.substring(index);
	}
	
	public WorkDirectory getWorkDirectory() {
		return this.configCenter.getWorkDirectory();
	}
}
