/*
 * Starts platforms EP_A and EP_B with SdkPlatform and drives them only through EPClient callers,
 * one client per platform. A's client reads the server info, checks FTP and HTTP access, then
 * sends one file by FTP and one by web service to RECEIVER on EP_B. B's client waits until both
 * items are listed, reads each item's name and info, receives each into a folder, and then sees an
 * empty list, while A's FTP send task reaches status 5. Both platforms are closed in finally.
 */
package com.zennotec.sdk;

import static com.zennotec.sdk.SdkPlatform.RECEIVER;
import static com.zennotec.sdk.SdkPlatform.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetDataInfoCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetDataListCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetDataNameCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetDataServerFileNameCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetSendingStatusCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_1_x.GetServerFtpPathCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_2_x.GetServerInfoCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_2_x.TestPlatformFtpCaller;
import com.zennotec.exchangeplatform.epclient.callers.v_2_x.TestPlatformHttpCaller;
import com.zennotec.exchangeplatform.epclient.client.EPClient;
import com.zennotec.exchangeplatform.epclient.client.clientcallers.FtpSendCaller;
import com.zennotec.exchangeplatform.epclient.client.clientcallers.ReceiveCaller;
import com.zennotec.exchangeplatform.epclient.client.clientcallers.WebserviceSendCaller;
import com.zennotec.exchangeplatform.protocol.EPProtocol;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;
import com.zennotec.exchangeplatform.service.unit.ServerInfo;
import com.zennotec.summer.component.dataexchange.core.channel.NetAddress;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** EPClient with the callers as an application joins them: server info and checks, FTP and web-service sends, reading and receiving. */
public class EPClientCallersTest {

	/**
	 * Runs the caller on the client and returns that same caller, so its results can be read in
	 * one expression.
	 */
	private static <T extends com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller> T call(EPClient c, T caller) throws Exception {
		c.call(caller);
		return caller;
	}

	@Test
	public void callersSendThroughOnePlatformAndReceiveFromTheOther() throws Exception {
		SdkPlatform[] ps = SdkPlatform.start("EP_A", "EP_B");
		try {
			EPClient a = new EPClient(ServiceAddress.valueOf(ps[0].url)), b = new EPClient(ServiceAddress.valueOf(ps[1].url));
			ServerInfo info = call(a, new GetServerInfoCaller()).getServerInfo();
			assertEquals("127.0.0.1:" + ps[0].tp.ftpPort, info.getFtpIp() + ":" + info.getFtpPort());
			// The FTP path in the server info equals the path from GetServerFtpPathCaller with
			// "mdata/" appended.
			assertEquals(call(a, new GetServerFtpPathCaller()).getFtpPath() + "mdata/", info.getFtpPath());
			// a file of the user's own in the working directory is left as it is
			File own = new File("test");
			Files.write(own.toPath(), "自有".getBytes(StandardCharsets.UTF_8));
			call(a, new TestPlatformFtpCaller(info));
			assertEquals("自有", new String(Files.readAllBytes(own.toPath()), StandardCharsets.UTF_8));
			own.delete();
			// The HTTP check targets the platform URL with "/distributeService" appended.
			assertTrue(call(a, new TestPlatformHttpCaller(new NetAddress(new URL(ps[0].url + "/distributeService")))).isCorrect());

			File big = new File(ps[0].tp.home, "big.txt"), small = new File(ps[0].tp.home, "small.txt");
			Files.write(big.toPath(), "大文件".getBytes(StandardCharsets.UTF_8));
			Files.write(small.toPath(), "小文件".getBytes(StandardCharsets.UTF_8));
			// Only the FTP send's task id is kept; it is polled at the end.
			int task = call(a, new FtpSendCaller(big, new EPProtocol(RECEIVER, "EP_B"), "i1")).getTaskId();
			call(a, new WebserviceSendCaller(small, new EPProtocol(RECEIVER, "EP_B"), "i2"));
			// The lambda returns null until exactly two items are listed, then the list itself.
			List<String> ids = await(() -> {
				List<String> l = call(b, new GetDataListCaller(RECEIVER)).getDataList();
				return l.size() == 2 ? l : null;
			});
			File dir = new File(ps[1].tp.home, "in");
			for (String id : ids) {
				// An item counts as big when it has a non-empty server file name; the big item is
				// expected to be named big.txt with info i1, and the small one to carry i2 as both
				// name and info.
				boolean isBig = !call(b, new GetDataServerFileNameCaller(id)).getServerFileName().isEmpty();
				assertEquals(isBig ? "big.txt" : "i2", call(b, new GetDataNameCaller(id)).getDataName());
				assertEquals(isBig ? "i1" : "i2", call(b, new GetDataInfoCaller(id)).getDataInfo());
				// no file name given: the callback gets the file written, for a string item as for a file
				File[] received = new File[1];
				// Only a directory is given, so the written file's name comes from the item, as
				// the assertion below checks.
				ReceiveCaller receive = new ReceiveCaller(id, dir.getPath());
				receive.setAfterFileDownloadCallBack(f -> received[0] = f);
				call(b, receive);
				assertEquals(new File(dir, isBig ? "big.txt" : "i2"), received[0]);
				assertEquals(isBig ? "大文件" : "小文件", new String(Files.readAllBytes(received[0].toPath()), StandardCharsets.UTF_8));
			}
			// Once both items have been received, B's list for the receiver is empty.
			assertTrue(call(b, new GetDataListCaller(RECEIVER)).getDataList().isEmpty());
			await(() -> call(a, new GetSendingStatusCaller(task)).getStatus() == 5);
		} finally {
			for (SdkPlatform p : ps)
				p.close();
		}
	}
}
