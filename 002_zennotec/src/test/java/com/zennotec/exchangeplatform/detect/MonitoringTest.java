/*
 * Starts one platform, EP_MON, with TestPlatform.start and no web deployment, adds an offline
 * destination EP_OFF, and checks its monitoring outputs on that one shared instance. detect runs
 * the center_detect service and returns its result lines; status reads one status value from the
 * localhost status center by set-name suffix and status id. The tests share the static platform
 * and context, so the thread test starts the receive thread again before it ends, and the FTP port
 * change in the self-test is undone in a finally block.
 */
package com.zennotec.exchangeplatform.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.control.command.DataPushTaskCleanCommand;
import com.zennotec.exchangeplatform.event.EventPostManager;
import com.zennotec.exchangeplatform.event.EventRunnable;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.statistics.PlatformSet;
import com.zennotec.exchangeplatform.status.IStatus;
import com.zennotec.exchangeplatform.status.IStatusSet;
import com.zennotec.exchangeplatform.thread.IThreadCenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sf.json.JSONArray;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The local monitoring of a platform without its web layer (so its HTTP port is closed): self-test,
 * status sets, statistics, event history and thread control.
 */
public class MonitoringTest {
	private static TestPlatform tp;
	private static PlatformMain main;
	private static PlatformContext c;

	@BeforeClass
	public static void start() throws Exception {
		tp = new TestPlatform("EP_MON");
		// EP_OFF has only a name and transfer type offline; it is the destination the self-test's
		// destination line and the send test expect.
		tp.edit("DestConfig.xml", "</DestConfig>", "<Destination name=\"EP_OFF\" transferType=\"offline\"/></DestConfig>");
		main = tp.start();
		c = main.getContext();
	}

	@AfterClass
	public static void stop() {
		// The platform is destroyed once, after every test in the class.
		main.destroy();
	}

