/*
 * Checks a request's authentication string against the one in the local global configuration.
 */
package com.zennotec.exchangeplatform.service.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.GlobalConfig;
import com.zennotec.exchangeplatform.service.ICertificate;

/**
 * 默认认证
 */
public class DefaultCertificate implements ICertificate {

    public void verify(String authentication, PlatformContext context) throws Exception {
        GlobalConfig config = context.localConfig().getGlobalConfig();
        String globalAuthentication = config.getAuthentication();
        // With no configured value every request passes; otherwise the match must be exact, so a
        // null or differently cased string, such as "abc" against "ABC", throws.
        if (globalAuthentication == null) {
            return;
        } else {
            if (!globalAuthentication.equals(authentication)) {
                String msg = "authentication invalid by [%s] !";
                msg = String.format(msg, authentication);
                throw new Exception(msg);
            }
        }
    }
}
