/*
 * Sends a stored server-side file to a named application receiver and turns the request into a
 * queued transfer task. doService reads the file names, destination, receiver and file info from
 * the input, and it returns -510 when the server file is missing. Otherwise it builds a
 * SendDataEntity and calls processData. processData first lets processProtocol rewrite the
 * destination, domains, secret level and possibly the sender and receiver. It then checks the
 * sender, saves the entity through the send DataManager, records the storage id in the task's ext
 * info, queues the task and issues the system and application send reports. It returns the task's
 * compatible id, or -1010, -3001 or -1001.
 */
package com.zennotec.exchangeplatform.service.unit.mdtclient;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.ConfigContext;
import com.zennotec.exchangeplatform.config.platform.DataUserConfig;
import com.zennotec.exchangeplatform.config.platform.EPkeyConfig;
import com.zennotec.exchangeplatform.config.platform.ExchangeSystemConfig;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.protocol.EPProtocol;
import com.zennotec.exchangeplatform.service.common.MTDClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.InnerDataSymbol;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;
import com.zennotec.transferplatform.data.EntityUtils;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datamanager.DataManager;

import java.io.File;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 客户端接口，转发数据到指定应用接收者.
 * 必须先调用应用标识服务 转发大文件, 然后再调用本服务转发数据到指定应用接收者
 * 
 * 
 */
public class SendToReceiverServiceUnit extends AbstractServiceUnit {
    /**
     * These are the input and output keys that callers must use; the output key carries the int
     * result code.
     */
    public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";
    public static String I_LOCAL_FILE_NAME = "I_LOCAL_FILE_NAME";
    public static String I_SERVER_FILE_NAME = "I_SERVER_FILE_NAME";
    public static String I_DEST = "I_DEST";
    public static String I_RECEIVER = "I_RECEIVER";
    public static String I_FILE_INFO = "I_FILE_INFO";
    
