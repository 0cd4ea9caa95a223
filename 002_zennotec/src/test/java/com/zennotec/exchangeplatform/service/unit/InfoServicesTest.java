/*
 * Starts a platform without a web layer and calls two services through its bus:
 * base_get_sevice_info, whose answer parses into a ServiceTable, and get_server_info, whose answer
 * parses into a ServerInfo that must match the TestPlatform's ports and home. The platform is
 * destroyed in finally, even when an assertion fails.
 */
package com.zennotec.exchangeplatform.service.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.service.call.ServiceInterfaceType;
import com.zennotec.exchangeplatform.service.common.ServiceTable;

import java.io.File;

import net.sf.json.JSONObject;

import org.junit.Test;

public class InfoServicesTest {

	@Test
	public void serviceTableAndServerInfoAsCallersReadThem() throws Exception {
		TestPlatform tp = new TestPlatform("EP_INFO");
		PlatformMain main = tp.start();
		try {
			// base_get_sevice_info: the table a peer's caller syncs before calling this platform
			String out = main.getServiceBus().service(TestPlatform.request("base_get_sevice_info"), "test", "127.0.0.1");
			ServiceTable table = ServiceTable.valueOf(TestPlatform.answer(out).getString("O_SERVICE_INFO"));
			assertEquals("heart_beat", table.get("heart_beat").getInterface(ServiceInterfaceType.exchange_service).getTarget());

			// get_server_info: where an SDK client finds the FTP server for large files
			out = main.getServiceBus().service(TestPlatform.request("get_server_info"), "test", "127.0.0.1");
			ServerInfo si = ServerInfo.valueOf(JSONObject.fromObject(TestPlatform.answer(out).getString("O_SERVICE_INFO")));
			// getFtpPort returns an object, unwrapped here for the comparison.
			assertEquals(tp.ftpPort, si.getFtpPort().intValue());
			assertEquals(tp.httpPort, si.getHttpPort());
			assertEquals("/ExchangePlatform", si.getWebRoot());
			// Both sides are made canonical so relative segments or links do not defeat the prefix
			// check.
			assertTrue(si.getFtpPath(), new File(si.getFtpPath()).getCanonicalPath().startsWith(tp.home.getCanonicalPath()));
		} finally {
			main.destroy();
		}
	}
}
