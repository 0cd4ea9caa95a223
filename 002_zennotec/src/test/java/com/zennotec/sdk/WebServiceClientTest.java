/*
 * Runs one platform, EP_WS, whose destinations include itself, and casts ClientManager's client to
 * WebServiceClientImp to reach its further methods. The first test sends three small items to
 * itself and waits for all three in the receiver's list. It picks the a.txt item by its header,
 * reads it as bytes, as a string and into a folder, and acknowledges it. It then waits for the
 * send task to reach status 5. The second test uploads a file over FTP under a server name the
 * platform gives and sends it on; the third checks error results.
 */
package com.zennotec.sdk;

import static com.zennotec.sdk.SdkPlatform.RECEIVER;
import static com.zennotec.sdk.SdkPlatform.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennotec.exchangeplatform.epclient.ClientManager;
import com.zennotec.exchangeplatform.epclient.imp.WebServiceClientImp;
import com.zennotec.exchangeplatform.epclient.utils.FtpConfigUtil;
import com.zennotec.massdatatranfer.ftp.MDTClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** WebServiceClientImp against a platform that sends to itself: small data read back as the receiver; files answered with a task id. */
public class WebServiceClientTest {
	private static SdkPlatform p;
	private static WebServiceClientImp ws;

	@BeforeClass
	public static void start() throws Exception {
		p = SdkPlatform.start("EP_WS")[0];
		ws = (WebServiceClientImp) ClientManager.getWebServiceClient(p.url);
	}

	@AfterClass
	public static void stop() throws Exception {
		p.close();
	}

	@Test
	public void sendsDataReadsItAsReceiverAndAcknowledges() throws Exception {
		assertEquals("EP_WS", ws.getLocalEPName());
		ClientManager.reloadCache(p.url);
		FtpConfigUtil ftp = FtpConfigUtil.getInstance(null);
		// Address, port, user and password are compared as one string, so a mismatch shows all
		// four; the port comes from FtpConfigUtil, not from the client.
		assertEquals("127.0.0.1:" + p.tp.ftpPort + " admin FTP_PASSWORD_PLACEHOLDER", ws.getLocalFtpIp() + ":" + ftp.getLocalFtpPort() + " " + ws.getLocalFtpUser() + " " + ws.getLocalFtpPassword());
		int task = ws.sendData("数据".getBytes(StandardCharsets.UTF_8), "EP_WS", RECEIVER, "a.txt");
		assertTrue(ws.sendDataWithPara(new byte[1], "EP_WS", RECEIVER, "b") >= 0 && ws.sendDataWithHandler(new byte[1], "EP_WS", RECEIVER, "c") >= 0);
		// Keeps polling until exactly three items are listed, then returns a fresh copy of the
		// list; null makes await try again.
		List<String> ids = await(() -> ws.getDataList(RECEIVER).size() == 3 ? ws.getDataList(RECEIVER) : null);
		String id = null;
		for (String s : ids)
			id = ws.getDataHeaderById(s).contains("a.txt") ? s : id;
		assertEquals("数据", new String(ws.getData(id), StandardCharsets.UTF_8));
		assertTrue(ws.getDataString(id).length() > 0);
		File dir = new File(p.tp.home, "in");
		dir.mkdir();
		assertEquals(1, ws.getData(id, dir.getPath()));
		// Written into a folder, the file name gets the source platform in parentheses in front,
		// so a.txt becomes (EP_WS)a.txt.
		assertEquals("数据", new String(Files.readAllBytes(new File(dir, "(EP_WS)a.txt").toPath()), StandardCharsets.UTF_8));
		// The acknowledgement returns 0, after which only the two other items remain listed.
		assertEquals(0, ws.receiveAck(id));
		assertEquals(2, ws.getDataList(RECEIVER).size());
		// Status 5 is the done status, the same value Exchange.roundTrip waits for by default.
		await(() -> ws.getSendingStatus(task) == 5);
		assertEquals(0, ws.getSendingErr(task));
	}

	@Test
	public void fileInTheMdtDirIsSentToTheReceiver() throws Exception {
		// The platform hands out a server file name; the file is uploaded under that name to its
		// FTP server before sendToReceiver refers to it.
		String server = ws.getServerFileName("host");
		File f = new File(p.tp.home, "big.bin");
		Files.write(f.toPath(), new byte[3000]);
		MDTClient ftp = new MDTClient("127.0.0.1", p.tp.ftpPort, "admin", ws.getLocalFtpPassword());
		assertTrue(ftp.uploadFile(f, server));
		ftp.disconnect();
		assertTrue((Integer) ws.sendToReceiver(f.getPath(), server, "EP_WS", RECEIVER, "info") >= 0);
		assertTrue(ws.sendData(f, "EP_WS", RECEIVER, "f") >= 0);
	}

	@Test
	public void missingFileOrEmptyReceiverGiveTheErrorValue() throws Exception {
		assertEquals(-1, ws.sendData(new File(p.tp.home, "none"), "EP_WS", RECEIVER, "x"));
		// sendToReceiver returns an Object: an Integer task id when sent, and null when the named
		// server file is absent.
		assertNull(ws.sendToReceiver("x", "none", "EP_WS", RECEIVER, "x"));
		assertEquals(-1, ws.sendData(new byte[1], "EP_WS", "", "x"));
		// Error code -510 maps to the message text that the named large file was not found on the
		// server.
		assertEquals("服务器上没有找到指定大文件", ws.getSendingErrInfo(-510));
	}
}
