package com.zennotec.sdk;

import com.zennotec.TestPlatform;
import com.zennotec.productlicence.imp.EPLicence;
import com.zennotec.web.WebAppTest;

import java.util.concurrent.Callable;

import org.apache.catalina.startup.Tomcat;
import org.mockito.MockedConstruction;

/** Platform web apps on loopback, each having all of them (itself too) as HTTP destinations, for the SDK to talk to. */
public class SdkPlatform implements AutoCloseable {
	public static final String RECEIVER = "交换平台:app";
	public final String name;
	public final TestPlatform tp;
	public final Tomcat tomcat;
	public final String url;

	private SdkPlatform(TestPlatform tp, String name, String dests) throws Exception {
		this.tp = tp;
		this.name = name;
		tp.edit("DestConfig.xml", "</Local>", "</Local>" + dests);
		// maintenance passes each second; the FTP login built into mdtclient SendToReceiver
		tp.edit("CenterConfig.xml", "<CenterConfig>", "<CenterConfig><remote><HeartbeatPeriod>1000</HeartbeatPeriod></remote>");
		tp.edit("DestConfig.xml", "<PassWord>123456</PassWord>", "<PassWord>FTP_PASSWORD_PLACEHOLDER</PassWord>");
		try (MockedConstruction<EPLicence> l = TestPlatform.licensed()) {
			tomcat = WebAppTest.deploy(tp);
		}
		url = "http://127.0.0.1:" + tp.httpPort + "/ExchangePlatform";
	}

	public static SdkPlatform[] start(String... names) throws Exception {
		TestPlatform[] tps = new TestPlatform[names.length];
		String dests = "";
		for (int i = 0; i < names.length; i++) {
			tps[i] = new TestPlatform(names[i]);
			dests += "<Destination name=\"" + names[i] + "\" ip=\"127.0.0.1\" transferType=\"http\"><Http port=\"" + tps[i].httpPort + "\"/></Destination>";
		}
		SdkPlatform[] ps = new SdkPlatform[names.length];
		for (int i = 0; i < names.length; i++)
			ps[i] = new SdkPlatform(tps[i], names[i], dests);
		return ps;
	}

	/** Polls until c gives neither null nor false (30 s at most). */
	public static <T> T await(Callable<T> c) throws Exception {
		for (int i = 0; i < 300; i++) {
			T t = c.call();
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	@Override
	public void close() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}
}
