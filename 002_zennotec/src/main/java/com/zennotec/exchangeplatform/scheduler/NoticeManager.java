/*
 * Keeps the notices in memory, on disk as one XML .notice file each, and in a Quartz scheduler.
 * The constructor restores the order counter, starts the default scheduler and loads every .notice
 * file under the notice directory, rescheduling those saved as started. add and remove change the
 * map and the file together. addJob and removeJob change the scheduler and rewrite the notice's
 * start flag in its file.
 */
package com.zennotec.exchangeplatform.scheduler;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.WorkDirectory;
import com.zennotec.exchangeplatform.config.store.OutConfigStore;
import com.zennotec.exchangeplatform.config.store.XmlConfigStore;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

public class NoticeManager {
	private final OutConfigStore baseInfo = new OutConfigStore(new XmlConfigStore());
	private static final String baseInfoFileName = "NoticeIndex.xml";
	/**
	 * Keyed by notice name, so adding a second notice with the same name replaces the first.
	 */
	private Map<String, Notice> noticeMap = new ConcurrentHashMap<String, Notice>();
	private Scheduler scheduler = null;
	/**
	 * Prefix for Quartz job and trigger names; both live in group DEFAULT under this prefix plus
	 * the notice name.
	 */
	private static final String jobName = "EPNOTICE_";
	private WorkDirectory workDirectory;
	private PlatformContext platformContext;
	
