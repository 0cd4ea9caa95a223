/*
 * Serves a stored configuration to a caller. It looks up the store named by I_CONFIG_KEY in the
 * local config center, has that store write into an in-memory buffer, and returns the buffer's
 * bytes under O_CONFIG_CONTENT.
 */
package com.zennotec.exchangeplatform.service.unit.center;

import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

import java.io.ByteArrayOutputStream;

public class GetConfigServiceUnit extends AbstractServiceUnit {

    public static String IN_CONFIG_KEY = "I_CONFIG_KEY";

    public static String OUT_CONFIG_CONTENT = "O_CONFIG_CONTENT";

    @Override
    public OutService doService(InService in) {
        OutService serviceOut = new OutService();
        try {
            String key = in.getString(IN_CONFIG_KEY);
            IConfigCenter configCenter = localConfigCenter(in);
            IConfigStore storeConfig = configCenter.getConfig(key);
            // The store writes its content into this buffer through update; whatever bytes it
            // leaves there, possibly none, become the reply.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            storeConfig.update(out);
            byte[] configData = out.toByteArray();
            DataItem data = DataItem.valueOf(OUT_CONFIG_CONTENT, configData);
            serviceOut.putDataItem(data);
        } catch (Exception e) {
            // Any failure, in lookup or in writing, leaves no O_CONFIG_CONTENT item, only the
            // exception.
            serviceOut.setException(e);
        }
        return serviceOut;
    }


    public String id() {
        return ServiceSymbol.center_get_config.toString();
    }
}
