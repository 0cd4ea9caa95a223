/*
 * Reads and writes the mail account's user name, password and host in the mail configuration store
 * under fixed "/MailConfig/..." keys, passing a default value on each read.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.common.ConfigConst;

public class MailConfig extends BaseConfig
{
    public static String userNameKey = "/MailConfig/UserName";
    
    public static String passwordKey = "/MailConfig/Password";

    public static String hostKey = "/MailConfig/Host";

    public String getUserName()
    {
        // Each getter passes a built-in default to the store, so callers get a string value
        // without checking for an unset key.
        return config.getString(userNameKey, "admin");
    }

    public void setUserName(String userName)
    {
        config.setString(userNameKey, userName);    
    }

    public String getPassword()
    {
        return config.getString(passwordKey, "admin");
    }

    public void setPassword(String password)
    {
        config.setString(passwordKey, password);
    }

    public String getHost()
    {
        return config.getString(hostKey, "smtp.126.com");
    }

    public void setHost(String host)
    {
        config.setString(hostKey, host);
    }
    
    public MailConfig(IConfigCenter configCenter)
    {
        super(configCenter);
    }

    @Override
    public String getFileKey()
    {
        // Selects the configuration file these keys belong to.
        return ConfigConst.CONFIG_FILE_MAIL_XML;

    }

}
