package com.zennotec.transferplatform.send.handler.protocol;

import static com.zennotec.transferplatform.Exchange.*;

import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FtpTransferTest {
	static TestPlatform ta, tb;
	static PlatformMain a, b;

	@BeforeClass
	public static void start() throws Exception {
		ta = home("EP_A");
		tb = home("EP_B");
		dest(ta, "EP_B", "ftp", tb, "");
		dest(tb, "EP_A", "auto", ta, "");
		a = ta.start();
		b = tb.start();
	}

	@AfterClass
	public static void stop() {
		a.destroy();
		b.destroy();
	}

	@Test
	public void ftpCarriesDataAndAutoFallsBackToFtp() throws Exception {
		roundTrip(a, ta, b, tb, "EP_B");
		roundTrip(b, tb, a, ta, "EP_A");
	}
}
