/*
 * Wraps one EPClient per server address and exposes each platform web-service operation as one
 * method: build the matching caller, run it through client.call, then read the result from the
 * caller. Failures are caught and turned into a fixed fallback instead of an exception: -1 for
 * numbers, an empty string or null for text, and an empty list for the data list. Byte payloads
 * travel as text: sendData(byte[]) compresses and Base64-encodes before sending, and
 * getData(String) reverses this by Base64-decoding and then decompressing. File transfers use
 * separate callers that work with local files directly.
 */
package com.zennotec.exchangeplatform.epclient.imp;

import com.zennotec.exchangeplatform.epclient.WebServiceClient;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetDataByIDCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetDataHeaderByIdCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetDataListCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetEpNameCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetFtpIpCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetFtpPasswordCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetFtpPortCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetFtpUserCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetSendingErrCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetSendingErrInfoCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetSendingStatusCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetServerFileNameCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.ReceiveAckCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.SendDataStringCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.SendToReceiverCaller;
import com.zennotec.exchangeplatform.epclient.client.EPClient;
import com.zennotec.exchangeplatform.epclient.client.clientcallers.HttpSendCaller;
import com.zennotec.exchangeplatform.epclient.client.clientcallers.WebserviceReceiveCaller;
import com.zennotec.exchangeplatform.epclient.utils.Compression;
import com.zennotec.exchangeplatform.protocol.EPProtocol;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis.encoding.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebServiceClientImp implements WebServiceClient {
	private static final Log logger = LogFactory
			.getLog(WebServiceClientImp.class);

	/**
	 * Package-visible, and null when the constructor's address was malformed. In that case each
	 * method's call throws inside its try block and returns its fallback, except getDataString,
	 * which lets the exception escape.
	 */
	EPClient client = null;

	public WebServiceClientImp(String sWSServer) {
		try {
			ServiceAddress address = ServiceAddress.valueOf(sWSServer);
			client = new EPClient(address);
		} catch (MalformedURLException e) {
			logger.error("init WebserviceClientImp error the url is:"
					+ sWSServer, e);
		}
	}

	@Override
	public String getServerFileName(String fileName) {
		try {
			GetServerFileNameCaller caller = new GetServerFileNameCaller(
					fileName);
			client.call(caller);
			return caller.getServerFileName();
		} catch (Exception e) {
			logger.error(
					"get server file name error:" + fileName + "    "
							+ "GetMDTFileName", e);
			return null;
		}

	}

	@Override
	public Object sendToReceiver(String localFileName, String serverFileName,
			String dest, String receiver, String info) {
		// Stays null if the send fails, so a null return signals failure; otherwise it holds the
		// caller's store id.
		Object result = null;
		try {
			EPProtocol protocol = new EPProtocol(receiver, dest);
			SendToReceiverCaller caller = new SendToReceiverCaller(protocol,
					info, new File(localFileName), serverFileName);
			client.call(caller);
			result = caller.getStoreID();
		} catch (Exception e) {
			logger.error("send to receiver error:" + serverFileName + "   "
					+ "SendToReceiver", e);
		}
		return result;
	}

	@Override
	public int getSendingErr(int taskID) {
		try {
			GetSendingErrCaller caller = new GetSendingErrCaller(taskID);
			client.call(caller);
			return caller.getErrCode();
		} catch (Exception e) {
			logger.error("get sending error :" + taskID + "   "
					+ "get send error", e);
			return -1;
		}

	}

	@Override
	public String getSendingErrInfo(int errCode) {

		try {
			GetSendingErrInfoCaller caller = new GetSendingErrInfoCaller(
					errCode);
			client.call(caller);
			return caller.getResult();
		} catch (Exception e) {
			logger.error("get sending error info error:" + errCode + "   "
					+ "GetErrInfo", e);
			// Returns an empty string rather than null on failure, so a failed lookup looks the
			// same as an empty description.
			return "";
		}
	}

	@Override
	public int getSendingStatus(int taskID) {
		try {
			GetSendingStatusCaller caller = new GetSendingStatusCaller(taskID);
			client.call(caller);
			return caller.getStatus();
		} catch (Exception e) {
			logger.error("get sending status error:" + taskID + "  "
					+ "GetSendingStatus", e);
			// SendClientFTPImp.sendFile1 runs the same status caller directly instead of using
			// this method.
			return -1;
		}
	}

	@Override
	public List<String> getDataList(String receiver) {
		try {
			GetDataListCaller caller = new GetDataListCaller(receiver);
			client.call(caller);
			return caller.getDataList();
		} catch (Exception e) {
			logger.error("getDataList error the receiver is:" + receiver, e);
			// A new empty list makes a failed lookup look the same as a receiver with no listed
			// data.
			return new ArrayList<String>();
		}

	}

	@Override
	public String getDataHeaderById(String taskId) {
		String result = "";
		try {
			GetDataHeaderByIdCaller caller = new GetDataHeaderByIdCaller(taskId);
			client.call(caller);
			result = caller.getDataHead();
		} catch (Exception e) {
			logger.error("get data head information error:" + taskId, e);
		}
		return result;
	}

	@Override
	public int receiveAck(String taskId) {
		try {
			ReceiveAckCaller caller = new ReceiveAckCaller(taskId);
			client.call(caller);
			return caller.getResult();
		} catch (Exception e) {
			logger.error("receive ack error:" + taskId, e);
			return -1;
		}
	}

	@Override
	public String getLocalEPName() {
		// Each getLocal* method starts from an empty string, so a failed query returns "" rather
		// than null. The five methods share this shape and differ only in the caller they use.
		String result = "";
		try {
			GetEpNameCaller caller = new GetEpNameCaller();
			client.call(caller);
			result = caller.getEpName();
		} catch (Exception e) {
			logger.error("get local ep name error", e);
		}
		return result;
	}

	@Override
	public String getLocalFtpIp() {
		String result = "";
		try {
			GetFtpIpCaller caller = new GetFtpIpCaller();
			client.call(caller);
			result = caller.getFtpIp();
		} catch (Exception e) {
			logger.error("get ftp ip error", e);
		}
		return result;
	}

	@Override
	public String getLocalFtpPort() {
		String result = "";
		try {
			GetFtpPortCaller caller = new GetFtpPortCaller();
			client.call(caller);
			result = caller.getPort();
		} catch (Exception e) {
			logger.error("get ftp port error", e);
		}
		return result;
	}

	@Override
	public String getLocalFtpUser() {
		String result = "";
		try {
			GetFtpUserCaller caller = new GetFtpUserCaller();
			client.call(caller);
			result = caller.getFtpUser();
		} catch (Exception e) {
			logger.error("get ftp user error", e);
		}
		return result;
	}

	@Override
	public String getLocalFtpPassword() {
		String result = "";
		try {
			GetFtpPasswordCaller caller = new GetFtpPasswordCaller();
			client.call(caller);
			result = caller.getFtpPassword();
		} catch (Exception e) {
			logger.error("get ftp passwod error", e);
		}
		return result;
	}

	/**
	 * Fetches the encoded text with getDataString, then Base64-decodes and decompresses it. A null
	 * or empty string, or an exception while fetching, gives null without logging. A decode or
	 * decompress failure is logged and also gives null.
	 */
	public byte[] getData(String taskId) {
		byte[] resultData = null;
		String sData = null;

		try {
			sData = this.getDataString(taskId);

			if ((sData == null) || (sData.equals(""))) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}

		byte[] bData = null;
		try {
			bData = Base64.decode(sData);
			resultData = Compression.decompressData(bData);
		} catch (Exception e) {
			logger.error("taskid" + taskId, e);
		}
		return resultData;
	}

	/**
	 * Unlike the other lookups, this lets exceptions from the call escape; getData relies on that
	 * to return null.
	 */
	public String getDataString(String taskId) throws Exception {
		GetDataByIDCaller caller = new GetDataByIDCaller(taskId);
		client.call(caller);
		String sData = caller.getData();
		return sData;
	}

	/**
	 * Writes the task's data straight to localFilePath through the receive caller. Returns 1 on
	 * success and -1 when the call throws.
	 */
	public int getData(String taskId, String localFilePath) {
		try {
			WebserviceReceiveCaller caller = new WebserviceReceiveCaller(
					taskId, localFilePath);
			client.call(caller);
			return 1;
		} catch (Exception e) {
			logger.error(e);
		}
		return -1;
	}

	/**
	 * The inverse of getData(String): the compressed bytes are Base64-encoded into a string and
	 * sent with sendDataString. A null compression result gives -1 before anything is sent. An
	 * exception from the send is swallowed without logging and also gives -1.
	 */
	public int sendData(byte[] data, String dest, String receiver, String name) {
		byte[] bData = Compression.compressData(data);
		if (bData == null) {
			return -1;
		}
		String sData = Base64.encode(bData);

		try {
			return sendDataString(sData, dest, receiver, name);
		} catch (Exception e) {
		}

		return -1;
	}

	/**
	 * Returns the store id that the caller reports for the sent string.
	 */
	private int sendDataString(String data, String dest, String receiver,
			String name) throws Exception {
		EPProtocol protocol = new EPProtocol(receiver, dest);
		SendDataStringCaller caller = new SendDataStringCaller(data, protocol,
				name);
		client.call(caller);
		return caller.getStoreId();
	}

	@Override
	public int sendData(File localFile, String dest, String receiver,
			String fileName) {
		// The file is checked before any remote call, so a missing file is logged with its
		// absolute path and returns -1 without contacting the server.
		if (!localFile.exists()) {
			logger.error("file not exist:" + localFile.getAbsolutePath());
			return -1;
		}

		try {
			EPProtocol protocol = new EPProtocol(receiver, dest);

			HttpSendCaller caller = new HttpSendCaller(localFile, protocol,
					fileName);
			client.call(caller);

			// Uses the same send caller as SendClientFTPImp.sendFile, but puts fileName in the
			// slot that method fills with its info text; the caller's task id is returned.
			return caller.getTaskId();
		} catch (Exception e) {
			String msg = "send file [%s] , exception [%s]";
			msg = String.format(msg, fileName, e.getMessage());
			logger.error(msg);
		}

		return -1;
	}

	/**
	 * This method and sendDataWithPara both delegate to sendData(byte[]) with the same arguments,
	 * so they give the same result for the same input.
	 */
	@Override
	public int sendDataWithHandler(byte[] data, String dest, String receiver,
			String name) {
		try {
			return sendData(data, dest, receiver, name);
		} catch (Exception e) {
			logger.error("sendDataWithHandler error: fileName" + name, e);
		}
		return -1;
	}

	@Override
	public int sendDataWithPara(byte[] data, String dest, String receiver,
			String name) {
		try {
			return sendData(data, dest, receiver, name);
		} catch (Exception e) {
			logger.error("sendDataWithPara error: fileName" + name, e);
		}
		return -1;
	}

	/**
	 * Returns a new empty raw list on every call, and no remote query is made.
	 */
	@Override
	public List getDestinationInfo() {
		return new ArrayList();
	}
}
