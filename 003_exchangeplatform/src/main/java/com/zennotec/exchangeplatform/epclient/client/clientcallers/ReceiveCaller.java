/*
 * Drives a full receive: fetches the data header for a store id, picks a transport caller from it,
 * downloads the file, runs an optional callback and then acknowledges receipt. A blank server file
 * name in the header selects WebserviceReceiveCaller; otherwise HttpReceiveCaller is used. The
 * local target is localFilePath plus either localFileName or the header's file name, with the
 * server prefix optionally cut by CallerUtils. getReceiveFilePath rebuilds the path by a similar
 * rule for the callback and the stream getters.
 */
package com.zennotec.exchangeplatform.epclient.client.clientcallers;

import com.zennotec.exchangeplatform.epclient.callers.CallerUtils;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetDataHeaderInfoCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.ReceiveAckCaller;
import com.zennotec.exchangeplatform.epclient.client.callback.IAfterFileDownloadCallBack;
import com.zennotec.transferplatform.data.SendDataEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReceiveCaller extends AbstractClientCaller {

	public static final Log logger = LogFactory.getLog(ReceiveCaller.class);


	private String localFilePath;
	private String localFileName;
	private SendDataEntity dataHeadInfo;
	private String storeId;
	/**
	 * Defaults to true, so the header's file name has its server prefix cut unless a caller turns
	 * this off.
	 */
	private boolean isIgnoreServerFileNamePrefix = true;
	private IAfterFileDownloadCallBack afterFileDownloadCallBack = null;

	public void setAfterFileDownloadCallBack(IAfterFileDownloadCallBack afterFileDownloadCallBack) {
		this.afterFileDownloadCallBack = afterFileDownloadCallBack;
	}

	public boolean isIgnoreServerFileNamePrefix() {
		return isIgnoreServerFileNamePrefix;
	}

	public void setIgnoreServerFileNamePrefix(boolean isIgnoreServerFileNamePrefix) {
		this.isIgnoreServerFileNamePrefix = isIgnoreServerFileNamePrefix;
	}

	/**
	 * 构造函数
	 * @param storeId
	 * @param localFilePath
	 */
	public ReceiveCaller(String storeId, String localFilePath) {
		this.localFilePath = localFilePath;
		this.storeId = storeId;
	}

	/**
	 * 构造函数
	 * @param storeId
	 * @param localFilePath
	 * @param localFileName
	 */
	public ReceiveCaller(String storeId, String localFilePath, String localFileName) {
		this.localFilePath = localFilePath;
		this.localFileName = localFileName;
		this.storeId = storeId;
	}


	public void call() throws Exception {
		// Runs first so the directory exists before any download writes into it.
		createPath();
		GetDataHeaderInfoCaller gdhc = new GetDataHeaderInfoCaller(storeId);
		doCaller(gdhc);
		dataHeadInfo = gdhc.getDataHeadInfo();
		// The name check runs only when the header's name will decide the file inside
		// localFilePath; an explicit localFileName skips it.
		if (StringUtils.isNotBlank(localFilePath) && StringUtils.isBlank(localFileName)
				&& dataHeadInfo.getFileName() != null) {
			if (isIgnoreServerFileNamePrefix()) {
				checkReceiveFileName(filterServerFileNamePrefix(dataHeadInfo.getFileName()));
			} else {
				checkReceiveFileName(dataHeadInfo.getFileName());
			}
		}
		String serverFileName = dataHeadInfo.getServerFileName();
		AbstractClientCaller clientCaller = createCaller(serverFileName);
		clientCaller.setCallService(getCallService());
		clientCaller.setServiceAdress(getServiceAdress());
		try {
			// The ack is sent only after the download and any callback finish; an exception from
			// either skips the ack and is logged and rethrown.
			doCaller(clientCaller);
			if ( afterFileDownloadCallBack != null) {
				afterFileDownloadCallBack.doCallBack(getReceiveFile());
			}
			ReceiveAckCaller caller = new ReceiveAckCaller(storeId);
			doCaller(caller);
		} catch (Exception e) {
			logger.error("receive file error storeId:" + storeId);
			throw e;
		}
	}

	private AbstractClientCaller createCaller(String serverFileName) {
		AbstractClientCaller clientCaller;
		// Changes the field itself, so later getReceiveFilePath calls concatenate onto a trailing
		// separator: in becomes in/ on a slash-separated system.
		if (StringUtils.isNotBlank(localFilePath) && !localFilePath.endsWith(File.separator)) {
			localFilePath = localFilePath + File.separator;
		}
		if (StringUtils.isBlank(serverFileName)) {
			if (StringUtils.isNotBlank(localFileName)) {
				clientCaller = new WebserviceReceiveCaller(storeId, localFilePath, localFileName);
			} else {
				// 写入 getReceiveFilePath() 给出的文件
				clientCaller = new WebserviceReceiveCaller(storeId, null, getReceiveFilePath());
			}
		} else {
			String fileName = null;
			if (StringUtils.isBlank(localFilePath)) {
				// 直接就是文件
				fileName = localFileName;
			} else {
				if (StringUtils.isNotBlank(localFileName)) {
					fileName = localFileName;
				} else if (isIgnoreServerFileNamePrefix()) {
					fileName = filterServerFileNamePrefix(dataHeadInfo.getFileName());
				} else {
					fileName = dataHeadInfo.getFileName();
				}

			}
			// Example: with localFilePath in/, no localFileName and ignore-prefix on, the HTTP
			// caller writes to in/ plus the header name after CallerUtils cuts its prefix.
			clientCaller = new HttpReceiveCaller(storeId, StringUtils.isBlank(localFilePath) ? fileName : localFilePath + fileName);
		}
		return clientCaller;
	}

	private void createPath() throws IOException {
		if (StringUtils.isNotBlank(localFilePath)) {
			File file = new File(localFilePath);
			// A failed mkdirs is accepted when the directory exists by then, for example because
			// another process created it in the meantime.
			if (!file.exists() && !file.mkdirs() && !file.isDirectory()) {
				throw new IOException("cannot create path:" + localFilePath);
			}
		}

	}

	public String getLocalFileName() {
		return localFilePath;
	}

	public void setLocalFileName(String localFileName) {
		this.localFilePath = localFileName;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	@Override
	public String service() {
		return null;
	}

	/**
	 * When no localFileName is set this reads dataHeadInfo, which stays null until call() has
	 * fetched the header.
	 */
	public String getReceiveFilePath() {
		if (StringUtils.isEmpty(localFileName)) {
			//未指定接收文件名
			if( isIgnoreServerFileNamePrefix() ) {
				return localFilePath + filterServerFileNamePrefix(dataHeadInfo.getFileName());
			} else {
				return localFilePath + dataHeadInfo.getFileName();
			}

		} else {
			return localFilePath + localFileName;
		}
	}

	public File getReceiveFile() {
		return new File(getReceiveFilePath());
	}

	public InputStream getReceiveFileInputStream() throws FileNotFoundException {
		return new FileInputStream(getReceiveFile());
	}

	public String getSourAddress() {
		return dataHeadInfo.getSourAddress();
	}

	public String getSender() {
		return dataHeadInfo.getSender();
	}

	private String filterServerFileNamePrefix(String fileName) {
		return CallerUtils.cutServerFileNamePrefix(fileName);

	}

	/**
	 * Resolves both paths canonically, so .. segments and links are followed, then rejects a name
	 * that resolves to the base itself or outside it. With base in, the name ../x gives a target
	 * beside in and fails, while a/b.txt passes.
	 */
	private void checkReceiveFileName(String fileName) throws IOException {
		if (fileName == null) {
			return;
		}
		File base = new File(localFilePath).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
			throw new IOException("invalid file name:" + fileName);
		}
	}

}
