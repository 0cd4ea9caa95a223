/*
 * Returns a text description of the platform's service table: a new DefalutServiceTable is built
 * on each call and its string form is sent under O_SERVICE_INFO. The input is not read.
 */
package com.zennotec.exchangeplatform.service.unit.center;

import com.zennotec.exchangeplatform.service.common.DefalutServiceTable;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

/**
 * 基础服务：获取服务列表信息
 */
public class GetServiceInfoServiceUnit extends AbstractServiceUnit {

    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

    public String id() {
        return ServiceSymbol.base_get_sevice_info.toString();
    }

    @Override
    public OutService doService(InService in) throws Exception {
        OutService serviceOut = new OutService();

        try {
            // Built fresh per request, so nothing is cached between calls; the reply is whatever
            // its toString produces.
            DefalutServiceTable dst = new DefalutServiceTable();
            DataItem data = DataItem.valueOf(OUT_SERVICE_INFO, dst.toString());
            serviceOut.putDataItem(data);
        } catch (Exception e) {
            // On failure only the exception is set and no O_SERVICE_INFO item is added.
            serviceOut.setException(e);
        }
        return serviceOut;
    }


}
