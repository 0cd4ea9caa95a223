/*
 * Starts two platforms, EP_A and EP_B, each in its own embedded Tomcat, and gives each a
 * destination entry pointing at the other over HTTP on localhost. Each test sends an item from A
 * through A's service bus and waits until B holds the matching receive task. It then invokes
 * operator commands on B's control panel and checks task statuses, B's stored data and B's push
 * tasks. The platforms and contexts are static and shared by every test, so receive tasks from
 * earlier tests stay in B's map; received picks the right one by the sent task's id.
 */
package com.zennotec.exchangeplatform.control.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zennotec.PlatformContext;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.control.ICommand;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.productlicence.imp.EPLicence;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.web.WebAppTest;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import net.sf.json.JSONObject;

import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.MockedConstruction;

/**
 * Operator commands on the platform that received data (B), the data sent by A over HTTP.
 */
public class OperatorCommandTest {
	private static TestPlatform atp, btp;
	private static Tomcat aWeb, bWeb;
	private static PlatformContext a, b;

	@BeforeClass
	public static void start() throws Exception {
		atp = new TestPlatform("EP_A");
		btp = new TestPlatform("EP_B");
		// The closing tag is replaced by a destination entry followed by the same tag, so the
		// entry is appended inside DestConfig; the next line does the same on B with an entry for
		// A.
		atp.edit("DestConfig.xml", "</DestConfig>", dest("EP_B", btp) + "</DestConfig>");
		btp.edit("DestConfig.xml", "</DestConfig>", dest("EP_A", atp) + "</DestConfig>");
		// APP_PUSH becomes a sender on A and a receiver on B; the push test sends to that receiver
		// and registers a client of that name on B.
		atp.edit("DataUserConfig.xml", "<Sender>", "<Sender>APP_PUSH</Sender><Sender>");
		btp.edit("DataUserConfig.xml", "<Receiver>", "<Receiver>APP_PUSH</Receiver><Receiver>");
		// Both web apps are deployed while the licence class's construction is mocked; the mock is
		// closed when the try block ends, after both are up.
		try (MockedConstruction<EPLicence> l = TestPlatform.licensed()) {
			aWeb = WebAppTest.deploy(atp);
			bWeb = WebAppTest.deploy(btp);
		}
		// The contexts are read from the deployed web apps, so commands act on the same platforms
		// that serve HTTP.
		a = WebAppTest.platform(aWeb).getContext();
		b = WebAppTest.platform(bWeb).getContext();
	}

	static String dest(String name, TestPlatform tp) {
		return "<Destination name=\"" + name + "\" ip=\"127.0.0.1\" port=\"" + tp.httpPort + "\" transferType=\"http\"><Http port=\""
				+ tp.httpPort + "\"/></Destination>";
	}

	@AfterClass
	public static void stop() throws Exception {
		// B is stopped before A, and the null checks let this run even when start failed before
		// both were deployed.
		for (Tomcat t : new Tomcat[] { bWeb, aWeb }) {
			if (t != null) {
				t.stop();
				t.destroy();
			}
		}
	}

