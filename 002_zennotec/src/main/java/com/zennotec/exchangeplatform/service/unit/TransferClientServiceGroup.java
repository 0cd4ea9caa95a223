/*
 * Service group of ten transfer-client units guarded by the default certificate. The base group
 * first rejects any service string that is not one of these units' ids, then verifies the
 * request's authentication against the configured global value, and only then this doService
 * forwards the request to the matching unit and returns its OutService unchanged.
 */
package com.zennotec.exchangeplatform.service.unit;

import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.transferclient.DelSendTaskServiceUnit;
import com.zennotec.exchangeplatform.service.unit.transferclient.GetDataByIdServiceUnit;
import com.zennotec.exchangeplatform.service.unit.transferclient.GetDataByUserServiceUnit;
import com.zennotec.exchangeplatform.service.unit.transferclient.GetDataHeadByIdServiceUnit;
import com.zennotec.exchangeplatform.service.unit.transferclient.GetDataInfoByIdServiceUnit;
import com.zennotec.exchangeplatform.service.unit.transferclient.GetDataListServiceUnit;
import com.zennotec.exchangeplatform.service.unit.transferclient.GetSendStatusInfoServiceUnit;
import com.zennotec.exchangeplatform.service.unit.transferclient.GetSendStatusServiceUnit;
import com.zennotec.exchangeplatform.service.unit.transferclient.ReceiveAckServiceUnit;
import com.zennotec.exchangeplatform.service.unit.transferclient.SendDataServiceUnit;

public class TransferClientServiceGroup extends AbstractServiceGroup {

    public TransferClientServiceGroup() {
        DefaultCertificate certificate = new DefaultCertificate();
        // The certificate is set before units are added; either order works since verify runs only
        // when a request arrives.
        this.setCertificate(certificate);
        this.add(new DelSendTaskServiceUnit());
        this.add(new GetDataByIdServiceUnit());
        this.add(new GetDataByUserServiceUnit());
        this.add(new GetDataHeadByIdServiceUnit());
        this.add(new GetDataInfoByIdServiceUnit());
        this.add(new GetDataListServiceUnit());
        this.add(new GetSendStatusInfoServiceUnit());
        this.add(new GetSendStatusServiceUnit());
        this.add(new ReceiveAckServiceUnit());
        this.add(new SendDataServiceUnit());
    }

    @Override
    protected OutService doService(InService in) throws Exception {
        // Any exception from the unit propagates to the bus without being caught here.
        IServiceUnit unit = get(in.getService());
        return unit.service(in);
    }

    @Override
    public String id() {
        return ServiceGroup.TransferClientServiceGroup.toString();
    }
}
