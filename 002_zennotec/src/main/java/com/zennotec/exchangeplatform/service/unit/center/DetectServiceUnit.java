/*
 * Runs the local detection test and returns its string results to the caller as a JSON array under
 * O_DETECT_RESULT.
 */
package com.zennotec.exchangeplatform.service.unit.center;

import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

import java.util.List;

import net.sf.json.JSONArray;

public class DetectServiceUnit extends AbstractServiceUnit {
    public static String OUT_DETECT_RESULT = "O_DETECT_RESULT";

    @Override
    protected OutService doService(InService in) throws Exception {

        OutService serviceOut = new OutService();

        try {
            // Each string from the local detect manager's test becomes one array element, in list
            // order; an empty list gives an empty array.
            List<String> list = context(in).getDetectManager().local().test();

            JSONArray json = new JSONArray();
            for (String s : list) {
                json.add(s);
            }

            DataItem r = DataItem.valueOf(OUT_DETECT_RESULT, json);
            serviceOut.putDataItem(r);
        } catch (Exception e) {
            // On failure only the exception is set and no O_DETECT_RESULT item is added, so
            // callers must check the exception before reading the array.
            serviceOut.setException(e);
        }
        return serviceOut;
    }

    public String id() {
        return ServiceSymbol.center_detect.toString();
    }

}
