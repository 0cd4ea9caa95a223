/*
 * Service group that requires the default certificate and holds two units; a call passes the base
 * group's existence and authentication checks, then is handed to the unit registered under the
 * requested service string.
 */
package com.zennotec.exchangeplatform.service.unit;

import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.center.ClientRegistServiceUnit;
import com.zennotec.exchangeplatform.service.unit.console.GetServerInfoServiceUnit;

/**
 * 远程服务组
 * 
 */
public class APIServiceGroup extends AbstractServiceGroup {

    public APIServiceGroup() {
        DefaultCertificate certificate = new DefaultCertificate();
        this.setCertificate(certificate);
        this.add(new GetServerInfoServiceUnit());
        this.add(new ClientRegistServiceUnit());
    }

    @Override
    protected OutService doService(InService in) throws Exception {
        IServiceUnit unit = get(in.getService());
        return unit.service(in);
    }

    /**
     * Key under which the service bus stores this group.
     */
    @Override
    public String id() {
        return ServiceGroup.APIServiceGroup.toString();
    }

}
