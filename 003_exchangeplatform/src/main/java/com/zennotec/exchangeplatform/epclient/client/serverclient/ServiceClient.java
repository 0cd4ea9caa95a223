/*
 * Pushes one notification string to a listening server over a MINA socket connection. The
 * constructor wires the codec filter and response handler once. notifyClient then connects, writes
 * the data and blocks until the session closes before disposing the connector, so each instance
 * serves a single notification.
 */
package com.zennotec.exchangeplatform.epclient.client.serverclient;

import com.zennotec.exchangeplatform.epclient.client.serverclient.filter.DefaultCodecFilter;
import com.zennotec.exchangeplatform.epclient.client.serverclient.handler.DefaultHandler;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 推送通知数据的通信客户端
 */
public class ServiceClient {

    /**
     * 连接器
     */
    IoConnector connector = new NioSocketConnector();

    /**
     * 服务器地址
     */
    private String ip;

    /**
     * 服务器端口
     */
    private int port;
    /**
     * <br>
     * 功能简述： 构造方法，初始化参数 与服务器端口号 <br>
     * 功能详细描述：<br>
     */
    public ServiceClient(String ip, int port) {
        this.ip = ip;
        this.port = port;
        // The filter and handler must be in place before connect() is used.
        initConnector();
    }

    /**
     * <br>
     * 功能简述：初始化连接器 <br>
     * 功能详细描述：初始化连接器 在构造函数中只执行一次<br>
     */
    private void initConnector() {
        connector.getFilterChain().addLast("codec",
                new DefaultCodecFilter());
        connector.setHandler(new DefaultHandler());
    }

    /**
     * <br>
     * 功能简述：向UI推送通知数据<br>
     * 功能详细描述： <br>
     */
    public void notifyClient(String data) {
        /**
         * 连接对象，连接服务器
         */
        InetSocketAddress clientAddress = new InetSocketAddress(ip, port);
        try {
            ConnectFuture future = connector.connect(clientAddress);
            future.awaitUninterruptibly();
            IoSession session = future.getSession();
            session.write(data);
            // 等待会话关闭后再释放连接器
            session.getCloseFuture().awaitUninterruptibly();
        } finally {
            // Runs whether the connect, write or wait succeeds or throws, releasing the
            // connector's I/O resources; the connector cannot be reused afterwards.
            connector.dispose();
        }
    }
}