	/**
	 * Polls cond every 50 ms for up to 20 seconds and fails with "timed out" once the deadline
	 * passes while cond is still false; an exception from cond ends the wait at once.
	 */
	static void await(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static void invoke(ICommand c) throws Exception {
		// Every command in these tests runs on B, the receiving side.
		b.getControlPanel().invoker(c);
	}

	/** A sends a data item to B as a client does; gives A's send task. */
	static Task send(String receiver) throws Exception {
		// The send_data request carries the data, destination EP_B, the receiver and the file
		// info; the answer's O_SERVICE_INFO is the id used to look up A's send task.
		String out = WebAppTest.platform(aWeb).getServiceBus().service(TestPlatform.request("send_data", DataItem.valueOf("I_DATA", "正文"),
				DataItem.valueOf("I_DEST", "EP_B"), DataItem.valueOf("I_RECEIVER", receiver), DataItem.valueOf("I_FILE_INFO", "a.txt")),
				"test", "127.0.0.1");
		return a.getTaskStoreManager().getTask(TestPlatform.answer(out).getInt("O_SERVICE_INFO"));
	}

	/** B's receive task of a sent item, once it arrived and A holds B's acknowledgement. */
	static Task received(Task sent) throws Exception {
		// A one-element array lets the lambda hand the matching task out of the wait.
		Task[] r = { null };
		await(() -> {
			// Iterates over a copy of the map's values rather than the live values while B's
			// threads keep working.
			for (Task t : new ArrayList<Task>(b.getTaskStoreManager().getReceiveTaskMap().values())) {
				if (ExtData.valueOf(t.getExtInfo()).getId().equals(sent.getId())) {
					r[0] = t;
				}
			}
			// The wait needs both the match on B and the sender's task at status 4.
			return r[0] != null && sent.getStatus() == 4;
		});
		// The receive task must be at status 6 once the wait ends.
		assertEquals(6, r[0].getStatus());
		return r[0];
	}

	static String storeId(Task t) {
		return ExtData.valueOf(t.getExtInfo()).getDataStoreId();
	}

	@Test
	public void setStatusClosesTheReceiveAndManualAckTellsTheSender() throws Exception {
		Task sent = send("交换平台");
		Task t = received(sent);
		// The status is passed as a string and parsed, which is why "x" below throws
		// NumberFormatException out of invoke.
		invoke(new SetTaskStatusCommand(t.getId(), "7"));
		assertEquals(7, t.getStatus());
		try {
			// After the status change, reading the data by the task's store id must throw.
			b.getReceiveDataManager().get(storeId(t));
			fail("the received data is cleared");
		} catch (Exception expected) {
		}
		try {
			invoke(new SetTaskStatusCommand(t.getId(), "x"));
			fail();
		} catch (NumberFormatException expected) {
		}

		// The manual acknowledgement on B must drive A's send task to status 5.
		invoke(new RecieveManualAckCommand(t.getId()));
		await(() -> sent.getStatus() == 5);
	}

	@Test
	public void verifyFailsTheReceiveWhoseDataIsLost() throws Exception {
		// Two items are sent so the check can show that only the item whose file is gone is
		// failed.
		Task lostSent = send("交换平台"), keptSent = send("交换平台");
		Task lost = received(lostSent), kept = received(keptSent);
		// Searches B's whole home recursively for the file named after the lost item's store id
		// plus ".dat".
		for (File f : FileUtils.listFiles(btp.home, null, true)) {
			if (f.getName().equals(storeId(lost) + ".dat")) {
				assertTrue(f.delete());
			}
		}
		invoke(new VerifyReceiveDataCommand());
		// Only the lost task moves to status 8 with error code 16777218; the kept one stays at 6.
		assertEquals(8, lost.getStatus());
		assertEquals(16777218, lost.getLastErrorCode());
		assertEquals(6, kept.getStatus());
	}

	@Test
	public void registeredClientGetsAPushTaskThatCleanDropsOnceTheReceiveEnds() throws Exception {
		// Sending to receiver APP_PUSH is what makes B create a push task once a client of that
		// name registers.
		Task t = received(send("APP_PUSH"));
		JSONObject info = new JSONObject();
		info.put("clientName", "APP_PUSH");
		info.put("clientIp", "127.0.0.1");
		// The port comes from freePort and nothing is started on it.
		info.put("clientPort", TestPlatform.freePort());
		info.put("newConnect", true);
		String out = WebAppTest.platform(bWeb).getServiceBus().service(
				TestPlatform.request("client_regist", DataItem.valueOf("I_CLIENT_REGIST_INFO", info)), "test", "127.0.0.1");
		assertTrue(TestPlatform.answer(out).getBoolean("O_RESULT"));
		// The push map is keyed first by client name and then by receive task id, so both levels
		// must exist before the task can be read.
		await(() -> b.getDataPushTaskManager().getPushDataTask().containsKey("APP_PUSH")
				&& b.getDataPushTaskManager().getPushDataTask().get("APP_PUSH").containsKey(t.getId()));
		Task push = b.getDataPushTaskManager().getPushDataTask().get("APP_PUSH").get(t.getId());
		// the client is not listening: the push waits for its next try
		await(() -> push.getStatus() == 13);

		// The receive is set to status 7 before the clean runs; afterwards the push task is at 14
		// and gone from the client's map.
		invoke(new SetTaskStatusCommand(t.getId(), "7"));
		invoke(new DataPushTaskCleanCommand());
		assertEquals(14, push.getStatus());
		assertFalse(b.getDataPushTaskManager().getPushDataTask().get("APP_PUSH").containsKey(t.getId()));
	}
}
