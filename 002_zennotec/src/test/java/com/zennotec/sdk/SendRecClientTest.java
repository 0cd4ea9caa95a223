/*
 * Starts platforms EP_S and EP_R and takes "FTP" send and receive clients for them from
 * ClientManager. A small UTF-8 text file in EP_S's home is sent to EP_R's receiver. The receive
 * side reads the item's name, info and server file name, and then fetches it twice, once by
 * recFile1 and once by recFile. Only after that does the test expect the send to have returned
 * true and the receiver's list to be empty. A second test checks the -1 results and error texts
 * for bad input.
 */
package com.zennotec.sdk;

import static com.zennotec.sdk.SdkPlatform.RECEIVER;
import static com.zennotec.sdk.SdkPlatform.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennotec.exchangeplatform.epclient.ClientManager;
import com.zennotec.exchangeplatform.epclient.RecClient;
import com.zennotec.exchangeplatform.epclient.SendClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** ClientManager's send client sends a file through one platform, its receive client takes it from the other. */
public class SendRecClientTest {
	private static SdkPlatform[] ps;
	private static SendClient send;
	private static RecClient rec;
	private static File file;

	@BeforeClass
	public static void start() throws Exception {
		ps = SdkPlatform.start("EP_S", "EP_R");
		send = ClientManager.getSendClient("FTP", ps[0].url);
		rec = ClientManager.getRecClient("FTP", ps[1].url);
		file = new File(ps[0].tp.home, "a.txt");
		Files.write(file.toPath(), "文件内容".getBytes(StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void stop() throws Exception {
		for (SdkPlatform p : ps)
			p.close();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void fileSentIsReceivedAndAcknowledged() throws Exception {
		// sendFile1 runs on its own thread through a FutureTask, so the receive side can be driven
		// while it runs; its result is checked only at the end.
		FutureTask<Boolean> sent = new FutureTask<Boolean>(() -> send.sendFile1(file.getPath(), "EP_R", RECEIVER, "说明"));
		new Thread(sent).start();
		String id = await(() -> {
			List<?> l = rec.getDataList(RECEIVER);
			return l.isEmpty() ? null : (String) l.get(0);
		});
		assertEquals("a.txt", rec.getDataName(id));
		assertEquals("说明", rec.getDataInfo(id));
		assertTrue(rec.getDataServerFileName(id).length() > 0);
		File byFtp = new File(ps[1].tp.home, "ftp.txt"), out = new File(ps[1].tp.home, "in/b.txt");
		// recFile1 reports success as a boolean, while recFile reports it through getStatus, where
		// 1 means success.
		assertTrue(rec.recFile1(id, byFtp.getPath()));
		assertEquals("文件内容", read(byFtp));
		rec.recFile(id, out.getPath());
		assertEquals(1, rec.getStatus());
		assertEquals("文件内容", read(out));
		assertTrue(sent.get(30, TimeUnit.SECONDS));
		// After both fetches and the send's completion, the item no longer appears for the
		// receiver.
		assertTrue(rec.getDataList(RECEIVER).isEmpty());
	}

	@Test
	public void missingFileEmptyReceiverOrUnknownDataGiveTheErrorValue() throws Exception {
		assertEquals(-1, send.sendFile(new File(ps[0].tp.home, "none").getPath(), "EP_R", RECEIVER, "x"));
		assertTrue(send.getLastErrInfo(), send.getLastErrInfo().contains("none"));
		// An empty receiver name is refused with -1, the same as a missing file.
		assertEquals(-1, send.sendFile(file.getPath(), "EP_R", "", "x"));
		rec.recFile("none", new File(ps[1].tp.home, "x").getPath());
		assertEquals(-1, rec.getStatus());
		// An unknown data id fails the download, and the error text ends with that id.
		assertEquals("FTP download error:none", rec.getLastErrorInfo());
	}
}
