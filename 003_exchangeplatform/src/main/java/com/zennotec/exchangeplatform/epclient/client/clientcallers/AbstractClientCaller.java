/*
 * Base for one step of an exchange: the two-argument call() stores the call service and address,
 * then runs the subclass's call(). Each protected helper builds a small sub-caller, runs it
 * through doCaller and returns what it fetched, so a subclass builds a transfer from server info,
 * file-name and store-id lookups. doCaller copies this caller's authentication, secret level, call
 * service and address into the sub-caller. For that reason the outer call must have run before any
 * helper is used.
 */
package com.zennotec.exchangeplatform.epclient.client.clientcallers;

import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetDataServerFileNameCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetFileNameCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.SendToReceiverCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_2_x.GetServerInfoCaller;
import com.zennotec.exchangeplatform.protocol.EPProtocol;
import com.zennotec.exchangeplatform.service.call.MainCallService;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.unit.ServerInfo;

import java.io.File;

public abstract class AbstractClientCaller {
    protected String authentication;
    protected String secretLevel;
    protected ServiceAddress serviceAdress;
    protected MainCallService callService;

    public void call(MainCallService callService, ServiceAddress serviceAdress) throws Exception {
	this.serviceAdress = serviceAdress;
	this.callService = callService;
	call();
    }

    public abstract void call() throws Exception;

    public void setAuthentication(String authentication) {
	this.authentication = authentication;
    }

    public void setSecretLevel(String secretLevel) {
	this.secretLevel = secretLevel;
    }

    protected ServerInfo getServerInfo() throws Exception {
	GetServerInfoCaller caller = new GetServerInfoCaller();
	doCaller(caller);
	return caller.getServerInfo();
    }

    protected String getFileName() throws Exception {
	GetFileNameCaller caller = new GetFileNameCaller();
	doCaller(caller);
	return caller.getServerFileName();
    }

    /**
     * Registers the uploaded file with the platform under serverFileName and returns the store id
     * the server assigns, which the send callers keep as their task id.
     */
    protected int sendToReceiver(EPProtocol protocol, File localFile, String serverFileName, String info)
	    throws Exception {
	SendToReceiverCaller caller = new SendToReceiverCaller(protocol, info, localFile, serverFileName);
	doCaller(caller);
	return caller.getStoreID();
    }

    protected String getDataServerFileName(String storeId) throws Exception {
	GetDataServerFileNameCaller caller = new GetDataServerFileNameCaller(storeId);
	doCaller(caller);
	return caller.getServerFileName();
    }

    public MainCallService getCallService() {
	return callService;
    }

    public void setCallService(MainCallService callService) {
	this.callService = callService;
    }

    public ServiceAddress getServiceAdress() {
	return serviceAdress;
    }

    public void setServiceAdress(ServiceAddress serviceAdress) {
	this.serviceAdress = serviceAdress;
    }

    /**
     * Builds the request envelope from service() and the credentials; if setAuthentication or
     * setSecretLevel was never called, the envelope carries null for that value.
     */
    protected InCall getInCall(){
	InCall in = new InCall();
	in.setService(service());
	in.setAuthentication(authentication);
	in.setSecretLevel(secretLevel);
	return in;

    }

    public abstract String service();


    protected void doCaller(AbstractClientCaller caller) throws Exception {
	caller.setAuthentication(authentication);
	caller.setSecretLevel(secretLevel);
	caller.call(callService, serviceAdress);
    }

}
