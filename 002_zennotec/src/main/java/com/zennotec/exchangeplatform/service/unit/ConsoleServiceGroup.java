/*
 * Service group of seven console units guarded by the default certificate: each call is checked
 * for a known service name, then for a matching authentication string, and only then dispatched to
 * the unit with that id.
 */
package com.zennotec.exchangeplatform.service.unit;

import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.console.GetFtpIpServiceUnit;
import com.zennotec.exchangeplatform.service.unit.console.GetFtpPasswordServiceUnit;
import com.zennotec.exchangeplatform.service.unit.console.GetFtpPathServiceUnit;
import com.zennotec.exchangeplatform.service.unit.console.GetFtpPortServiceUnit;
import com.zennotec.exchangeplatform.service.unit.console.GetFtpUserServiceUnit;
import com.zennotec.exchangeplatform.service.unit.console.GetMtdSavePathServiceUnit;
import com.zennotec.exchangeplatform.service.unit.console.GetPlatformNameServiceUnit;

public class ConsoleServiceGroup extends AbstractServiceGroup {

    public ConsoleServiceGroup() {
        // Setting the certificate before any call makes verify compare the request's
        // authentication with the global configured value.
        DefaultCertificate certificate = new DefaultCertificate();
        this.setCertificate(certificate);
        this.add(new GetFtpIpServiceUnit());
        this.add(new GetFtpPasswordServiceUnit());
        this.add(new GetFtpPathServiceUnit());
        this.add(new GetFtpPortServiceUnit());
        this.add(new GetFtpUserServiceUnit());
        this.add(new GetMtdSavePathServiceUnit());
        this.add(new GetPlatformNameServiceUnit());
    }

    @Override
    protected OutService doService(InService in) throws Exception {
        // The base group has already rejected unknown services before this lookup.
        IServiceUnit unit = get(in.getService());
        return unit.service(in);
    }

    @Override
    public String id() {
        return ServiceGroup.ConsoleServiceGroup.toString();
    }
}
