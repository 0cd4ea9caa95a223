package com.zennotec.transferplatform;

import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.OutCall;
import com.zennotec.transferplatform.data.ExtData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

/**
 * Test homes for platforms that exchange data: short task periods, destinations in DestConfig, and
 * service calls as a client makes them.
 */
public class Exchange {
	public static final String APP = "交换平台:应用";

	/** A home on loopback ports whose tasks are retried after a second. */
	public static TestPlatform home(String name) throws IOException {
		TestPlatform tp = new TestPlatform(name);
		tp.edit("TransferSystemConfig.xml", "<TransferPlatformConfig/>",
				"<TransferPlatformConfig><Task><SendInterval>1000</SendInterval></Task></TransferPlatformConfig>");
		return tp;
	}

	/** Adds a destination (with its FTP, HTTP and HTTPS ports) to the home's DestConfig. */
	public static void dest(TestPlatform tp, String name, String type, TestPlatform peer, String extra) throws IOException {
		tp.edit("DestConfig.xml", "</DestConfig>", "<Destination name=\"" + name + "\" ip=\"127.0.0.1\" transferType=\"" + type
				+ "\"><Ftp port=\"" + peer.ftpPort + "\" path=\"/\"/><Http port=\"" + peer.httpPort + "\"/>" + extra
				+ "</Destination></DestConfig>");
	}

	/** Adds a destination reached through another one (its FTP jump). */
	public static void jump(TestPlatform tp, String name, String via) throws IOException {
		tp.edit("DestConfig.xml", "</DestConfig>", "<Destination name=\"" + name + "\" transferType=\"ftp\"><Ftp jump=\"" + via
				+ "\"/></Destination></DestConfig>");
	}

	public static void delete(TestPlatform... homes) {
		for (TestPlatform tp : homes) {
			FileUtils.deleteQuietly(tp.home);
		}
	}

	public static OutCall call(PlatformMain p, String service, DataItem... items) throws Exception {
		return TestPlatform.answer(p.getServiceBus().service(TestPlatform.request(service, items), "test", "127.0.0.1"));
	}

	public static int sendData(PlatformMain p, String dest, String data) throws Exception {
		return call(p, "send_data", DataItem.valueOf("I_DATA", data), DataItem.valueOf("I_DEST", dest),
				DataItem.valueOf("I_RECEIVER", APP), DataItem.valueOf("I_FILE_INFO", "a.txt")).getInt("O_SERVICE_INFO");
	}

	public static int status(PlatformMain p, int taskId) throws Exception {
		return call(p, "get_send_status", DataItem.valueOf("I_TASK_ID", taskId)).getInt("O_SERVICE_INFO");
	}

	public static void await(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(100);
		}
	}

	public static File ftpRoot(TestPlatform tp) {
		return new File(tp.home, "ftp");
	}

	/** Stages a mass file in the sender's mdata/ under a name the platform gives, as a client does. */
	public static String stage(PlatformMain p, TestPlatform tp, byte[] content) throws Exception {
		String name = call(p, "get_mtd_file_name").getString("O_SERVICE_INFO");
		FileUtils.writeByteArrayToFile(new File(ftpRoot(tp), "mdata/" + name), content);
		return name;
	}

	public static int sendFile(PlatformMain p, String dest, String serverName) throws Exception {
		return call(p, "send_to_receiver", DataItem.valueOf("I_LOCAL_FILE_NAME", "big.bin"), DataItem.valueOf("I_SERVER_FILE_NAME", serverName),
				DataItem.valueOf("I_DEST", dest), DataItem.valueOf("I_RECEIVER", APP), DataItem.valueOf("I_FILE_INFO", "大文件")).getInt("O_SERVICE_INFO");
	}

	/** The send store's file of a task. */
	public static File sent(PlatformMain p, TestPlatform tp, int task) {
		String id = ExtData.valueOf(p.getContext().getTaskStoreManager().getTask(task).getExtInfo()).getDataStoreId();
		return new File(tp.home, "data/send/" + id + ".dat");
	}

	/** Store ids of the data waiting for the application. */
	public static List<String> dataList(PlatformMain p) throws Exception {
		String list = call(p, "get_data_list", DataItem.valueOf("I_RECEIVER", APP)).getString("O_SERVICE_INFO");
		return list.isEmpty() ? new ArrayList<String>() : Arrays.asList(list.split(";"));
	}

	/**
	 * Sends a string and a mass file from one platform to dest on the other, reads both there as the
	 * application does, acknowledges them and waits until the sender shows both tasks done.
	 */
	public static void roundTrip(PlatformMain from, TestPlatform fromHome, PlatformMain to, TestPlatform toHome, String dest) throws Exception {
		roundTrip(from, fromHome, to, toHome, dest, 5);
	}

	/** As above, the sender's tasks ending in status done. */
	public static void roundTrip(PlatformMain from, TestPlatform fromHome, final PlatformMain to, TestPlatform toHome, String dest, int done) throws Exception {
		byte[] big = new byte[300000];
		new Random(7).nextBytes(big);
		String name = stage(from, fromHome, big);
		final int t1 = sendData(from, dest, "数据 to " + dest), t2 = sendFile(from, dest, name);
		await("both at " + dest, () -> dataList(to).size() == 2);
		String src = call(from, "get_ep_name").getString("O_SERVICE_INFO");
		for (String id : dataList(to)) {
			String info = call(to, "get_data_info_by_id", DataItem.valueOf("I_DATA_ID", id)).getString("O_SERVICE_INFO");
			if (info.equals("(" + src + ")a.txt")) {
				assertEquals("数据 to " + dest, call(to, "get_data_by_id", DataItem.valueOf("I_DATA_ID", id)).getString("O_SERVICE_INFO"));
			} else {
				assertEquals("(" + src + ")(" + name + ")big.bin", info);
				assertArrayEquals(big, FileUtils.readFileToByteArray(new File(ftpRoot(toHome), "mdata/" + name)));
			}
			assertTrue(call(to, "get_data_head_by_id", DataItem.valueOf("I_DATA_ID", id)).getString("O_SERVICE_INFO").contains(APP));
			assertEquals(0, call(to, "receive_ack", DataItem.valueOf("I_DATA_ID", id)).getInt("O_SERVICE_INFO"));
		}
		await("done at " + src, () -> status(from, t1) == done && status(from, t2) == done);
		// finished tasks no longer keep their data
		await("cleaned", () -> !sent(from, fromHome, t1).exists() && !sent(from, fromHome, t2).exists());
		assertTrue(dataList(to).isEmpty());
	}
}
