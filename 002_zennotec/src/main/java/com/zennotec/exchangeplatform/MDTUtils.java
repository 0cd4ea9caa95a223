/*
 * Manages files named by an id in a subdirectory, "mdata" by default, under the configured local
 * FTP path. Every operation first calls getAbsoluteDir to rebuild storeDir, so a changed config
 * path or setDir value takes effect on the next call. Files can be looked up, created empty,
 * deleted, or removed in bulk once too old.
 */
package com.zennotec.exchangeplatform;

import com.zennotec.exchangeplatform.config.platform.DestConfig;

import java.io.File;
import java.io.IOException;

public class MDTUtils {
	private  String dir="mdata"+File.separatorChar;
	private String storeDir;
	private DestConfig config;
	
	public MDTUtils(DestConfig config){
		this.config=config;
		// The config path and dir are joined as plain strings, so the config path needs its own
		// trailing separator for files to land inside it.
		storeDir=config.getLocalFtpRealPath()+dir;
	}
	
	public File getFile(String id){
		getAbsoluteDir();
		File f=new File(storeDir+id);
		if(f.isFile()&&f.exists()){
			return f;
		}else{
			return null;
		}	
	}
	
	public File putFile(String id){
		getAbsoluteDir();
		File f=new File(storeDir+id);
		if(!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				// A creation failure is printed and null is returned, as getFile does for a missing
				// file.
				e.printStackTrace();
				return null;
			}
		}	
		return f;
	}
	
	/**
	 * 删除磁盘上的mdt文件
	 * @param id
	 */
	public boolean delFile(String id){
		getAbsoluteDir();
		File f=new File(storeDir+id);
		if(!f.isFile()){
			return false;
		}else{
			return f.delete();
		}	
	}
	
	public String getDir() {
		return dir;
	}
	
	public String getAbsoluteDir(){
		storeDir = config.getLocalFtpRealPath()+dir;
		return storeDir;
	}

	/**
	 * The new value is used only when the next call rebuilds storeDir, and it needs a trailing
	 * separator like the default.
	 */
	public void setDir(String dir) {
		this.dir = dir;
	}
	
	/**
	 * 删除超过KeepDays天还没有完成传输的文件
	 * @param KeepDays
	 */
	public void DelTimeOutUnfinishedFile(int KeepDays){
		
		getAbsoluteDir();
		File MDTDir=new File(storeDir);
		if(!MDTDir.isDirectory())
			return;
		
		File[] files=MDTDir.listFiles();
		for(int i=0;i<files.length;i++){
			if(!files[i].isFile())
				continue;
			// The 24L factor keeps the sum in long arithmetic; KeepDays=2 gives 172,800,000 ms,
			// and KeepDays=0 removes any file last modified before now.
			if(files[i].lastModified()+KeepDays*24L*3600L*1000L<System.currentTimeMillis()){//删除超过KeepDays天还没传输完毕的mdt文档
				files[i].delete();
			}
		}
	}
	
}
