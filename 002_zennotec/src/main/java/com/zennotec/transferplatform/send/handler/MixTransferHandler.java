/*
 * Sends and receives data as files. send serialises a DataEntity, encrypts it, and writes it under
 * a tmp directory below the local FTP path. It then hands that file to a protocol transfer chosen
 * by the destination type and deletes the file afterwards. receive polls a file from a
 * CheckReceiveFiles queue, reads and decrypts it with the same TPSecurity instance, and parses it
 * into a DataEntity that keeps the file. Each failure in receive is logged and turned into null.
 * In send, failures become error codes, except unexpected throwables during routing, which are
 * rethrown as RuntimeException.
 */
package com.zennotec.transferplatform.send.handler;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformUtils;
import com.zennotec.exchangeplatform.common.DestinationType;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.summer.component.dataexchange.core.util.ByteUtil;
import com.zennotec.summer.component.dataexchange.core.util.FileUtil;
import com.zennotec.transferplatform.common.TransferErrorCode;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.dataprocess.TPSecurity;
import com.zennotec.transferplatform.io.DataUtil;
import com.zennotec.transferplatform.send.ITransferHandler;
import com.zennotec.transferplatform.send.handler.protocol.AutoProtocolTransfer;
import com.zennotec.transferplatform.send.handler.protocol.FTPProtocolTransfer;
import com.zennotec.transferplatform.send.handler.protocol.HTTPSProtocolTansfer;
import com.zennotec.transferplatform.send.handler.protocol.HTTProtocolTransfer;
import com.zennotec.transferplatform.send.handler.protocol.OffLineProtocolTransfer;
import com.zennotec.transferplatform.send.handler.protocol.OffLineProtocolTransfer_1_X;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 混合传输模式
 */
public class MixTransferHandler implements ITransferHandler {
    /**
     * Produces a 17-character stamp: a four-digit year, two digits each for month, day, hour,
     * minute and second, then three digits for milliseconds.
     */
    public static final String TIME_FORMAT="yyyyMMddHHmmssSSS";

    private   Logger log;
    protected PlatformContext context;
    /**
     * Source of incoming files for receive. It is initialised again on every receive call.
     */
    private   CheckReceiveFiles fileQueue;
    /**
     * One TPSecurity instance encrypts in send and decrypts in receive.
     */
    private   TPSecurity tps;

    /**
     * 构造函数
     */
    public MixTransferHandler(PlatformContext context) {
        this.context=context;
        this.fileQueue=new CheckReceiveFiles(this.context);
        this.log=this.context.localConfig().getLogConfig().getTransferLog();
        this.tps=new TPSecurity(context);
    }

    /**
     * 接受数据
     * @return DataEntity
     */
    public DataEntity receive() {
        // init runs before every poll. A null poll means nothing is waiting, and receive ends with
        // null.
        fileQueue.init();
        byte [] data = null;
        File file=this.fileQueue.poll();
        if(file==null){
            return null;
        }
        try{
            // Any read failure, checked or unchecked, is logged and ends receive with null.
            data=ByteUtil.FileToByteArray(file);
        }catch(Exception readException){
            log.error("获取数据异常",readException);
            return null;
        }
        try{
            // Only RuntimeException is caught here. Data is expected in the encrypted form that
            // send produces.
            data=this.tps.decryptData(data);
        }catch(RuntimeException decryptException){
            log.error("数据解密时出现异常",decryptException);
            return null;
        }
        DataEntity entity=new DataEntity();
        // The file is attached before parsing, so a parsed entity always carries the file it came
        // from.
        entity.setFile(file);
        try{
            entity.parse(data);
        }catch(Exception parseException){
            log.error("数据解析成实体异常",parseException);
            return null;
        }
        return entity;
    }

