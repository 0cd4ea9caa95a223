/*
 * Binds a service address to a MainCallService built from that address, and runs client callers
 * against the pair. call() first pushes the client's authentication and secret level into the
 * caller, then hands it the shared call service and address. So every caller run through one
 * client uses the same credentials and endpoint.
 */
package com.zennotec.exchangeplatform.epclient.client;

import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.service.call.MainCallService;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;

public class EPClient {

    protected ServiceAddress serviceAddress;
    /**
     * Built once in each constructor from the address passed in; setServiceAddress replaces only
     * the address, not this service.
     */
    protected MainCallService callService;

    protected String authentication = "com.zennotec.exchange.transfer.platform";
    protected String secretLevel = null;

    public EPClient(ServiceAddress serviceAddress, String authentication, String secretLevel) {
	this.serviceAddress = serviceAddress;
	this.callService = new MainCallService(serviceAddress);
	this.authentication = authentication;
	this.secretLevel = secretLevel;
    }

    public EPClient(ServiceAddress serviceAddress) {
	this.serviceAddress = serviceAddress;
	this.callService = new MainCallService(serviceAddress);
    }

    public void call(AbstractClientCaller caller) throws Exception {
	caller.setAuthentication(authentication);
	caller.setSecretLevel(secretLevel);
	caller.call(callService, serviceAddress);
    }

    public void setAuthentication(String authentication) {
	this.authentication = authentication;
    }

    public void setSecretLevel(String secretLevel) {
	this.secretLevel = secretLevel;
    }

    public MainCallService getCallService() {
        return callService;
    }

    public ServiceAddress getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(ServiceAddress serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

}
