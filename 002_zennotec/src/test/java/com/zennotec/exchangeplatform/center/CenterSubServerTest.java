/*
 * Runs a center and a sub-server as two deployed web apps over loopback HTTP and checks how the
 * center manages the sub-server. The tests cover registration by heartbeat, reading and pushing
 * config files, destination sync with locked entries and routes, remote self-test and status, and
 * dropping a silent sub-server. Setup deploys both apps once under the licence mock and waits
 * until registration and the first destination sync are done. The tests then share the static
 * contexts and look the sub-server up by its key.
 */
package com.zennotec.exchangeplatform.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zennotec.PlatformContext;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.common.DestinationType;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.config.platform.DestConfig;
import com.zennotec.exchangeplatform.control.ICommand;
import com.zennotec.exchangeplatform.control.command.GetDestFromRemoteCommand;
import com.zennotec.exchangeplatform.control.command.GetSubServerStatusCommand;
import com.zennotec.exchangeplatform.control.command.SYNConfigCommand;
import com.zennotec.exchangeplatform.control.command.UpdateDestToRemoteConmand;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.status.IStatus;
import com.zennotec.exchangeplatform.status.IStatusCenter;
import com.zennotec.exchangeplatform.status.IStatusSet;
import com.zennotec.productlicence.imp.EPLicence;
import com.zennotec.transferplatform.status.StatusKey;
import com.zennotec.web.WebAppTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import net.sf.json.JSONObject;

import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.mockito.MockedConstruction;

