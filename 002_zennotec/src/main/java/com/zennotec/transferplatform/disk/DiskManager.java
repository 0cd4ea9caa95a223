/*
 * Coordinates removable media for the transfer platform. It builds a device-listener runnable and
 * an auto-copy runnable and registers both with the platform thread center. It starts each one
 * when the disk configuration enables it and the listener reports support. It also turns the
 * drive-letter strings from the listener into validated disk objects. It keeps a current working
 * disk and a work flag, which callers read and switch through start and stop.
 */
package com.zennotec.transferplatform.disk;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.DiskConfig;
import com.zennotec.exchangeplatform.disk.DeviceListener;
import com.zennotec.exchangeplatform.disk.DeviceListenerThreadRunnable;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DiskManager {
	
	// 上下文
	private PlatformContext context;
	// 介质回调接口
	private DiskCallBack diskCallBack = new DiskCallBack(this);
	// 磁盘配置信息
	private DiskConfig diskConfig;
	// 监听器
	private DeviceListener deviceListener;
	
	// 监听线程
	private DeviceListenerThreadRunnable deviceListenerRunnable;
	// 自动拷贝线程
	private DiskCopyThreadRunnable autoCopyDataRunnable;
	
	// 是否可以工作
	private boolean isCanWork = true;
	// 当前工作介质
	private IDisk currentWorkingDisk = null;
	
	// 日志记录器
	protected Logger log;
	
	/**
	 * The callback gets its log and context before it is passed to the listener runnable. Both
	 * runnables are added to the thread center here, so the restart and stop methods below can
	 * address them by getId().
	 */
	public DiskManager(PlatformContext context) {
		this.context = context;
		log = this.context.localConfig().getLogConfig().getTransferLog();
		diskCallBack.setLog(log);
		diskCallBack.setContext(this.context);
		this.diskConfig = this.context.localConfig().getDiskConfig();
		this.deviceListener = this.context.getDeviceListener();
		
		// 注册线程
		this.deviceListenerRunnable = new DeviceListenerThreadRunnable(this.context, diskCallBack, deviceListener);
		this.autoCopyDataRunnable = new DiskCopyThreadRunnable(this.context);
		this.context.getThreadCenter().add(deviceListenerRunnable);
		this.context.getThreadCenter().add(autoCopyDataRunnable);
		
		// 先启动监听，并且支持该系统才启动监听
		if (this.diskConfig.getListenerOpen() && deviceListener.isSupport()) {
			// Listening starts only when the configuration turns it on and the listener reports
			// support on this system; otherwise the runnable stays registered but is not started.
			reStartDiskListener();
		}
		// 是否自动拷贝数据
		if (this.diskConfig.getAutoCopy() && deviceListener.isSupport()) {
			// The work flag follows the auto-copy decision: it is true when auto copy is
			// configured and supported, and false otherwise until start() is called.
			isCanWork = true; 
			reStartAutoCopy();
		} else {
			isCanWork = false;
		}
	}
	
	/**
	 * 是否支持CD盘
	 * @return true：支持CD盘或者DVD盘
	 */
	public boolean isSuportCDDisk() {
		// Both CD/DVD support and removable-media support come from the same listener isSupport()
		// check.
		return deviceListener.isSupport();
	}
	
	/**
	 * 是否支持可移动介质
	 * @return true：支持可移动介质
	 */
	public boolean isSuportFlashDisk() {
		return deviceListener.isSupport();
	}
	
	/**
	 * 查找有效介质
	 * @return 有效介质列表，
	 */
	public List<IDisk> getValidDisks() {
		// On an unsupported system the method returns an empty list without querying the listener.
		if (!deviceListener.isSupport()) {
			return new ArrayList<IDisk>();
		}
		// Each character of the returned string is treated as one drive letter; for example "EF"
		// yields candidate roots "E" and "F".
		String disks = deviceListener.findDevice();
		
		List<IDisk> diskList = new ArrayList<IDisk>();
		if (disks != null) {
			for (int i = 0; i < disks.length(); i++) {
				StringBuffer root = new StringBuffer();
				root.append(disks.charAt(i));
				// Constructing the disk already runs init, creating its directories, when its
				// certificate file exists. Only disks whose valid() check passes end up in the
				// list.
				IDisk disk = new UsbFlashDisk(context, root.toString());
				
				if (disk.valid()) {
					diskList.add(disk);
				}
			}
		}
	
		// Recorder letters come from curDiscRecorder. Characters that are not letters are skipped
		// here, so "G,H" gives roots "G" and "H".
		disks = deviceListener.curDiscRecorder();
		if (disks != null) {
			for (int i = 0; i < disks.length(); i++) {
				if (!Character.isLetter(disks.charAt(i))) {
					continue;
				}
				StringBuffer root = new StringBuffer();
				root.append(disks.charAt(i));
				IDisk disk = new CDDVDDisk(context, root.toString());
				
				if (disk.valid()) {
					diskList.add(disk);
				}
			}
		}
		return diskList;
	}
	
	/**
	 * 获取当前工作介质
	 * @return 当前工作介质
	 */
	public IDisk getCurrentWorkingDisk() {
		return currentWorkingDisk;
	}
	
	/**
	 * 设置当前工作介质
	 * @param disk
	 */
	public void setCurrentWorkingDisk(IDisk disk) {
		currentWorkingDisk = disk;
	}
	
	/**
	 * 当前工作盘位空
	 * @return
	 */
	public boolean isCurrentWorkingDiskEmpty() {
		if (getCurrentWorkingDisk() == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 当前工作盘
	 * @param root
	 * @return
	 */
	public boolean isCurrentWorkingDisk(String root) {
		boolean isEmpty = isCurrentWorkingDiskEmpty();
		if (isEmpty) {
			return false;
		}
		// The comparison is an exact, case-sensitive match on the stored root letter, so "E"
		// matches only "E".
		if (currentWorkingDisk.root().equals(root)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 移除当前工作盘
	 */
	public void removeCurrentWorkingDisk() {
		currentWorkingDisk = null;
	}
	
	/**
	 * 是否可以工作
	 * @return
	 */
	public boolean isCanWork() {
		return isCanWork;
	}
	
	/**
	 * 开始工作
	 */
	public void start() {
		// Only flips the work flag; the listener and auto-copy threads are not started or stopped
		// here.
		isCanWork = true;
	}
	
	/**
	 * 停止工作
	 */
	public void stop() {
		isCanWork = false;
	}
	
	/**
	 * 重新启动设备监听
	 */
	public void reStartDiskListener() {
		//注册设备监听事件
		deviceListenerRunnable.reset();
		context.getThreadCenter().start(deviceListenerRunnable.getId());
	}
	
	/**
	 * 停止设备监听
	 */
	public void stopDiskListener() {
		// Stops the context's device listener itself as well as the thread-center entry that runs
		// it.
		context.getDeviceListener().stop();
		context.getThreadCenter().stop(deviceListenerRunnable.getId());
	}
	
	/**
	 * 启动自动拷贝
	 */
	public void reStartAutoCopy() {
		autoCopyDataRunnable.reset();
		context.getThreadCenter().start(autoCopyDataRunnable.getId());
	}
	
	/**
	 * 停止自动拷贝
	 */
	public void stopAutoCopy() {
		context.getThreadCenter().stop(autoCopyDataRunnable.getId());
	}

	/**
	 * 获取当前工作介质的根路径
	 * @return
	 */
	public String getCurrentWorkingDiskRoot() {
		// Returns an empty string rather than null when no working disk is set.
		if (isCurrentWorkingDiskEmpty()) {
			return "";
		}
		IDisk disk = getCurrentWorkingDisk();
		return disk.root();
	}

	/**
	 * 检查设备监听是否启动
	 * @return
	 */
	public boolean isListenerStart() {
		if (deviceListenerRunnable.isRunning()) {
			return true;
		}
		return false;
	}

	/**
	 * 检查自动拷贝是否启动
	 * @return
	 */
	public boolean isAutoCopyStart() {
		if (autoCopyDataRunnable.isRunning()) {
			return true;
		}
		return false;
	}

}