    @Override
    public String id() {
        return MTDClientServiceSymbol_1_X.send_to_receiver.toString();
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
            String receiver = in.getString(I_RECEIVER);
            String fileInfo = in.getString(I_FILE_INFO);
            
            File file = this.context(in).getMdtUtils().getFile(serverFileName);
            boolean isHasFile = (file != null);
            int value = 0;
            if (!isHasFile) {
                // No server file means -510, and the entity is never built or saved.
                value = -510;
            } else {
                SendDataEntity data = new SendDataEntity();
                data.setFileName("(" + serverFileName+")"+localFileName);
                data.setServerFileName(serverFileName);
                data.setSourAddress(epKeyConfig.getEPName());
                // Sender is set to the receiver value, so that identifier must also pass the
                // isSender check in processData unless the destination protocol supplies a
                // receiver that replaces it.
                data.setSender(receiver);
                data.setDestAddress(dest);
                data.setReceiver(receiver);
                data.setFileInfo(fileInfo);
                data.setFileSize(file.length());
                data.setData(new byte[0]);
                data.setRepeatSendCount(-1);
                data.setPriority(3);
                data.setOnError("");
                data.setCreateTime(new Date());
                long timeOut = esConfig.getMtdTimeOut();
                // The deadline is the current time plus the configured timeout in milliseconds.
                data.setTimeOut(new Date(System.currentTimeMillis() + timeOut));
                value = this.processData(in, this.context(in), data);
            }
                DataItem data = DataItem.valueOf(OUT_SERVICE_INFO, value);
                serviceOut.putDataItem(data);
        } catch (Exception e) {
            serviceOut.setException(e);
        }
        return serviceOut;
    }

    

    /**
     * 接收DataEntity后的初步处理：检查DataEntity的数据有效性、及sender字段
     * 存入缓冲区--->生成Task对象--->处理成功回复--->处理成功报告和应用发送回复
     * 
     * @param in
     * @param context
     * @param sendData
     * @return 成功时返回任务标识；出错时：-1010：发送数据标识不合法，-3001：数据保存失败，-1001：处理异常
     */
    public int processData(InService in, PlatformContext context, SendDataEntity sendData) {
        Logger log = context.logConfig().getTransferLog();
        try {
            // Protocol parsing runs before the sender check, because it can overwrite the sender
            // with the receiver parsed from the destination address.
            processProtocol(in, context, sendData);
            // 检查sender, 是否合法
            DataUserConfig dataUserConfig = context.localConfig().getDataUserConfig();
            // This check sees the sender as it stands after processProtocol, not the raw input
            // value.
            boolean isSenderOK = dataUserConfig.isSender(sendData.getSender());
            if (!isSenderOK) {
                // 不合法, 报警
                String msg = "收到不合法的发送数据标识[%s]";
                msg = String.format(msg, sendData.getSender());
                log.error(msg);
                SystemEvent event = new SystemEvent(EPEventID.SERVICE_CALL);
                event.setDescribe(msg);
                event.setLevel(EventLevel.error);
                // An error-level SERVICE_CALL event is posted before returning -1010, and nothing
                // has been saved or queued at this point.
                this.context(in).postEvent(event);
                
                return -1010;
            }
            
            // The server time is stamped before setSendInfo and save, so both the task and the
            // stored entity can carry it.
            sendData.setSrcServerTime(new Date());
            DataManager dataManager = context.getSendDataManager();
            ExtData extData = new ExtData();
            Task task = new Task(); 
            
            // This is called before save, and the storage id is added to extData only afterwards.
            EntityUtils.setSendInfo(context, task, extData, sendData);
            
            // A null storage id is treated as a failed save and gives -3001, before any task is
            // queued or reported.
            String fileStorageID = dataManager.save(sendData);
            if (null == fileStorageID) {
                return -3001;
            }
            extData.setDataStoreId(fileStorageID);
            // extData is serialized only after the storage id is set, so the task's ext info
            // includes that id.
            task.setExtInfo(extData.toJson());
            
            // The task is queued before either report is sent.
            context.putTransferTask(task);
            
            context.systemSendReport(task, sendData);
            context.appSendReport(task, sendData);
            
            // On success the caller receives the task's compatible id, a value that other task
            // services can use to look the task up.
            return task.getCompatibleId();
        } catch (Exception e) {
            // Any exception, including one from save or the reports, is logged and collapsed into
            // -1001.
            log.error("", e);
            return -1001;
        }
    }

    /**
     * Reads the destination address as an EPProtocol string and applies what it finds. Both
     * domains start as the configured destination domain. The secret level starts as the global
     * setting and is replaced by the input's _SECRETLEVEL value when one is given. If the parsing
     * fails, the destination address stays unchanged, but the domains and secret level are already
     * set.
     */
    protected void processProtocol(InService in, PlatformContext context,
            SendDataEntity sendData) {
        String protocol = sendData.getDestAddress();
        String domain = context.localConfig().getDestConfig().getDomain();
        int secretLevel = context.localConfig().getGlobalConfig().getSecretLevel();
        sendData.setDestDomain(domain);
        sendData.setSrcDomain(domain);
        secretLevel = in.getInt(InnerDataSymbol._SECRETLEVEL.toString(), secretLevel);
        sendData.setSecretLevel(secretLevel);
        try {
        EPProtocol epProtocol = new EPProtocol(protocol);
        // The destination address is replaced by the dest part of the protocol, so the raw
        // protocol string is not kept.
        sendData.setDestAddress(epProtocol.getDest());

        String receiver = epProtocol.getReceiver();
        // A blank parsed receiver leaves the sender and receiver from the input untouched.
        if (StringUtils.isNotBlank(receiver)) {
            sendData.setReceiver(receiver);
            sendData.setSender(receiver);
        }

        String platformDomain = epProtocol.getPlatformDomain();
        if (StringUtils.isNotBlank(platformDomain)) {
            // A non-blank platform domain overrides only the destination domain; the source domain
            // keeps the configured value.
            sendData.setDestDomain(platformDomain);
        }
        } catch (Exception e) {}
    }
    
}
