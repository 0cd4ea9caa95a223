/*
 * Decorator that gives any IConfigStore file-based load and update through
 * TransationFileInputStream and TransationFileOutputStream, both opened with a backup extension.
 * All other calls, including the stream forms of load and update, pass straight to the wrapped
 * store. XmlConfigStore and KeyValueConfigStore each build one around themselves, so their
 * load(String) ends in their own load(InputStream) by way of this class.
 */
package com.zennotec.exchangeplatform.config.store;

import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.IFilterConfig;
import com.zennotec.exchangeplatform.config.common.ConfigType;
import com.zennotec.exchangeplatform.config.platform.AfterLoadCallBack;
import com.zennotec.exchangeplatform.filetransaction.TransationFileInputStream;
import com.zennotec.exchangeplatform.filetransaction.TransationFileOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import org.apache.axis.utils.StringUtils;

public class TransationConfigStore implements IConfigStore
{
    private IConfigStore configStore = null;

    /**
     * Defaults to ".tmp". The two-argument constructor replaces it only with a non-empty
     * extension, so null or "" keeps ".tmp".
     */
    private String backupExtension = ".tmp";

    public TransationConfigStore(IConfigStore configStore, String extension)
    {
        this.configStore = configStore;
        if (!StringUtils.isEmpty(extension))
        {
            this.backupExtension = extension;
        }
    }

    public TransationConfigStore(IConfigStore configStore)
    {
        this(configStore, null);
    }

    public void setAfterLoadCallBack(AfterLoadCallBack callBack)
    {
        configStore.setAfterLoadCallBack(callBack);
    }

    public ConfigType type()
    {
        return configStore.type();
    }

    public void load(String fileName) throws Exception
    {
        // The stream is closed in finally, so the file is released even when parsing in load(is)
        // throws.
        InputStream is = new TransationFileInputStream(fileName, backupExtension);
        try
        {
            load(is);
        }
        finally
        {
            is.close();
        }
    }

    public void load(InputStream is) throws Exception
    {
        configStore.load(is);
    }

    public void update(String fileName) throws Exception
    {
        OutputStream os = new TransationFileOutputStream(fileName, backupExtension);
        // XmlConfigStore.update(OutputStream) flushes and closes this stream itself; other stores may not.
        try
        {
            // The finally block also closes the stream when update(os) throws, for example when
            // building or writing the output fails.
            update(os);
        }
        finally
        {
            os.close();
        }
    }

    public void update(OutputStream os) throws Exception
    {
        configStore.update(os);
    }

    public Object get(String key)
    {
        return configStore.get(key);
    }

    public Object get(String key, Object defaultValue)
    {
        return configStore.get(key, defaultValue);
    }

    public void set(String key, Object value)
    {
        configStore.set(key, value);
    }

    public void copy(IConfigStore cs, IFilterConfig fc)
    {
        configStore.copy(cs, fc);
    }

    public Set<String> keys()
    {
        return configStore.keys();
    }

}
