package com.zennotec.exchangeplatform.event.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStoreManager;
import com.zennotec.exchangeplatform.platformtask.TaskType;
import com.zennotec.exchangeplatform.statistics.StatisticsManager;
import com.zennotec.transferplatform.data.ExtData;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

/**
 * The system maintenance thread's first pass of a day runs the daily housekeeping units; its
 * heartbeat runs each pass. Files older than their keep days go, younger ones stay.
 */
public class HousekeepingTest {
	private static final long DAY = 24 * 3600 * 1000L;
	private PlatformMain platform;

	@After
	public void stop() {
		platform.destroy();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	private static String day(int daysAgo) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * DAY));
	}

	/** A file of the given age (by its last-modified time). */
	private static File file(File home, String path, int daysAgo) throws Exception {
		File f = new File(home, path);
		FileUtils.writeStringToFile(f, path, "UTF-8");
		f.setLastModified(System.currentTimeMillis() - daysAgo * DAY - 60000);
		return f;
	}

	private static Task sendTask(TaskStoreManager tsm, int status, int daysAgo) throws Exception {
		Task t = new Task();
		t.setId("t" + daysAgo + "_" + status);
		t.setType(TaskType.send);
		t.setCreateTime(new Date(System.currentTimeMillis() - daysAgo * DAY));
		ExtData e = new ExtData();
		e.setSrc("EP_HK");
		e.setDest("EP_B");
		t.setExtInfo(e.toJson());
		t.setStatusForce(status);
		tsm.storeTask(t);
		return t;
	}

	@Test
	public void firstPassOfTheDayRemovesWhatOutlivedItsKeepDaysAndKeepsTheRest() throws Exception {
		TestPlatform tp = new TestPlatform("EP_HK");
		tp.edit("CenterConfig.xml", "</CenterConfig>", "<remote><HeartbeatPeriod>200</HeartbeatPeriod></remote></CenterConfig>");
		tp.edit("LogConfig.xml", "</AuditLog>", "<KeepDays>10</KeepDays></AuditLog>");
		File h = tp.home;
		// Yesterday's run: two items arrive, one to live 1.5 s, and the platform stops.
		platform = tp.start();
		PlatformContext c = platform.getContext();
		tp.deliver(TestPlatform.item("EP_SRC", "EP_HK", "交换平台", "short.txt", 1500));
		tp.deliver(TestPlatform.item("EP_SRC", "EP_HK", "交换平台", "long.txt", 3600000));
		await(() -> c.getReceiveDataManager().find("交换平台").size() == 2);
		platform.destroy();
		Thread.sleep(1500);

		// Finished send tasks 8 and 6 days old (terminal tasks are kept 7 days), one 8 days old unfinished.
		PlatformContext mc = mock(PlatformContext.class, RETURNS_DEEP_STUBS);
		when(mc.getWorkRoot()).thenReturn(tp.useHome());
		TaskStoreManager tsm = new TaskStoreManager(mc);
		Task old = sendTask(tsm, 5, 8), young = sendTask(tsm, 5, 6), open = sendTask(tsm, 4, 8);
		// Backups (kept 30 days) by dated folder, temp files (kept 1 day), logs (30 days, audit logs 10), unfinished uploads (30 days).
		File oldTaskBackup = file(h, "taskbackup/" + day(31) + "/send/a.task.backup", 0);
		File youngTaskBackup = file(h, "taskbackup/" + day(29) + "/send/b.task.backup", 0);
		File oldDataBackup = file(h, "data/backup/" + day(31) + "/k.dat.backup", 0);
		File oddDataBackup = file(h, "data/backup/" + day(32) + "/note.txt", 0);
		File[] gone = { file(h, "ftp/[MDT]x", 2), file(h, "ftp/copy_x", 2), file(h, "ftp/sub/y.XML.ftp!", 2),
				file(h, "ftp/tmp/[TMP]z", 2), file(h, "log/ExchangePlatform_System.log." + day(31), 0),
				file(h, "log/ExchangePlatform_Audit.log." + day(31), 0), file(h, "log/ExchangePlatform_Audit.log." + day(20), 0),
				file(h, "ftp/mdata/big", 31) };
		File[] kept = { file(h, "ftp/[MDT]w", 0), file(h, "ftp/other", 2), file(h, "ftp/tmp/[TMP]v", 0),
				file(h, "ftp/tmp/sub/[TMP]u", 2), file(h, "log/ExchangePlatform_System.log." + day(29), 0),
				file(h, "log/ExchangePlatform_System.log." + day(20), 0),
				file(h, "ftp/mdata/big2", 29), youngTaskBackup, oddDataBackup };

		platform = tp.start();
		PlatformContext c2 = platform.getContext();
		await(() -> c2.getReceiveDataManager().find("交换平台").size() == 1);
		await(() -> !oldTaskBackup.exists() && !oldDataBackup.exists() && !new File(h, "ftp/mdata/big").exists()
				&& c2.getTaskStoreManager().getTask(old.getId()) == null);
		for (File f : gone)
			assertFalse(f.getPath(), f.exists());
		for (File f : kept)
			assertTrue(f.getPath(), f.exists());
		// The unread item timed out: its receive task failed, its data went to today's backup.
		long failed = c2.getTaskStoreManager().getReceiveTaskMap().values().stream().filter(t -> t.getStatus() == 8).count();
		assertEquals(1, failed);
		assertEquals(1, new File(h, "data/backup/" + day(0)).list().length);
		// The old finished task is moved to the task backup of its day; the others stay.
		assertTrue(new File(h, "taskbackup/" + day(8) + "/send/" + old.getFileName() + ".backup").isFile());
		assertEquals(5, c2.getTaskStoreManager().getTask(young.getId()).getStatus());
		assertEquals(4, c2.getTaskStoreManager().getTask(open.getId()).getStatus());

		// Statistics left unread for 5 minutes are dropped by the heartbeat.
		StatisticsManager sm = c2.getStatisticsManager();
		sm.statistics(null, null);
		Field read = StatisticsManager.class.getDeclaredField("date");
		read.setAccessible(true);
		read.set(sm, new Date(System.currentTimeMillis() - 6 * 60000));
		assertTrue(sm.isCanClear());
		await(() -> !sm.isCanClear());
		assertTrue(sm.platforms().isEmpty());
	}
}
