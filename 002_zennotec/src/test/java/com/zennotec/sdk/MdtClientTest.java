/*
 * Starts two platform web apps, EP_M1 and EP_M2, that have each other as HTTP destinations, and
 * drives the mdtclient send and receive classes against each one's EPMDTService endpoint. Class
 * setup writes 300000 seeded random bytes to a file in EP_M1's home. Each transfer test sends that
 * file to EP_M2 and compares what arrives there byte for byte. Sends run on after start(), so the
 * tests wait for the status to leave 0 and expect 1. A missing file gives -1 at once.
 */
package com.zennotec.sdk;

import static com.zennotec.sdk.SdkPlatform.RECEIVER;
import static com.zennotec.sdk.SdkPlatform.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennotec.exchangeplatform.epclient.ClientManager;
import com.zennotec.exchangeplatform.epclient.RecClient;
import com.zennotec.exchangeplatform.mdtclient.RecvClient;
import com.zennotec.exchangeplatform.mdtclient.SendClient;
import com.zennotec.exchangeplatform.mdtclient.SendToReceiver;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** mdtclient over the 1.x EPMDTService: MDT upload and send, download at the destination; FTP upload and send to a receiver. */
public class MdtClientTest {
	private static SdkPlatform[] ps;
	private static String ws1, ws2;
	private static File file;
	private static byte[] data = new byte[300000];

	@BeforeClass
	public static void start() throws Exception {
		ps = SdkPlatform.start("EP_M1", "EP_M2");
		ws1 = ps[0].url + "/services/EPMDTService";
		ws2 = ps[1].url + "/services/EPMDTService";
		// The fixed seed 1 gives the same payload on every run, so a failed comparison can be
		// repeated.
		new Random(1).nextBytes(data);
		file = new File(ps[0].tp.home, "big.bin");
		Files.write(file.toPath(), data);
	}

	@AfterClass
	public static void stop() throws Exception {
		for (SdkPlatform p : ps)
			p.close();
	}

	@Test
	public void mdtUploadIsSentAndDownloadedAtTheDestination() throws Exception {
		SendClient send = new SendClient(file.getPath(), "EP_M2", ws1);
		send.start();
		await(() -> send.getStatus() != 0);
		assertEquals(send.getLastErrInfo(), 1, send.getStatus());
		File out = new File(ps[1].tp.home, "out.bin");
		// The download starts only once the mass file under EP_M2's ftp/mdata has its full length,
		// so a partly written file is never fetched.
		await(() -> new File(ps[1].tp.home, "ftp/mdata/" + send.getLargeDataName()).length() == data.length);
		RecvClient recv = new RecvClient(send.getLargeDataName(), out.getPath(), ws2);
		recv.start();
		// Waits for status 1 and the full output length together before the bytes are read.
		await(() -> recv.getStatus() == 1 && out.length() == data.length);
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		// After a complete download, removing the mass file from the server must report success.
		assertTrue(recv.deleteLargeDataOnServer());
	}

	@Test
	public void ftpUploadIsSentToTheReceiver() throws Exception {
		// SendToReceiver takes its FTP host and port from these system properties, set here to
		// EP_M1's own FTP server on loopback.
		System.setProperty("mdtclient.ftp.host", "127.0.0.1");
		System.setProperty("mdtclient.ftp.port", "" + ps[0].tp.ftpPort);
		SendToReceiver send = new SendToReceiver(file.getPath(), "EP_M2", ws1, RECEIVER, "说明");
		send.start();
		await(() -> send.getStatus() != 0);
		assertEquals(send.getLastErrInfo(), 1, send.getStatus());
		RecClient rec = ClientManager.getRecClient(ps[1].url);
		// Polls the receiver's list until it holds an id; this test sends one item, so the first
		// entry is that item.
		String id = await(() -> {
			List<?> l = rec.getDataList(RECEIVER);
			return l.isEmpty() ? null : (String) l.get(0);
		});
		assertEquals("big.bin", rec.getDataName(id));
		File out = new File(ps[1].tp.home, "in/big.bin");
		rec.recFile(id, out.getPath());
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void missingFileGivesTheErrorStatus() throws Exception {
		SendClient send = new SendClient(new File(ps[0].tp.home, "none").getPath(), "EP_M2", ws1);
		send.start();
		// No waiting is needed: with a missing file, start() already leaves the status at -1.
		assertEquals(-1, send.getStatus());
		SendToReceiver str = new SendToReceiver(new File(ps[0].tp.home, "none").getPath(), "EP_M2", ws1, "", "x");
		str.start();
		assertEquals(-1, str.getStatus());
	}
}
