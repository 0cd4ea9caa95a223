/*
 * Keeps one XML-backed store per config file name and fills each from the work directory's config
 * folder. The constructor registers the fixed set of stores first and then loads every one, so
 * construction fails on the first load that throws. Loading and updating look up a file name's
 * store, give it the config path joined with that name, and post a system event. On failure the
 * event is raised to error level and the exception is rethrown. Callers can read the shared map
 * through its getter or replace it outright.
 */
package com.zennotec.exchangeplatform.config.center;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.WorkDirectory;
import com.zennotec.exchangeplatform.config.common.ConfigConst;
import com.zennotec.exchangeplatform.config.platform.DataUserConfig;
import com.zennotec.exchangeplatform.config.platform.MQConfig;
import com.zennotec.exchangeplatform.config.store.OutConfigStore;
import com.zennotec.exchangeplatform.config.store.XmlConfigStore;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Config center backed by the config files of the local work directory.
 */
public class LocalConfigCenter implements IConfigCenter{
	String centerKey=CommonConst.LOCAL_CENTER_NAME;  //默认配置中心标识
	
	/**
	 * Keys are file names that are also appended to the config path, and values are their stores;
	 * the concurrent map's weakly consistent iterators keep loadAll and updateAll from throwing
	 * ConcurrentModificationException if entries change while they run.
	 */
	private Map<String,IConfigStore> configStore=new ConcurrentHashMap<String,IConfigStore>();
	private WorkDirectory workDirectory;
	private PlatformContext context=null;
	/**
	 * LocalConfigCenter constructor
	 * @param context
	 * @throws Exception
	 */
	public LocalConfigCenter(PlatformContext context) throws Exception {
		this.context=context;
		// Has to be set before loadAll, because loadConfig builds every file path from it.
		workDirectory=this.context.getWorkRoot();
		// Registration must come first; loadAll walks the map's keys, so with an empty map nothing
		// would be loaded.
		initConfig();
		loadAll();
	}
	
