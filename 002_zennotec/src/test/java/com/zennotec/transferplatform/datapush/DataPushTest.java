/*
 * Deploys one platform, EP_PUSH, with receivers app1 and app2, and registers SDK push clients with
 * it over HTTP. Items are delivered to the platform as if they had arrived from EP_SRC. The first
 * test checks that a waiting item and a later one both reach app1's client, and that app1's push
 * task list then empties. The second registers app2 on a port where nothing listens. It checks
 * that the failed push drops the registration and disposes that client's connector, and that the
 * kept item later reaches app2 on a new port. Both tests share the one deployment.
 */
package com.zennotec.transferplatform.datapush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennotec.PlatformContext;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.epclient.server.DataInfo;
import com.zennotec.exchangeplatform.epclient.server.impl.ClientThreadController;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.productlicence.imp.EPLicence;
import com.zennotec.transferplatform.datapush.serverclient.ServiceClient;
import com.zennotec.web.WebAppTest;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

import org.apache.catalina.startup.Tomcat;
import org.apache.mina.core.service.IoConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.MockedConstruction;

/**
 * The platform in its web app; SDK push clients (ClientThreadController) register over HTTP and get
 * the items the receive thread stores for them, pushed over MINA.
 */
public class DataPushTest {
	private static TestPlatform tp;
	private static Tomcat tomcat;
	private static PlatformContext c;

	@BeforeClass
	public static void start() throws Exception {
		tp = new TestPlatform("EP_PUSH");
		// Each test uses its own receiver, so items delivered in one test never reach the other
		// test's client.
		tp.edit("DataUserConfig.xml", "<Receiver>交换平台</Receiver>", "<Receiver>app1</Receiver><Receiver>app2</Receiver>");
		tp.edit("GlobalConfig.xml", "<ReceiveType>", "<DataPushCycleTime>300</DataPushCycleTime><ReceiveType>");
		// The licence mock is needed only while the web app is deployed.
		try (MockedConstruction<EPLicence> l = TestPlatform.licensed()) {
			tomcat = WebAppTest.deploy(tp);
		}
		// The platform context is kept so the tests can read its receive, client and push managers
		// directly.
		c = WebAppTest.platform(tomcat).getContext();
	}

	@AfterClass
	public static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	private static void arrive(String receiver, String name) throws Exception {
		tp.deliver(TestPlatform.item("EP_SRC", "EP_PUSH", receiver, name, 3600000));
	}

	private static ClientThreadController client(String name, int port, BlockingQueue<DataInfo> got) throws Exception {
		ServiceAddress a = new ServiceAddress();
		a.setHttpIp("127.0.0.1");
		a.setHttpPort(tp.httpPort);
		// The handler queues each pushed DataInfo and returns add's result, which is always true
		// for this unbounded queue.
		ClientThreadController ctc = new ClientThreadController(name, a, (d, ctx) -> got.add(d), port, 300L);
		ctc.startServer();
		return ctc;
	}

	/**
	 * Polls up to 200 times at 100 ms, about 20 seconds, and then asserts once more, so a timeout
	 * fails as an assertion.
	 */
	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void backlogAndNewItemReachTheRegisteredClientWhichAcknowledges() throws Exception {
		arrive("app1", "a.txt");
		// The item is stored before any client registers, so it is pushed as backlog when app1
		// registers.
		await(() -> !c.getReceiveDataManager().find("app1").isEmpty());
		BlockingQueue<DataInfo> got = new LinkedBlockingQueue<DataInfo>();
		ClientThreadController ctc = client("app1", TestPlatform.freePort(), got);
		try {
			DataInfo d = got.poll(20, TimeUnit.SECONDS);
			assertEquals("a.txt", d.getFileName());
			assertEquals("EP_SRC", d.getResourceAddress());
			// The pushed store id must match the id the receive manager lists for app1.
			assertEquals(c.getReceiveDataManager().find("app1").get(0), d.getStoreId());
			arrive("app1", "b.txt");
			assertEquals("b.txt", got.poll(20, TimeUnit.SECONDS).getFileName());
			// After both items are handled, app1's push task list must drain.
			await(() -> c.getDataPushTaskManager().getPushDataTask().get("app1").isEmpty());
		} finally {
			ctc.stopServer();
			ctc.dispose();
		}
	}

	@Test
	public void pushToAGoneClientIsKeptUntilItComesBackOnAnotherPort() throws Exception {
		// app2 registered, then its process went away: nothing listens on its port.
		JSONObject info = JSONObject.fromObject("{clientName:'app2',clientIp:'127.0.0.1',newConnect:true}");
		// A free port with no listener stands in for a client process that has gone away.
		info.put("clientPort", TestPlatform.freePort());
		WebAppTest.platform(tomcat).getServiceBus().service(TestPlatform.request("client_regist", DataItem.valueOf("I_CLIENT_REGIST_INFO", info)), "test", "127.0.0.1");
		await(() -> c.getClientInfoUtils().getClient("app2") != null);
		// Keeps the push client the manager made for app2, so its connector can be inspected after
		// the registration is dropped.
		ServiceClient gone = c.getDataPushTaskManager().getServerClient(null, "app2", c.getClientInfoUtils().getClient("app2"));
		arrive("app2", "c.txt");
		// The push to the dead port fails, and the platform removes app2's registration.
		await(() -> c.getClientInfoUtils().getClient("app2") == null);
		// the dropped push client let go of its connector and I/O threads
		Field connector = ServiceClient.class.getDeclaredField("connector");
		connector.setAccessible(true);
		assertTrue(((IoConnector) connector.get(gone)).isDisposing());
		await(() -> c.getDataPushTaskManager().needClean());
		// Once the manager reports pending clean-up, this system event is posted, and the test
		// waits for the pending state to clear.
		c.postEvent(new SystemEvent(16777226));
		await(() -> !c.getDataPushTaskManager().needClean());
		BlockingQueue<DataInfo> got = new LinkedBlockingQueue<DataInfo>();
		ClientThreadController back = client("app2", TestPlatform.freePort(), got);
		try {
			// c.txt was kept through the failed push and clean-up, and reaches app2 at its new
			// port.
			assertEquals("c.txt", got.poll(20, TimeUnit.SECONDS).getFileName());
		} finally {
			back.stopServer();
			back.dispose();
		}
	}
}
