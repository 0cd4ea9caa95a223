/*
 * Runs two platforms inside embedded Tomcats built by WebAppTest.deploy. A keystore made with the
 * JDK's keytool serves as A's client keystore and as the certificate of an HTTPS connector added
 * to B's Tomcat. A then sends to B over HTTPS and B to A over HTTP. The platforms are taken from
 * the web apps' servlet contexts, not built directly.
 */
package com.zennotec.transferplatform.send.handler.protocol;

import static com.zennotec.transferplatform.Exchange.*;

import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;
import com.zennotec.productlicence.imp.EPLicence;
import com.zennotec.web.WebAppTest;

import java.io.File;

import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.MockedConstruction;

/** Two platforms in their web apps: A sends to B over HTTPS (a keystore made here), B to A over HTTP. */
public class HttpTransferTest {
	static TestPlatform ta, tb;
	static Tomcat ca, cb;
	static PlatformMain a, b;

	@BeforeClass
	public static void start() throws Exception {
		ta = home("EP_A");
		tb = home("EP_B");
		File keys = new File(ta.home, "conf/ep.keystore");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "ep",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
				"-keystore", keys.getPath(), "-storetype", "JKS", "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		// Waits for keytool so the keystore exists before A's config and B's connector use it.
		p.waitFor();
		int httpsPort = TestPlatform.freePort();
		// A gets the same keystore file and password that B's HTTPS connector serves.
		ta.edit("DataExchangeConfig.xml", "<DataExchangeConfig/>", "<DataExchangeConfig><ClientKeystore>" + keys
				+ "</ClientKeystore><ClientKeystorePassword>secret</ClientKeystorePassword></DataExchangeConfig>");
		dest(ta, "EP_B", "https", tb, "<Https port=\"" + httpsPort + "\"/>");
		dest(tb, "EP_A", "http", ta, "");
		// The licence mock covers both deploys, since contexts start inside deploy.
		try (MockedConstruction<EPLicence> l = TestPlatform.licensed()) {
			ca = WebAppTest.deploy(ta);
			cb = WebAppTest.deploy(tb);
		}
		Connector https = new Connector();
		https.setPort(httpsPort);
		https.setSecure(true);
		https.setScheme("https");
		https.setProperty("address", "127.0.0.1");
		https.setProperty("SSLEnabled", "true");
		SSLHostConfig ssl = new SSLHostConfig();
		SSLHostConfigCertificate cert = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.RSA);
		cert.setCertificateKeystoreFile(keys.getPath());
		cert.setCertificateKeystorePassword("secret");
		ssl.addCertificate(cert);
		https.addSslHostConfig(ssl);
		cb.getService().addConnector(https);
		a = WebAppTest.platform(ca);
		b = WebAppTest.platform(cb);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Stops and destroys both Tomcats, which also shuts down the platforms their web apps
		// started.
		for (Tomcat t : new Tomcat[] { ca, cb }) {
			t.stop();
			t.destroy();
		}
		delete(ta, tb);
	}

	@Test
	public void httpsAndHttpCarryDataBothWays() throws Exception {
		roundTrip(a, ta, b, tb, "EP_B");
		roundTrip(b, tb, a, ta, "EP_A");
	}
}
