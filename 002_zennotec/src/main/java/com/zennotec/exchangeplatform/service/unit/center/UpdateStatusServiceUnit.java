/*
 * Stores a subserver's reported status on the center. It records the I_HEART_BEAT heartbeat the
 * same way HeartBeatServiceUnit does, rebuilds a status center from the I_STATUS JSON via
 * StatusSetUtils, and registers it with the local status-center manager under the heartbeat's key.
 * No event is posted here.
 */
package com.zennotec.exchangeplatform.service.unit.center;

import com.zennotec.exchangeplatform.innerclient.HeatBeatInfo;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;
import com.zennotec.exchangeplatform.status.IStatusCenter;
import com.zennotec.exchangeplatform.status.StatusCenterManager;
import com.zennotec.exchangeplatform.status.StatusSetUtils;

import net.sf.json.JSONObject;

public class UpdateStatusServiceUnit extends AbstractServiceUnit {

    public static String IN_HEART_BEAT = "I_HEART_BEAT";

    public static String IN_STATUS = "I_STATUS";

    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

    @Override
    public OutService doService(InService in) {
        OutService serviceOut = new OutService();
        try {
            JSONObject hb = in.getJson(IN_HEART_BEAT);
            HeatBeatInfo hbi = (HeatBeatInfo) toBean(hb, HeatBeatInfo.class);
            // The heartbeat is recorded before the status is parsed, so a malformed status still
            // leaves the heartbeat updated.
            upateSubserverHeartBeat(hbi, in);

            JSONObject status = in.getJson(IN_STATUS);

            IStatusCenter sc = StatusSetUtils.jsonToStatusSet(status);

            StatusCenterManager scm = localStatusCenterManager(in);

            // Keyed by the heartbeat key, which also appears as the description of the heartbeat
            // event, so one subserver's status and heartbeat share an identifier.
            scm.addStatusCenter(hbi.key(), sc);
        } catch (Exception e) {
            serviceOut.setException(e);
            DataItem r = DataItem.valueOf(OUT_SERVICE_INFO, true);
            serviceOut.putDataItem(r);
        }
        return serviceOut;
    }

    public String id() {
        return ServiceSymbol.center_update_status.toString();
    }
}
