/*
 * Builds the platform's basic information: the name from the local EP key config, a fixed version
 * string, each server plugin's state, the configured HTTP and HTTPS ports, and the offline ferry
 * disk state. The disk entries come from the device listener and the disk manager in
 * updateDiskStatus, which runs last in update(). It sorts first, with order 0.
 */
package com.zennotec.transferplatform.status;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.DestConfig;
import com.zennotec.exchangeplatform.config.platform.EPkeyConfig;
import com.zennotec.exchangeplatform.server.IServerPlugin;
import com.zennotec.exchangeplatform.server.ServerPlugin;
import com.zennotec.exchangeplatform.status.IStatus;
import com.zennotec.transferplatform.disk.DiskManager;
import com.zennotec.transferplatform.disk.IDisk;

import java.util.Map;
import java.util.Set;

public class TPBaseStatusSet extends AbstractStatusSet {

	/**
	 * Resolved once at construction, which works because field initializers run after the super
	 * constructor has set platformContext.
	 */
	private EPkeyConfig config = platformContext.localConfig().getEpKeyConfig();

	public TPBaseStatusSet(PlatformContext platformContext) {
		super(platformContext);
	}

	@Override
	public String name() {
		return "平台基本信息";
	}

	@Override
	protected void update() {
		IStatus status = getStringStatus(StatusKey.tpServerName, "平台名称(唯一标识)");
		status.refresh(config.getEPName());

		status = getStringStatus("version", "平台版本");
		status.refresh("V2.0.4.1");
		
		Map<ServerPlugin, IServerPlugin> servers = platformContext.getServers();
		Set<ServerPlugin> keys = servers.keySet();
		for(ServerPlugin key : keys) {
			// Each plugin's toString gives its key and getCn its label, and the value is "服务中 " or
			// "未启用 " followed by the plugin's own message.
			status = getStringStatus(key.toString(), key.getCn());
			IServerPlugin p = servers.get(key);
			status.refresh((p.isStartUp() ? "服务中 " : "未启用 " ) + p.msg());
		}

		DestConfig dc = platformContext.localConfig().getDestConfig();
		status = getStringStatus("httpServer", "HTTP服务");
		// These two entries always report serving, with the ports taken from DestConfig.
		status.refresh("服务中 端口[" + dc.getLocalHttpPort() + "]");

		status = getStringStatus("httpsServer", "HTTPS服务");
		status.refresh("服务中 端口[" + dc.getLocalHttpsPort() + "]");

		updateDiskStatus();
	}

	protected void updateDiskStatus() {
		DiskManager diskManager = platformContext.getDiskManager();
		IStatus status = getStringStatus("isLoad", "是否加载摆渡工具包");
		// This entry and the next both depend on the same isSupport check.
		if(platformContext.getDeviceListener().isSupport()) {
			status.refresh("加载");
		} else {
			status.refresh("未加载(只支持window)");
		}
		status = getStringStatus("isSurport", "是否支持离线自动摆渡");
		if(platformContext.getDeviceListener().isSupport()) {
			status.refresh("支持");
		} else {
			status.refresh("不支持");
		}
		status = getStringStatus("DiskWorkingStatus", "离线数据摆渡模式");
		if(diskManager.isCanWork()) {
			status.refresh("自动摆渡");
		} else {
			status.refresh("手动摆渡");
		}
		status = getStringStatus("DiskWorkingDisk", "离线数据摆渡设备");
		IDisk disk = diskManager.getCurrentWorkingDisk();
		// A null working disk means no device is inserted; otherwise the disk's root and type fill
		// the message.
		if(disk == null) {
			status.refresh("未插入设备");
		} else {
			String msg = "设备[%s]类型[%s]";
			msg = String.format(msg, disk.root(), disk.type().toString());
			status.refresh(msg);
		}
	}

	@Override
	public int order() {
		return 0;
	}

	@Override
	public String describe() {
		StringBuffer des = new StringBuffer();
		des.append("HTTP端口、HTTPS端口为中间件端口\n");
		return des.toString();
	}
}