	/**
	 * Polls cond every 50 ms for up to 20 seconds; the assertion fails with "timed out" once the
	 * deadline passes.
	 */
	static void await(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** The self-test as the center asks for it. */
	@SuppressWarnings("unchecked")
	static List<String> detect() throws Exception {
		String out = main.getServiceBus().service(TestPlatform.request("center_detect"), "test", "127.0.0.1");
		// O_DETECT_RESULT is a JSON array converted to a list of strings, so the tests compare
		// whole lines.
		return new ArrayList<String>(JSONArray.toCollection(TestPlatform.answer(out).getJsonArray("O_DETECT_RESULT"), String.class));
	}

	static String status(String set, String id) {
		// A set matches when its id ends with a dot and the given name, so "ThreadStatusSet"
		// matches an id ending ".ThreadStatusSet"; the first status with the id wins, and null is
		// returned when nothing matches.
		for (IStatusSet s : c.getStatusCenterManager().getStatusCenter("localhost").getStatusSetList()) {
			for (IStatus st : s.getStatusList()) {
				if (s.id().endsWith("." + set) && st.getId().equals(id)) {
					return st.status();
				}
			}
		}
		return null;
	}

	@Test
	public void selfTestReportsClosedPortsAsFailed() throws Exception {
		List<String> lines = detect();
		// Each expected line must appear exactly; the list is printed as the failure message.
		assertTrue(lines.toString(), lines.contains("项目[FTP连接检测]检测[成功]结果[正常]"));
		assertTrue(lines.toString(), lines.contains("项目[控制台连接检测]检测[成功]结果[异常]"));
		assertTrue(lines.toString(), lines.contains("项目[服务状态检测]检测[成功]结果[FTP服务运行正常]"));
		assertTrue(lines.toString(), lines.contains("项目[目的地连接检测]检测[成功]结果[目的地[EP_OFF]传输方式[offline]测试结果[正常]]"));
		assertTrue(lines.toString(), lines.contains("项目[HTTP连接检测]检测[成功]结果[异常,将无法提供以http为传输方式的服务,请检查[ftp/http配置]中[本地配置]的服务器http端口是否正常]"));

		// The FTP port setting is pointed at a free port so the FTP check finds nothing listening;
		// finally restores the old value so later tests see the real port.
		String port = c.localConfig().getDestConfig().getLocalFtpPort();
		c.localConfig().getDestConfig().setLocalFtpPort(String.valueOf(TestPlatform.freePort()));
		try {
			lines = detect();
		} finally {
			c.localConfig().getDestConfig().setLocalFtpPort(port);
		}
		assertTrue(lines.toString(), lines.contains("项目[FTP连接检测]检测[成功]结果[异常，请检查[ftp/http配置]中[本地配置]的服务器FTP信息是否正确]"));
	}

	@Test
	public void stoppedThreadShowsInStatusAndSelfTestUntilStartedAgain() throws Exception {
		IThreadCenter tc = c.getThreadCenter();
		// Waits until the thread is running before stopping it, so the stop is not issued before
		// the thread has started.
		await(() -> tc.getThreadRunnableMap().get("ReceiveThread").isRunning());
		assertTrue(tc.stop("ReceiveThread"));
		await(() -> !tc.getThreadRunnableMap().get("ReceiveThread").isRunning());
		assertTrue(detect().contains("项目[线程状态检测]检测[成功]结果[数据接收线程异常,平台无法进行数据接收,需要重启平台]"));
		// While stopped, the thread status set shows this exact value for ReceiveThread.
		assertEquals("功能[未启用]-线程[未创建]", status("ThreadStatusSet", "ReceiveThread"));

		// Starting the thread again leaves a running receive thread for the other tests on the
		// shared platform.
		assertTrue(tc.start("ReceiveThread"));
		await(() -> tc.getThreadRunnableMap().get("ReceiveThread").isRunning());
		assertTrue(detect().contains("项目[线程状态检测]检测[成功]结果[数据接收线程正常]"));
	}

	@Test
	public void statusSetsAndStatisticsCountASentTask() throws Exception {
		// The item goes to the offline destination EP_OFF, and the test waits for its send task to
		// reach status 10.
		String out = main.getServiceBus().service(TestPlatform.request("send_data", DataItem.valueOf("I_DATA", "正文"),
				DataItem.valueOf("I_DEST", "EP_OFF"), DataItem.valueOf("I_RECEIVER", "交换平台"), DataItem.valueOf("I_FILE_INFO", "a.txt")),
				"test", "127.0.0.1");
		Task task = c.getTaskStoreManager().getTask(TestPlatform.answer(out).getInt("O_SERVICE_INFO"));
		await(() -> task.getStatus() == 10);

		// The localhost center must hold exactly 10 status sets.
		assertEquals(10, c.getStatusCenterManager().getStatusCenter("localhost").getStatusSetList().size());
		assertEquals("EP_MON", status("TPBaseStatusSet", "tpServerName"));
		assertTrue(status("TPBaseStatusSet", "FTPServer").startsWith("服务中 端口[" + tp.ftpPort + "]"));
		// OFFLINE_SUCCESS reads "1" in the send task set but "0" in the feedback task set.
		assertEquals("1", status("SendTaskStatusSet", "OFFLINE_SUCCESS"));
		assertEquals("0", status("FeedBackTaskStatusSet", "OFFLINE_SUCCESS"));
		assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), status("JvmStatusSet", "处理器个数"));

		// With null arguments the statistics cover the sent task; with the first argument a minute
		// ahead, the result holds no platforms.
		c.getStatisticsManager().statistics(null, null);
		PlatformSet ps = c.getStatisticsManager().platforms().get("EP_OFF");
		assertEquals(1, ps.getSendTotal());
		assertEquals(1, ps.getSendSuccess());
		assertEquals(1, ps.dataUser().get("交换平台").getSendTotal());
		c.getStatisticsManager().statistics(new Date(System.currentTimeMillis() + 60000), null);
		assertTrue(c.getStatisticsManager().platforms().isEmpty());
	}

	@Test
	public void eventHistoryKeepsCommandsButNotFilteredIds() throws Exception {
		// Invoking the command posts an event that the history must keep.
		c.getControlPanel().invoker(new DataPushTaskCleanCommand());
		Map<Integer, String> seen = new HashMap<Integer, String>();
		// The cast reaches the history list, which is read under its own lock while the event
		// thread may add to it.
		List<EventRunnable> history = ((EventPostManager) c.getEventPostManager()).getHistoryEventRunnable();
		await(() -> {
			synchronized (history) {
				for (EventRunnable er : history) {
					seen.put(er.getEvent().getId(), er.getEvent().getDescribe());
				}
			}
			// Waits until the history holds event id 16777223 described by the command's class
			// name.
			return "DataPushTaskCleanCommand".equals(seen.get(16777223));
		});
		// threads post a run event every loop; the default filter keeps them out of the history
		assertFalse(seen.containsKey(16777218));
	}
}
