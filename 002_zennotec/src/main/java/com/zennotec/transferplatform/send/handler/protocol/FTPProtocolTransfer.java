/*
 * Uploads files to an FTP destination with Apache Commons Net. tranfer opens a session through
 * connect, which logs in, sets passive binary mode and changes to the destination path. It then
 * sends through saveData, disconnects and posts a NET_TRANSFER event. On failure the event is
 * posted at error level with the message, the session is closed and the exception is rethrown.
 * process uploads each file under a temporary name and renames it, so the final name appears only
 * after the upload completes.
 */
package com.zennotec.transferplatform.send.handler.protocol;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.mix.ftp.FtpDestination;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.summer.component.dataexchange.core.util.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

/**
 * 基于FTP协议传送文件的操作.
 */
public class FTPProtocolTransfer extends BaseProtocolTransfer {
    /**
     * One client per instance. tranfer and isConnectAble both connect and disconnect it, so calls
     * on one instance must not overlap.
     */
    private FTPClient client = new FTPClient();
    private FtpDestination dest;
    private   Logger log;

    /**
     * 构造函数
     */
    public FTPProtocolTransfer(PlatformContext context,final FtpDestination dest){
        super(context);
        this.dest=dest;
        log=this.context.localConfig().getLogConfig().getTransferLog();
    }

    public void tranfer(String fileInfoPath,String massFileName) throws Exception{
        SystemEvent event=new SystemEvent(EPEventID.NET_TRANSFER);
        String msg="FTP_FILE[%s]MASSFILE[%s]IP[%s]PORT[%s]";
        msg=String.format(msg, fileInfoPath,massFileName,this.dest.getIp(),this.dest.getPort());
        event.setDescribe(msg);
        try {
            connect();
            saveData(fileInfoPath, massFileName);
            // disconnect never throws, so the success event is posted once the session is closed.
            disconnect();
            this.context.postEvent(event);
        } catch (Exception transferException) {
            event.setDescribe(msg+"ERROR["+transferException.getMessage()+"]");
            event.setLevel(EventLevel.error);
            this.context.postEvent(event);
            // The exception is rethrown after the session is closed, so callers such as
            // AutoProtocolTransfer can try another protocol on a clean client.
            disconnect();
            throw transferException;
        }
    }
    public boolean isConnectAble(){
        try {
            connect();
            disconnect();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            disconnect();
            return false;
        }
    }

    @Override
    protected void process(String filePath, String targetName,String tmpTargetName)throws Exception {
        InputStream is = new FileInputStream(filePath);
        try {
            // Names are turned into bytes with the platform charset and then read as ISO-8859-1,
            // so each byte is passed as one character on the control connection.
            String fileName = new String(targetName.getBytes(), "ISO-8859-1");
            String tmpFileName=new String(tmpTargetName.getBytes(),"ISO-8859-1");
            this.client.enterLocalPassiveMode();
            // If the passive upload fails, the stream is reopened because the first attempt has
            // consumed it, and the upload is retried in active mode. A second failure throws.
            if (!this.client.storeFile(tmpFileName, is)) {
                FileUtil.closeInputStream(is);
                is = new FileInputStream(filePath);
                this.client.enterLocalActiveMode();
                if (!this.client.storeFile(tmpFileName, is)) {
                    throw new IOException("FTP上传文件失败, file=,"+tmpFileName);
                }
            }
            // Any existing file with the final name is deleted first, and the result is ignored.
            // This lets the rename replace an earlier upload.
            this.client.deleteFile(fileName);
            if(!this.client.rename(tmpFileName, fileName)){
                throw new IOException("FTP文件改名失败, from="+tmpFileName+" to="+fileName);
            }
            FileUtil.closeInputStream(is);
        } catch (Exception e) {
            FileUtil.closeInputStream(is);
            throw e;
        }
    }

    /**
     * 连接会话到FTP服务器
     * 
     * @throws IOException
     */
    private void connect() throws IOException {
        // Each step must succeed in order. A failed login or directory change throws, and the
        // caller's disconnect closes the socket.
        this.client.connect(this.dest.getIp(), this.dest.getIntPort());
        if (!this.client.login(this.dest.getUser(), this.dest.getPassword())) {
            throw new IOException("FTP登录失败, user=" + this.dest.getUser());
        }
        // Passive mode is set here and again in process, because a failed store switches the
        // client to active mode for its retry.
        this.client.enterLocalPassiveMode();
        this.client.setFileType(FTP.BINARY_FILE_TYPE);
        this.client.setBufferSize(this.context.getExchangeContext().getBufferSize());
        if (!this.client.changeWorkingDirectory(new String(this.dest.getPath().getBytes(), "ISO-8859-1"))) {
            throw new IOException("FTP切换目录失败, path=" + this.dest.getPath());
        }
    }

    /**
     * 断开FTP服务器的连接
     */
    private void disconnect() {
        // This does nothing when there is no connection, so it can follow a failed connect. Logout
        // and close errors are logged, not thrown.
        if (client.isConnected()) {
            try {
                this.client.logout();
            } catch (IOException e) {
                this.log.error("FTP退出登录异常", e);
            }
            try {
                this.client.disconnect();
            } catch (IOException e) {
                this.log.error("FTP关闭连接异常", e);
            }
        }
    }
}
