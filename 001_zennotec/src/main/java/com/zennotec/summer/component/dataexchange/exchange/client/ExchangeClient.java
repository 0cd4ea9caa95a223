/*
 * Sends ping, call, put and get requests to one URL, each as a single POST whose body starts with
 * a header map encoded by ExchangeServer.writeMap. Each public method builds that map with head()
 * and passes it to exchange(). exchange() writes the body, reads the reply header and throws
 * unless its status is ok, then hands back the stream that remains after the header. Settings come
 * from the replaceable ExchangeContext, and the fixed NetAddress supplies both the URL and the
 * remote address given to callbacks.
 */
package com.zennotec.summer.component.dataexchange.exchange.client;

import com.zennotec.summer.component.dataexchange.core.channel.NetAddress;
import com.zennotec.summer.component.dataexchange.exchange.ExchangeContext;
import com.zennotec.summer.component.dataexchange.exchange.HandlerContext;
import com.zennotec.summer.component.dataexchange.exchange.callback.IDataEntityResponseCallBack;
import com.zennotec.summer.component.dataexchange.exchange.packet.info.ReceiveFileInfo;
import com.zennotec.summer.component.dataexchange.exchange.server.ExchangeServer;
import com.zennotec.summer.component.dataexchange.io.SpeedInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;

/**
 * 交换客户端：按ExchangeServer的报文以HTTP(S) POST访问对方的/distributeService。
 * 所有方法同步执行，失败时抛出异常。
 */
public class ExchangeClient {

	private final NetAddress netAddress;
	/**
	 * A fresh context with default settings; callers configure callbacks and limits through
	 * getExchangeContext or replace it whole.
	 */
	private ExchangeContext exchangeContext = new ExchangeContext();

	public ExchangeClient(String url) throws MalformedURLException {
		this(new NetAddress(new URL(url)));
	}

	public ExchangeClient(NetAddress netAddress) {
		this.netAddress = netAddress;
	}

	/**
	 * 所有请求都走第一个地址（HTTPS）；第二个地址（HTTP）不使用。
	 */
	public ExchangeClient(NetAddress netAddress, NetAddress second) {
		this(netAddress);
	}

	public ExchangeContext getExchangeContext() {
		return exchangeContext;
	}

	public void setExchangeContext(ExchangeContext exchangeContext) {
		this.exchangeContext = exchangeContext;
	}

	public NetAddress getNetAddress() {
		return netAddress;
	}

	/** 对方的交换服务正确应答时为true */
	public boolean isConnectAble() {
		try {
			// A ping reply has only a header, so the stream is closed at once. Any exception
			// counts as unreachable: an HTTP error status, a non-ok reply, or a body that is not
			// an exchange message.
			exchange(head(ExchangeServer.PING), null, null).close();
			return true;
		} catch (Exception e) {
			exchangeContext.getLog().warn("交换服务[" + netAddress.getUrl() + "]无法连接:" + e);
			return false;
		}
	}

	/** 服务调用，应答到达后在返回前调用callback */
	public void transferData(ExchangeDataEntity data, IDataEntityResponseCallBack callback) throws Exception {
		ExchangeDataEntity answer = new ExchangeDataEntity();
		// The call reply carries the returned parameter map right after the header map, and it is
		// read here before the stream is closed.
		try (InputStream in = exchange(head(ExchangeServer.CALL), data.getParameters(), null)) {
			answer.getParameters().putAll(ExchangeServer.readMap(in));
		}
		// The callback runs after the connection stream is closed, so it sees only the copied
		// parameters.
		callback.response(answer, handlerContext());
	}

	/** 发送文件，对方以file.getName()保存到file.getPath()（null时为对方主目录） */
	public void transferData(ExchangeFile file) throws Exception {
		Map<String, String> head = head(ExchangeServer.PUT);
		// Without a _PATH entry, the server stores the file in its home directory.
		head.put(ExchangeServer.NAME, file.getName());
		if (file.getPath() != null) {
			head.put(ExchangeServer.PATH, file.getPath());
		}
		// The file content follows the header up to the end of the request body. An ok reply means
		// the server has moved the file into place and run its callback.
		exchange(head, null, file.getFile()).close();
	}

	public void send(File local, String serverFileName, String serverFilePath) throws Exception {
		// The local file's name seeds ExchangeFile but is replaced by serverFileName; a null
		// serverFilePath sends no _PATH.
		ExchangeFile file = new ExchangeFile(local.getPath());
		file.setName(serverFileName);
		file.setPath(serverFilePath);
		transferData(file);
	}

