/*
 * Routes receive and send calls to an MQ handler or a mixed file handler, based on the global
 * receive type that is read from local config on every call. Both handlers are built once in the
 * constructor and reused for the life of this object. For the combined types MQ_FTP and FTP_MQ,
 * receive asks the first handler and falls back to the second when it returns null. send first
 * finds which channel knows the destination through getTypeByDest and then delegates to that
 * channel. An unrecognised receive type makes receive return null and makes send report an unknown
 * destination.
 */
package com.zennotec.transferplatform.send.handler;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.mq.MQDestinationInfo;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.transferplatform.common.TransferErrorCode;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.send.ITransferHandler;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 按配置的接收类型在MQ与文件混合方式之间选择传输处理器
 */
public class MainTransferHandler implements ITransferHandler{

    /**
     * Both handlers are created from the same context in the constructor, so they share its
     * configuration and transfer log.
     */
    private  MQTransferHandler mqHandler;
    private  MixTransferHandler mixHandler;
    protected PlatformContext context;
    private   Logger log;

    /**
     * 构造函数
     */
    public MainTransferHandler(PlatformContext context) {
        this.context=context;
        this.log=this.context.localConfig().getLogConfig().getTransferLog();
        this.mqHandler=new MQTransferHandler(this.context);
        this.mixHandler=new MixTransferHandler(this.context);
    }

    /**
     * 接受数据
     * @return DataEntity
     */
    public DataEntity receive() {
       // The type is read again on each call, so a config change takes effect without rebuilding
       // this object. Matching ignores case, so "mq" selects the MQ branch.
       String dataType= context.localConfig().getGlobalConfig().getReceiveType();
       if("MQ".equalsIgnoreCase(dataType)){
           return this.mqHandler.receive();
       }else if("FTP".equalsIgnoreCase(dataType)){
           return this.mixHandler.receive();
       }else if("MQ_FTP".equalsIgnoreCase(dataType)){
           // MQ is polled first, and the file queue is tried only when MQ returns null.
           DataEntity data=this.mqHandler.receive();
           if(data==null){
               return this.mixHandler.receive();
           }else{
               return data;
           }
       }else if("FTP_MQ".equalsIgnoreCase(dataType)){
           DataEntity data=this.mixHandler.receive();
           if(data==null){
               return this.mqHandler.receive();
           }else{
               return data;
           }
       }else{
           // Any other type, including null, returns null, which a caller cannot tell apart from
           // having no data.
           return null;
       }

    }

    /**
     * 发送数据
     * @param dest 目的地编码
     * @param dataEntity 数据实体信息
     * @return int 11003=目的地未知，否则为实际处理器的返回值
     */
    public int send(String dest, DataEntity dataEntity){
        // This event is posted only on the unknown-destination path. Successful sends are left to
        // the chosen handler.
        SystemEvent event=new SystemEvent(EPEventID.P_DATA_SEND);
        String dataType= context.localConfig().getGlobalConfig().getReceiveType();
        String type=this.getTypeByDest(dest, dataType);
        // A null or empty type means no channel allowed by the current receive type knows this
        // destination code, so nothing is written or sent.
        if(null==type||"".equals(type)){
            event.setLevel(EventLevel.error);
            String msg=String.format("目的地未知[%s]", dest);
            event.setDescribe(msg);
            context.postEvent(event);
            log.error(msg);
            return TransferErrorCode.FTP_DEST_UNKNOW;
        }
        ITransferHandler handler=null;
        // getTypeByDest returns only "MQ", "FTP" or null, so this else branch only ever sees
        // "FTP".
        if("MQ".equalsIgnoreCase(type)){
            handler=this.mqHandler;
        }else{
            handler=this.mixHandler;
        }
        return handler.send(dest,dataEntity);
    }


    /**
     * Example: with type MQ_FTP and a destination present only in the dest config, the MQ lookup
     * gives null, so the FTP lookup runs and "FTP" is returned.
     */
    public String getTypeByDest(String dest, String type){
        if("MQ".equalsIgnoreCase(type)){
            return getTypeFromMQ(dest);
        }else if("FTP".equalsIgnoreCase(type)){
            return getTypeFromFTP(dest);
        }else if("MQ_FTP".equalsIgnoreCase(type)){
            return getTypeFromMQ(dest)==null?getTypeFromFTP(dest):getTypeFromMQ(dest);
        }else if("FTP_MQ".equalsIgnoreCase(type)){
            return getTypeFromFTP(dest)==null?getTypeFromMQ(dest):getTypeFromFTP(dest);
        }else{
            return null;
        }
    }
    /**
     * 根据中心编码从本地对应的包信息中取出对应信息
     * @param dest
     * @return
     */
    private String getTypeFromFTP(String dest){
        // This checks only whether the destination exists. The destination's own protocol is
        // chosen later by MixTransferHandler.
        if(context.localConfig().getDestConfig().getDest(dest)!=null){
            return "FTP";
        }else{
            return null;
        }
    }
    /**
     * 根据中心编码从本地对应的MQ信息中取出对应信息
     * @param dest
     * @return
     */
    private String getTypeFromMQ(String dest){
        // The list is scanned in order and names are compared without regard to case. An empty
        // list returns null.
        List<MQDestinationInfo> mqInfoList = context.localConfig().getMqConfig().getDestinationList();
        for(int i=0;i<mqInfoList.size();i++) {
            MQDestinationInfo mqInfo=mqInfoList.get(i);
            if(mqInfo.getName().equalsIgnoreCase(dest))
                return "MQ";
        }
        return null;
    }
}
