/*
 * Contract for one handler, whose id is the key a group stores it under.
 */
package com.zennotec.exchangeplatform.service.unit;

import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;

/**
 * service unit
 * 
 */
public interface IServiceUnit {

    /**
     * @return unit id
     */
    String id();

    OutService service(InService in) throws Exception;
}
