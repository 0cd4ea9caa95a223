/*
 * Sets up A and C with no direct destination to each other: each has a jump entry through B, and B
 * has FTP destinations to both. A round trip each way checks that data and ACKs pass through B.
 */
package com.zennotec.transferplatform.receive;

import static com.zennotec.transferplatform.Exchange.*;

import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A and C reach each other only through B: data and ACKs are relayed there. */
public class RelayTest {
	static TestPlatform ta, tb, tc;
	static PlatformMain a, b, c;

	@BeforeClass
	public static void start() throws Exception {
		ta = home("EP_A");
		tb = home("EP_B");
		tc = home("EP_C");
		dest(ta, "EP_B", "ftp", tb, "");
		// A's data for EP_C is routed through its EP_B destination.
		jump(ta, "EP_C", "EP_B");
		dest(tb, "EP_A", "ftp", ta, "");
		dest(tb, "EP_C", "ftp", tc, "");
		dest(tc, "EP_B", "ftp", tb, "");
		jump(tc, "EP_A", "EP_B");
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

	@Test
	public void dataAndAcksAreRelayed() throws Exception {
		// Both directions run in turn, so each side's jump entry is used.
		roundTrip(a, ta, c, tc, "EP_C");
		roundTrip(c, tc, a, ta, "EP_A");
	}
}
