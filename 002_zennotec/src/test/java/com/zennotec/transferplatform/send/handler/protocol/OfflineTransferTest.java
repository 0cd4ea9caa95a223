package com.zennotec.transferplatform.send.handler.protocol;

import static com.zennotec.transferplatform.Exchange.*;

import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A writes for B into its offline folder (offline), B for A (offline 1.x); each reads the other's
 * folder as its offline receive folder.
 */
public class OfflineTransferTest {
	static TestPlatform ta, tb;
	static PlatformMain a, b;

	@BeforeClass
	public static void start() throws Exception {
		ta = home("EP_A");
		tb = home("EP_B");
		dest(ta, "EP_B", "offline", tb, "");
		dest(tb, "EP_A", "offline_1_x", ta, "");
		for (TestPlatform[] t : new TestPlatform[][] { { ta, tb }, { tb, ta } }) {
			t[0].edit("TransferSystemConfig.xml", "</TransferPlatformConfig>", "<DataManager><OfflineReceivePath>"
					+ new File(t[1].home, "data/offline_sender") + "</OfflineReceivePath></DataManager>"
					+ "<Transfer><offLineReceiveTimeInterval>300</offLineReceiveTimeInterval></Transfer></TransferPlatformConfig>");
		}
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
	public void offlineCarriesDataAndAcks() throws Exception {
		// B's ACKs go over offline 1.x, which carries none: A's tasks keep the offline success.
		roundTrip(a, ta, b, tb, "EP_B", 10);
		roundTrip(b, tb, a, ta, "EP_A", 5);
	}
}
