/*
 * Starts three platforms in one JVM and checks how the receive side judges incoming data and how
 * the sender's task reflects it. A reaches B and C over FTP. C's route back to A first points at a
 * port from freePort, so C's ACKs cannot reach A until a later test repoints it. The helpers send
 * through A's service bus and read task status and info back by task id. Tests share the three
 * started platforms, so task ids and receive maps build up across them.
 */
package com.zennotec.transferplatform.receive;

import static com.zennotec.transferplatform.Exchange.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.control.command.ReceiveTaskCheckCommand;
import com.zennotec.exchangeplatform.control.command.RecieveManualAckCommand;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InnerDataSymbol;
import com.zennotec.transferplatform.data.AckDataEntity;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.stack.normal.AckProcessStackPiece;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The checks of the receive chain and what the sender sees of them: A sends to B, which keeps the
 * default secret level and receivers, and to C, whose ACKs go to a dead port at first.
 */
public class ReceiveChainTest {
	/**
	 * Shared by all tests: started once in start and destroyed in stop.
	 */
	static TestPlatform ta, tb, tc;
	static PlatformMain a, b, c;

	@BeforeClass
	public static void start() throws Exception {
		ta = home("EP_A");
		tb = home("EP_B");
		tc = home("EP_C");
		dest(ta, "EP_B", "ftp", tb, "");
		dest(ta, "EP_C", "ftp", tc, "");
		dest(tb, "EP_A", "ftp", ta, "");
		// The EP_A destination is written by hand with a port from freePort rather than A's FTP
		// port; taskWithoutAckIsResentKeptOnceAndAckedByHand later sets it to A's real port.
		tc.edit("DestConfig.xml", "</DestConfig>", "<Destination name=\"EP_A\" ip=\"127.0.0.1\" transferType=\"ftp\"><Ftp port=\""
				+ TestPlatform.freePort() + "\"/></Destination></DestConfig>");
		ta.edit("DataUserConfig.xml", "</DataUserConfig>", "<Sender>外部</Sender></DataUserConfig>");
		// received mass files live a second
		ta.edit("ExchangeSystemConfig.xml", "<MDTDefaultTimeOut>2592000000", "<MDTDefaultTimeOut>1000");
		a = ta.start();
		b = tb.start();
		c = tc.start();
	}

	@AfterClass
	public static void stop() {
		a.destroy();
		b.destroy();
		c.destroy();
		delete(ta, tb, tc);
	}

	/**
	 * The caller's extra items go first, then the fixed data, destination, receiver and file name;
	 * the returned O_SERVICE_INFO is the task id used by status and info.
	 */
	static int send(String dest, String receiver, DataItem... more) throws Exception {
		List<DataItem> items = new ArrayList<DataItem>(Arrays.asList(more));
		items.addAll(Arrays.asList(DataItem.valueOf("I_DATA", "x"), DataItem.valueOf("I_DEST", dest), DataItem.valueOf("I_RECEIVER", receiver),
				DataItem.valueOf("I_FILE_INFO", "a.txt")));
		return call(a, "send_data", items.toArray(new DataItem[0])).getInt("O_SERVICE_INFO");
	}

	static String info(String service, int task) throws Exception {
		return call(a, service, DataItem.valueOf("I_TASK_ID", task)).getString("O_SERVICE_INFO");
	}

	/** The receive task still waiting for the application. */
	static Task waiting(PlatformMain p) {
		// Each task in status 6 replaces the previous match, so with several the last in map order
		// wins, and with none the result is null.
		Task waiting = null;
		for (Task t : p.getContext().getTaskStoreManager().getReceiveTaskMap().values()) {
			waiting = t.getStatus() == 6 ? t : waiting;
		}
		return waiting;
	}

	@Test
	public void unknownDestinationFailsTheTask() throws Exception {
		// EP_X has no destination configured on A.
		int task = send("EP_X", APP);
		// the error code is set after the status
		await("failed", () -> "11003".equals(info("get_Sending_error_code", task)));
		assertEquals("1", info("get_Sending_status", task));
		assertEquals("目的地不可知", info("get_send_status_info", task));
		assertEquals("目的地不可知", call(a, "get_error_info", DataItem.valueOf("I_ERROR_CODE", 11003)).getString("O_SERVICE_INFO"));
		// Task 99999 is expected to report status -1002.
		assertEquals(-1002, status(a, 99999));
	}

