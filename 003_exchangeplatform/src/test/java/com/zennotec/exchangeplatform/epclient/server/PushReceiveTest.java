/*
 * Drives a ClientThreadController over loopback sockets. Setup starts its push server on a free
 * port with a handler that records each DataInfo and answers from a scripted queue. Helpers frame
 * JSON as a 4-byte big-endian length followed by UTF-8 bytes. The tests check reply types, retries
 * per taskId, that a restart leaves one registration thread, and ServiceClient's framed notify.
 */
package com.zennotec.exchangeplatform.epclient.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennotec.exchangeplatform.epclient.client.EPClient;
import com.zennotec.exchangeplatform.epclient.client.clientcallers.AbstractClientCaller;
import com.zennotec.exchangeplatform.epclient.client.serverclient.ServiceClient;
import com.zennotec.exchangeplatform.epclient.server.impl.ClientThreadController;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sf.json.JSONObject;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The push receiver on loopback, fed the frames the platform's data push sends: 4-byte length +
 * UTF-8 JSON. Registration goes to a closed port and just fails.
 */
public class PushReceiveTest {

	/**
	 * Every DataInfo the handler got, in call order; copy-on-write because the handler runs on
	 * server threads while the test thread reads the list.
	 */
	private final List<DataInfo> received = new CopyOnWriteArrayList<DataInfo>();
	/**
	 * Scripted answers, one taken per handler call; once the queue is empty the handler answers
	 * true.
	 */
	private final ConcurrentLinkedQueue<Boolean> answers = new ConcurrentLinkedQueue<Boolean>();
	private ClientThreadController controller;
	private int port;

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Before
	public void start() throws Exception {
		port = freePort();
		// The registration address is a released port nothing listens on, so only the push server
		// takes part.
		controller = new ClientThreadController("r1", ServiceAddress.valueOf("127.0.0.1:" + freePort()), (data, ctx) -> {
			received.add(data);
			// isEmpty is checked first so that poll does not hand null to the Boolean unboxing.
			return answers.isEmpty() || answers.poll();
		}, port, 60000L);
		controller.startServer();
		// startServer returns before the monitor service is up, so this polls every 20 ms for up
		// to 250 rounds, about 5 s.
		for (int i = 0; i < 250 && !controller.getContext().isMonitorServiceStarted(); i++)
			Thread.sleep(20);
		assertEquals(port, (int) controller.getContext().getClientPort());
	}

	@After
	public void stop() throws Exception {
		// Stop comes before dispose; the bind on the same port below throws if anything still
		// listens there, failing the test.
		controller.stopServer();
		controller.dispose();
		// stopping frees the push port again
		new ServerSocket(port).close();
	}

	private static void write(Socket s, Object json) throws Exception {
		byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeInt(b.length);
		out.write(b);
		out.flush();
	}

	/**
	 * readInt gives the frame length, and readFully blocks until that many bytes arrive or the 5 s
	 * socket timeout fires.
	 */
	private static JSONObject read(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return JSONObject.fromObject(new String(b, StandardCharsets.UTF_8));
	}

