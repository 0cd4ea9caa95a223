/*
 * Keeps one file per key under a root directory created through the work root. Each name is key +
 * ".dat" + an optional custom suffix, optionally inside a yyyy-MM-dd subdirectory for the day of
 * the call. When recording is on, it also keeps an in-memory index from receiver to key to
 * EntitySetHead for send data, filled by store and get. find and findALL answer only from that
 * index. initDataIndex rebuilds the index by scanning the root and reading each data file; a file
 * that fails is renamed with the ".error" suffix.
 */
package com.zennotec.transferplatform.datamanager;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.GlobalConfig;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.tools.ant.util.FileUtils;

public class DataStore implements IDataStore {
	public static final String EXTENSION = ".dat";
	public static final String ERROR = ".error";
	public String customExetension = "";

	private String root;
	private PlatformContext context;
	private boolean isStoreByDate = false;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * <receiver,<key,EntityHead>>
	 */
	private Map<String, Map<String, EntitySetHead>> entitysMap = new ConcurrentHashMap<String, Map<String, EntitySetHead>>();

	private boolean isRecordEntityHead=true;

	public DataStore(PlatformContext context, String root,boolean isRecordEntityHead) {
		super();
		this.context = context;
		this.isRecordEntityHead = isRecordEntityHead;
		this.root = this.context.getWorkRoot().createDir(root);
	}

	public DataStore(PlatformContext context, String root) {
		super();
		this.context = context;
		this.root = this.context.getWorkRoot().createDir(root);
	}

	@Override
	public DataEntity get(final String key) throws Exception {
		String path = getFilePath(key);		
		InputStream is=null;
		try{
			// Reading also (re)indexes the entry under its receiver, which is how initDataIndex
			// fills the index.
			is	= DataStoreUtils.read(path);
			EntitySet es =new EntitySet();
			DataEntity de =es.from(is);
			
			if(isRecordEntityHead && de.isSendData()){
				SendDataEntity sde =new SendDataEntity(de);
				String r =sde.getReceiver();
				Map<String, EntitySetHead> se= null;

				if(!entitysMap.containsKey(r)){
					se = new ConcurrentHashMap<String, EntitySetHead>();
					entitysMap.put(r, se);
				}else{
					se=entitysMap.get(r);
				}
				se.put(key, es.getEntitySetHead());
			}
			FileUtils.close(is);
			return de;
		}catch(Exception e){
			FileUtils.close(is);
			removeIndex(key);
			throw e;
		}
	}

	public boolean isRecordEntityHead() {
		return isRecordEntityHead;
	}

	public void setRecordEntityHead(boolean isRecordEntityHead) {
		this.isRecordEntityHead = isRecordEntityHead;
	}

	@Override
	public void remove(final String key) throws Exception {
		String path = getFilePath(key);
		DataStoreUtils.remove(path);
		// The receiver of the removed key is not known here, so the key is removed from every
		// receiver's map.
		Collection<Map<String, EntitySetHead>> c = entitysMap.values();
		for (Map<String, EntitySetHead> m : c) {
			m.remove(key);
		}
	}

	@Override
	public void store(final String key, final DataEntity de) throws Exception {
		String path = getFilePath(key);
		EntitySet es =new EntitySet();
		es.parse(de);
		// The file is written before the index is touched, so a failed write leaves the index
		// unchanged.
		DataStoreUtils.write(path, es.getInputStream());

		if(isRecordEntityHead && de.isSendData()){
			SendDataEntity sde =new SendDataEntity(de);
			String r =sde.getReceiver();
			Map<String, EntitySetHead> se= null;

			// Creating the inner map is synchronized so that two stores for a new receiver share
			// one map instead of one overwriting the other.
			synchronized (entitysMap) {
				if(!entitysMap.containsKey(r)){
					se = new ConcurrentHashMap<String, EntitySetHead>();
					entitysMap.put(r, se);
				}else{
					se=entitysMap.get(r);
				}
			}
			se.put(key, es.getEntitySetHead());
		}
	}