	public NoticeManager(WorkDirectory workDirectory, PlatformContext platformContext){
		this.platformContext = platformContext;
		this.workDirectory = workDirectory;
		// Loaded before any getOrder call, so numbering continues from the saved value.
		loadOrderCount();
		
		try {
			scheduler = StdSchedulerFactory.getDefaultScheduler();
			scheduler.start();

			loadTask(new File(this.workDirectory.getNoticePath()));
		} 
		catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
	
	public void add(Notice notice) throws Exception{
		this.noticeMap.put(notice.getName(), notice);
		
		storeNotice(notice);
	}
	
	/**
	 * remove also deletes the job, so after update the notice is stored but not scheduled until
	 * addJob is called.
	 */
	public void update(Notice notice) throws Exception{
		this.remove(notice.getName());
		this.add(notice);
	}
	
	public void remove(String noticeName) throws Exception{
		if (noticeMap.containsKey(noticeName)) {
			noticeMap.remove(noticeName);
		}
		
		deleteNotice(noticeName);
		
		this.removeJob(noticeName);
	}

	public void addJob(Notice notice) throws Exception{
		try {
			String key = jobName + notice.getName();
			//如果存在，先删除
			this.removeJob(notice.getName());			
			JobDetail jobDetail = new JobDetail(key, "DEFAULT", NoticeJob.class);
			jobDetail.getJobDataMap().put("notice", notice);
			// The notice time serves as the cron expression. An invalid one throws here, and the
			// catch below saves the notice as not started before rethrowing.
			Trigger trigger = new CronTrigger(key, "DEFAULT", key, "DEFAULT", notice.getTime());
			
			this.scheduler.scheduleJob(jobDetail, trigger);
			notice.setStart(true);
		    this.storeNotice(notice);
		}
		catch (Exception e) {
			e.printStackTrace();
			notice.setStart(false);
		    this.storeNotice(notice);
			throw e;
		}
	}
	
	public void removeJob(String noticeName) throws Exception{
		try {
			String key = jobName + noticeName;
			scheduler.deleteJob(key, "DEFAULT");
			
			// When called from remove, the notice has already left the map, so nothing is
			// rewritten for it.
			Notice notice = this.getNoticeMap().get(noticeName);
			if (notice != null) {
				notice.setStart(false);
			    this.storeNotice(notice);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	   
	public Scheduler getScheduler() {
		return scheduler;
	}
	
	private void storeNotice(Notice notice) throws Exception {
		String path = this.workDirectory.getNoticePath();
		String root = "/Notices/Notice";
		
		XmlConfigStore xml = new XmlConfigStore();
		xml.set(root + "/Target", notice.getTarget());
        xml.set(root + "/Name", notice.getName());
		xml.set(root + "/Order", String.valueOf(notice.getOrder()));
		xml.set(root + "/Time", notice.getTime());
		xml.set(root + "/TimeMean", notice.getTimeMean());
		xml.set(root + "/Type", notice.getType().toString());
		xml.set(root + "/Object", notice.getAssociateObjectList());
		xml.set(root + "/Start", String.valueOf(notice.isStart()));
		// The name is appended straight to the notice path, so that path must end with a separator
		// for the file to land inside the directory.
		xml.update(path + notice.getName() + ".notice");
	}
	
	private void deleteNotice(String noticeName) throws Exception {
		String path = this.workDirectory.getNoticePath();
		File file = new File(path + noticeName + ".notice");
		// The result is ignored, so removing a notice that has no file is not an error.
		file.delete();
	}   
	
	/**
	 * Synchronized so concurrent callers on this manager get distinct numbers. It reads the stored
	 * counter (0 when absent), adds one, saves it to NoticeIndex.xml and returns it, so the first
	 * call in a fresh directory returns 1. A failed save is only printed, and the number is still
	 * returned.
	 */
	public synchronized int getOrder() {
		int id = this.baseInfo.getInt("/Notices/OrderCount", 0);

		if (++id > Integer.MAX_VALUE) {
		   id = 0;
	    }

		this.baseInfo.setInt("/Notices/OrderCount", id);
		String filePath = this.workDirectory.getNoticePath() + baseInfoFileName;
		try {
			this.baseInfo.update(filePath);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	private void loadOrderCount() {
		String filePath = this.workDirectory.getNoticePath() + baseInfoFileName;
		if (!new File(filePath).exists()) {
			return;
		}
		try {
			this.baseInfo.load(filePath);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadTask(File file) {  
		if (!file.exists()) {  
		    return;  
		}  
		
		if (file.isDirectory()) {  
		    File[] taskFile = file.listFiles();
		    
		    for(File t : taskFile) {  			    	
		    	loadTask(t);
		    }  
		}
		else{  
        	String fileName = file.getName();
        	String filePath = file.getAbsolutePath();  
        	
		    try {		    	
		    	// Only .notice files are loaded, so NoticeIndex.xml in the same directory is
		    	// skipped. A bad file is reported and the remaining files still load.
		    	if (fileName.endsWith(".notice")) {
					Notice notice = this.getNoticeFromFile(filePath);
					
					this.add(notice);
					
					if (notice.isStart()) {
						this.addJob(notice);					    
					}
		    	}
		    } 
		    catch (Exception e) {
		    	e.printStackTrace();		
		    	String msg = String.format("处理通知文件[%s]失败!", filePath);
		    	System.out.println(msg);
		    }  
		}  
		
    }
	
	public Notice getNoticeFromFile(String noticeFilePath) throws Exception {
		String homeKey = "/Notices/Notice";
		XmlConfigStore xml = new XmlConfigStore();
		OutConfigStore out = new OutConfigStore(xml);
		xml.addListPath("/Notices/Notice/Object");
		xml.load(noticeFilePath);
			
		Notice notice = new Notice(platformContext);
		// Missing elements fall back to type ALL, order 1, not started and empty strings. An
		// unknown type name makes valueOf throw.
		notice.setType(NoticeType.valueOf(out.getString(homeKey + "/Type", "ALL" )));
		notice.setTime(out.getString(homeKey + "/Time", ""));
		notice.setTarget(out.getString(homeKey + "/Target", ""));
		notice.setOrder(out.getInt(homeKey + "/Order", 1));
		notice.setName(out.getString(homeKey + "/Name", ""));
		notice.setStart(out.getBoolean(homeKey + "/Start", false));
		notice.setTimeMean(out.getString(homeKey + "/TimeMean", ""));
			
		Object obj = out.get(homeKey + "/Object");
		notice.setAssociateObjectList((List)obj);
			
		return notice;
	}
	
	public Map<String, Notice> getNoticeMap() {
		return noticeMap;
	}

	public void setNoticeMap(Map<String, Notice> noticeMap) {
		this.noticeMap = noticeMap;
	}
	
	public boolean contain(String name) {
		if (this.noticeMap.containsKey(name)) {
			return true;
		}
		
		return false;
	}
	
	public void destroy(){		
		try {
			this.scheduler.shutdown();
		} 
		catch (SchedulerException e) {
			e.printStackTrace();			
		}
	}
}
