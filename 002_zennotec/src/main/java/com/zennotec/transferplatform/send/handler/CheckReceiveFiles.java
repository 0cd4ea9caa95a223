/*
 * Collects files from the local FTP directory whose names end in "XML" into a queue ordered newest
 * first. poll hands them out one at a time and returns null when the queue is empty.
 */
package com.zennotec.transferplatform.send.handler;

import com.zennotec.PlatformContext;

import java.io.File;
import java.util.PriorityQueue;

public class CheckReceiveFiles {
	
	private PriorityQueue<File>  fileQueue = new PriorityQueue<File>(1024,new FileComparator());

	protected PlatformContext context;
	
	public CheckReceiveFiles(PlatformContext context){
		this.context = context;
		init();
	}
	
	public void init(){
		String home = context.localConfig().getDestConfig().getLocalFtpRealPath();
		// Scanning happens only when the queue is empty, so calling init again refills it without
		// duplicates once all files are polled.
		if(null!=home&&fileQueue.size()<=0){
			File file = new File(home);
			File[] allFiles= file.listFiles();
			// 目录不存在或不可读时没有文件
			if(allFiles == null){
				return;
			}
			for(File f:allFiles){
				String fileName = f.getName();
				// The suffix match is case-sensitive, e.g. "a.XML" is queued but "a.xml" is not.
				if(f.isFile()&&fileName.endsWith("XML")){
					fileQueue.add(f);
				}
			}
		}
	}
	
	public File poll(){
		if(fileQueue.size()>0){
			File file = fileQueue.poll();
			return file;
		}
		return null;
	}
}
