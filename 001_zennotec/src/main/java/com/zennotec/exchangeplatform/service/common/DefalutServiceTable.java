/*
 * Fills a ServiceTable with a mapping relation for every service name in four enums, and each
 * relation lists the interfaces through which that service can be called. Every name gets an
 * exchange_service interface at priority 0 and a web_service interface at priority 1. Names from
 * the three 1_X enums also get a web_service_1_x interface at priority 3, whose ext carries that
 * enum's server path, operation name and parameter expression. Interfaces are keyed by type inside
 * a relation, so adding one of a type already present replaces it.
 */
package com.zennotec.exchangeplatform.service.common;

import com.zennotec.exchangeplatform.service.call.ServiceInterface;
import com.zennotec.exchangeplatform.service.call.ServiceInterfaceType;

import net.sf.json.JSONObject;

public class DefalutServiceTable extends ServiceTable {

	public DefalutServiceTable() {

		// ServiceSymbol names receive only the two default interfaces, while each of the 1_X loops
		// adds a third interface for each of its names.
		ServiceSymbol[] service = ServiceSymbol.values();
		for (ServiceSymbol s : service) {
			this.put(s.toString());
		}

		EPConsoleServiceSymbol_1_X[] s1x = EPConsoleServiceSymbol_1_X.values();
		for (EPConsoleServiceSymbol_1_X s : s1x) {
			this.put(s);
		}

		MTDClientServiceSymbol_1_X[] m1x = MTDClientServiceSymbol_1_X.values();
		for (MTDClientServiceSymbol_1_X s : m1x) {
			this.put(s);
		}

		TransferClientServiceSymbol_1_X[] t1x = TransferClientServiceSymbol_1_X
				.values();
		for (TransferClientServiceSymbol_1_X s : t1x) {
			this.put(s);
		}
	}

	private void put(String key) {

		// Reuses the relation the table already holds for this key, if any, so the interfaces go
		// onto it rather than onto a new one.
		ServiceMappingRelation ss = this.get(key);
		if (ss == null) {
			ss = new ServiceMappingRelation();
			ss.setSrc(key);
		}
		ServiceInterface si = new ServiceInterface();
		JSONObject jo = new JSONObject();
		si = new ServiceInterface();
		si.setPriority(0); // 优先级最高
		si.setServiceInterfaceType(ServiceInterfaceType.exchange_service);
		si.setTarget(key);
		jo = new JSONObject();
		// _URL stays empty and _IS_SERVER_PRIORITY stays false for every interface built in this
		// class.
		jo.put("_PATH", "/distributeService");
		jo.put("_URL", "");
		jo.put("_IS_SERVER_PRIORITY", false);
		si.setExt(jo);
		ss.addInterface(si);
		this.add(ss);

		si = new ServiceInterface();
		si.setPriority(1); // 优先级第二
		si.setServiceInterfaceType(ServiceInterfaceType.web_service);
		si.setTarget(key);
		jo = new JSONObject();
		jo.put("_PATH", "/services/serviceAPI");
		jo.put("_OPERA_NAME", "call");
		jo.put("_URL", "");
		jo.put("_IS_SERVER_PRIORITY", false);
		si.setExt(jo);
		ss.addInterface(si);
		this.add(ss);

	}

	private void put(MTDClientServiceSymbol_1_X s) {

		// The key is the constant's name, not its target: for get_mdt_port the relation's src is
		// get_mdt_port, while target and _OPERA_NAME are GetMDTPort and _PATH is
		// /services/EPMDTService.
		String key = s.toString();
		ServiceMappingRelation ss = this.get(key);
		if (ss == null) {
			ss = new ServiceMappingRelation();
			ss.setSrc(key);
		}
		ServiceInterface si = new ServiceInterface();
		si.setPriority(3); // 优先级第4
		si.setServiceInterfaceType(ServiceInterfaceType.web_service_1_x);
		si.setTarget(s.getTarget());
		JSONObject jo = new JSONObject();
		jo.put("_PATH", s.getServerPath());
		jo.put("_URL", "");
		jo.put("_OPERA_NAME", s.getTarget());
		jo.put("_IS_SERVER_PRIORITY", false);
		// The semicolon-separated parameter names are stored exactly as the enum gives them, for
		// example I_TASK_ID for get_Sending_status.
		jo.put("_PARAMS_EXP", s.getParamsExp());
		si.setExt(jo);
		ss.addInterface(si);
		this.add(ss);
		// 还要将集线器的WebService接口加进去
		this.put(key);

	}

	private void put(TransferClientServiceSymbol_1_X s) {

		// Takes the same steps as the MTD client variant, reading target, server path and
		// parameter expression from the transfer symbol, and then also adds the two default
		// interfaces.
		String key = s.toString();
		ServiceMappingRelation ss = this.get(key);
		if (ss == null) {
			ss = new ServiceMappingRelation();
			ss.setSrc(key);
		}
		ServiceInterface si = new ServiceInterface();
		si.setPriority(3); // 优先级第4
		si.setServiceInterfaceType(ServiceInterfaceType.web_service_1_x);
		si.setTarget(s.getTarget());
		JSONObject jo = new JSONObject();
		jo.put("_PATH", s.getServerPath());
		jo.put("_URL", "");
		jo.put("_OPERA_NAME", s.getTarget());
		jo.put("_IS_SERVER_PRIORITY", false);
		jo.put("_PARAMS_EXP", s.getParamsExp());
		si.setExt(jo);
		ss.addInterface(si);
		this.add(ss);
		// 还要将集线器的WebService接口加进去
		this.put(key);

	}

	private void put(EPConsoleServiceSymbol_1_X s) {

		// For get_ftp_port this yields target getLocalFtpPort on path
		// /services/EPConsoleInfoService with an empty _PARAMS_EXP.
		String key = s.toString();
		ServiceMappingRelation ss = this.get(key);
		if (ss == null) {
			ss = new ServiceMappingRelation();
			ss.setSrc(key);
		}
		ServiceInterface si = new ServiceInterface();
		si.setPriority(3); // 优先级第4
		si.setServiceInterfaceType(ServiceInterfaceType.web_service_1_x);
		si.setTarget(s.getTarget());
		JSONObject jo = new JSONObject();
		jo.put("_PATH", s.getServerPath());
		jo.put("_URL", "");
		jo.put("_OPERA_NAME", s.getTarget());
		jo.put("_IS_SERVER_PRIORITY", false);
		jo.put("_PARAMS_EXP", s.getParamsExp());
		si.setExt(jo);
		ss.addInterface(si);
		this.add(ss);
		// 还要将集线器的WebService接口加进去
		this.put(key);

	}
}