	@Test
	public void receiverNotConfiguredAndSecretLevelAboveTheReceiversAreRefused() throws Exception {
		int unknown = send("EP_B", "外部:应用");
		// The secret-level item comes before the fixed items in the call.
		int secret = send("EP_B", APP, DataItem.valueOf(InnerDataSymbol._SECRETLEVEL.toString(), 1));
		// Both sends must settle before any assertion, since their error codes are read right
		// after.
		await("refused", () -> status(a, unknown) == 1 && status(a, secret) == 11);
		assertEquals("1011", info("get_Sending_error_code", unknown));
		assertEquals("接收数据标识目的地传输平台不可识别", info("get_send_status_info", unknown));
		// The refused data never shows up in B's list for that receiver.
		assertTrue(call(b, "get_data_list", DataItem.valueOf("I_RECEIVER", "外部:应用")).getString("O_SERVICE_INFO").isEmpty());
	}

	@Test
	public void unreceivedDataTimesOutAndLostDataIsFound() throws Exception {
		// Ten bytes are staged on A and sent as a mass file, which uses the one-second timeout set
		// in start.
		int big = sendFile(a, "EP_B", stage(a, ta, new byte[10]));
		await("arrived", () -> status(a, big) == 4);
		Task received = waiting(b);
		// The event is posted on every poll, so B keeps handling it until A sees the task in
		// status 1.
		await("timed out", () -> {
			b.getContext().postEvent(new SystemEvent(5));
			return status(a, big) == 1;
		});
		assertEquals(8, received.getStatus());
		assertEquals("1007", info("get_Sending_error_code", big));
		assertEquals("数据到达目的地服务器，在限定时间内没有被接收,数据被删除", info("get_send_status_info", big));
		// a late ARRIVED ACK, refused by the failed task, leaves its error code
		AckDataEntity late = new AckDataEntity();
		// The ACK carries the platform-side id of A's task and is run straight through
		// AckProcessStackPiece, not carried over a transport.
		late.setTaskId(a.getContext().getTaskStoreManager().getTask(big).getId());
		late.setTaskStatus(4);
		late.setTaskErrCode(0);
		AckProcessStackPiece piece = new AckProcessStackPiece(late);
		piece.setContext(a.getContext());
		piece.does();
		// The late ACK changes neither the status nor the error code set by the timeout.
		assertEquals(1, status(a, big));
		assertEquals("1007", info("get_Sending_error_code", big));
		assertTrue(dataList(b).isEmpty());

		// received data whose store file is gone: the receive check ends its task
		int small = sendData(a, "EP_B", "y");
		await("arrived", () -> status(a, small) == 4);
		Task lost = waiting(b);
		String id = ExtData.valueOf(lost.getExtInfo()).getDataStoreId();
		// The store file name comes from the task's ext info; the assert also proves the file
		// existed.
		assertTrue(new File(tb.home, "data/receive/" + id + ".dat").delete());
		// The check is not awaited, so the asserts below rely on invoker finishing it before
		// returning.
		b.getContext().getControlPanel().invoker(new ReceiveTaskCheckCommand());
		assertEquals(8, lost.getStatus());
		assertEquals(16777218, lost.getLastErrorCode());
	}

	@Test
	public void taskWithoutAckIsResentKeptOnceAndAckedByHand() throws Exception {
		int task = sendData(a, "EP_C", "z");
		// C's ACKs cannot reach A yet, so A keeps resending until the repeat count reaches three.
		await("re-sent", () -> a.getContext().getTaskStoreManager().getTask(task).getCurrentRepeatCount() >= 3);
		assertEquals(3, status(a, task));
		// C lists the data once, however many copies reached it.
		assertEquals(1, dataList(c).size());

		// no more copies: C's ACK, sent again by hand once its route to A works, marks the task arrived
		a.getContext().getThreadCenter().stop("RetryThread");
		await("copies taken", () -> ftpRoot(tc).list().length == 2);
		c.getContext().localConfig().getDestConfig().getDest("EP_A").getFtpDest().setPort(String.valueOf(ta.ftpPort));
		// Only after the port fix can the hand-sent ACK for C's waiting task reach A.
		c.getContext().getControlPanel().invoker(new RecieveManualAckCommand(waiting(c).getId()));
		await("arrived", () -> status(a, task) == 4);
		// start returns true once the stopped thread is started again.
		await("restarted", () -> a.getContext().getThreadCenter().start("RetryThread"));
		// a running thread is not started a second time
		await("running", () -> a.getContext().getThreadCenter().getThreadRunnableMap().get("RetryThread").isRunning());
		assertFalse(a.getContext().getThreadCenter().start("RetryThread"));

		assertTrue(sent(a, ta, task).exists());
		// Deleting the task puts its status back to 1 and removes its sent file.
		assertEquals("true", info("del_send_task", task));
		assertEquals(1, status(a, task));
		assertTrue(!sent(a, ta, task).exists());
	}
}
