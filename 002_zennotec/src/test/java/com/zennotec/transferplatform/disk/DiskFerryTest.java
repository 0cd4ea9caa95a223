package com.zennotec.transferplatform.disk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.disk.DeviceListener;
import com.zennotec.exchangeplatform.disk.DeviceListenerThreadRunnable;
import com.zennotec.exchangeplatform.disk.IRemoveAbleDiskCallBack;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.send.handler.protocol.OffLineProtocolTransfer;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.mockito.MockedConstruction;

/**
 * The native device listener (a Windows library) is not built: construction mocks say it is
 * supported and give the test the callback the disk manager hands the listener thread; the test
 * then reports a folder as the inserted disk (drive "X" stands for the folder "X:").
 */
public class DiskFerryTest {

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	/** Puts an item for dest into this platform's offline send folder, as the offline protocol does. */
	private static String offline(PlatformContext c, SendDataEntity sd, String mass) throws Exception {
		File info = File.createTempFile("info", "");
		FileUtils.writeByteArrayToFile(info, sd.toByte());
		MixDestination d = new MixDestination();
		d.setName(sd.getDestAddress());
		new OffLineProtocolTransfer(c, d).tranfer(info.getPath(), mass);
		return info.getName() + ".XML";
	}

	@Test
	public void insertedDiskTakesTheOfflineSendFolderAndGivesItsDataToOfflineReceive() throws Exception {
		TestPlatform tp = new TestPlatform("EP_A");
		tp.edit("DiskConfig.xml", "<DiskConfig/>", "<DiskConfig><ListenerOpen>true</ListenerOpen></DiskConfig>");
		tp.edit("TransferSystemConfig.xml", "<TransferPlatformConfig/>",
				"<TransferPlatformConfig><Transfer><offLineReceiveTimeInterval>300</offLineReceiveTimeInterval></Transfer></TransferPlatformConfig>");
		AtomicReference<IRemoveAbleDiskCallBack> device = new AtomicReference<IRemoveAbleDiskCallBack>();
		PlatformMain platform;
		// The native listener loads no library here; its thread is handed the disk manager's callback.
		try (MockedConstruction<DeviceListener> dll = mockConstruction(DeviceListener.class, (m, x) -> when(m.isSupport()).thenReturn(true));
				MockedConstruction<DeviceListenerThreadRunnable> listener = mockConstruction(DeviceListenerThreadRunnable.class, (m, x) -> {
					device.set((IRemoveAbleDiskCallBack) x.arguments().get(1));
					when(m.getId()).thenReturn("DeviceListenerThread");
				})) {
			platform = tp.start();
		}
		try {
			PlatformContext c = platform.getContext();
			// Outgoing: an item with a mass file for EP_B. Incoming: EP_B's item for us, already on the disk.
			FileUtils.writeStringToFile(new File(tp.home, "ftp/mdata/big.bin"), "大文件", "UTF-8");
			SendDataEntity out = TestPlatform.item("EP_A", "EP_B", "交换平台", "to-b.txt", 3600000);
			out.setServerFileName("big.bin");
			String outName = offline(c, out, "big.bin");
			String inName = offline(c, TestPlatform.item("EP_B", "EP_A", "交换平台", "from-b.txt", 3600000), null);
			File send = new File(tp.home, "data/offline_sender");
			File disk = new File(tp.home, "usb/E:");
			FileUtils.moveDirectory(new File(send, "EP_A_dest"), new File(disk, "EP_DATA/EP_B_src/offline_sender/EP_A_dest"));
			FileUtils.writeStringToFile(new File(disk, "EPCert.xml"), "<EPCert/>", "UTF-8");

			device.get().deviceChange("1", new File(tp.home, "usb/E").getPath());

			File onDisk = new File(disk, "EP_DATA/EP_A_src/offline_sender/EP_B_dest");
			await(() -> new File(onDisk, outName + ".md5").isFile() && !new File(send, "EP_B_dest/" + outName).exists());
			assertTrue(new File(onDisk, outName).isFile());
			assertArrayEquals(out.toByte(), FileUtils.readFileToByteArray(new File(onDisk, outName)));
			assertEquals("大文件", FileUtils.readFileToString(new File(onDisk, "mdt/[MDT]big.bin"), "UTF-8"));
			assertFalse(new File(send, "EP_B_dest/mdt/[MDT]big.bin").exists());
			// The disk's item is taken off it into offline receive, and received from there.
			await(() -> c.getReceiveDataManager().find("交换平台").size() == 1);
			assertEquals("from-b.txt", new SendDataEntity(c.getReceiveDataManager().get(c.getReceiveDataManager().find("交换平台").get(0))).getFileName());
			assertFalse(new File(disk, "EP_DATA/EP_B_src/offline_sender/EP_A_dest/" + inName).exists());
		} finally {
			platform.destroy();
		}
	}
}
