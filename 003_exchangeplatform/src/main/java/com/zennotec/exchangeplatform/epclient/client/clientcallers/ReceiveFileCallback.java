/*
 * Writes the incoming data stream of an HTTP receive to the download path carried in the receive
 * info, copying 1024 bytes at a time until the stream ends. In finally the output is flushed and
 * closed and the input stream closed, and a failure in any of these steps is only logged. So a
 * copy error is rethrown while both streams are still released.
 */
package com.zennotec.exchangeplatform.epclient.client.clientcallers;

import com.zennotec.summer.component.dataexchange.exchange.HandlerContext;
import com.zennotec.summer.component.dataexchange.exchange.callback.IFeedBackReceiveFileHandlerCallback;
import com.zennotec.summer.component.dataexchange.exchange.packet.info.ReceiveFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReceiveFileCallback implements IFeedBackReceiveFileHandlerCallback {

	public static final Log logger = LogFactory.getLog(ReceiveFileCallback.class);

	public void handler(ReceiveFileInfo dataInfo, InputStream dataStream, HandlerContext context) throws Exception {
		String downloadPath = dataInfo.getDownLoadPath();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(downloadPath));
			int buffersize = 1024;
			int l = 0;
			byte b[] = new byte[buffersize];
			// A read of -1 marks the end of the stream and ends the loop.
			while ((l = dataStream.read(b)) > 0) {
				out.write(b, 0, l);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (out != null) {
				try {
					out.flush();
				} catch (Exception e1) {
					logger.error(e1);
				}
				try {
					out.close();
				} catch (Exception e2) {
					logger.error(e2);
				}
			}
			try {
				if (dataStream != null) {
					dataStream.close();
				}
			} catch (Exception e3) {
				logger.error(e3);
			}
		}
	}
}
