/*
 * Carries the settings and callbacks that ExchangeClient and ExchangeServer read on each request:
 * the server's home directory and temp suffix, buffer size, speed limits, timeouts, the client
 * keystore and the three handler callbacks. It is a plain mutable holder with defaults, and values
 * are read through the getters at request time, so a change affects the requests that follow it.
 * HandlerContext passes the same instance on to callbacks.
 */
package com.zennotec.summer.component.dataexchange.exchange;

import com.zennotec.summer.component.dataexchange.exchange.callback.IDataEntityHandlerCallback;
import com.zennotec.summer.component.dataexchange.exchange.callback.IFeedBackReceiveFileHandlerCallback;
import com.zennotec.summer.component.dataexchange.exchange.callback.ReceiveFileHandlerCallback;

import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

/**
 * 交换组件的配置与回调，客户端和服务端共用。时间单位为毫秒（0为不限），速度单位为KB/s（0为不限）。
 */
public class ExchangeContext {

	/** 服务端：接收文件和下载文件的根目录 */
	private String homeDirectory = ".";
	/** 服务端：文件接收中的临时后缀，完成后去掉 */
	private String tempSuffix = ".ftp!";
	/**
	 * Logger for the server's error and upload logs and the client's connection warnings; setLog
	 * replaces it.
	 */
	private Logger log = Logger.getLogger(ExchangeContext.class);
	/**
	 * Buffer size in bytes for IOUtils.copy and for the chunk length of the client's chunked
	 * streaming mode.
	 */
	private int bufferSize = 1024;
	/**
	 * Path to a JKS file; the client loads it only for HTTPS URLs, and only when the path names an
	 * existing file.
	 */
	private String clientKeystore;
	/**
	 * Opens the keystore and also unlocks its keys; the client calls toCharArray on it, so it must
	 * be set whenever the keystore is.
	 */
	private String clientKeystorePws;
	/** 保存配置，本组件的传输不计算摘要 */
	private int generateDigestSpeed;
	/**
	 * Read limit passed to SpeedInputStream, applied by the server to uploaded file bodies and by
	 * the client to downloaded streams.
	 */
	private int inSpeed;
	/**
	 * Write-side limit on file contents being sent: the client's upload body and the server's get
	 * reply.
	 */
	private int outSpeed;
	/** 保存配置，HTTPS由Web容器终止 */
	private String serverKeystore;
	private String serverKeystorePws;
	/**
	 * Client read timeout passed to HttpURLConnection.setReadTimeout while waiting for a reply.
	 */
	private int timeout = 0;
	/**
	 * Client connect timeout passed to setConnectTimeout, five seconds by default.
	 */
	private int connectionTimeout = 5000;
	/** 保存配置，本组件同步处理请求 */
	private ExecutorService requestExePool;
	/**
	 * Server callback run after a completed upload; while null it is skipped, and a subclass can
	 * override handler.
	 */
	private ReceiveFileHandlerCallback receiveFileHandlerCallback;
	/**
	 * Client download callback; ExchangeClient.receive calls it without a null check, so it must
	 * be set before that call.
	 */
	private IFeedBackReceiveFileHandlerCallback feedBackReceiveFileHandlerCallback;
	/**
	 * Server handler for call requests; while it is null, every call is answered with an error
	 * reply.
	 */
	private IDataEntityHandlerCallback dataEntityHandlerCallback;

	public String getHomeDirectory() {
		return homeDirectory;
	}

	public void setHomeDirectory(String homeDirectory) {
		this.homeDirectory = homeDirectory;
	}

	public String getTempSuffix() {
		return tempSuffix;
	}

	public void setTempSuffix(String tempSuffix) {
		this.tempSuffix = tempSuffix;
	}

	public Logger getLog() {
		return log;
	}

	public void setLog(Logger log) {
		this.log = log;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public String getClientKeystore() {
		return clientKeystore;
	}

	public void setClientKeystore(String clientKeystore) {
		this.clientKeystore = clientKeystore;
	}

	public String getClientKeystorePws() {
		return clientKeystorePws;
	}

	public void setClientKeystorePws(String clientKeystorePws) {
		this.clientKeystorePws = clientKeystorePws;
	}

	public void setGenerateDigestSpeed(int generateDigestSpeed) {
		this.generateDigestSpeed = generateDigestSpeed;
	}

	public int getInSpeed() {
		return inSpeed;
	}

	public void setInSpeed(int inSpeed) {
		this.inSpeed = inSpeed;
	}

	public int getOutSpeed() {
		return outSpeed;
	}

	public void setOutSpeed(int outSpeed) {
		this.outSpeed = outSpeed;
	}

	public void setServerKeystore(String serverKeystore) {
		this.serverKeystore = serverKeystore;
	}

	public void setServerKeystorePws(String serverKeystorePws) {
		this.serverKeystorePws = serverKeystorePws;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public void setRequestExePool(ExecutorService requestExePool) {
		this.requestExePool = requestExePool;
	}

	public ReceiveFileHandlerCallback getReceiveFileHandlerCallback() {
		return receiveFileHandlerCallback;
	}

	public void setReceiveFileHandlerCallback(ReceiveFileHandlerCallback receiveFileHandlerCallback) {
		this.receiveFileHandlerCallback = receiveFileHandlerCallback;
	}

	public IFeedBackReceiveFileHandlerCallback getFeedBackReceiveFileHandlerCallback() {
		return feedBackReceiveFileHandlerCallback;
	}

	public void setFeedBackReceiveFileHandlerCallback(IFeedBackReceiveFileHandlerCallback feedBackReceiveFileHandlerCallback) {
		this.feedBackReceiveFileHandlerCallback = feedBackReceiveFileHandlerCallback;
	}

	public IDataEntityHandlerCallback getDataEntityHandlerCallback() {
		return dataEntityHandlerCallback;
	}

	public void setDataEntityHandlerCallback(IDataEntityHandlerCallback dataEntityHandlerCallback) {
		this.dataEntityHandlerCallback = dataEntityHandlerCallback;
	}
}
