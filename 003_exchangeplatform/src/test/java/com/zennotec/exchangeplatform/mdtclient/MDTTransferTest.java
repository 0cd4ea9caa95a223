/*
 * Runs real transfers against an MDTServer on a free loopback port with a temporary root folder;
 * each test's server and fake SOAP endpoints are stopped afterwards. An upload counts as finished
 * once its file exists and its .mdt! partial file is gone. A download counts as finished when the
 * client stops being available. Other tests fake the platform web service with a JDK HttpServer
 * for RecvClient and SendClient, resume an upload from a planted partial file, and send raw frames
 * to check that a bad header drops only its own connection.
 */
package com.zennotec.exchangeplatform.mdtclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zennotec.massdatatranfer.message.FileLenMessage;
import com.zennotec.massdatatranfer.message.FileNameMessage;
import com.zennotec.massdatatranfer.message.MDTMessageRecognizer;
import com.zennotec.massdatatranfer.server.MDTServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** UploadClient and DownloadClient against an MDTServer on loopback. */
public class MDTTransferTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MDTServer server;
	private File root;
	private InetSocketAddress address;
	/**
	 * Every fake endpoint started by platform(), so stopServer can stop them all.
	 */
	private List<HttpServer> servers = new ArrayList<HttpServer>();

	@Before
	public void startServer() throws Exception {
		root = tmp.newFolder("root");
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		address = new InetSocketAddress("127.0.0.1", port);
		server = new MDTServer();
		server.setRootDir(root.getPath());
		server.start(port);
	}

	@After
	public void stopServer() {
		server.stop();
		for (HttpServer http : servers)
			http.stop(0);
	}

	/**
	 * The Random is seeded with the size, so a given size always yields the same bytes.
	 */
	private File source(int size) throws Exception {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		File f = tmp.newFile();
		Files.write(f.toPath(), data);
		return f;
	}

	/**
	 * Polls every 20 ms for up to 500 rounds (about 10 s), then asserts, so a timeout fails the
	 * test.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(done.getAsBoolean());
	}

	private UploadClient upload(File src, String name) throws Exception {
		UploadClient up = new UploadClient(src, name);
		assertTrue(up.start(address));
		File done = new File(root, name);
		// While incomplete, the server keeps the bytes under the name plus .mdt!, as the resume
		// test shows.
		await(() -> done.exists() && !new File(root, name + ".mdt!").exists());
		return up;
	}

	@Test
	public void uploadArrivesWholeAndDownloadsBackIdentical() throws Exception {
		File src = source(1536 * 1024 + 7);
		// the file's only, partial 5 MB block is pending until sent and then done
		assertEquals("X", new UploadClient(src, "big.bin").getProgress());
		assertEquals("O", upload(src, "big.bin").getProgress());
		byte[] expected = Files.readAllBytes(src.toPath());
		assertArrayEquals(expected, Files.readAllBytes(new File(root, "big.bin").toPath()));

		File back = new File(tmp.getRoot(), "back.bin");
		DownloadClient down = new DownloadClient(back, "big.bin");
		assertTrue(down.start(address));
		await(() -> !down.isAvailable());
		assertArrayEquals(expected, Files.readAllBytes(back.toPath()));
		assertEquals("O", down.getProgress());
	}

	/** A 1.x platform endpoint: GetMDTFileName answers "up.bin", GetMDTPort the given port. */
	private String platform(int mdtPort) throws Exception {
		// Port 0 lets the OS choose. The handler serves every path and picks its reply by whether
		// the request body names GetMDTFileName; otherwise it returns the port as an xsd:int.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			String op = IOUtils.toString(x.getRequestBody(), "UTF-8").contains("GetMDTFileName")
					? "<r xsi:type=\"xsd:string\">up.bin</r>" : "<r xsi:type=\"xsd:int\">" + mdtPort + "</r>";
			byte[] b = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
					+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
					+ "<soapenv:Body><rs>" + op + "</rs></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
			x.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		http.start();
		servers.add(http);
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/ExchangePlatform/services/EPMDTService";
	}

	@Test
	public void recvClientIsDoneOnlyWithTheLastByteAndSendersFailOnAClosedTransferPort() throws Exception {
		// an MDT server that tells a length of 300000 and then sends nothing
		try (ServerSocket mdt = new ServerSocket(0)) {
			// The fake platform gives RecvClient this ServerSocket's port, so the test plays the
			// MDT server by hand on the accepted socket.
			RecvClient recv = new RecvClient("big.bin", new File(tmp.getRoot(), "r.bin").getPath(), platform(mdt.getLocalPort()));
			recv.start();
			try (Socket s = mdt.accept()) {
				// Just consumes the client's request, up to 256 bytes, without parsing it.
				s.getInputStream().read(new byte[256]);
				FileLenMessage len = new FileLenMessage();
				len.setFileLength(300000);
				for (ByteBuffer b : len.toByteBuffer())
					s.getOutputStream().write(b.array());
				s.getInputStream().read(new byte[256]);
				// Half a second later none of the 300000 announced bytes has come, so the status
				// must still read 0.
				Thread.sleep(500);
				assertEquals(0, recv.getStatus());
			} finally {
				recv.terminate();
			}
		}
		int closed;
		// Bound and then released, so connects to it are refused for both clients below.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		String ws = platform(closed);
		RecvClient recv = new RecvClient("big.bin", new File(tmp.getRoot(), "r2.bin").getPath(), ws);
		recv.start();
		assertEquals(-1, recv.getStatus());
		SendClient send = new SendClient(source(10).getPath(), "EP_2", ws);
		send.start();
		assertEquals(send.getLastErrInfo(), -1, send.getStatus());
	}

	@Test
	public void interruptedUploadResumesFromStoredLength() throws Exception {
		File src = source(100000);
		// what an interrupted upload leaves; marked so that resent bytes would show
		byte[] stored = new byte[12345];
		Arrays.fill(stored, (byte) 'x');
		Files.write(new File(root, "part.bin.mdt!").toPath(), stored);
		upload(src, "part.bin");

		// Expected content: bytes 0 to 12344 are the stored 'x' bytes, and bytes 12345 to 99999
		// come from the source, 100000 bytes in all.
		byte[] expected = Files.readAllBytes(src.toPath());
		System.arraycopy(stored, 0, expected, 0, stored.length);
		assertArrayEquals(expected, Files.readAllBytes(new File(root, "part.bin").toPath()));
	}

	@Test
	public void badMagicClosesThatSessionOnly() throws Exception {
		try (Socket bad = new Socket(address.getAddress(), address.getPort())) {
			bad.setSoTimeout(5000);
			// The first byte is not MAGIC_HEAD, followed by a valid type byte; the server must
			// close this connection, seen as -1.
			bad.getOutputStream().write(new byte[] { 0x55, FileNameMessage.TYPE });
			assertEquals(-1, bad.getInputStream().read());
		}
		// another session is still served: a FileName asks for the file's length
		FileNameMessage name = new FileNameMessage();
		name.setFileName("new.bin");
		name.setUpload();
		try (Socket good = new Socket(address.getAddress(), address.getPort())) {
			good.setSoTimeout(5000);
			OutputStream out = good.getOutputStream();
			for (ByteBuffer b : name.toByteBuffer())
				out.write(b.array(), b.arrayOffset() + b.position(), b.remaining());
			DataInputStream in = new DataInputStream(good.getInputStream());
			// Reply frame: the magic head, a skipped type byte, a length of 8, then a long 0, the
			// stored length for a file not yet begun.
			assertEquals(MDTMessageRecognizer.MAGIC_HEAD, in.readByte());
			in.readByte();
			assertEquals(8, in.readInt());
			assertEquals(0L, in.readLong());
		}
		assertFalse(new File(root, "new.bin").exists());
	}
}
