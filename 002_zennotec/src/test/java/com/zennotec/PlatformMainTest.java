/*
 * Checks that a platform started from the shipped config answers a service call, opens its FTP and
 * MDT ports and frees them on destroy. It also checks that construction fails without the licence
 * mock.
 */
package com.zennotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class PlatformMainTest {

	@Test
	public void startsFromShippedConfigServesAndStopsClean() throws Exception {
		TestPlatform tp = new TestPlatform("EP_START");
		PlatformMain platform = tp.start();
		try {
			String out = platform.getServiceBus().service(TestPlatform.request("get_ep_name"), "test", "127.0.0.1");
			assertEquals("EP_START", TestPlatform.answer(out).getString("O_SERVICE_INFO"));
			new Socket("127.0.0.1", tp.ftpPort).close();
			new Socket("127.0.0.1", tp.mdtPort).close();
		} finally {
			platform.destroy();
		}
		// Binding a new ServerSocket on each port succeeds only if destroy released it.
		new ServerSocket(tp.ftpPort).close();
		new ServerSocket(tp.mdtPort).close();
	}

	@Test
	public void withoutLicenceThePlatformRefusesToStart() throws Exception {
		try {
			// Built outside TestPlatform.start, so the licence check is not mocked and must fail
			// with "license invalid".
			new PlatformMain(new TestPlatform("EP_NOLICENCE").useHome());
			fail();
		} catch (Exception e) {
			assertEquals("license invalid", e.getMessage());
		}
	}
}