	/**
	 * Example: key "abc" with custom suffix ".backup" and date mode on gives root + today's
	 * yyyy-MM-dd + separator + "abc.dat.backup". With date mode on, the path depends on the day
	 * the call is made.
	 */
	private String getFilePath(final String key) {
		String ce = "";
		if (StringUtils.isNotBlank(getCustomExetension())) {
			ce = getCustomExetension().trim();
		}
		if (isStoreByDate) {
			String storeSubDir;
			// The shared SimpleDateFormat is not thread-safe, so its use is serialized.
			synchronized (dateFormat) {
				storeSubDir = dateFormat.format(new Date());
			}
			String vRoot = root + storeSubDir + File.separator;
			File vFile = new File(vRoot);
			if (!vFile.exists()) {
				vFile.mkdirs();
			}
			return vRoot + key + EXTENSION + ce;
		}
		return root + key + EXTENSION + ce;
	}

	public void initDataIndex(Map<Integer,Object> locks,IOtherVerify verity){
		File rootFile = new File(root);
		// If the root is not a directory, this returns before clearing, so the existing index is
		// kept.
		if(!rootFile.isDirectory()){
			return;
		}
		File[] files = rootFile.listFiles();
		entitysMap.clear();
		for(File f : files){
			String name = f.getName();
			int index = name.indexOf(EXTENSION);
			// Accepts names containing ".dat" after the first character and not ending in
			// ".error". Example: "abc.dat" gives key "abc", and "abc.dat.backup" also gives "abc".
			// "abc.dat.error" and directories such as the date subdirectories go to the else
			// branch.
			if(index>0 && !name.endsWith(ERROR)){
				String key = name.substring(0, index);
				Object lock=lockObject(locks,key);
				synchronized (lock) {
					try{
						DataEntity de = get(key);
						if(verity!=null){
							verity.verify(de,key);
						}
					}catch(Exception e){
						removeIndex(key);
						File errorFile = new File(f.getAbsolutePath()+ERROR);
						// Renaming to the error suffix keeps the file out of later rebuilds, which
						// skip names ending in ".error".
						f.renameTo(errorFile);
						String msg="创建数据[%s]索引异常";
						msg=String.format(msg, f.getAbsolutePath());
						System.out.println(msg);
						e.printStackTrace();
					}
				}
			}else{
				String msg="数据[%s]后缀名称不正确，将忽略";
				msg=String.format(msg, f.getAbsolutePath());
				System.out.println(msg);
			}

		}
	}

	/**
	 * Same slot formula as DataManager.lockObject, so a key locked here shares a monitor with
	 * DataManager's operations on that key.
	 */
	private Object lockObject(Map<Integer,Object> locks,String key){
		GlobalConfig config = context.localConfig().getGlobalConfig();
		int mod = config.getDataLockSize();
		int code = Math.abs(key.hashCode()%mod);
		synchronized (locks) {
			if(!locks.containsKey(code)){
				locks.put(code, new Object());
			}
			return locks.get(code);
		}
	}

	/**
	 * Returns a new list of the receiver's keys, or an empty list for an unknown receiver.
	 */
	public List<String> find(String dataUser) {
		List<String> list = new ArrayList<String>();
		if(entitysMap.containsKey(dataUser)){
			Map<String, EntitySetHead> se=entitysMap.get(dataUser);
			if(se!=null){
				list.addAll(se.keySet());
			}
		}
		return list;
	}

	public List<String> findALL() {
		List<String> list = new ArrayList<String>();
		Collection<Map<String, EntitySetHead>> c = entitysMap.values();
		for (Map<String, EntitySetHead> m : c) {
			list.addAll(m.keySet());
		}
		return list;
	}

	/**
	 * Removes the key from every receiver's map and leaves the file on disk. Errors are printed
	 * and not thrown.
	 */
	public void removeIndex(String key) {
		try {
			Collection<Map<String, EntitySetHead>> c = entitysMap.values();
			for (Map<String, EntitySetHead> m : c) {
				m.remove(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isStoreByDate() {
		return isStoreByDate;
	}

	public void setStoreByDate(boolean isStoreByDate) {
		this.isStoreByDate = isStoreByDate;
	}

	public String getCustomExetension() {
		return customExetension;
	}

	public void setCustomExetension(String customExetension) {
		this.customExetension = customExetension;
	}
}