	private JSONObject push(String taskId) throws Exception {
		JSONObject m = new JSONObject();
		m.put("storeId", "s-" + taskId);
		m.put("receiveTaskId", "rt");
		m.put("taskId", taskId);
		m.put("fileName", "(srv_1)a.txt");
		m.put("receiver", "r1");
		m.put("resourceAddress", "ep1");
		m.put("sendTime", 1700000000000L);
		m.put("messageType", "DATA_PUSH");
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(5000);
			write(s, m);
			return read(s);
		}
	}

	@Test
	public void pushReachesHandlerIsAnsweredAndServerAckCloses() throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(5000);
			write(s, "{\"storeId\":\"s9\",\"receiveTaskId\":\"rt9\",\"taskId\":\"t9\",\"fileName\":\"(srv_1)a.txt\","
					+ "\"receiver\":\"r1\",\"resourceAddress\":\"ep1\",\"sendTime\":1700000000000,\"messageType\":\"DATA_PUSH\"}");
			JSONObject reply = read(s);
			assertEquals("RECEIVE_SUCCESS", reply.getString("messageType"));
			assertEquals("t9", reply.getString("taskId"));
			assertEquals("r1", reply.getString("receiver"));
			DataInfo d = received.get(0);
			assertEquals("s9", d.getStoreId());
			assertEquals("a.txt", d.getFileName());
			assertEquals("ep1", d.getResourceAddress());
			assertEquals(new Date(1700000000000L), d.getSendTime());
			reply.put("messageType", "SERVER_ACK");
			write(s, reply);
			// After the echoed reply comes back as SERVER_ACK, the receiver closes the connection,
			// so the next read sees end of stream (-1).
			assertEquals(-1, s.getInputStream().read());
		}
	}

	@Test
	public void failedTaskIsRetriedAndASucceededOneOnlyReacknowledged() throws Exception {
		// Trace: the first t1 push gets false and RECEIVE_FAILURE. The second calls the handler
		// again (queue empty, so true) and succeeds. The third is answered RECEIVE_SUCCESS without
		// a handler call, so the handler ran twice.
		answers.add(false);
		assertEquals("RECEIVE_FAILURE", push("t1").getString("messageType"));
		assertEquals("RECEIVE_SUCCESS", push("t1").getString("messageType"));
		assertEquals("RECEIVE_SUCCESS", push("t1").getString("messageType"));
		assertEquals(2, received.size());
	}

	@Test
	public void restartLeavesOneRegistrationLoop() throws Exception {
		CountDownLatch first = new CountDownLatch(1);
		CountDownLatch answer = new CountDownLatch(1);
		Set<Thread> afterRestart = ConcurrentHashMap.newKeySet();
		AtomicBoolean restarted = new AtomicBoolean();
		// Every registration attempt blocks on the answer latch. Threads calling after the restart
		// are kept by identity, so their count shows how many registration loops still run.
		EPClient client = new EPClient(ServiceAddress.valueOf("127.0.0.1:" + freePort())) {
			public void call(AbstractClientCaller caller) throws InterruptedException {
				if (restarted.get())
					afterRestart.add(Thread.currentThread());
				first.countDown();
				answer.await();
			}
		};
		ClientThreadController c = new ClientThreadController("r2", client, (data, ctx) -> true, freePort(), 200L);
		c.startServer();
		try {
			// restarted while the first registration waits for its answer
			assertTrue(first.await(5, TimeUnit.SECONDS));
			c.restart();
			restarted.set(true);
			// The 100 ms pause lets the restarted controller begin its own attempt before the old
			// call is released. The 1.5 s gives any leftover loop time to call again as a second
			// thread.
			Thread.sleep(100);
			answer.countDown();
			Thread.sleep(1500);
		} finally {
			c.stopServer();
			c.dispose();
		}
		assertEquals(1, afterRestart.size());
	}

	@Test
	public void notifyClientSendsPrefixedStringAndReadsBooleanReply() throws Exception {
		List<String> logged = new ArrayList<String>();
		// ServiceClient's log lines go into the same list as the peer's records; the asserts
		// expect the peer's line first and the client's log line second.
		Logger log = Logger.getLogger(ServiceClient.class);
		AppenderSkeleton app = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				logged.add(e.getRenderedMessage());
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		log.addAppender(app);
		try (ServerSocket peer = new ServerSocket(0)) {
			Thread t = new Thread(() -> {
				try (Socket s = peer.accept()) {
					logged.add("got " + read(s));
					byte[] b = "false".getBytes(StandardCharsets.UTF_8);
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					out.writeInt(b.length);
					out.write(b);
				} catch (Exception e) {
					logged.add(e.toString());
				}
			});
			t.start();
			new ServiceClient("127.0.0.1", peer.getLocalPort()).notifyClient("{\"n\":\"数据\"}");
			t.join(5000);
		} finally {
			log.removeAppender(app);
		}
		assertEquals("got {\"n\":\"数据\"}", logged.get(0));
		assertTrue(logged.get(1), logged.get(1).startsWith("push file info  to [/127.0.0.1:"));
	}
}
