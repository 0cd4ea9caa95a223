/*
 * Base for individual service units: service simply forwards to doService with no authentication
 * of its own, and the helpers reach the platform configuration, sub-server manager, status manager
 * and event posting through the request's context. The heartbeat helper creates or refreshes a
 * sub-server record from heartbeat data.
 */
package com.zennotec.exchangeplatform.service.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.center.SubServer;
import com.zennotec.exchangeplatform.center.SubServerManager;
import com.zennotec.exchangeplatform.config.ConfigContext;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.exchangeplatform.innerclient.HeatBeatInfo;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.status.StatusCenterManager;

import java.util.Date;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * Unit
 * 
 */
public abstract class AbstractServiceUnit implements IServiceUnit {

	/**
	 * 请求服务
	 */
	public OutService service(InService in) throws Exception {
		return this.doService(in);
	}

	/**
	 * 真正处理请求
	 */
	protected abstract OutService doService(InService in) throws Exception;

	/**
	 * 获取服务端上下文
	 */
	protected PlatformContext context(InService in) {
		Object obj = in.context();
		if (obj == null) {
			return null;
		}
		if (obj instanceof PlatformContext) {
			return (PlatformContext) obj;
		}
		return null;
	}

	/**
	 * 获取本地配置上下文
	 */
	public ConfigContext localConfigContext(InService in) {
		// Expects in.context() to hold a PlatformContext; otherwise context returns null and the
		// next call fails with a NullPointerException.
		PlatformContext context = this.context(in);
		return context.getConfigContextManager().localContext();
	}

	public IConfigCenter localConfigCenter(InService in) {
		ConfigContext configContext = this.localConfigContext(in);
		IConfigCenter configCenter = configContext.getConfigCenter();
		return configCenter;
	}

	public SubServerManager localSubServerManager(InService in) {
		PlatformContext context = this.context(in);
		return context.getSubServerManager();
	}

	public StatusCenterManager localStatusCenterManager(InService in) {
		PlatformContext context = this.context(in);
		return context.getStatusCenterManager();
	}

	/**
	 * Maps the JSON object's properties onto a new instance of the given class via json-lib.
	 */
	protected Object toBean(JSONObject jobj, Class<?> c) {
		return JSONObject.toBean(jobj, c);
	}

	protected void postEvent(InService in, IEvent event) {
		this.context(in).postEvent(event);
	}

	/**
	 * 更新子中心心跳
	 *
	 */
	protected void upateSubserverHeartBeat(HeatBeatInfo hbi, InService in) throws Exception {
		// A blank IP, for example "  ", is rejected with an exception naming the platform before
		// the manager is touched.
		if (StringUtils.isBlank(hbi.getIp())) {
			String msg = "Platform [%s] IP is not exist!";
			msg = String.format(msg, hbi.getName());
			throw new Exception(msg);
		}
		SubServerManager manager = this.localSubServerManager(in);
		SubServer subServer = null;
		// An existing record keeps its order; only a new one takes manager.currentOrder().
		if (manager.contain(hbi.key())) {
			subServer = manager.get(hbi.key());
		} else {
			subServer = new SubServer();
			subServer.setOrder(manager.currentOrder());
		}
		// Every field is overwritten from the heartbeat, and the record is stored under hbi.key()
		// whether it was found or created.
		subServer.setMsg(hbi.getCenterDigest());
		subServer.setUpdate(new Date());
		subServer.setIp(hbi.getIp());
		subServer.setName(hbi.getName());
		subServer.setPort(hbi.getHttpPort());
		subServer.setWebRoot(hbi.getWebRoot());
		subServer.setKey(hbi.key());
		subServer.setHeartBeat(hbi.getHeartBeat());
		manager.add(hbi.key(), subServer);
	}

}
