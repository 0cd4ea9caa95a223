/*
 * Processes a sub-server heartbeat. The heartbeat object is serialized to JSON and hashed, and the
 * hash decides whether a new client caller is registered for the sub-server key. The unit then
 * fetches the remote status center through that caller and records whether the sub-server can be
 * visited. It creates a remote config context and a route detect center for the key only if none
 * exist yet. Only after a re-registration does it post a destination sync event that carries the
 * key. isRunnning and setRunnning read and write the running flag on the sub-server entry for the
 * same key.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.center.SubServer;
import com.zennotec.exchangeplatform.config.ConfigContext;
import com.zennotec.exchangeplatform.config.ConfigContextManager;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.center.RemoteConfigCenter;
import com.zennotec.exchangeplatform.detect.IDetectCenter;
import com.zennotec.exchangeplatform.detect.RouteDetectCenter;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.innerclient.CallerClientManager;
import com.zennotec.exchangeplatform.innerclient.ClientCaller;
import com.zennotec.exchangeplatform.innerclient.GetStatusCaller;
import com.zennotec.exchangeplatform.innerclient.HeatBeatInfo;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;
import com.zennotec.exchangeplatform.status.IStatusCenter;
import com.zennotec.summer.component.dataexchange.core.util.MD5;

import net.sf.json.JSONObject;

/**
 * @see 描述：注册子服务，并获取子服务的状态中心信息，再将解析后的子服务加入ClientCallreManager的客户端队列。
 */
public class SubServeHeartBeatUnit extends AbstractEventUnit {

	@Override
	protected void process(PlatformContext c, IEvent event) throws Exception {

		HeatBeatInfo hbi = (HeatBeatInfo) event.getParameter();// 客户端心跳测试信息

		JSONObject hb = JSONObject.fromObject(hbi);
		String key = hbi.key();
		MD5 md5 = new MD5();
		// The existing caller is tested against this digest, and a newly built caller stores it.
		String digest = md5.getMD5String(hb.toString());// 心跳测试信息摘要

		// 添加客户端
		CallerClientManager ccm = c.getCallerClientManager();
		ClientCaller client = ccm.get(hbi.key());
		boolean isSynDest = false;
		// A caller is rebuilt when none exists for the key or when the existing one is outdated
		// against the new digest. The address takes both the HTTP and TCP host from the single
		// heartbeat IP.
		if (client == null || client.isOutdate(digest))// 重新注册
		{
			ServiceAddress addr = new ServiceAddress();
			addr.setHttpIp(hbi.getIp());
			addr.setHttpPort(hbi.httpPortInt());
			addr.setTcpIp(hbi.getIp());
			addr.setTcpPort(hbi.tcpPortInt());
			addr.setWebRoot(hbi.getWebRoot());
			client = new ClientCaller(addr, digest);
			ccm.add(hbi.key(), client);
			isSynDest = true;
		}

		// 获取目的节点的状态中心信息
		try {
			GetStatusCaller gsc = new GetStatusCaller();
			// If the call or the status center registration throws, the sub-server is marked not
			// visitable and the heartbeat goes on.
			c.getCallerClientManager().call(key, gsc);
			IStatusCenter sc = gsc.getStatusCenter();
			c.getStatusCenterManager().addStatusCenter(key, sc);
			this.setSubServerVisit(c, key, true);

		} catch (Exception e) {
			e.printStackTrace();
			setSubServerVisit(c, key, false);
		}

		// 获取配置信息
		try {
			ConfigContextManager ccmc = c.getConfigContextManager();

			ConfigContext cc = ccmc.getConfigContext(key);
			// The context is created once per key, and later heartbeats reuse it.
			if (cc == null) {
				IConfigCenter icc = new RemoteConfigCenter(key, c);
				cc = new ConfigContext(icc);
				ccmc.addConfigContext(key, cc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 初始化探测中心
		try {
			IDetectCenter dc = c.getDetectManager().get(key);
			if (dc == null) {
				dc = new RouteDetectCenter(key, c);
				c.getDetectManager().add(key, dc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The sync event is posted only for new or re-registered callers. Its parameter is the
		// key, which the sync unit reads back with toString.
		if (isSynDest == true) {
			event = new SystemEvent(hbi.key(), EPEventID.SYN_DEST);
			c.getEventPostManager().post(event);
		}

	}

	/**
	 * Any exception is printed and swallowed, so a failed update of the visit flag never aborts
	 * the heartbeat.
	 */
	public void setSubServerVisit(PlatformContext c, String key,
			boolean isVisit) {
		try {
			SubServer subServer = c.getSubServerManager().get(key);
			subServer.setCanVisit(isVisit);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	@Override
	public boolean isRunnning(PlatformContext c, IEvent event) {

		try {
			HeatBeatInfo hbi = (HeatBeatInfo) event.getParameter();
			String key = hbi.key();
			SubServer server = c.getSubServerManager().get(key);
			// If the cast, the lookup or the flag read throws, the unit is reported as not
			// running.
			return server.isRunnning();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void setRunnning(boolean isRunning, PlatformContext c, IEvent event) {
		try {
			HeatBeatInfo hbi = (HeatBeatInfo) event.getParameter();
			String key = hbi.key();
			SubServer server = c.getSubServerManager().get(key);
			server.setRunnning(isRunning);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int id() {
		return EPEventID.SUBSERVER_HEART_BEAT;
	}

}
