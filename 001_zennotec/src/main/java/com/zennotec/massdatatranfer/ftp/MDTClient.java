/*
 * Wraps one Apache Commons Net FTPClient session. The constructor connects, logs in and moves to
 * the /mdata/ directory in binary, passive mode, and the upload, download and delete methods then
 * act on names relative to it. Each operation is tried first in passive mode and, if the server
 * reports failure, once more in active mode. Every method logs errors and turns them into a false
 * return instead of throwing. disconnect ends the session and belongs last.
 */
package com.zennotec.massdatatranfer.ftp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamException;

public class MDTClient {
	private static final Log logger = LogFactory.getLog(MDTClient.class);
	private FTPClient ftpClient;// FTP客户端
	private String path = null;
	private int bufferSize = 1024;

	/**
	 * Every exception here is only logged, so the object is still created; a refused login is
	 * logged and setup carries on.
	 */
	public MDTClient(String ip, Integer port, String user, String password) {

		try {
			ftpClient = new FTPClient();
			ftpClient.connect(ip, port);
			if (!ftpClient.login(user, password)) {
				logger.error("MDTClient login failed: " + ftpClient.getReplyString());
			}
			path = "/mdata/";
			ftpClient.changeWorkingDirectory(path);
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.setBufferSize(bufferSize);
		} catch (Exception e) {
			logger.error("MDTClient init", e);
		}

	}

	public boolean uploadFile(File localFile, String serverFileName) {
			BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(localFile));
			// Reinterprets the name's platform-charset bytes as ISO-8859-1, one char per byte, so
			// the bytes reach the control channel unchanged under the client's default ISO-8859-1
			// encoding.
			String fileName = new String(serverFileName.getBytes(),"ISO-8859-1");
			ftpClient.enterLocalPassiveMode();
			if (ftpClient.storeFile(fileName, bis)) {
				return true;
			} else {
				// The passive attempt has consumed the stream, so it is reopened and the active
				// retry sends the file from its first byte.
				bis.close();
				bis = new BufferedInputStream(new FileInputStream(localFile));
				ftpClient.enterLocalActiveMode();
				if (ftpClient.storeFile(fileName, bis)) {
					return true;
				}else {
					return false;
				}
			}
		} catch (FileNotFoundException e) {
			logger.error("upload file", e);
		} catch (UnsupportedEncodingException e) {
			logger.error("upload file", e);
		} catch (CopyStreamException e) {
			IOException ioe = e.getIOException();
			logger.error("upload file", e);
			logger.error("upload file cause by ", ioe);
		}catch (IOException e) {
			logger.error("upload file",e);
		}finally {
			// Runs on every path; a failed close turns even a successful upload's true into false.
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				logger.error("upload file close stream ",e);
				return false;
			}		
		}
		// Reached only after one of the exceptions above was caught.
		return false;

	}

	public boolean downloadFile(File localFile, String serverFileName) {

		BufferedOutputStream bos = null;

		try {
			bos = new BufferedOutputStream(new FileOutputStream(localFile));
			String fileName = new String(serverFileName.getBytes(), "ISO-8859-1");
			ftpClient.enterLocalPassiveMode();
			if (ftpClient.retrieveFile(fileName, bos)) {
				return true;
			} else {
				// Reopening the FileOutputStream truncates the local file, so the retry does not
				// append to partial data.
				bos.close();
				bos = new BufferedOutputStream(new FileOutputStream(localFile));
				ftpClient.enterLocalActiveMode();
				if (ftpClient.retrieveFile(fileName, bos)) {
					return true;
				} else {
					return false;
				}
			}
		} catch (FileNotFoundException e) {
			logger.error("download file", e);
		} catch (UnsupportedEncodingException e) {
			logger.error("download file", e);
		}catch(CopyStreamException e){
			logger.error("download file", e);
			IOException ioe = e.getIOException();
			logger.error("download file cause by",ioe);
		}catch (IOException e) {
			logger.error("download file", e);
		}finally {
			// As in uploadFile, a failed close overrides a true result with false.
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				logger.error("download file close stream ",e);
				return false;
			}
		}
		return false;
	}

	public boolean deleteFile(String serverFileName) {
		try {
			// When the first delete fails the client is left in active mode for later calls.
			ftpClient.enterLocalPassiveMode();
			if(ftpClient.deleteFile(serverFileName)){
				return true;
			} else {
				ftpClient.enterLocalActiveMode();
				if(ftpClient.deleteFile(serverFileName)){
						return true;
				} else {
					return false;
				}
			}
		} catch (CopyStreamException e) {
			logger.error("delete file", e);
			IOException ioe = e.getIOException();
			logger.error("delete file cause by",ioe);
		} catch (Exception e) {
			logger.error("delete file", e);
		}
		return false;
	}

	/**
	 * Skips everything if the control connection is already closed; logout and disconnect have
	 * separate try blocks so a failed logout still closes the socket.
	 */
	public void disconnect() {
		if (ftpClient.isConnected()) {
			try {
				ftpClient.logout();
			} catch (IOException e) {
				logger.error("ftpClient logout", e);
			}
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				logger.error("ftpClient disconnect", e);
			}
		}
	}
}