	/** 下载对方文件，文件流交给上下文的FeedBackReceiveFileHandlerCallback */
	public void receive(String serverFilePath, String serverFileName, String localFileName) throws Exception {
		Map<String, String> head = head(ExchangeServer.GET);
		head.put(ExchangeServer.NAME, serverFileName);
		// The server resolves _PATH against its home directory, or takes it as given when it is
		// absolute.
		head.put(ExchangeServer.PATH, serverFilePath);
		Map<String, String> answer = new LinkedHashMap<String, String>();
		// exchange fills this map with the reply header, and its _SIZE entry gives the file
		// length.
		try (InputStream in = exchange(head, null, null, answer)) {
			ReceiveFileInfo info = new ReceiveFileInfo();
			info.setName(serverFileName);
			info.setPath(serverFilePath);
			// The server puts _SIZE into every ok get reply, so this parse gets a number.
			info.setSize(Long.parseLong(answer.get(ExchangeServer.SIZE)));
			info.setDownLoadPath(localFileName);
			exchangeContext.getFeedBackReceiveFileHandlerCallback().handler(
					info, new SpeedInputStream(in, exchangeContext.getInSpeed()), handlerContext());
		}
	}

	private Map<String, String> head(String action) {
		Map<String, String> head = new LinkedHashMap<String, String>();
		head.put(ExchangeServer.ACTION, action);
		return head;
	}

	private HandlerContext handlerContext() {
		return new HandlerContext(exchangeContext, netAddress.getUrl());
	}

	private InputStream exchange(Map<String, String> head, Map<String, String> params, File file) throws Exception {
		return exchange(head, params, file, new LinkedHashMap<String, String>());
	}

	/**
	 * 发送请求（头部、参数表或文件内容），读取应答头部到answer；应答不成功时抛出异常。
	 * @return 应答头部之后的数据流
	 */
	private InputStream exchange(Map<String, String> head, Map<String, String> params, File file,
			Map<String, String> answer) throws Exception {
		// Each request opens a new connection; the URL string comes from NetAddress, so a trailing
		// "?" in the path is kept.
		HttpURLConnection conn = (HttpURLConnection) new URL(netAddress.getUrl()).openConnection();
		// A client certificate is installed only for HTTPS URLs whose keystore path names an
		// existing file; otherwise the JVM's default SSL settings apply.
		if (conn instanceof HttpsURLConnection && exchangeContext.getClientKeystore() != null
				&& new File(exchangeContext.getClientKeystore()).isFile()) {
			((HttpsURLConnection) conn).setSSLSocketFactory(sslContext().getSocketFactory());
		}
		conn.setConnectTimeout(exchangeContext.getConnectionTimeout());
		conn.setReadTimeout(exchangeContext.getTimeout());
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// Chunked mode sends the body without a known length, so file uploads stream out instead
		// of being buffered whole in memory first.
		conn.setChunkedStreamingMode(exchangeContext.getBufferSize());
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		// Closing this stream ends the request body, and the server reads an uploaded file up to
		// that end.
		try (OutputStream out = conn.getOutputStream()) {
			ExchangeServer.writeMap(out, head);
			if (params != null) {
				ExchangeServer.writeMap(out, params);
			}
			if (file != null) {
				try (InputStream fin = new SpeedInputStream(new FileInputStream(file), exchangeContext.getOutSpeed())) {
					IOUtils.copy(fin, out, exchangeContext.getBufferSize());
				}
			}
		}
		// getInputStream throws for HTTP error statuses before any exchange header is read.
		InputStream in = conn.getInputStream();
		try {
			answer.putAll(ExchangeServer.readMap(in));
			// A reply whose _STATUS is not ok, the server's error reply among them, becomes an
			// IOException carrying the server's _MESSAGE.
			if (!ExchangeServer.OK.equals(answer.get(ExchangeServer.STATUS))) {
				throw new IOException("Exchange [" + netAddress.getUrl() + "] failed: " + answer.get(ExchangeServer.MESSAGE));
			}
		} catch (IOException e) {
			in.close();
			throw e;
		}
		return in;
	}

	/** 客户端密钥库同时作为信任库 */
	private SSLContext sslContext() throws Exception {
		// The same password opens the store and unlocks its private keys.
		char[] pws = exchangeContext.getClientKeystorePws().toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(exchangeContext.getClientKeystore())) {
			ks.load(in, pws);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pws);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The client store also serves as trust material, so server certificates are checked
		// against its entries instead of the JVM's default trust store.
		tmf.init(ks);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ssl;
	}
}
