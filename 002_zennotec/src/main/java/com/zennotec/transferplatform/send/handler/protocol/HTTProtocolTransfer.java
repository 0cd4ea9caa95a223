/*
 * Sends files through an ExchangeClient built from an HTTP destination's host, port, context root
 * and protocol. tranfer delegates to saveData, whose process callback wraps each file in an
 * ExchangeFile named with the target name and passes it to the client. It posts a NET_TRANSFER
 * event on success, or an error-level event before rethrowing. The temporary name from saveData is
 * not used here, because this path does no rename.
 */
package com.zennotec.transferplatform.send.handler.protocol;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.mix.http.HttpDestination;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.summer.component.dataexchange.core.channel.NetAddress;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeClient;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeFile;

/**
 * HTTP方式传递数据
 */
public class HTTProtocolTransfer extends BaseProtocolTransfer {

    /**
     * Protected so the HTTPS subclass can replace it with a two-address client.
     */
    protected ExchangeClient client=null;

    /**
     * 构造函数
     * @param dest
     */
    public HTTProtocolTransfer(PlatformContext context,HttpDestination dest){
        super(context);
        NetAddress netAdrHttp = new NetAddress();
        netAdrHttp.setHost(dest.getIp());
        netAdrHttp.setPort(dest.getIntPort());
        netAdrHttp.setPath(dest.getContextRoot());
        netAdrHttp.setProtocol(dest.getType().toString());
        this.client =new ExchangeClient(netAdrHttp);
        this.client.setExchangeContext(this.context.getExchangeContext());
    }

    /**
     * Reachability is decided entirely by the exchange client.
     */
    public boolean isConnectAble(){ 
        return this.client.isConnectAble();
    }
    
    /**
     * @param filePath String 文件路径
     * @param fileName String 文件名
     * @param tmpFileName String 临时文件名
     * @throws Exception
     */
    @Override
    protected  void process(String filePath, String fileName, String tmpFileName) throws Exception{
        // The local file is read from filePath, and the remote side sees fileName, for example
        // "abc.XML" or "[MDT]m.zip".
        ExchangeFile eFile=new ExchangeFile(filePath);
        eFile.setName(fileName);
        this.client.transferData(eFile);
        return ;
    }

    @Override
    public void tranfer(String fileInfoPath,String massFileName) throws Exception{
        SystemEvent event=new SystemEvent(EPEventID.NET_TRANSFER);
        String msg="HTTP/HTTPS_FILE[%s]MASSFILE[%s]URL[%s]";
        // The URL comes from the client's own address, so the HTTPS subclass reports whatever
        // address its client returns.
        String url=this.client.getNetAddress().getUrl();
        msg=String.format(msg, fileInfoPath,massFileName,url);
        event.setDescribe(msg);
        try {
            saveData(fileInfoPath, massFileName);
            this.context.postEvent(event);
        } catch (Exception transferException) {
            event.setDescribe(msg+"ERROR["+transferException.getMessage()+"]");
            event.setLevel(EventLevel.error);
            this.context.postEvent(event);
            throw transferException;
        }
    }
}
