/*
 * Starts A and B with FTP destinations and checks data, mass files and get_data between them. A
 * names FTP for EP_B, while B names auto for EP_A. The mass-file test stages a file on A, sends it
 * by its server name and reads it from B's FTP root, then checks the staging services on that
 * name.
 */
package com.zennotec.transferplatform.send.handler.protocol;

import static com.zennotec.transferplatform.Exchange.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.service.io.DataItem;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A sends to B's FTP server; B sends to A by auto, which finds no HTTP and falls back to FTP. */
public class FtpTransferTest {
	static TestPlatform ta, tb;
	static PlatformMain a, b;

	@BeforeClass
	public static void start() throws Exception {
		ta = home("EP_A");
		tb = home("EP_B");
		dest(ta, "EP_B", "ftp", tb, "");
		// The auto route is only exercised by the second round trip in
		// ftpAndAutoCarryDataBothWays.
		dest(tb, "EP_A", "auto", ta, "");
		// B's maintenance loop, which hands mass files to the application, runs every 300 ms
		tb.edit("CenterConfig.xml", "</CenterConfig>", "<remote><HeartbeatPeriod>300</HeartbeatPeriod></remote></CenterConfig>");
		a = ta.start();
		b = tb.start();
	}

	@AfterClass
	public static void stop() {
		a.destroy();
		b.destroy();
		delete(ta, tb);
	}

	@Test
	public void ftpAndAutoCarryDataBothWays() throws Exception {
		roundTrip(a, ta, b, tb, "EP_B");
		roundTrip(b, tb, a, ta, "EP_A");
	}

	@Test
	public void massFileForTheMdtUserIsRenamedForTheApplication() throws Exception {
		byte[] content = "大文件内容".getBytes("UTF-8");
		String name = stage(a, ta, content);
		// check_mdt reports "true" while the staged name is still on A's server.
		assertEquals("true", call(a, "check_mdt", DataItem.valueOf("I_SERVER_FILE_NAME", name)).getString("O_SERVICE_INFO"));
		int task = call(a, "send_mdt", DataItem.valueOf("I_LOCAL_FILE_NAME", "b.bin"), DataItem.valueOf("I_SERVER_FILE_NAME", name),
				DataItem.valueOf("I_DEST", "EP_B")).getInt("O_SERVICE_INFO");
		await("received by name", () -> status(a, task) == 5);
		// The received file lands under mdata with the staged name in parentheses ahead of the
		// local name, e.g. "(name)b.bin".
		assertArrayEquals(content, FileUtils.readFileToByteArray(new File(ftpRoot(tb), "mdata/(" + name + ")b.bin")));
		// the finished task took its staged file away
		assertEquals("false", call(a, "check_mdt", DataItem.valueOf("I_SERVER_FILE_NAME", name)).getString("O_SERVICE_INFO"));
		// sendFile with a name that was never staged returns -510 instead of a task id.
		assertEquals(-510, sendFile(a, "EP_B", "missing"));
		String other = stage(a, ta, content);
		// del_mdt removes a staged file that was never sent, which check_mdt then confirms.
		assertEquals("true", call(a, "del_mdt", DataItem.valueOf("I_SERVER_FILE_NAME", other)).getString("O_SERVICE_INFO"));
		assertEquals("false", call(a, "check_mdt", DataItem.valueOf("I_SERVER_FILE_NAME", other)).getString("O_SERVICE_INFO"));
		// The reported port must match the mdtPort the test platform was set up with.
		assertEquals(String.valueOf(ta.mdtPort), call(a, "get_mdt_port").getString("O_SERVICE_INFO"));
	}

	@Test
	public void getDataHandsOverAndAcknowledgesTheNextString() throws Exception {
		int task = sendData(a, "EP_B", "下一条");
		await("received", () -> !dataList(b).isEmpty());
		// get_data hands B's next string to the application, after which A's task is expected to
		// reach status 5.
		assertEquals("下一条", call(b, "get_data", DataItem.valueOf("I_RECEIVER", APP)).getString("O_SERVICE_INFO"));
		await("success", () -> status(a, task) == 5);
	}
}
