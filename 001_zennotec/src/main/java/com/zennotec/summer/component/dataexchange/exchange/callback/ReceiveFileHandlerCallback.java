/*
 * Default upload callback: it logs the saved path, the sender's address and the file size through
 * the context's logger; subclasses override handler to act on the file itself.
 */
package com.zennotec.summer.component.dataexchange.exchange.callback;

import com.zennotec.summer.component.dataexchange.exchange.HandlerContext;
import com.zennotec.summer.component.dataexchange.exchange.packet.info.ReceiveFileInfo;

/**
 * 服务端：文件已完整接收并改为正式文件名（info.getDownLoadPath()）后调用。
 * 默认只记录日志，接收线程扫描主目录取得文件。
 */
public class ReceiveFileHandlerCallback {

	public void handler(ReceiveFileInfo info, HandlerContext context) throws Exception {
		// The placeholders take the saved path, the remote address and the size, in that order.
		String msg = "接收文件[%s]完成,来自[%s],大小[%d]";
		context.getExchangeContext().getLog().info(
				String.format(msg, info.getDownLoadPath(), context.getRemoteAddress(), info.getSize()));
	}
}
