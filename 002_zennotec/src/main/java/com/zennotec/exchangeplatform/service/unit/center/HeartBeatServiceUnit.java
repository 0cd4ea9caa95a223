/*
 * Receives a subserver heartbeat on the center. It rejects the call unless the center service is
 * enabled in the local center config, converts the I_HEART_BEAT JSON into a HeatBeatInfo bean,
 * records it with upateSubserverHeartBeat, then posts a SUBSERVER_HEART_BEAT system event. The
 * output carries no data item, so success means an output with no exception set.
 */
package com.zennotec.exchangeplatform.service.unit.center;

import com.zennotec.exchangeplatform.config.platform.CenterConfig;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.innerclient.HeatBeatInfo;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

import net.sf.json.JSONObject;

public class HeartBeatServiceUnit extends AbstractServiceUnit {

    public static String IN_HEART_BEAT = "I_HEART_BEAT";

    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

    public String id() {
        return ServiceSymbol.heart_beat.toString();
    }

    @Override
    public OutService doService(InService in) throws Exception {
        OutService serviceOut = new OutService();
        try {
            CenterConfig cc = context(in).localConfig().getCenterConfig();
            // Checked first, so a disabled center neither records the heartbeat nor posts an
            // event.
            if (!cc.getCenterServiceOpen()) {
                String msg = "The center service do not open ,please see the config";
                throw new Exception(msg);
            }
            JSONObject hb = in.getJson(IN_HEART_BEAT);
            HeatBeatInfo hbi = (HeatBeatInfo) toBean(hb, HeatBeatInfo.class);
            // The heartbeat is recorded before the event is built; if recording throws, no event
            // is posted.
            upateSubserverHeartBeat(hbi, in);

            SystemEvent event = null;

            event = new SystemEvent(hbi, EPEventID.SUBSERVER_HEART_BEAT);

            // The event description is the heartbeat key, the same key UpdateStatusServiceUnit
            // uses to store a subserver's status.
            event.setDescribe(hbi.key());

            postEvent(in, event);

        } catch (Exception e) {
            serviceOut.setException(e);
        }
        return serviceOut;
    }

}
