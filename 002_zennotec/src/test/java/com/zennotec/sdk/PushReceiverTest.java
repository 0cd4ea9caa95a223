/*
 * Starts one platform and a ClientThreadController push client named after the shared receiver,
 * listening on a free port. The client's handler fetches each pushed item into the home's in
 * folder with a ReceiveCaller and only then queues its DataInfo. The test sends a small UTF-8 item
 * from the platform to itself for that receiver and waits up to 20 seconds on the queue. It checks
 * the file name and content, and then expects the platform's list for the receiver to be empty.
 * The finally block stops and disposes the controller before the platform closes.
 */
package com.zennotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.epclient.ClientManager;
import com.zennotec.exchangeplatform.epclient.WebServiceClient;
import com.zennotec.exchangeplatform.epclient.client.EPClient;
import com.zennotec.exchangeplatform.epclient.client.clientcallers.ReceiveCaller;
import com.zennotec.exchangeplatform.epclient.server.DataInfo;
import com.zennotec.exchangeplatform.epclient.server.impl.ClientThreadController;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The push receiver registers with the platform, is pushed an item that arrived for it, fetches and acknowledges it. */
public class PushReceiverTest {

	@Test
	public void registeredClientIsPushedArrivingDataAndAcknowledgesIt() throws Exception {
		try (SdkPlatform p = SdkPlatform.start("EP_PUSH")[0]) {
			File dir = new File(p.tp.home, "in");
			LinkedBlockingQueue<DataInfo> pushed = new LinkedBlockingQueue<DataInfo>();
			ClientThreadController c = new ClientThreadController(SdkPlatform.RECEIVER, new EPClient(ServiceAddress.valueOf(p.url)),
					(data, ctx) -> {
						try {
							ctx.getEPClient().call(new ReceiveCaller(data.getStoreId(), dir.getPath()));
							// The result of add tells the controller the item was handled; if the
							// fetch throws, false is returned instead.
							return pushed.add(data);
						} catch (Exception e) {
							return false;
						}
					}, TestPlatform.freePort(), 200L);
			c.startServer();
			WebServiceClient ws = ClientManager.getWebServiceClient(p.url);
			try {
				assertTrue(ws.sendData("推送".getBytes(StandardCharsets.UTF_8), p.name, SdkPlatform.RECEIVER, "p.txt") >= 0);
				// poll returns null on timeout, so a missing push fails on the next line with a
				// NullPointerException rather than an assertion message.
				DataInfo d = pushed.poll(20, TimeUnit.SECONDS);
				assertEquals("p.txt", d.getFileName());
				assertEquals("推送", new String(Files.readAllBytes(new File(dir, "p.txt").toPath()), StandardCharsets.UTF_8));
				// An empty list shows the fetched item was acknowledged and removed from the
				// platform.
				assertTrue(ws.getDataList(SdkPlatform.RECEIVER).isEmpty());
			} finally {
				c.stopServer();
				c.dispose();
			}
		}
	}
}
