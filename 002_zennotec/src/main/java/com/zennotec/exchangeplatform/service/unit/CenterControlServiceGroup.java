/*
 * Service group for seven center-side units; it sets no certificate, so the base group skips
 * authentication and each call goes straight from the existence check to the matching unit.
 */
package com.zennotec.exchangeplatform.service.unit;

import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.center.DetectServiceUnit;
import com.zennotec.exchangeplatform.service.unit.center.GetConfigServiceUnit;
import com.zennotec.exchangeplatform.service.unit.center.GetServiceInfoServiceUnit;
import com.zennotec.exchangeplatform.service.unit.center.GetStatusServiceUnit;
import com.zennotec.exchangeplatform.service.unit.center.HeartBeatServiceUnit;
import com.zennotec.exchangeplatform.service.unit.center.UpdateConfigServiceUnit;
import com.zennotec.exchangeplatform.service.unit.center.UpdateStatusServiceUnit;

/**
 * 中心控制服务组
 */
public class CenterControlServiceGroup extends AbstractServiceGroup {

	/**
	 * Key the service bus uses to store this group.
	 */
	public String id() {
		return ServiceGroup.CenterControlServiceGroup.toString();
	}

	public CenterControlServiceGroup() {
		this.add(new GetConfigServiceUnit());
		this.add(new UpdateConfigServiceUnit());
		this.add(new GetStatusServiceUnit());
		this.add(new UpdateStatusServiceUnit());
		this.add(new HeartBeatServiceUnit());
		this.add(new GetServiceInfoServiceUnit());
		this.add(new DetectServiceUnit());
	}

	/**
	 * The base service has already confirmed the service exists before this lookup runs.
	 */
	protected OutService doService(InService in) throws Exception {
		IServiceUnit unit = get(in.getService());
		return unit.service(in);
	}

}
