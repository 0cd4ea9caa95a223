/*
 * Uploads a local file to the exchange platform's data store and keeps the returned store id.
 * call() reads the whole file into a heap buffer sized to its length. sendData then compresses the
 * bytes, Base64-encodes them and hands the string to sendDataString, which runs a
 * SendDataStringCaller with the inherited authentication, secret level and endpoint. The id it
 * returns is stored for getTaskId.
 */
package com.zennotec.exchangeplatform.epclient.client.clientcallers;

import com.zennotec.exchangeplatform.epclient.callers.v_1_x.SendDataStringCaller;
import com.zennotec.exchangeplatform.epclient.utils.Compression;
import com.zennotec.exchangeplatform.protocol.EPProtocol;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.axis.encoding.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebserviceSendCaller extends AbstractClientCaller {

    public static final Log logger = LogFactory
            .getLog(WebserviceSendCaller.class);

    private File localFile;

    private int taskId;

    private EPProtocol epProtocol;

    private String info;

    public WebserviceSendCaller(File localFile, EPProtocol epProtocol,
            String info) {
        this.localFile = localFile;
        this.epProtocol = epProtocol;
        this.info = info;
    }

    @Override
    public void call() throws Exception {
        // Checked up front so a missing file fails with its absolute path in the message before
        // any channel is opened.
        if (!localFile.exists()) {
            String errorMsg = "file not exist:" + localFile.getAbsolutePath();
            throw new FileNotFoundException(errorMsg);
        }
        ByteBuffer buffer = null;
        // 读文件
        FileChannel fc = null;
        try {
            fc = new RandomAccessFile(localFile, "r").getChannel();
            long size = fc.size();
            buffer = ByteBuffer.allocate((int) size);

            fc.read(buffer);
        }
        catch (FileNotFoundException e) {
            logger.error("File Not Found:" + localFile.getAbsolutePath(), e);
            throw e;
        }
        catch (IOException e) {
            logger.error("read file error:" + localFile.getAbsolutePath(), e);
            throw e;
        }
        finally {
            // Closing is attempted even after a read error; a close failure is only logged so it
            // cannot mask the original exception.
            if (fc != null) {
                try {
                    fc.close();
                }
                catch (IOException e) {
                    logger.error("close stream error", e);
                }
            }
        }

        if (buffer != null) {
            String receiver = epProtocol.getReceiver();
            // The whole byte array is sent, and info becomes the name passed through to the remote
            // caller.
            taskId = sendData(buffer.array(), epProtocol, receiver, info);
        }
        else {
            String errorMsg = "data is empty";
            throw new Exception(errorMsg);
        }
    }


    /**
     * 将数据压缩后上传至ep数据仓库，并返回索引ID
     * 
     * @param data
     * @param epProtocol 
     * @param receiver 
     * @param name 
     * @return
     * @throws Exception
     */
    public int sendData(byte[] data, EPProtocol epProtocol, String receiver, String name) throws Exception {
        int i = -1;
        byte[] bData = Compression.compressData(data);
        // A null result from compression aborts before any remote call is made.
        if (bData == null) {
            throw new Exception("data is null,can't upload");
        }
        String sData = Base64.encode(bData);
        i = sendDataString(sData, epProtocol, receiver, name);
        return i;
    }

    /**
     * 将BASE64字符串上传数据仓库
     * 
     * @param data
     * @param epProtocol
     * @param receiver
     * @param name
     * @return
     * @throws Exception
     */
    private int sendDataString(String data, EPProtocol epProtocol, String receiver, String name) throws Exception {
        SendDataStringCaller caller = new SendDataStringCaller(data, epProtocol, name);
        caller.setAuthentication(authentication);
        caller.setSecretLevel(secretLevel);
        caller.call(callService, serviceAdress);
        // The store id returned by the remote caller becomes the task id kept by call().
        return caller.getStoreId();
    }


    public int getTaskId() {
        // Stays 0 until call() completes a send.
        return taskId;
    }

    /**
     * Returns null; this caller does its work in call().
     */
    @Override
    public String service() {
        return null;
    }
    
}
