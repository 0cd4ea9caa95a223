/*
 * Replaces a stored configuration on the center with bytes pushed by a client. The request must
 * carry a digest equal to that of the caller client registered as _CENTER_CLIENT, or it fails
 * before anything is changed. On a match, the store for I_CONFIG_KEY loads the I_CONFIG_CONTENT
 * bytes and the config center is then told to update that key. No data item is returned; success
 * is an output with no exception.
 */
package com.zennotec.exchangeplatform.service.unit.center;

import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.innerclient.CallerClientManager;
import com.zennotec.exchangeplatform.innerclient.ClientCaller;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

import java.io.ByteArrayInputStream;

public class UpdateConfigServiceUnit extends AbstractServiceUnit {

    public static String IN_CONFIG_KEY = "I_CONFIG_KEY";

    public static String IN_CONFIG_CONTENT = "I_CONFIG_CONTENT";

    public static String IN_CLIENT_DIGEST = "I_CLIENT_DIGEST";

    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";

    @Override
    public OutService doService(InService in) {
        OutService serviceOut = new OutService();
        try {
            String key = in.getString(IN_CONFIG_KEY);
            // Content defaults to null when the item is absent.
            byte[] config = in.getByteArray(IN_CONFIG_CONTENT, null);

            String clientDigest = in.getString(IN_CLIENT_DIGEST);

            CallerClientManager callerClientManager = context(in)
                    .getCallerClientManager();

            ClientCaller clientCaller = callerClientManager
                    .get("_CENTER_CLIENT");

            // The expected digest comes from the _CENTER_CLIENT caller; the check below is an
            // exact, case-sensitive string comparison.
            String localhostDigest = clientCaller.getDigest();

            if (!localhostDigest.equals(clientDigest))
                throw new Exception(
                        "Local Digest is not equal with the client Digest ");

            IConfigCenter configCenter = localConfigCenter(in);
            IConfigStore storeConfig = configCenter.getConfig(key);

            ByteArrayInputStream byteStream = new ByteArrayInputStream(config);
            // Loading comes before updateConfig so the center acts on the newly loaded content.
            storeConfig.load(byteStream);

            configCenter.updateConfig(key);

        } catch (Exception e) {
            serviceOut.setException(e);
        }
        return serviceOut;
    }

    public String id() {
        return ServiceSymbol.center_update_config.toString();
    }
}
