/*
 * ExchangeClient.receive calls this with the open reply stream, read under the inSpeed limit. The
 * stream is closed when the handler returns, so the file content must be consumed inside it.
 */
package com.zennotec.summer.component.dataexchange.exchange.callback;

import com.zennotec.summer.component.dataexchange.exchange.HandlerContext;
import com.zennotec.summer.component.dataexchange.exchange.packet.info.ReceiveFileInfo;

import java.io.InputStream;

/**
 * 客户端：处理下载的文件流，dataInfo.getDownLoadPath()为本地文件名。
 */
public interface IFeedBackReceiveFileHandlerCallback {

	void handler(ReceiveFileInfo dataInfo, InputStream dataStream, HandlerContext context) throws Exception;
}
