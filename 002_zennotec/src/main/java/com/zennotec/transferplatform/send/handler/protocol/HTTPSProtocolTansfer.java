/*
 * HTTP transfer variant whose ExchangeClient is built from both an HTTPS address and an HTTP
 * address. Sending, naming and event posting are all inherited from HTTProtocolTransfer.
 */
package com.zennotec.transferplatform.send.handler.protocol;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.mix.http.HttpDestination;
import com.zennotec.exchangeplatform.common.mix.http.HttpsDestination;
import com.zennotec.summer.component.dataexchange.core.channel.NetAddress;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeClient;

/**
 * HTTPS方式传递数据
 */
public class HTTPSProtocolTansfer extends HTTProtocolTransfer{
    /**
     * 构造函数
     */
    public HTTPSProtocolTansfer(PlatformContext context, HttpsDestination dest, HttpDestination httpDest) {
        // The parent constructor builds a client from the HTTP address alone. It is replaced
        // below, so only the two-address client is used.
        super(context, httpDest);
        NetAddress netAdrHttp = new NetAddress();
        netAdrHttp.setHost(httpDest.getIp());
        netAdrHttp.setPort(httpDest.getIntPort());
        netAdrHttp.setPath(httpDest.getContextRoot());
        netAdrHttp.setProtocol(httpDest.getType().toString());
        NetAddress netAdrHttps = new NetAddress();
        netAdrHttps.setHost(dest.getIp());
        netAdrHttps.setPort(dest.getIntPort());
        netAdrHttps.setPath(dest.getContextRoot());
        netAdrHttps.setProtocol(dest.getType().toString());
        // The HTTPS address comes first. The exchange context is set again because the parent set
        // it on the client that this line replaces.
        this.client =new ExchangeClient(netAdrHttps,netAdrHttp);
        this.client.setExchangeContext(this.context.getExchangeContext());
    }

}
