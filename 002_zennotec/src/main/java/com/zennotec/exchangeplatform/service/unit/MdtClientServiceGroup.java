/*
 * Service group of nine units, guarded by the default certificate; a request is accepted only if
 * its service string matches one of their ids and its authentication passes, after which it is
 * forwarded unchanged to that unit and the unit's result returned.
 */
package com.zennotec.exchangeplatform.service.unit;

import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.mdtclient.CheckMdtServiceUnit;
import com.zennotec.exchangeplatform.service.unit.mdtclient.DelMdtServiceUnit;
import com.zennotec.exchangeplatform.service.unit.mdtclient.GetErrorCodeServiceUnit;
import com.zennotec.exchangeplatform.service.unit.mdtclient.GetMtdFileNameServiceUnit;
import com.zennotec.exchangeplatform.service.unit.mdtclient.GetMtdPortServiceUnit;
import com.zennotec.exchangeplatform.service.unit.mdtclient.GetSendingErrorCodeServiceUnit;
import com.zennotec.exchangeplatform.service.unit.mdtclient.GetSendingStatusServiceUnit;
import com.zennotec.exchangeplatform.service.unit.mdtclient.SendMDTServiceUnit;
import com.zennotec.exchangeplatform.service.unit.mdtclient.SendToReceiverServiceUnit;

public class MdtClientServiceGroup extends AbstractServiceGroup {

    public MdtClientServiceGroup() {
        // Without this certificate the base group would skip authentication, as it does for the
        // center control group.
        DefaultCertificate certificate = new DefaultCertificate();
        this.setCertificate(certificate);
        this.add(new CheckMdtServiceUnit());
        this.add(new DelMdtServiceUnit());
        this.add(new GetErrorCodeServiceUnit());
        this.add(new GetMtdFileNameServiceUnit());
        this.add(new GetMtdPortServiceUnit());
        this.add(new GetSendingErrorCodeServiceUnit());
        this.add(new GetSendingStatusServiceUnit());
        this.add(new SendMDTServiceUnit());
        this.add(new SendToReceiverServiceUnit());
    }

    @Override
    protected OutService doService(InService in) throws Exception {
        // Reached only after the base group's existence check and verify have both succeeded.
        IServiceUnit unit = get(in.getService());
        return unit.service(in);
    }

    @Override
    public String id() {
        return ServiceGroup.MdtClientServiceGroup.toString();
    }
}
