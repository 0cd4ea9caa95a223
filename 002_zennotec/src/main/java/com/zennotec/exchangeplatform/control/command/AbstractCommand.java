/*
 * Shared base for control commands: it keeps the PlatformContext passed to init and reaches every
 * manager through it, so init must run before any helper is used. The helpers remove a SubServer
 * from four managers, refresh its status center over the caller client, and move destination
 * config in both directions. getDestFromRemote builds this SubServer's destination from its remote
 * DestConfig and merges it into the local DestConfig without saving it. updateDestToRemote
 * computes routes from the local destinations and writes them into the remote DestConfig. The
 * fetching and syncing helpers catch any Throwable, post an error SystemEvent and report failure
 * through their return value instead of throwing.
 */
package com.zennotec.exchangeplatform.control.command;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.center.SubServer;
import com.zennotec.exchangeplatform.center.SubServerManager;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.config.ConfigContextManager;
import com.zennotec.exchangeplatform.config.platform.DestConfig;
import com.zennotec.exchangeplatform.config.platform.DestRouteConfig;
import com.zennotec.exchangeplatform.control.ICommand;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.innerclient.CallerClientManager;
import com.zennotec.exchangeplatform.innerclient.GetStatusCaller;
import com.zennotec.exchangeplatform.route.DestRouteUtils;
import com.zennotec.exchangeplatform.status.IStatusCenter;
import com.zennotec.exchangeplatform.status.StatusCenterManager;

import java.util.Iterator;
import java.util.Map;

/**
 * 命令细化抽象类
 * 
 */
public abstract class AbstractCommand implements ICommand {

	protected PlatformContext context;

	public void init(PlatformContext context) throws Exception {
		this.context = context;
	}

	/**
	 * 得到config管理器
	 * 
	 * @return
	 */
	public ConfigContextManager configManager() {
		return this.context.getConfigContextManager();
	}

	/**
	 * 得到SubServer管理器
	 * 
	 * @return
	 */
	public SubServerManager subServerManager() {
		return this.context.getSubServerManager();
	}

	/**
	 * 得到统一状态中心管理器
	 * 
	 * @return
	 */
	public StatusCenterManager statusCenterManager() {
		return this.context.getStatusCenterManager();
	}

	public CallerClientManager callerClientManager() {
		return this.context.getCallerClientManager();
	}

	protected void removeSubServer(String key) {
		subServerManager().remove(key);
		configManager().removeConfigContext(key);
		callerClientManager().remove(key);
		statusCenterManager().removeStatusCenter(key);
	}

	/**
	 * 得到远程状态信息
	 * 
	 * @param key
	 * @return
	 */
	protected boolean getSubServerStatus(String key) throws Exception {
		try {
			GetStatusCaller caller = new GetStatusCaller();
			this.callerClientManager().call(key, caller);
			IStatusCenter nsc = caller.getStatusCenter();
			// On success the fetched status center is stored under the key, and true is returned;
			// GetSubServerStatusCommand turns a false result into an exception.
			this.statusCenterManager().addStatusCenter(key, nsc);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			int id = EPEventID.COMMAND_OPERA;
			SystemEvent event = new SystemEvent(key, id, EventLevel.error);
			// %S upper-cases its argument, so the text reads
			// OPERA[GETSUBSERVERSTATUS]ERROR[exception message].
			String msg = "OPERA[%S]ERROR[%s]";
			msg = String.format(msg, "getSubServerStatus", e.getMessage());
			event.setDescribe(msg);
			context.postEvent(event);
		}
		return false;
	}

	/**
	 * 得到本地配置的远程目标服务配置信息
	 * 
	 * @param key
	 * @return
	 */
	protected DestConfig getDestConfig(String key) throws Exception {

		DestConfig c = this.configManager().getConfigContext(key)
				.getDestConfig();

		// load runs before the config is returned, so callers always get a config that has been
		// loaded.
		c.load();

		return c;
	}

