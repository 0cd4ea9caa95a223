/*
 * Manages stored data entities by key. It wraps a primary DataStore and a backup DataStore that
 * files entries in daily subdirectories with a ".backup" suffix and keeps no receiver index. Every
 * keyed operation holds a monitor from a fixed pool chosen by key hash, and initIndex passes that
 * same pool to DataStore so index rebuilding and normal calls contend on the same objects. For
 * entities flagged as having a mass file, save, update, get and the rebuild check that the named
 * file exists in MDTUtils, and remove deletes it.
 */
package com.zennotec.transferplatform.datamanager;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformUtils;
import com.zennotec.exchangeplatform.MDTUtils;
import com.zennotec.exchangeplatform.config.platform.GlobalConfig;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataManager {

	private DataStore dataStore;
	
	private DataStore backUpDataStore;
	
	private PlatformContext context;
	
	/**
	 * Lock pool, indexed 0 to dataLockSize minus 1. It is shared with DataStore.initDataIndex.
	 */
	private Map<Integer,Object> locks = new ConcurrentHashMap<Integer,Object>();
	
	public DataManager(PlatformContext context,String dataPath,String backUpDataPath){
		this.context = context;
		dataStore = new DataStore(context,dataPath);
		backUpDataStore = new DataStore(context, backUpDataPath,false);
		backUpDataStore.setStoreByDate(true);
		backUpDataStore.setCustomExetension(".backup");
	}
	
	public String save(DataEntity de)throws Exception{
		// The mass-file check runs before any key or lock exists, so a missing file aborts without
		// writing anything.
		if(de.isHasMassFile()){
			MDTUtils mdtUtils = context.getMdtUtils();
			SendDataEntity sde = new SendDataEntity(de);
			String mdtName = sde.getServerFileName();
			File mdtFile = mdtUtils.getFile(mdtName);
			if(mdtFile == null){
				String msg = "can not find the mdt, mdt[%s]";
				msg = String.format(msg, mdtName);
				throw new Exception(msg);
			}
		}
		// Each save stores under a new uuid key; only a hash collision in the lock pool makes it
		// wait on another key's work.
		String key = PlatformUtils.uuid();
		Object lock = lockObject(key);
		synchronized (lock) {
			dataStore.store(key, de);
		}		
		return key;
	}
	
	public void update(String key,DataEntity de)throws Exception{
		Object lock = lockObject(key);
		synchronized (lock) {
			if(de.isHasMassFile()){
				MDTUtils mdtUtils = context.getMdtUtils();
				SendDataEntity sde = new SendDataEntity(de);
				String mdtName = sde.getServerFileName();
				File mdtFile = mdtUtils.getFile(mdtName);
				if(mdtFile == null){
					String msg = "can not find the mdt data [%s], mdt[%s]";
					msg = String.format(msg, key,mdtName);
					throw new Exception(msg);
				}
			}			
			dataStore.store(key, de);
		}		
	}
	
	/**
	 * 把数据备份到限时删除的目录中
	 * @param key
	 */
	public void remove(String key){
		Object lock = lockObject(key);
		synchronized (lock) {
			// Order: read the entity, delete it from the primary store, then write it to the
			// backup, then delete its mass file. Any exception is printed and swallowed, so the
			// caller never learns of a failure.
			try{
				//把数据备份到限时删除的目录中
				DataEntity de = dataStore.get(key);
				dataStore.remove(key);
				backUpDataStore.store(key, de);
				if(de.isHasMassFile()){
					MDTUtils mu = context.getMdtUtils();
					SendDataEntity sendData = new SendDataEntity(de);
					String mdtName = sendData.getServerFileName();
					boolean isok = mu.delFile(mdtName);
					if(!isok){
						String msg = "can not find the mdt data [%s], mdt[%s]";
						msg = String.format(msg, key,mdtName);
						throw new Exception(msg);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Maps a key to a pool slot: hashCode modulo dataLockSize, then made non-negative. Example: a
	 * hash of -7 with size 4 gives -3, then 3. A size of 0 throws ArithmeticException.
	 */
	private Object lockObject(String key){
		GlobalConfig config = context.localConfig().getGlobalConfig();
		int mod = config.getDataLockSize();
		int code = Math.abs(key.hashCode()%mod);
		// Synchronized so that two threads missing the same slot cannot each install a different
		// lock object.
		synchronized (locks) {
			if(!locks.containsKey(code)){
				locks.put(code, new Object());
			}
			return locks.get(code);
		}
	}
	
	public DataEntity get(final String key)throws Exception{
		Object lock = lockObject(key);
		synchronized (lock) {
			try{
				DataEntity de = dataStore.get(key);
				if(de.isHasMassFile()){
					MDTUtils mdtUtils = context.getMdtUtils();
					SendDataEntity sde = new SendDataEntity(de);
					String mdtName = sde.getServerFileName();
					File mdtFile = mdtUtils.getFile(mdtName);
					if(mdtFile == null){
						// Drops the key from the receiver index before failing, so find no longer
						// lists data whose mass file is gone.
						dataStore.removeIndex(key);
						String msg = "can not find the mdt data [%s], mdt[%s]";
						msg = String.format(msg, key,mdtName);
						throw new Exception(msg);
					}
				}
				return de;
			}catch(Exception e){
				// Any failure, from the read or the mass-file check, flags the context to rebuild
				// the data index, then the exception is rethrown.
				context.setReBuildDataIndex(true);
				throw e;
			}
		}
	}
	
	public List<String> find(String dataUser){
		return dataStore.find(dataUser);
	}
	
	public List<String> findALL(){
		return dataStore.findALL();
	}
	
	public void initIndex(){
		final PlatformContext c = context;
		dataStore.initDataIndex(locks, new IOtherVerify(){
			@Override
			public void verify(DataEntity de,String key) throws Exception {
				// Runs per file during the rebuild. A thrown exception makes DataStore drop the
				// key from its index and rename the file with the error suffix.
				if(de.isHasMassFile()){
					MDTUtils mdtUtils = c.getMdtUtils();
					SendDataEntity sde = new SendDataEntity(de);
					String mdtName = sde.getServerFileName();
					File mdtFile = mdtUtils.getFile(mdtName);
					if(mdtFile == null){
						String msg = "can not find the mdt data [%s], mdt[%s]";
						msg = String.format(msg, key,mdtName);
						throw new Exception(msg);
					}
				}				
			}
			
		});
		
		
	}
}
