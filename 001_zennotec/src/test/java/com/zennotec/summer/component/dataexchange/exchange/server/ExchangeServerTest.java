/*
 * Runs ExchangeServer behind the JDK's built-in HttpServer on a random local port and drives it
 * with real HTTP clients. Each test gets a fresh home folder from TemporaryFolder, and the shared
 * context is changed between steps to swap callbacks. The tests cover a service call through
 * MainCallService, including a failing handler and a TCP peer that gives no reply. They also cover
 * uploads renamed from the temp suffix or placed in a subfolder, and downloads refused outside
 * home.
 */
package com.zennotec.summer.component.dataexchange.exchange.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.zennotec.exchangeplatform.service.call.MainCallService;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;
import com.zennotec.exchangeplatform.service.call.ServiceInterfaceType;
import com.zennotec.exchangeplatform.service.call.TCPCallService;
import com.zennotec.exchangeplatform.service.code.ServiceMainTranscoder;
import com.zennotec.exchangeplatform.service.common.ServiceCallInfo;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.summer.component.dataexchange.core.channel.NetAddress;
import com.zennotec.summer.component.dataexchange.exchange.ExchangeContext;
import com.zennotec.summer.component.dataexchange.exchange.HandlerContext;
import com.zennotec.summer.component.dataexchange.exchange.callback.ReceiveFileHandlerCallback;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeClient;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeDataEntity;
import com.zennotec.summer.component.dataexchange.exchange.client.ExchangeFile;
import com.zennotec.summer.component.dataexchange.exchange.packet.info.ReceiveFileInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExchangeServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer http;
	/**
	 * Shared with the server built in start, so setting callbacks on it in a test changes what the
	 * running server does.
	 */
	private ExchangeContext context = new ExchangeContext();
	private File home;
	private String url;

	@Before
	public void start() throws Exception {
		home = tmp.newFolder("home");
		context.setHomeDirectory(home.getPath());
		final ExchangeServer server = new ExchangeServer(context);
		// stands for the servlet container: it only hands over the request's streams
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/ExchangePlatform/distributeService", ex -> {
			// A length of 0 selects chunked response encoding, since the reply size is unknown
			// before service writes it.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				// Closing the body ends the chunked response, so the client's stream reaches its
				// end.
				server.service(ex.getRequestBody(), out, ex.getRemoteAddress().getAddress().getHostAddress());
			}
		});
		http.start();
		url = "http://127.0.0.1:" + http.getAddress().getPort() + "/ExchangePlatform";
	}

	@After
	public void stop() {
		// A delay of 0 stops the server at once, without waiting for exchanges in progress.
		http.stop(0);
	}

	@Test
	public void serviceCallRoundTripsThroughMainCallService() throws Exception {
		context.setDataEntityHandlerCallback((data, hc) -> {
			InService in = new InService();
			// The request arrives as one encoded string under _IN_SERVER and is decoded with
			// ServiceMainTranscoder.
			new ServiceMainTranscoder().decode(ExchangeDataEntity.valueOf(data).getParameter("_IN_SERVER"), in);
			OutService out = new OutService();
			out.putDataItem(DataItem.valueOf("echo", in.getService() + ":" + in.getString("text") + "@" + hc.getRemoteAddress()));
			ExchangeDataEntity answer = new ExchangeDataEntity();
			// The reply goes back as a single encoded parameter under _OUT_SERVER.
			answer.putParameter("_OUT_SERVER", new ServiceMainTranscoder().encode(out));
			return answer;
		});
		MainCallService mcs = new MainCallService(ServiceAddress.valueOf(url.substring(7)));
		mcs.setServiceInterface(ServiceInterfaceType.exchange_service);
		InCall in = new InCall();
		in.setService("get_server_info");
		in.putDataItem(DataItem.valueOf("text", "数据交换"));
		assertEquals("get_server_info:数据交换@127.0.0.1", mcs.call(in).getString("echo"));

		// a failing service reaches the caller as an exception, so AutoCallService can fall back
		context.setDataEntityHandlerCallback((data, hc) -> {
			throw new Exception("unknown service");
		});
		try {
			mcs.call(in);
			fail();
		} catch (Exception e) {
			// The handler's exception text travels in the server's error reply and must appear in
			// the exception raised by mcs.call.
			assertTrue(e.getMessage(), e.getMessage().contains("unknown service"));
		}

		// over TCP, a peer that closes without a reply line fails the call too
		try (ServerSocket peer = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = peer.accept()) {
					// The peer reads one request line and closes without writing anything, so the
					// call gets no result.
					new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				} catch (IOException e) {
				}
			}).start();
			new TCPCallService("127.0.0.1", peer.getLocalPort()).call("ping", new ServiceCallInfo("s", new JSONObject()));
			fail();
		} catch (Exception e) {
			// The expected message must match exactly, trailing space included.
			assertEquals("can not get the result ", e.getMessage());
		}
	}

	@Test
	public void deliveredFileIsRenamedFromTempAndHandedToCallback() throws Exception {
		final List<String> handed = new ArrayList<String>();
		// Records the path handed over, so the test can check it is the final name rather than the
		// temp file.
		context.setReceiveFileHandlerCallback(new ReceiveFileHandlerCallback() {
			@Override
			public void handler(ReceiveFileInfo info, HandlerContext hc) throws Exception {
				handed.add(info.getDownLoadPath());
			}
		});
		File local = tmp.newFile("x");
		FileUtils.writeStringToFile(local, "payload", StandardCharsets.UTF_8);
		File target = new File(home, "[TMP][SMALL-DATA]1.XML");
		// An older file with the target name checks that the upload replaces it.
		FileUtils.writeStringToFile(target, "older", StandardCharsets.UTF_8);
		// the platform's paths end in "?"
		NetAddress address = new NetAddress(new URL(url + "/distributeService?"));
		ExchangeClient client = new ExchangeClient(address);
		// The ping has to succeed before any upload is tried.
		assertTrue(client.isConnectAble());
		ExchangeFile file = new ExchangeFile(local.getPath());
		file.setName(target.getName());
		client.transferData(file);

		assertEquals("payload", FileUtils.readFileToString(target, StandardCharsets.UTF_8));
		// No file with the default temp suffix may remain after a successful upload.
		assertFalse(new File(target.getPath() + ".ftp!").exists());
		// The path is absolute because resolve builds it from the absolute home path.
		assertEquals(target.getAbsolutePath(), handed.get(0));

		// the SDK's upload lands in the named folder
		new File(home, "mdata").mkdir();
		client.send(local, "u1", "mdata" + File.separator);
		assertEquals("payload", FileUtils.readFileToString(new File(home, "mdata/u1"), StandardCharsets.UTF_8));

		// No HttpServer context matches this path, so the HTTP error makes isConnectAble return
		// false.
		assertFalse(new ExchangeClient(new NetAddress(new URL(url + "/other"))).isConnectAble());
	}

	@Test
	public void downloadIsConfinedToHome() throws Exception {
		File mdata = new File(home, "mdata");
		// writeStringToFile creates the missing mdata folder.
		FileUtils.writeStringToFile(new File(mdata, "f1"), "stored", StandardCharsets.UTF_8);
		// Created in the temp folder beside home, so it exists but lies outside home.
		File secret = tmp.newFile("secret");
		ExchangeClient client = new ExchangeClient(url + "/distributeService");
		final List<String> got = new ArrayList<String>();
		client.getExchangeContext().setFeedBackReceiveFileHandlerCallback((info, in, hc) -> {
			got.add(info.getDownLoadPath() + "=" + new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8));
		});
		// An absolute _PATH inside home is accepted.
		client.receive(mdata.getAbsolutePath() + File.separator, "f1", "local1");
		assertEquals("[local1=stored]", got.toString());

		try {
			// Both the parent directory and the name are real, so only the home check makes this
			// request fail.
			client.receive(secret.getParent(), secret.getName(), "local2");
			fail();
		} catch (Exception e) {
			// The server's error message reaches the client through the exception thrown by
			// exchange.
			assertTrue(e.getMessage(), e.getMessage().contains("outside the home directory"));
		}
		// The callback must not run when the reply status is an error.
		assertEquals(1, got.size());
	}
}
