/*
 * Holds the platform-wide settings under /GlobalConfig in the global configuration file: typed
 * getters fall back to built-in defaults, and setters write straight to the store. Two event-id
 * filter sets and a map of encryption entries are derived from the store by initEntity. initEntity
 * runs in the constructor, in load() and from the after-load callback, so these lookups follow
 * reloads. Encryption entries are edited in memory through addEntity, updateEntity and
 * deleteEntity, and are written back only when update() copies the map into the store before the
 * base update.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.common.encryption.EncryptionEntity;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.common.ConfigConst;
import com.zennotec.exchangeplatform.config.common.IProcessListCallBack;
import com.zennotec.exchangeplatform.config.store.XmlConfigStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalConfig extends BaseConfig {

	public static final String encryptionClassNameKey = "/GlobalConfig/EncryptionClassName";
	public static final String encryptionAESKeyKey = "/GlobalConfig/EncryptionAESKey";
	public static final String receiveTypeKey = "/GlobalConfig/ReceiveType";
	public static final String maxPerReceiveDataSizeKey = "/GlobalConfig/MaxPerReceiveDataSize";
	public static final String maxHistoryEventSizeKey = "/GlobalConfig/MaxHistoryEventSize";
	public static final String filterEventIdKey = "/GlobalConfig/FilterEventId";
	public static final String filterExeEventIdKey = "/GlobalConfig/FilterExeEventId";
	public static final String terminalTaskKeepDaysKey = "/GlobalConfig/TerminalTaskKeepDays";
	public static final String backupTaskKeepDaysKey = "/GlobalConfig/BackupTaskKeepDays";
	public static final String backupDataKeepDaysKey = "/GlobalConfig/BackupDataKeepDays";
	public static final String sendTaskPriorityKey = "/GlobalConfig/SendTaskPriority";
	public static final String jumpTaskPriorityKey = "/GlobalConfig/JumpTaskPriority";
	public static final String jumpAckTaskPriorityKey = "/GlobalConfig/JumpAckTaskPriority";
	public static final String ackTaskPriorityKey = "/GlobalConfig/AckTaskPriority";
	public static final String pushTaskPriorityKey = "/GlobalConfig/PushTaskPriority";
	public static final String secretLevelKey = "/GlobalConfig/SecretLevel";
	public static final String authenticationKey = "/GlobalConfig/Authentication";
	public static final String dataPushCycleTimeKey = "/GlobalConfig/DataPushCycleTime";
	public static final String dataPushMaxTimeKey = "/GlobalConfig/DataPushMaxTime";
	public static final String encryptionClassKey = "/GlobalConfig/EncryptionClassOptions/EncryptionClass";
	public static final String dataLockSizeKey = "/GlobalConfig/DataLockSize";
	public static final String taskLockSizeKey = "/GlobalConfig/TaskLockSize";
	public static final String startupRecieveDataCheckKey = "/GlobalConfig/StartupRecieveDataCheck";
	public static final String startupListRetoreTaskKey = "/GlobalConfig/StartupListRetoreTask";

	// 加密类
	private Map<String, EncryptionEntity> encryptionEntityMap = new ConcurrentHashMap<String, EncryptionEntity>();

	/**
	 * 手动增加的事件id过滤
	 */
	private Map<Integer, Integer> filterEventMap = new ConcurrentHashMap<Integer, Integer>();

	/**
	 * 执行时间id过滤
	 */
	private Map<Integer, Integer> filterExeEventMap = new ConcurrentHashMap<Integer, Integer>();

	public boolean isStartupListRetoreTask() {
		return config.getBoolean(startupListRetoreTaskKey, false);

	}

	public void setStartupListRetoreTask(boolean list) {
		config.setBoolean(startupListRetoreTaskKey, list);

	}

	public boolean isStartupRecieveDataCheck() {
		return config.getBoolean(startupRecieveDataCheckKey, false);
	}

	public void setStartupRecieveDataCheck(boolean check) {
		config.setBoolean(startupRecieveDataCheckKey, check);

	}

	public int getTaskLockSize() {
		return config.getInt(taskLockSizeKey, 1000);

	}

	public void setTaskLockSize(int s) {
		config.setInt(taskLockSizeKey, s);

	}

	public int getDataLockSize() {
		return config.getInt(dataLockSizeKey, 1000);

	}

	public void setDataLockSize(int s) {
		config.setInt(dataLockSizeKey, s);

	}

	public int getMaxPerReceiveDataSize() {
		return config.getInt(maxPerReceiveDataSizeKey, 50);
	}

	public void setMaxPerReceiveDataSize(int s) {
		config.setInt(maxPerReceiveDataSizeKey, s);
	}

	/**
	 * Priority defaults are 1 for send and jump, 0 for ack and jump-ack, and 2 for push; how they
	 * are ranked is up to the callers.
	 */
	public int getSendTaskPriority() {
		return config.getInt(sendTaskPriorityKey, 1);
	}

	public void setSendTaskPriority(int p) {
		config.setInt(sendTaskPriorityKey, p);
	}

	public int getJumpTaskPriority() {
		return config.getInt(jumpTaskPriorityKey, 1);
	}

	public void setJumpTaskPriority(int p) {
		config.setInt(jumpTaskPriorityKey, p);
	}

	public int getJumpAckTaskPriority() {
		return config.getInt(jumpAckTaskPriorityKey, 0);
	}

	public void setJumpAckTaskPriority(int p) {
		config.setInt(jumpAckTaskPriorityKey, p);
	}

	public int getAckTaskPriority() {
		return config.getInt(ackTaskPriorityKey, 0);
	}

	public void setAckTaskPriority(int p) {
		config.setInt(ackTaskPriorityKey, p);
	}

	public int getPushTaskPriority() {
		return config.getInt(pushTaskPriorityKey, 2);
	}

	public void setPushTaskPriority(int p) {
		config.setInt(pushTaskPriorityKey, p);
	}

	private void buildEventId() {
		// The value is a ';'-separated list, and split drops trailing empty pieces. Any piece that
		// is not a plain integer, such as " 9" with a space or the empty piece in "1;;2", fails
		// Integer.valueOf and is skipped by the empty catch, so "1;;2" yields keys 1 and 2.
		String ids[] = getFilterEventId().split(";");
		// Clearing first drops ids removed from the setting; the map is used as a set, with each
		// value equal to its key.
		filterEventMap.clear();
		for (String id : ids) {
			try {
				int i = Integer.valueOf(id);
				filterEventMap.put(i, i);
			}
			catch (Exception e) {
			}
		}
	}

	private void buildExeEventId() {
		// Same parsing as buildEventId; the default "16777218;9" yields the two keys 16777218 and
		// 9.
		String ids[] = getFilterExeEventId().split(";");
		filterExeEventMap.clear();
		for (String id : ids) {
			try {
				int i = Integer.valueOf(id);
				filterExeEventMap.put(i, i);
			}
			catch (Exception e) {
			}
		}
	}

	public String getFilterEventId() {
		return config.getString(filterEventIdKey, "16777218");
	}

	public void setFilterEventId(String id) {
		// Rebuilding right after the write lets containEventFilterId see the new ids at once.
		config.setString(filterEventIdKey, id);
		buildEventId();

	}

	public String getFilterExeEventId() {
		return config.getString(filterExeEventIdKey, "16777218;9");
	}

	public void setFilterExeEventId(String id) {
		// Same immediate rebuild for the execution filter.
		config.setString(filterExeEventIdKey, id);
		buildExeEventId();
	}

	/**
	 * Consults only the map built by the last buildEventId, not the stored string, so a value
	 * written to the store by other means counts only after the next rebuild.
	 */
	public boolean containEventFilterId(int id) {
		return filterEventMap.containsKey(id);
	}

	public boolean containExeEventFilterId(int id) {
		return filterExeEventMap.containsKey(id);
	}

	public int getBackupDataKeepDays() {
		return config.getInt(backupDataKeepDaysKey, 30);
	}

	public void setBackupDataKeepDays(int days) {
		config.setInt(backupDataKeepDaysKey, days);
	}

	public int getBackupTaskKeepDays() {
		return config.getInt(backupTaskKeepDaysKey, 30);
	}

	public void setBackupTaskKeepDays(int days) {
		config.setInt(backupTaskKeepDaysKey, days);
	}

	public int getMaxHistoryEventSize() {
		return config.getInt(maxHistoryEventSizeKey, 200);
	}

	public void setMaxHistoryEventSize(int size) {
		config.setInt(maxHistoryEventSizeKey, size);
	}

	/**
	 * @return the authentication
	 */
	public String getAuthentication() {
		String defaultValue = "com.zennotec.exchange.transfer.platform";
		return config.getString(authenticationKey, defaultValue);
	}

	/**
	 * @param value
	 *            the authentication to set
	 */
	public void setAuthentication(String value) {
		config.setString(authenticationKey, value);
	}

	/**
	 * 获取平台缺省密级
	 * 
	 * @return
	 */
	public int getSecretLevel() {
		return config.getInt(secretLevelKey, 0);
	}

	/**
	 * 设置平台缺省密级
	 * 
	 */
	public void setSecretLevel(int secretLevel) {
		config.setInt(secretLevelKey, secretLevel);
	}

	/**
	 * 获取处于终态的任务保留天数
	 */
	public int getTerminalTaskKeepDays() {
		return config.getInt(terminalTaskKeepDaysKey, 7);
	}

	/**
	 * 设置处于终态的任务保留天数
	 */
	public void setTerminalTaskKeepDays(int terminalTaskKeepDays) {
		config.setInt(terminalTaskKeepDaysKey, terminalTaskKeepDays);
	}

	@Override
	public void load() throws Exception {
		// Rebuilds the derived filter sets and encryption map after the base class has read the
		// file.
		super.load();
		initEntity();
	}

	@Override
	public void update() throws Exception {
		// Writes the encryption map into the store first so the base update includes it. The
		// filter sets need no copy, because their setters already wrote the strings.
		updateEntity();
		super.update();
	}

	/**
	 * @param configCenter
	 */
	public GlobalConfig(IConfigCenter configCenter) {
		super(configCenter);
		// The local variable named config is this object and shadows the store field, so the field
		// is reached as this.config.
		final GlobalConfig config = this;
		// Fills the derived maps from whatever the store holds at construction; the callback
		// repeats this after each later load.
		config.initEntity();
		this.config.setAfterLoadCallBack(new AfterLoadCallBack() {

			@Override
			public void init() {
				config.initEntity();
			}

		});
	}

	public String getEncryptionClassName() {
		String defaultValue = "com.zennotec.encryption.EncryptionNone";
		return config.getString(encryptionClassNameKey, defaultValue);
	}

	public String getEncryptionAESKey() {
		String defaultValue = "AES_KEY_PLACEHOLDER";
		return config.getString(encryptionAESKeyKey, defaultValue);
	}

	public String getReceiveType() {
		String defaultValue = "MQ_FTP";
		return config.getString(receiveTypeKey, defaultValue);
	}

	public void setEncryptionClassName(String value) {
		config.setString(encryptionClassNameKey, value);
	}

	public void setEncryptionAESKey(String value) {
		config.setString(encryptionAESKeyKey, value);
	}

	public void setReceiveType(String value) {
		config.setString(receiveTypeKey, value);
	}

	/**
	 * Returns the live map, not a copy, so a caller's changes go straight into what updateEntity
	 * later writes.
	 */
	public Map<String, EncryptionEntity> getEncryptionEntity() {
		return encryptionEntityMap;
	}

	@Override
	public String getFileKey() {
		return ConfigConst.CONFIG_FILE_GLOBAL_XML;
	}

	public int getDataPushCycleTime() {
		// 60,000, which is one minute if counted in milliseconds.
		final int defaultDataPushCycleTime = 1 * 60 * 1000;
		return config.getInt(dataPushCycleTimeKey, defaultDataPushCycleTime);
	}

	public void setDataPushCycleTime(int dataPushCycleTime) {
		config.setInt(dataPushCycleTimeKey, dataPushCycleTime);
	}

	private void initEntity() {
		buildEventId();
		buildExeEventId();
		// Clearing first drops entries that are no longer in the stored list.
		encryptionEntityMap.clear();
		final String key = getSubListKey(encryptionClassKey);
		processList(encryptionClassKey, this.config, new IProcessListCallBack() {

			@Override
			public void deal(List configList, int index, IConfigStore config) {
				// The callback's parameter named config shadows the field, so this reads the list
				// element. A missing className becomes the empty string, while name has no
				// default.
				String describe = config.get(key + "/name").toString();
				String className = config.get(key + "/className", "").toString();

				EncryptionEntity entity = new EncryptionEntity();
				entity.setClassName(className);
				entity.setDescription(describe);

				// Keyed by name, so when two stored entries share a name only the last one
				// processed remains.
				GlobalConfig.this.encryptionEntityMap.put(entity.getDescription(), entity);
			}

		});

	}

	private void updateEntity() {
		// Builds one XmlConfigStore per entity with the same /name and /className suffixes that
		// initEntity reads, and sets them as the whole list under encryptionClassKey.
		List<IConfigStore> configList = new ArrayList<IConfigStore>();
		String key = getSubListKey(encryptionClassKey);
		Set<String> keys = encryptionEntityMap.keySet();
		for (String name : keys) {
			EncryptionEntity info = encryptionEntityMap.get(name);
			XmlConfigStore xc = new XmlConfigStore();
			xc.set(key + "/name", info.getDescription());
			xc.set(key + "/className", info.getClassName());
			configList.add(xc);
		}
		config.set(encryptionClassKey, configList);
	}

	public boolean isContain(String name) {
		return encryptionEntityMap.containsKey(name);
	}

	public void addEntity(String name, String className) {
		// Adding an existing name does nothing and reports nothing, unlike DomainConfig.add, which
		// throws.
		if (!isContain(name)) {
			EncryptionEntity info = new EncryptionEntity();
			info.setClassName(className);
			info.setDescription(name);

			encryptionEntityMap.put(name, info);
		}
	}

	public void updateEntity(String name, String className) {
		// Only existing names are changed. The entry is replaced by a new object rather than
		// mutated, so references taken earlier from getEncryptionEntity keep the old class name.
		if (isContain(name)) {
			EncryptionEntity info = new EncryptionEntity();
			info.setClassName(className);
			info.setDescription(name);

			encryptionEntityMap.put(name, info);
		}
	}

	public void deleteEntity(String name) {
		// Removing an absent name does nothing.
		if (isContain(name)) {
			encryptionEntityMap.remove(name);
		}
	}

	public long getDataPushMaxTime() {
		// 48 * 60 * 60 * 1000 = 172,800,000 is computed in int, which it fits, then widened to
		// long; it is 48 hours in milliseconds.
		final long defaultDataPushMaxTime = 48 * 60 * 60 * 1000;
		return config.getLong(dataPushMaxTimeKey, defaultDataPushMaxTime);
	}

	public void setDataPushMaxTime(long dataPushMaxTime) {
		config.setLong(dataPushMaxTimeKey, dataPushMaxTime);
	}

}