/**
 * A center and a sub-server, each in its own web app on loopback, calling each other over HTTP.
 * Methods run by name: a registration of the dropped sub-server (last) syncs destinations too.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CenterSubServerTest {
	private static TestPlatform ctp, stp;
	private static Tomcat centerWeb, subWeb;
	/**
	 * Platform contexts of the two deployed apps, read directly by the tests rather than over
	 * HTTP.
	 */
	private static PlatformContext center, sub;
	private static String key;

	@BeforeClass
	public static void start() throws Exception {
		ctp = new TestPlatform("EP_CENTER");
		// Adds a remote section with heartbeat period 300 to the center's CenterConfig.
		ctp.edit("CenterConfig.xml", "</Local>", "</Local><remote><HeartbeatPeriod>300</HeartbeatPeriod></remote>");
		// Gives the center a destination for itself on its HTTP port, plus a bare EP_FAR entry
		// that the route added next makes reachable.
		ctp.edit("DestConfig.xml", "</DestConfig>", "<Destination name=\"EP_CENTER\" ip=\"127.0.0.1\" port=\"" + ctp.httpPort
				+ "\" transferType=\"http\"><Http port=\"" + ctp.httpPort + "\"/></Destination><Destination name=\"EP_FAR\"/></DestConfig>");
		// the sub-server reaches EP_FAR by no protocol of its own, so only through the center
		ctp.edit("DestinationRoute.xml", "<DestinationRoute/>", "<DestinationRoute><Route from=\"EP_SUB\" to=\"EP_FAR\" ftpConnect=\"false\""
				+ " httpConnnect=\"false\" httpsConnnect=\"false\" type=\"http\"/></DestinationRoute>");
		stp = new TestPlatform("EP_SUB");
		// Turns on the sub-server's center client and points it at the center's HTTP port and web
		// root, with heartbeat period 500.
		stp.edit("CenterConfig.xml", "<CenterClientOpen>false", "<CenterClientOpen>true");
		stp.edit("CenterConfig.xml", "</Local>", "</Local><remote><Ip>127.0.0.1</Ip><HttpPort>" + ctp.httpPort
				+ "</HttpPort><WebRoot>/ExchangePlatform</WebRoot><HeartbeatPeriod>500</HeartbeatPeriod></remote>");
		// Both apps deploy inside the try, so their listeners construct PlatformMain while
		// EPLicence construction is mocked to verify true on this thread.
		try (MockedConstruction<EPLicence> l = TestPlatform.licensed()) {
			centerWeb = WebAppTest.deploy(ctp);
			subWeb = WebAppTest.deploy(stp);
		}
		center = WebAppTest.platform(centerWeb).getContext();
		sub = WebAppTest.platform(subWeb).getContext();
		key = "EP_SUB_127.0.0.1_" + stp.httpPort;
		// registered, then the destinations synced both ways
		await(() -> subDests().getDest("EP_CENTER") != null && !center.getSubServerManager().get(key).isSynDest());
	}

	@AfterClass
	public static void stop() throws Exception {
		// The sub-server stops before the center, and null entries are skipped when setup failed
		// before deploying.
		for (Tomcat t : new Tomcat[] { subWeb, centerWeb }) {
			if (t != null) {
				t.stop();
				t.destroy();
			}
		}
	}

	static void await(Callable<Boolean> c) throws Exception {
		// Polls every 50 ms for up to 20 seconds and fails with "timed out" if the condition never
		// holds. An exception from the condition ends the wait at once.
		long end = System.currentTimeMillis() + 20000;
		while (!c.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static DestConfig subDests() {
		return sub.localConfig().getDestConfig();
	}

	static void invoke(ICommand c) throws Exception {
		// Runs a command through the center's control panel, and its failures reach the test as
		// exceptions.
		center.getControlPanel().invoker(c);
	}

	static String status(IStatusCenter sc, String id) {
		// Searches every status set and returns the first status whose id matches, or null when
		// none does.
		for (IStatusSet set : sc.getStatusSetList()) {
			for (IStatus s : set.getStatusList()) {
				if (s.getId().equals(id)) {
					return s.status();
				}
			}
		}
		return null;
	}

	@Test
	public void centerReadsAndWritesSubServerConfig() throws Exception {
		// center_get_config: the sub-server's DestConfig.xml as the center's remote config context holds it
		DestConfig remote = center.getConfigContextManager().getConfigContext(key).getDestConfig();
		remote.load();
		// The sub-server's own HTTP port must come back, showing the config was read from the
		// sub-server.
		assertEquals(String.valueOf(stp.httpPort), remote.getLocalHttpPort());

		// center_update_config: the local MailConfig.xml copied to the sub-server, in memory and on disk
		center.localConfig().getMailConfig().setHost("localhost");
		invoke(new SYNConfigCommand("MailConfig.xml", key));
		assertEquals("localhost", sub.localConfig().getMailConfig().getHost());
		String file = FileUtils.readFileToString(new File(stp.home, "conf/MailConfig.xml"), StandardCharsets.UTF_8);
		assertTrue(file, file.contains("<Host>localhost</Host>"));

		// an update whose digest is not the sub-server's own center digest is refused
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MailConfig><Host>evil</Host></MailConfig>";
		// Sent straight to the sub-server's own service bus. The host must stay localhost from the
		// previous step.
		WebAppTest.platform(subWeb).getServiceBus().service(TestPlatform.request("center_update_config",
				DataItem.valueOf("I_CONFIG_KEY", "MailConfig.xml"), DataItem.valueOf("I_CONFIG_CONTENT", content.getBytes("UTF-8")),
				DataItem.valueOf("I_CLIENT_DIGEST", "not-the-digest")), "test", "127.0.0.1");
		assertEquals("localhost", sub.localConfig().getMailConfig().getHost());
	}

	@Test
	public void centerRunsTheSubServerSelfTest() throws Exception {
		// Runs the sub-server's self-test through the center's detect manager, and two specific
		// result lines must be among those returned.
		List<String> lines = center.getDetectManager().get(key).test();
		assertTrue(lines.toString(), lines.contains("项目[中心服务连接]检测[成功]结果[正常]"));
		assertTrue(lines.toString(), lines.contains("项目[线程状态检测]检测[成功]结果[数据接收线程正常]"));
	}

	@Test
	public void changedHeartbeatDigestMakesTheCenterPushConfig() throws Exception {
		// Removing a destination alone leaves the heartbeat digest as it was, so the center pushes
		// nothing.
		subDests().removeDest("EP_CENTER");
		subDests().update();
		// two more heartbeats with the same digest push nothing
		SubServer ss = center.getSubServerManager().get(key);
		for (int i = 0; i < 2; i++) {
			// Each pass waits for the center's last-update time for the sub-server to advance,
			// meaning one more heartbeat was received.
			long last = ss.getUpdate().getTime();
			await(() -> ss.getUpdate().getTime() > last);
		}
		assertNull(subDests().getDest("EP_CENTER"));

		// Changing the heartbeat period changes the digest, so the center pushes config back,
		// restoring EP_CENTER, and records 400.
		sub.localConfig().getCenterConfig().setCenterHeartbeatPeriod(400);
		await(() -> subDests().getDest("EP_CENTER") != null);
		assertEquals(400, center.getSubServerManager().get(key).getHeartBeat());
	}

	@Test
	public void destinationsSyncAndLockedOnesStay() throws Exception {
		// the center holds the sub-server as a destination on its HTTP port, kept in its DestConfig.xml
		MixDestination d = center.localConfig().getDestConfig().getDest("EP_SUB");
		assertEquals(String.valueOf(stp.httpPort), d.getHttpDest().getPort());
		assertEquals("/ExchangePlatform/distributeService?", d.getHttpDest().getContextRoot());
		// Removed in memory only, then fetched again from the sub-server by command and reloaded
		// from file to show it was written.
		center.localConfig().getDestConfig().removeDest("EP_SUB");
		invoke(new GetDestFromRemoteCommand(key));
		center.localConfig().getDestConfig().load();
		assertEquals("127.0.0.1", center.localConfig().getDestConfig().getDest("EP_SUB").getIp());

		// the center's destinations replace the sub-server's own, except those it locked
		for (String n : new String[] { "EP_STRAY", "EP_LOCKED" }) {
			// Clones of the EP_SUB destination under new names, of which only EP_LOCKED is locked.
			MixDestination m = d.clone();
			m.setName(n);
			m.setLock(n.equals("EP_LOCKED"));
			subDests().addDest(m);
		}
		subDests().update();
		// After the push the unlocked extra is gone, the locked one stays, and EP_CENTER carries
		// the center's HTTP port.
		invoke(new UpdateDestToRemoteConmand(key));
		assertNull(subDests().getDest("EP_STRAY"));
		assertNotNull(subDests().getDest("EP_LOCKED"));
		assertEquals(String.valueOf(ctp.httpPort), subDests().getDest("EP_CENTER").getHttpDest().getPort());
		// the route computed for the sub-server: EP_FAR by http through the center
		assertEquals("EP_CENTER", subDests().getDest("EP_FAR").getHttpDest().getJumpDest());
		assertEquals(DestinationType.http, subDests().getDest("EP_FAR").getType());
		assertEquals("EP_CENTER", subDests().getDestWithJump("EP_FAR").getName());
		// EP_CENTER itself is reached directly, so its jump is empty.
		assertEquals("", subDests().getDest("EP_CENTER").getHttpDest().getJumpDest());
	}

	@Test
	public void heartbeatRegistersTheSubServerWithItsStatus() throws Exception {
		SubServer ss = center.getSubServerManager().get(key);
		assertEquals("EP_SUB", ss.getName());
		// The message stored for the sub-server equals the digest of the sub-server's center
		// client.
		assertEquals(sub.getCallerClientManager().get("_CENTER_CLIENT").getDigest(), ss.getMsg());
		assertEquals("EP_SUB", status(center.getStatusCenterManager().getStatusCenter(key), StatusKey.tpServerName));

		// Dropping the status center and asking again shows the status is fetched from the
		// sub-server on demand.
		center.getStatusCenterManager().removeStatusCenter(key);
		invoke(new GetSubServerStatusCommand(key));
		assertEquals("EP_SUB", status(center.getStatusCenterManager().getStatusCenter(key), StatusKey.tpServerName));
		try {
			// An unknown key makes the command fail with a message containing FAILURE.
			invoke(new GetSubServerStatusCommand("EP_NONE_127.0.0.1_1"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("FAILURE"));
		}
	}

	@Test
	public void silentSubServerIsDroppedEverywhere() throws Exception {
		JSONObject hb = new JSONObject();
		hb.put("name", "EP_GONE");
		hb.put("ip", "127.0.0.1");
		// A free port with no server on it, so nothing answers for EP_GONE after this single
		// heartbeat.
		hb.put("httpPort", String.valueOf(TestPlatform.freePort()));
		hb.put("webRoot", "/ExchangePlatform");
		// Kept short so the removal can happen within await's 20-second limit.
		hb.put("heartBeat", 100);
		String gone = "EP_GONE_127.0.0.1_" + hb.getString("httpPort");
		// Fed directly into the center's service bus as a heart_beat call, which registers EP_GONE
		// without a running app.
		WebAppTest.platform(centerWeb).getServiceBus().service(TestPlatform.request("heart_beat", DataItem.valueOf("I_HEART_BEAT", hb)),
				"test", "127.0.0.1");
		assertTrue(center.getSubServerManager().contain(gone));
		// ten periods of silence later it is removed from every register, while the live one stays
		await(() -> !center.getSubServerManager().contain(gone));
		assertFalse(center.getCallerClientManager().contain(gone));
		assertNull(center.getStatusCenterManager().getStatusCenter(gone));
		// Awaited rather than asserted at once, unlike the caller-client and status registers.
		await(() -> center.getConfigContextManager().getConfigContext(gone) == null);
		assertTrue(center.getSubServerManager().contain(key));
	}
}
