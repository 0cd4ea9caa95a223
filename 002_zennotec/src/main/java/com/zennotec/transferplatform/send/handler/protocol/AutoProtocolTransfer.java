/*
 * Sends a file to a mixed destination by trying HTTP, then FTP, then HTTPS, and stops at the first
 * protocol that succeeds. Each attempt builds a new protocol transfer from the matching part of
 * the destination. A failure is logged and the next protocol is tried. Only when all three fail is
 * a generic exception thrown, and the individual causes appear only in the log. isConnectAble
 * probes in the same order and returns true on the first reachable protocol.
 */
package com.zennotec.transferplatform.send.handler.protocol;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.transferplatform.send.handler.IProtocolTransfer;

import org.apache.log4j.Logger;

/**
 * 自动方式
 */
public class AutoProtocolTransfer implements IProtocolTransfer{
    private MixDestination dest=null;
    protected PlatformContext context;
    private Logger log;

    /**
     * 构造函数
     */
    public AutoProtocolTransfer(PlatformContext context,final MixDestination dest){
        this.context=context;
        this.dest=dest;
        this.log=this.context.localConfig().getLogConfig().getTransferLog();
    }
    /**
     * The transfer object is built inside each try, so an exception during construction, for
     * example from a missing HTTP part, also moves on to the next protocol.
     */
    public void tranfer(String fileInfoPath,String massFileName) throws Exception{
        IProtocolTransfer protocolTransfer=null;
        try{
            this.log.debug("开始尝试HTTP方式进行发送！");
            protocolTransfer=new HTTProtocolTransfer(this.context, this.dest.getHttpDest());
            protocolTransfer.tranfer(fileInfoPath, massFileName);
            this.log.debug("尝试HTTP方式进行发送成功！");
            return ;
        }catch(Exception httpException){
            this.log.error("尝试HTTP方式进行发送失败！",httpException);
        }
        try{
            this.log.debug("开始尝试FTP方式进行发送！");
            protocolTransfer=new FTPProtocolTransfer(this.context,this.dest.getFtpDest());
            protocolTransfer.tranfer(fileInfoPath, massFileName);
            this.log.debug("尝试FTP方式进行发送成功！");
            return ;
        }catch(Exception ftpException){
            this.log.error("尝试FTP方式进行发送失败！",ftpException);
        }
        try{
            this.log.debug("开始尝试HTTPS方式进行发送！");
            protocolTransfer=new HTTPSProtocolTansfer(this.context,this.dest.getHttpsDest(),this.dest.getHttpDest());
            protocolTransfer.tranfer(fileInfoPath, massFileName);
            this.log.debug("尝试HTTPS方式进行发送成功！");
            return ;
        }catch(Exception httpsException){
            this.log.error("尝试HTTPS方式进行发送失败！",httpsException);
        }
        // Reached only after all three attempts have thrown. None of their exceptions is attached.
        throw new Exception("自动方式发送文件失败");
    }

    /**
     * Probe exceptions from HTTP and FTP are swallowed. An HTTPS exception returns false directly,
     * which is the same result as falling through.
     */
    public boolean isConnectAble(){
        IProtocolTransfer protocolTransfer=null;
        try{
            protocolTransfer=new HTTProtocolTransfer(this.context, this.dest.getHttpDest());
            if(protocolTransfer.isConnectAble()){
                return true;
            }
        }catch(Exception httpException){
        }
        try{
            protocolTransfer=new FTPProtocolTransfer(this.context,this.dest.getFtpDest());
            if(protocolTransfer.isConnectAble()){
                return true;
            }
        }catch(Exception ftpException){
        }
        try{
            protocolTransfer=new HTTPSProtocolTansfer(this.context,this.dest.getHttpsDest(),this.dest.getHttpDest());
            if(protocolTransfer.isConnectAble()){
                return true;
            }
        }catch(Exception httpsException){
            return false;
        }
        return false;
    }
}
