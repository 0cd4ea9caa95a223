/*
 * Logs a push failure when the server's reply to a pushed notification is a Boolean false.
 */
package com.zennotec.exchangeplatform.epclient.client.serverclient.handler;

import com.zennotec.exchangeplatform.epclient.client.serverclient.ServiceClient;

import java.net.SocketAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class DefaultHandler extends IoHandlerAdapter {


    public final static Log logger = LogFactory
            .getLog(ServiceClient.class);

    @Override
    public void messageReceived(IoSession session, Object message)
            throws Exception {
        // Null and true replies are ignored; the cast assumes replies are decoded as Boolean, and
        // the log entry carries the remote address.
        if (null != message && !(Boolean) message) {
            SocketAddress clientaddress = session.getRemoteAddress();
            String msg = "push file info  to [%s] error";
            logger.error(String.format(msg, clientaddress.toString()));
		}
    }
}