	/**
	 * 初始化各个配置文件
	 */
	private void initConfig(){
		// Each file gets its own new XmlConfigStore, and its list paths are added before it enters
		// the map and before any load.
		XmlConfigStore xmlConfig = new XmlConfigStore();
		xmlConfig.addListPath("/ConsoleConfig/User");
		configStore.put(ConfigConst.CONFIG_FILE_CONSOLE_USER_XML,xmlConfig);
		
		xmlConfig = new XmlConfigStore();
		xmlConfig.addListPath(DataUserConfig.receiverKey);
		xmlConfig.addListPath(DataUserConfig.senderKey);
		configStore.put(ConfigConst.CONFIG_FILE_DATA_USER_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		xmlConfig.addListPath("/DestConfig/Destination");
		configStore.put(ConfigConst.CONFIG_FILE_DEST_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		configStore.put(ConfigConst.CONFIG_FILE_EP_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		configStore.put(ConfigConst.CONFIG_FILE_LOG_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		xmlConfig.addListPath(MQConfig.destinationInfoKey);
		xmlConfig.addListPath(MQConfig.localInfoKey);
		xmlConfig.addListPath(MQConfig.managerInfoKey);
		configStore.put(ConfigConst.CONFIG_FILE_MQ_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		configStore.put(ConfigConst.CONFIG_FILE_TP_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		xmlConfig.addListPath("/TriggerConfig/Tigger");
		xmlConfig.addListPath("/Tigger/Para");
		configStore.put(ConfigConst.CONFIG_FILE_TRIGGER_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		configStore.put(ConfigConst.CONFIG_FILE_MDT_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		configStore.put(ConfigConst.CONFIG_FILE_EPKEY_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		xmlConfig.addListPath("/GlobalConfig/EncryptionClassOptions/EncryptionClass");
		configStore.put(ConfigConst.CONFIG_FILE_GLOBAL_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		configStore.put(ConfigConst.CONFIG_FILE_STATUS_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		configStore.put(ConfigConst.CONFIG_FILE_CENTER_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		configStore.put(ConfigConst.CONFIG_FILE_DATAEXCHANGE_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		configStore.put(ConfigConst.CONFIG_FILE_DISK_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		configStore.put(ConfigConst.CONFIG_FILE_MAIL_XML, xmlConfig);
		xmlConfig = new XmlConfigStore();
		xmlConfig.addListPath("/NetworkSegments/SegmentMapping");
		// This key and the next are literal file names rather than ConfigConst constants, but they
		// are used as file names on disk the same way.
		configStore.put("NetworkSegment.xml", xmlConfig);
		xmlConfig = new XmlConfigStore();
		xmlConfig.addListPath("/DestinationRoute/Route");
		configStore.put("DestinationRoute.xml", xmlConfig);
	}

	/**
	 * @return the configStore
	 */
	public Map<String, IConfigStore> getConfigStore() {
		return configStore;
	}

	/**
	 * @param configStore the configStore to set
	 */
	public void setConfigStore(Map<String, IConfigStore> configStore) {
		// Later lookups, loads and updates use the new map only, so the stores registered by
		// initConfig are no longer reachable through this center.
		this.configStore = configStore;
	}

	/**
	 * get a special key Config
	 * @param key the key of Config
	 * @return the Config associated with the key, else null
	 */
	public IConfigStore getConfig(String key) {
		// An unknown key yields null; loadConfig and updateConfig then skip the store but still
		// post their normal event.
		if(configStore.containsKey(key)){
			return configStore.get(key);
		}
		return null;
	}

	/**
	 * load the special key Config
	 * @param key the key of config
	 * @throws Exception on error
	 */
	public void loadConfig(String key) throws Exception {
		SystemEvent event=new SystemEvent(EPEventID.LOCAL_CONFIG);
		event.setDescribe(String.format("LOAD CONFIG [%s]", key));
		try{
			IConfigStore config=getConfig(key);
			if(config!=null){
				// The key is concatenated directly, for example a config path of conf/ and key
				// NetworkSegment.xml gives conf/NetworkSegment.xml, so any separator has to come
				// from getConfigPath.
				config.load(workDirectory.getConfigPath()+key);
			}
			// Posted at its default level only after the load returns, including when the key had
			// no store.
			context.postEvent(event);
		}catch(Exception e){
			// The exception message is appended in brackets, e.g. "LOAD CONFIG [x]" becomes "LOAD
			// CONFIG [x][message]".
			event.setDescribe(event.getDescribe()  + "[" + e.getMessage() + "]");
			event.setLevel(EventLevel.error);
			context.postEvent(event);
			// Rethrowing makes loadAll stop at the first failing file, leaving the files after it
			// in iteration order unloaded.
			throw e;
		}
		
	}

	/**
	 * update the special config 
	 * @param key the key of config
	 * @throws Exception on error
	 */
	public void updateConfig(String key) throws Exception {
		SystemEvent event=new SystemEvent(EPEventID.LOCAL_CONFIG);
		event.setDescribe(String.format("UPDATE CONFIG [%s]", key));
		try{
			IConfigStore config=getConfig(key);
			if(config!=null){
				// Uses the same path rule as loading.
				config.update(workDirectory.getConfigPath()+key);
			}
			context.postEvent(event);
		}catch(Exception e){
			event.setDescribe(event.getDescribe()  + "[" + e.getMessage() + "]");
			event.setLevel(EventLevel.error);
			context.postEvent(event);
			throw e;
		}
	}

	/**
	 * load all config
	 * @throws Exception on error
	 */
	public void loadAll() throws Exception {
		Set<String> keys=configStore.keySet();
		// Iteration follows the hash map's order, not the order in which initConfig registered the
		// files.
		for (String key : keys) {
			loadConfig(key);
		}
	}

	/**
	 * update all config.
	 * @throws Exception on error
	 */
	public void updateAll() throws Exception{
		Set<String> keys=configStore.keySet();
		for (String key : keys) {
			updateConfig(key);
		}
	}

	public Set<String> keys() {
		return configStore.keySet();
	}

	public OutConfigStore getOutConfig(String key){
		// Wraps whatever getConfig returns, including null for an unknown key, unlike the remote
		// center, which returns null instead.
		OutConfigStore c = new OutConfigStore(getConfig(key));
		return c;
	}

	public String getKey() {
		return centerKey;
	}

	public void setKey(String centerKey) {
		this.centerKey = centerKey;
	}

	public WorkDirectory getWorkDirectory() {
		return workDirectory;
	}

}
