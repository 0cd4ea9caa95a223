/*
 * Sends one text line over TCP with Apache MINA and blocks until a single reply line arrives. All
 * instances share a static connector, set up once with a UTF-8, CRLF-delimited line codec and read
 * operations enabled. Each call opens its own session and closes it when done.
 */
package com.zennotec.exchangeplatform.service.call;

import com.zennotec.exchangeplatform.service.common.ServiceCallInfo;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * TCP数据交换，使用mina框架
 */
public class TCPCallService extends AbstractCallService{
	private String ip;
	private int    port;
	
	private static IoConnector connector;
	
	static{
		connector = new NioSocketConnector(); 
		Charset c = Charset.forName("UTF-8");
		String crlf = LineDelimiter.CRLF.getValue();
		
		TextLineCodecFactory codec = new TextLineCodecFactory(c,crlf,crlf);
		ProtocolCodecFilter filter = new ProtocolCodecFilter(codec);
		
		IoSessionConfig cfg = connector.getSessionConfig();	
		// Without this setting, session.read() cannot be used to wait for the reply.
		cfg.setUseReadOperation(true); 
		// A connection attempt gives up after 10 seconds.
		connector.setConnectTimeoutMillis(10000);
		
		connector.getFilterChain().addLast("codec", filter);	  
		// MINA's own handler for read operations leaves the session open when the peer closes,
		// so no read would end; this one closes it.
		connector.setHandler(new IoHandlerAdapter());
	}
	
	public TCPCallService(String ip,int port){
		this.ip = ip;
		this.port = port;
	}
	
	@Override
	public String call(String in,ServiceCallInfo sci) throws Exception {
		// Defaults to the address given to the constructor. When _IS_SERVER_PRIORITY is exactly
		// true and _TCP_IP is not blank, the ext's _TCP_IP and _TCP_PORT are used instead, and a
		// missing _TCP_PORT reads as 0.
		String tcpIp   = this.ip;
		int    tcpPort = this.port;
		JSONObject ext = sci.getExt();
		String isServerPrioprity = ext.optString("_IS_SERVER_PRIORITY");
		String sIp = ext.optString("_TCP_IP");
		int sPort = ext.optInt("_TCP_PORT");
		if ("true".equals(isServerPrioprity)&&StringUtils.isNotBlank(sIp)){
			tcpIp   = sIp;
			tcpPort = sPort;
		}
			
		InetSocketAddress clientAddress = new InetSocketAddress(tcpIp,tcpPort);
		ConnectFuture future = connector.connect(clientAddress);
		IoSession session = future.awaitUninterruptibly().getSession();
		try{
			// Awaiting the write makes sure the request is fully sent before the blocking read
			// starts.
			session.write(in).awaitUninterruptibly();
			ReadFuture readFuture = session.read();  //阻塞读取 
			// The message is null when the peer closes the session without a reply line.
			Object message = readFuture.awaitUninterruptibly().getMessage();
			if (message != null){
				return message.toString();
			}
			else
				throw new Exception("can not get the result ");
		}finally{
			// the shared static connector stays open for later calls
			session.close(true);
		}
	}
}
