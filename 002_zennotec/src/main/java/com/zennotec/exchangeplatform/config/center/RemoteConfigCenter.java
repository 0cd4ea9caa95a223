/*
 * Manages the config of a remote node identified by a key, using a smaller fixed set of stores
 * than the local center: no console user, trigger, epkey or status files. Loading sends a
 * GetConfigCaller for one file through the caller client manager under the node key, then feeds
 * the returned input stream into the matching store. Updating sends a store together with the
 * digest taken from the node's sub-server entry. The constructor registers stores but loads
 * nothing, so loadAll or loadConfig must run before the stores hold data. Failures post an
 * error-level event and rethrow.
 */
package com.zennotec.exchangeplatform.config.center;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.center.SubServer;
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
import com.zennotec.exchangeplatform.innerclient.GetConfigCaller;
import com.zennotec.exchangeplatform.innerclient.ICaller;
import com.zennotec.exchangeplatform.innerclient.UpdateConfigCaller;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>RemoteConfigCenter to manage config under remote node</p>
 */
public class RemoteConfigCenter implements IConfigCenter{

	private PlatformContext context=null;
	/**
	 * Node key used to route calls, to look up the sub-server and in event text; loadConfig and
	 * updateConfig take a parameter of the same name, so they refer to this one as this.key.
	 */
	private String key=null;
	private Map<String,IConfigStore> configStore=new ConcurrentHashMap<String,IConfigStore>();
	/**
	 * Unlike the local center, no remote call happens here.
	 */
	public RemoteConfigCenter(String key, PlatformContext context) {
		this.key=key;
		this.context=context;
		initConfig();
	}

	

	public IConfigStore getConfig(String key) {
		if(configStore.containsKey(key)){
			return configStore.get(key);
		}
		return null;
	}

	

	public String getKey() {
		return key;
	}

	public OutConfigStore getOutConfig(String key){
		IConfigStore store=getConfig(key);
		// An unknown key returns null instead of a wrapper around null.
		if(store==null){
			return null;
		}
		OutConfigStore out = new OutConfigStore(store);
		return out;
	}
	public Set<String> keys() {
		return configStore.keySet();
	}

	/**
	 * register the config stores managed for the remote node
	 */
	private void initConfig(){
		XmlConfigStore xmlConfig = new XmlConfigStore();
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
		configStore.put(ConfigConst.CONFIG_FILE_MDT_XML,xmlConfig);
		xmlConfig = new XmlConfigStore();
		xmlConfig.addListPath("/GlobalConfig/EncryptionClassOptions/EncryptionClass");
		configStore.put(ConfigConst.CONFIG_FILE_GLOBAL_XML,xmlConfig);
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
		configStore.put("NetworkSegment.xml", xmlConfig);
		
		xmlConfig = new XmlConfigStore();
		xmlConfig.addListPath("/DestinationRoute/Route");
		configStore.put("DestinationRoute.xml", xmlConfig);
	}



	public void loadAll() throws Exception {
		Set<String> keys=configStore.keySet();
		for (String key : keys) {
			loadConfig(key);
		}
		
	}

	/**
	 * load a config from the remote node
	 * @param key the config key
	 * @throws Exception
	 */
	public void loadConfig(String key) throws Exception {
		SystemEvent event=new SystemEvent(EPEventID.REMOTE_CONFIG);
		event.setDescribe(String.format("LOAD CONFIG [%s] REMOTE [%s]", key,this.key));
		try{
			GetConfigCaller caller=new GetConfigCaller(key);
			// The request goes out before the store lookup, so a key with no store still triggers
			// a remote fetch whose stream is then ignored.
			call(caller);
			IConfigStore config=getConfig(key);
			if(config!=null){
				// The stream is read only after call has returned.
				config.load(caller.getConfigInputStream());
			}
			context.postEvent(event);
		}catch(Exception e){
			event.setDescribe(event.getDescribe()  + "[" + e.getMessage() + "]");
			event.setLevel(EventLevel.error);
			context.postEvent(event);
			// Rethrowing stops loadAll at the first file that fails.
			throw e;
		}
		
	}

	public void updateAll() throws Exception {
		Set<String> keys=configStore.keySet();
		for (String key : keys) {
			updateConfig(key);
		}
	}
	/**
	 * update config to remote node
	 * @param key the config key
	 * @throws Exception
	 */
	public void updateConfig(String key) throws Exception {
		SystemEvent event=new SystemEvent(EPEventID.REMOTE_CONFIG);
		event.setDescribe(String.format("UPDATE CONFIG [%s] REMOTE [%s]", key,this.key));
		try{
			IConfigStore config=getConfig(key);
			SubServer ss = context.getSubServerManager().get(this.key);
			// The digest comes from getMsg on the sub-server registered under this node's key and
			// travels with the update request.
			String digest = ss.getMsg();
			// For an unknown key, config is null and is still passed to the caller.
			UpdateConfigCaller caller=new UpdateConfigCaller(key,config,digest);
			// Only the failure path posts an event; a successful update posts none.
			call(caller);
		}catch(Exception e){
			event.setDescribe(event.getDescribe()  + "[" + e.getMessage() + "]");
			event.setLevel(EventLevel.error);
			context.postEvent(event);
			throw e;
		}
		
		
	}
	private void call(ICaller ic) throws Exception{
		// Every request is routed by the node key, not by the config file key.
		context.getCallerClientManager().call(key, ic);
	}



	public WorkDirectory getWorkDirectory() {
		// A remote center has no local work directory, so callers get null here and must handle
		// it.
		return null;
	}

}
