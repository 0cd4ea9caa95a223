/*
 * Contract for a set of service units looked up by service string, plus an optional certificate to
 * check requests.
 */
package com.zennotec.exchangeplatform.service;

import com.zennotec.exchangeplatform.service.unit.IServiceUnit;

public interface IServiceGroup {

    boolean contain(String service);

    void add(IServiceUnit unit);

    void romove(String service);

    void clear();

    int size();

    IServiceUnit get(String service);

    Object[] services();

    /**
     * setting certificate
     */
    void setCertificate(ICertificate c);

}
