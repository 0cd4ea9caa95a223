/*
 * Sends a file that already sits on the server side to a destination, with fixed platform sender
 * and receiver labels. It reads the local name, server name and destination from the input and
 * looks the file up through the context's MDT utilities. When the file exists, it fills a
 * SendDataEntity and passes it to the inherited processData, which saves it and queues a transfer
 * task. The resulting code goes out under O_SERVICE_INFO, and any exception is stored on the
 * output instead of being thrown.
 */
package com.zennotec.exchangeplatform.service.unit.mdtclient;

import com.zennotec.exchangeplatform.config.ConfigContext;
import com.zennotec.exchangeplatform.config.platform.EPkeyConfig;
import com.zennotec.exchangeplatform.config.platform.ExchangeSystemConfig;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.transferplatform.data.SendDataEntity;

import java.io.File;
import java.util.Date;

/**
 * 调用应用标识服务 转发大文件
 * 
 * 
 */
public class SendMDTServiceUnit extends SendToReceiverServiceUnit {
    /**
     * These keys hide the parent's static fields of the same names and carry the same strings, so
     * callers using either class send identical input keys.
     */
    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";
    public static String I_LOCAL_FILE_NAME = "I_LOCAL_FILE_NAME";
    public static String I_SERVER_FILE_NAME = "I_SERVER_FILE_NAME";
    public static String I_DEST = "I_DEST";
    
    @Override
    public String id() {
        return MTDClientServiceSymbol_1_X.send_mdt.toString();
    }

    @Override
    public OutService doService(InService in) throws Exception {
        OutService serviceOut = new OutService();
        ConfigContext cc = this.context(in).localConfig();
        EPkeyConfig epKeyConfig = cc.getEpKeyConfig();
        ExchangeSystemConfig esConfig = cc.getExchangeSystemConfig();
        try {
            String localFileName = in.getString(I_LOCAL_FILE_NAME);
            String serverFileName = in.getString(I_SERVER_FILE_NAME);
            String dest = in.getString(I_DEST);

            File file = this.context(in).getMdtUtils().getFile(serverFileName);
            boolean isHasFile = (file != null);
            int value = 0;
            if (!isHasFile) {
                // A missing server file gives -510, and processData is never reached, so nothing
                // is saved or queued.
                value = -510;
            } else {
                SendDataEntity data = new SendDataEntity();
                // The server name is kept in parentheses ahead of the local name, for example
                // server "abc" and local "x.txt" give "(abc)x.txt".
                data.setFileName("(" + serverFileName+")"+localFileName);
                data.setServerFileName(serverFileName);
                data.setSourAddress(epKeyConfig.getEPName());
                data.setSender("交换平台:大文件传输系统标识");
                data.setDestAddress(dest);
                data.setReceiver("交换平台:大文件传输系统标识");
                data.setFileInfo("交换平台大文件传输");
                data.setFileSize(file.length());
                data.setPriority(3);
                // The payload stays empty; the size recorded is that of the server file found
                // above.
                data.setData(new byte[0]);
                data.setRepeatSendCount(-1);
                data.setOnError("");
                data.setCreateTime(new Date());
                long timeOut = esConfig.getMtdTimeOut();
                // The deadline is absolute, the configured timeout in milliseconds added to the
                // current time, for example 60000 gives one minute from now.
                data.setTimeOut(new Date(System.currentTimeMillis() + timeOut));
                value = this.processData(in, this.context(in), data);
            }
                // This runs on both branches, so the output holds either -510, a task id, or a
                // negative code from processData.
                DataItem data = DataItem.valueOf(OUT_SERVICE_INFO, value);
                serviceOut.putDataItem(data);
        } catch (Exception e) {
            serviceOut.setException(e);
        }
        return serviceOut;
    }
}