	/**
	 * 从远程系统获得目标服务配置
	 * 
	 * @param key
	 * @return
	 */
	protected DestConfig getDestFromRemote(String key) throws Exception {
		try {
			SubServer server = this.subServerManager().get(key);
			// 1 获得远程系统的目标服务配置
			DestConfig rc = this.getDestConfig(key);
			// 2 获得本地的目标服务配置
			DestConfig lc = this.context.localConfig().getDestConfig();
			// 3 转换目标服务配置
			MixDestination dest = DestUtils.buildDest(lc, rc, server.getName());
			// 4 添加
			lc.addDest(dest);

			// The returned object is the local DestConfig with the rebuilt destination added, and
			// it is not saved here; callers save it with update, either directly or through
			// localConfig().getDestConfig().
			return lc;
		} catch (Throwable e) {
			e.printStackTrace();
			int id = EPEventID.COMMAND_OPERA;
			SystemEvent event = new SystemEvent(key, id, EventLevel.error);
			String msg = "OPERA[%S]ERROR[%s]";
			msg = String.format(msg, "getDestFromRemote", e.getMessage());
			event.setDescribe(msg);
			context.postEvent(event);

		}
		return null;
	}

	/**
	 * 更新目标服务到远程系统
	 * 
	 * @param key
	 * @return
	 */
	protected boolean updateDestToRemote(String key) throws Exception {
		try {
			// 1 得到远程的最后目标服务配置
			DestConfig rc = getDestConfig(key);
			// A locked remote config is left untouched, and this still counts as success.
			if (rc.isLock())
				return true;
			// 2 得到本地的最后目标服务配置
			SubServer server = this.subServerManager().get(key);

			DestConfig lc = this.context.localConfig().getDestConfig();
			// 2.1 克隆最后目标映射
			Map<String, MixDestination> dests = lc.getDestination();
			// Routes are computed on the map returned by cloneDestMap rather than on the local
			// config's own map.
			dests = DestRouteUtils.cloneDestMap(dests);
			// 2.2 得到路由策略
			DestRouteConfig drc = this.context.localConfig()
					.getDestRouteConfig();
			// 2.3 生成路由跳转标记
			DestRouteUtils.calculateRoute(server.getName(), dests, drc);

			// 3 更新同步路由
			Iterator<Map.Entry<String, MixDestination>> it = dests.entrySet()
					.iterator();
			// Each computed destination overwrites the remote one with the same name, unless that
			// remote entry is locked.
			while (it.hasNext()) {
				MixDestination dest = it.next().getValue();
				MixDestination rd = rc.getDest(dest.getName());
				if (rd != null && rd.isLock())
					continue;
				rc.addDest(dest);
			}
			// 4 删除远程系统多余的目标路由信息
			Map<String, MixDestination> rDests = rc.getDestination();
			// The keys are copied into an array first, because removeDest changes the map while it
			// is being walked. Example: computed A,B against remote B,C,D with D locked: A is
			// added, B is overwritten, C is removed and D is kept.
			Object[] dKeys = rDests.keySet().toArray();
			for (Object dKey : dKeys) {
				String dk = dKey.toString();
				if (!dests.containsKey(dk)) {
					MixDestination rd = rc.getDest(dk);
					if (rd != null && rd.isLock())
						continue;
					rc.removeDest(dk);
				}
			}

			// 5 更新远程路由信息
			rc.update();
			return true;
		}
		catch (Throwable e) {
			e.printStackTrace();
			int id = EPEventID.COMMAND_OPERA;
			SystemEvent event = new SystemEvent(key, id, EventLevel.error);
			String msg = "OPERA[%S]ERROR[%s]";
			msg = String.format(msg, "updateDestToRemote", e.getMessage());
			event.setDescribe(msg);
			context.postEvent(event);

		}
		return false;
	}
}
