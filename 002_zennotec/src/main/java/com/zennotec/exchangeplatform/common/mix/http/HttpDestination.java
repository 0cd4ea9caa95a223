/*
 * Describes an HTTP endpoint: the inherited address fields plus a context root that defaults to
 * the service path, with getType always reporting http. clone builds a new instance and copies
 * context root, ip, jump destination, name and port through setters.
 */
package com.zennotec.exchangeplatform.common.mix.http;

import com.zennotec.exchangeplatform.common.DestinationType;
import com.zennotec.exchangeplatform.common.IPDestination;

/**
 * @类描述: Http传输对象
 *
 */
public class HttpDestination extends IPDestination {
    protected String contextRoot = "/ExchangePlatform/distributeService?";
    public DestinationType getType(){
        return DestinationType.http;
    }

    /**
     * 方法描述:获取contextRoot
     *
     * @return contextRoot the contextRoot
     */
    public String getContextRoot() {
        return contextRoot;
    }

    /**
     * 方法描述:设置contextRoot
     *
     * @stringParam contextRoot the contextRoot to set
     */
    public void setContextRoot(String contextRoot) {
        this.contextRoot = contextRoot;
    }

    /*
     * （非 Javadoc）
     * @see java.lang.Object#clone()
     */
    public HttpDestination clone() {
        // The copy is built with new HttpDestination, so a subclass must override clone to get a
        // copy of its own class.
        HttpDestination tmp = new HttpDestination();
        tmp.setContextRoot(this.getContextRoot());
        tmp.setIp(this.getIp());
        tmp.setJumpDest(this.getJumpDest());
        tmp.setName(this.getName());
        tmp.setPort(this.getPort());
        return tmp;
    }
}
