/*
 * Reports this center's own status. It takes the status center registered under the local center
 * name from the local status-center manager, converts it to JSON with StatusSetUtils, and returns
 * it under O_SERVICE_INFO.
 */
package com.zennotec.exchangeplatform.service.unit.center;

import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;
import com.zennotec.exchangeplatform.status.IStatusCenter;
import com.zennotec.exchangeplatform.status.StatusCenterManager;
import com.zennotec.exchangeplatform.status.StatusSetUtils;

import net.sf.json.JSONObject;

public class GetStatusServiceUnit extends AbstractServiceUnit {

    /**
     * Same key string as the other units' O_SERVICE_INFO; here it carries the status JSON.
     */
    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

    public String id() {
        return ServiceSymbol.center_get_status.toString();
    }

    @Override
    public OutService doService(InService in) throws Exception {
        OutService serviceOut = new OutService();
        try {
            // Only the local entry is queried; statuses that subservers push are stored by
            // UpdateStatusServiceUnit under their heartbeat keys and are not part of this reply.
            String key = CommonConst.LOCAL_CENTER_NAME;
            StatusCenterManager scm = localStatusCenterManager(in);

            IStatusCenter sc = scm.getStatusCenter(key);
            JSONObject status = StatusSetUtils.statusSetToJson(sc);
            DataItem data = DataItem.valueOf(OUT_SERVICE_INFO, status);
            serviceOut.putDataItem(data);
        } catch (Exception e) {
            // On failure only the exception is set and no status item is added.
            serviceOut.setException(e);
        }
        return serviceOut;
    }
}
