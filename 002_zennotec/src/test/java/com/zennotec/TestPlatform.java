package com.zennotec;

import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;

import com.zennotec.exchangeplatform.config.WorkDirectory;
import com.zennotec.exchangeplatform.service.code.CallerMainTranscoder;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.InnerDataSymbol;
import com.zennotec.exchangeplatform.service.io.OutCall;
import com.zennotec.productlicence.imp.EPLicence;
import com.zennotec.transferplatform.data.SendDataEntity;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.mockito.MockedConstruction;

/**
 * Test homes holding the shipped config on free loopback ports, and platforms started behind the
 * licence: only here does EPLicence answer true, by Mockito's construction mock on this thread.
 */
public class TestPlatform {
	public static final String AUTHENTICATION = "com.zennotec.exchange.transfer.platform";

	public final File home;
	public final int ftpPort = freePort(), mdtPort = freePort(), httpPort = freePort();

	public TestPlatform(String name) throws IOException {
		home = Files.createTempDirectory("ep-" + name).toFile();
		FileUtils.copyDirectory(new File("src/main/webapp/conf"), new File(home, "conf"));
		edit("DestConfig.xml", "<Port>7777</Port>", "<Port>" + ftpPort + "</Port>");
		edit("DestConfig.xml", "<Port>8080</Port>", "<Port>" + httpPort + "</Port>");
		edit("EPKey.xml", "EP_A", name);
		edit("MassDataTransferConfig.xml", "<Port>8888</Port>", "<Port>" + mdtPort + "</Port>");
	}

	public void edit(String file, String from, String to) throws IOException {
		File f = new File(home, "conf/" + file);
		FileUtils.writeStringToFile(f, FileUtils.readFileToString(f, StandardCharsets.UTF_8).replace(from, to), StandardCharsets.UTF_8);
	}

	/** Sets ep.home to this home, so WorkDirectory (and a web app's listener) finds it. */
	public WorkDirectory useHome() {
		System.setProperty("ep.home", home.getPath());
		return new WorkDirectory();
	}

	public static MockedConstruction<EPLicence> licensed() {
		return mockConstruction(EPLicence.class, (mock, context) -> when(mock.verify()).thenReturn(true));
	}

	public PlatformMain start() throws Exception {
		try (MockedConstruction<EPLicence> licence = licensed()) {
			return new PlatformMain(useHome());
		}
	}

	/** A service request as a client encodes it. */
	public static String request(String service, DataItem... items) throws Exception {
		InCall in = new InCall();
		in.putDataItem(DataItem.valueOf(InnerDataSymbol._SERVICE.toString(), service));
		in.putDataItem(DataItem.valueOf(InnerDataSymbol._AUTHENTICATION.toString(), AUTHENTICATION));
		for (DataItem item : items) {
			in.putDataItem(item);
		}
		return new CallerMainTranscoder().encode(in);
	}

	public static OutCall answer(String encoded) throws Exception {
		OutCall out = new OutCall();
		new CallerMainTranscoder().decode(encoded, out);
		return out;
	}

	public static int freePort() {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A data item from platform src for receiver at dest (in the default, empty domain), living lifeMillis. */
	public static SendDataEntity item(String src, String dest, String receiver, String name, long lifeMillis) throws Exception {
		SendDataEntity sd = new SendDataEntity();
		String id = java.util.UUID.randomUUID().toString();
		sd.setIdentity(id);
		sd.setTaskId(id);
		sd.setTaskCompatibleId(1);
		sd.setSourAddress(src);
		sd.setDestAddress(dest);
		sd.setSrcDomain("");
		sd.setDestDomain("");
		sd.setSender(receiver);
		sd.setReceiver(receiver);
		sd.setFileName(name);
		sd.setFileInfo(name);
		sd.setNeedAck(false);
		sd.setPriority(3);
		sd.setRepeatSendCount(-1);
		sd.setOnError("");
		sd.setCreateTime(new java.util.Date());
		sd.setTimeOut(new java.util.Date(System.currentTimeMillis() + lifeMillis));
		sd.setData(name.getBytes(StandardCharsets.UTF_8));
		return sd;
	}

	/** Delivers an item into this home's FTP root as a peer does: written under a temp name, then renamed. */
	public void deliver(SendDataEntity sd) throws Exception {
		File tmp = new File(home, "ftp/" + sd.getIdentity() + ".tmp");
		FileUtils.writeByteArrayToFile(tmp, sd.toByte());
		tmp.renameTo(new File(home, "ftp/" + sd.getIdentity() + ".XML"));
	}
}
