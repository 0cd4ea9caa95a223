/*
 * Starts A and B with MQ_FTP as the receive type. Their queue managers are folders under one mq
 * directory in A's home, named by mq.stub.dir. Each platform receives on its own manager's IN
 * queue and sends to its peer's, so a round trip each way uses both queues. Both platforms are
 * built while EPLicence construction is mocked, so they start with a passing licence.
 */
package com.zennotec.transferplatform.send.handler;

import static com.zennotec.transferplatform.Exchange.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;

import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;
import com.zennotec.productlicence.imp.EPLicence;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.MockedConstruction;

/** A and B exchange through the IBM MQ stand-in, each reading its own queue manager's IN queue. */
public class MqTransferTest {
	static TestPlatform ta, tb;
	static PlatformMain a, b;

	@BeforeClass
	public static void start() throws Exception {
		ta = home("EP_A");
		tb = home("EP_B");
		File mq = new File(ta.home, "mq");
		// A system property, so both platforms in this JVM share the same queue folders.
		System.setProperty("mq.stub.dir", mq.getPath());
		// Each pair is {configured platform, its peer}; the loop runs once for A and once for B.
		for (TestPlatform[] t : new TestPlatform[][] { { ta, tb }, { tb, ta } }) {
			String peer = t[1] == ta ? "EP_A" : "EP_B";
			new File(mq, "QM_" + peer + "/IN").mkdirs();
			t[0].edit("MQConfig.xml", "<MqConfig/>", "<MqConfig><Local manager=\"QM_" + (t[0] == ta ? "EP_A" : "EP_B")
					+ "\" receiveQueue=\"IN\"/><Destination name=\"" + peer + "\" manager=\"QM_" + peer + "\" sendQueue=\"IN\"/></MqConfig>");
			// Switches the receive type from FTP to MQ_FTP.
			t[0].edit("GlobalConfig.xml", "<ReceiveType>FTP</ReceiveType>", "<ReceiveType>MQ_FTP</ReceiveType>");
			// one task at a time: the stand-in keeps no message groups apart
			t[0].edit("TransferSystemConfig.xml", "</TransferPlatformConfig>",
					"<TransferThreadPool><CorePoolSize>1</CorePoolSize></TransferThreadPool></TransferPlatformConfig>");
		}
		// the licence allows mass files of 10 MB over MQ
		try (MockedConstruction<EPLicence> l = mockConstruction(EPLicence.class, (m, c) -> {
			// Every EPLicence built inside the block passes verify and returns "10" for any
			// property.
			when(m.verify()).thenReturn(true);
			when(m.getProperty(anyString())).thenReturn("10");
		})) {
			// Built inside the block so the mocked licence applies; construction is no longer
			// mocked once the block closes.
			a = new PlatformMain(ta.useHome());
			b = new PlatformMain(tb.useHome());
		}
	}

	@AfterClass
	public static void stop() {
		a.destroy();
		b.destroy();
		delete(ta, tb);
	}

	@Test
	public void mqCarriesDataBothWays() throws Exception {
		roundTrip(a, ta, b, tb, "EP_B");
		roundTrip(b, tb, a, ta, "EP_A");
	}
}