    /**
     * 发送数据
     * @param destCode 目的地编码
     * @param dataEntity 数据实体信息
     * @return int 0=成功，1004=数据为空，11003=目的地未找到，11005=发送失败
     */
    public int send(String destCode, DataEntity dataEntity){
        byte [] data=null;
        try{
            // Any exception from serialisation is reported as GET_DATA_NULL, whatever its cause.
            data=dataEntity.toByte();
        }catch(Exception error){
            log.error("发送的数据为空，无法发送！",error);
            return TransferErrorCode.GET_DATA_NULL;
        }
        try{
            data=this.tps.encryptData(data);
        }catch(RuntimeException encryptException){
            log.error("数据加密时出现异常",encryptException);
            return TransferErrorCode.FTP_UPLOAD_ERR;
        }
        // The store id becomes the temp file name. A blank or null id falls back to a random UUID.
        String tmpFileName=dataEntity.getStoreId();
        if(StringUtils.isBlank(tmpFileName)){
            tmpFileName=getTempFileName();
        }
        String tempName=null;
        // The checks run in this order, so an ACK entity that also has a mass file is tagged ACK.
        // Example: store id "abc", not ACK, with a mass file gives "[TMP][BIG---DATA]abc".
        if(dataEntity.isAckData()){
            tempName="[TMP][ACK---DATA]"+tmpFileName;
        }else if(dataEntity.isHasMassFile()){
            tempName="[TMP][BIG---DATA]"+tmpFileName;
        }else if(dataEntity.isSendData()){
            tempName="[TMP][SMALL-DATA]"+tmpFileName;
        }else{
            tempName="[TMP][OTHER-DATA]"+tmpFileName;
        }
        String filePath=saveTempData(data,tempName);
        // A null path means the write failed, and saveTempData has already logged it.
        if(filePath==null){
            return TransferErrorCode.FTP_UPLOAD_ERR;
        }
        try{
            MixDestination destination=this.context.localConfig().getDestConfig().getDestWithJump(destCode);
            if(destination==null){
                log.error(String.format("未找到发送的目的地[%s]", destCode));
                // The temp file is removed on this path before returning, like on every other exit
                // of this block.
                DataUtil.deleteFile(filePath);
                return TransferErrorCode.FTP_DEST_UNKNOW;
            }
            IProtocolTransfer protocolTransfer=null;
            // Each listed type maps to one protocol. Any other type goes to AutoProtocolTransfer,
            // which tries HTTP, FTP and HTTPS in turn. HTTPS also receives the HTTP destination.
            if(destination.getType()==DestinationType.offline){
                protocolTransfer=new OffLineProtocolTransfer(this.context, destination);
            }else if(destination.getType()==DestinationType.offline_1_x){
                protocolTransfer=new OffLineProtocolTransfer_1_X(dataEntity, this.context, destination);
            }else if(destination.getType()==DestinationType.http){
                protocolTransfer=new HTTProtocolTransfer(this.context,destination.getHttpDest());
            }else if(destination.getType()==DestinationType.https){
                protocolTransfer=new HTTPSProtocolTansfer(this.context,destination.getHttpsDest(),destination.getHttpDest());
            }else if(destination.getType()==DestinationType.ftp){
                protocolTransfer=new FTPProtocolTransfer(this.context,destination.getFtpDest());
            }else{
                protocolTransfer=new AutoProtocolTransfer(this.context, destination);
            }
            try {
                // The mass file name lets saveData send the large file before the data file. A
                // blank name sends only the data file.
                protocolTransfer.tranfer(filePath, dataEntity.getMassFileName());
                this.log.debug("通过"+destination.getType().toString()+"发送数据成功！");
            } catch (Exception transferException) {
                this.log.error("通过"+destination.getType().toString()+"发送数据失败！",transferException);
                DataUtil.deleteFile(filePath);
                return TransferErrorCode.FTP_UPLOAD_ERR;
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
            DataUtil.deleteFile(filePath);
            throw new RuntimeException(throwable.getMessage());
        }
        // After a successful transfer the temp file is deleted, so it never outlives a send call
        // on any path.
        DataUtil.deleteFile(filePath);
        return 0;
    }



    /**
     * 保存数据
     * @param data  byte[]
     * @param tmpFileName String
     * @return 返回保存的相对FTP服务器的绝对路径
     */
    public String saveTempData(byte[] data,String tmpFileName){
        // Example: a real path "/data/ftp" and name "x" give "/data/ftp/tmp/x" where the separator
        // is "/".
        String ftpPath=this.context.localConfig().getDestConfig().getLocalFtpRealPath();
        if(!ftpPath.endsWith(File.separator)){
            ftpPath+=File.separator;
        }
        ftpPath+="tmp";
        File dir = new File(ftpPath);
        // The result of mkdir is ignored. If the directory is missing afterwards, opening the
        // output stream fails and null is returned.
        dir.mkdir();
        ftpPath+=(File.separator+tmpFileName);
        ByteArrayInputStream bais=null;
        FileOutputStream outFile=null;
        try {
            bais = new ByteArrayInputStream(data);
            outFile = new FileOutputStream(ftpPath);
            // Copies in 4096-byte chunks until read returns -1.
            byte [] abyteFile = new byte[4096];
            int     iLen         = 0;
            while((iLen=bais.read(abyteFile))!=-1) {
                outFile.write(abyteFile, 0, iLen);
            }
            bais.close();
            outFile.close();
            return ftpPath;
        } catch (Exception e) {
            log.error("保存临时数据失败",e);
            // On failure both streams are closed through FileUtil helpers, which accept streams
            // that were never opened.
            FileUtil.closeInputStream(bais);
            FileUtil.closeOutputStream(outFile);
            return null;
        }
    }

    /**
     * 获取当前系统时间，返回时间格式为yyyyMMddHHmmssSSS
     * 
     * @return
     */
    public String getTimeString(){
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat(MixTransferHandler.TIME_FORMAT);
        String tmp = format.format(new Date(System.currentTimeMillis()));
        return tmp;
    }

    /**
     * 获取临时文件名
     * @return String
     */
    public String getTempFileName(){
        // Used as the temp file name when the entity has no store id.
        return PlatformUtils.uuid();
    }


}
