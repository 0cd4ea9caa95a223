/*
 * Drives the offline route through a deep-stubbed PlatformContext whose offline send folder and
 * local FTP root are temporary folders. OffLineProtocolTransfer writes an info file for
 * destination B into the offline folder. Unfinished-looking copies are then added beside it, and
 * OffLineReceiveThreadRunnable is expected to move only the finished file to the FTP root.
 * CheckReceiveFiles, on the same context, should then find exactly that file.
 */
package com.zennotec.transferplatform.receive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.config.WorkDirectory;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.send.handler.CheckReceiveFiles;
import com.zennotec.transferplatform.send.handler.protocol.OffLineProtocolTransfer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OffLineReceiveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearHome() {
		// Removes the home set in the test so later tests in the same JVM do not inherit this
		// temporary folder.
		System.clearProperty("ep.home");
	}

	@Test
	public void offlineFileReachesFtpRootWithoutTempAndFileInWritingIsNotTaken() throws Exception {
		// Set before the WorkDirectory below is created and before any platform code runs.
		System.setProperty("ep.home", tmp.getRoot().getPath());
		String off = tmp.newFolder("offline").getPath() + File.separator;
		String ftp = tmp.newFolder("ftp").getPath() + File.separator;
		// Deep stubs let each chained config getter below be stubbed in one statement.
		PlatformContext c = mock(PlatformContext.class, RETURNS_DEEP_STUBS);
		when(c.getWorkRoot()).thenReturn(new WorkDirectory());
		when(c.localConfig().getTransferSystemConfig().getOfflineSendDataDir()).thenReturn(off);
		when(c.localConfig().getDestConfig().getLocalFtpRealPath()).thenReturn(ftp);

		// The sending side copies the info file (no mass file) to the offline folder of dest B.
		SendDataEntity sd = new SendDataEntity();
		sd.setFileName("a.txt");
		sd.setNeedAck(false);
		sd.setData("正文".getBytes("UTF-8"));
		File info = tmp.newFile("abc");
		FileUtils.writeByteArrayToFile(info, sd.toByte());
		MixDestination dest = new MixDestination();
		dest.setName("B");
		// The null second argument sends the info file with no mass file.
		new OffLineProtocolTransfer(c, dest).tranfer(info.getPath(), null);
		File carried = new File(off, "B_dest");
		String[] sent = carried.list();
		// File.list gives no order, so the names are sorted before comparing.
		Arrays.sort(sent);
		assertEquals(Arrays.asList("abc.XML", "abc.XML.md5", "mdt"), Arrays.asList(sent));

		// Complete copies still being written: one under its temp name, one held open with a lock.
		File partial = new File(carried, "c.XML.ftp!");
		// Same bytes as the good file, so only the temp suffix in the name marks it unfinished.
		FileUtils.copyFile(new File(carried, "abc.XML"), partial);
		// d.XML is a full copy with its own md5 file, so only the lock taken below sets it apart
		// from abc.XML.
		FileUtils.copyFile(new File(carried, "abc.XML"), new File(carried, "d.XML"));
		FileUtils.copyFile(new File(carried, "abc.XML.md5"), new File(carried, "d.XML.md5"));
		// The lock is held for the whole receive pass and released when the try block closes.
		try (RandomAccessFile raf = new RandomAccessFile(new File(carried, "d.XML"), "rw");
				FileLock lock = raf.getChannel().lock()) {
			new OffLineReceiveThreadRunnable(c).processOffLineReceiveFile(new File(off));
		}

		// Only the unlocked, normally named file reaches the FTP root, and its bytes equal the
		// sent info file.
		assertEquals(Arrays.asList("abc.XML"), Arrays.asList(new File(ftp).list()));
		assertArrayEquals(FileUtils.readFileToByteArray(info), FileUtils.readFileToByteArray(new File(ftp, "abc.XML")));
		assertTrue(partial.isFile());
		// The locked file is expected under the invalid error suffix rather than moved.
		assertTrue(new File(carried, "d.XML.invalid.ERROR").isFile());
		assertTrue(!new File(carried, "abc.XML").exists() && !new File(carried, "abc.XML.md5").exists());

		// The receive side's scan of the FTP root takes the one complete file.
		CheckReceiveFiles scan = new CheckReceiveFiles(c);
		assertEquals(new File(ftp, "abc.XML"), scan.poll());
		// A second poll finds nothing, so the file is handed out once.
		assertNull(scan.poll());
	}
}
