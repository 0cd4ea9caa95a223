/*
 * Deploys the web app without mocking EPLicence and expects the context to be left unavailable.
 */
package com.zennotec.web;

import static org.junit.Assert.assertFalse;

import com.zennotec.TestPlatform;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

public class WebAppLicenceTest {

	@Test
	public void withoutLicenceTheWebAppRefusesToStart() throws Exception {
		// Unlike the other web tests, deploy runs with no licensed() mock around it.
		Tomcat tomcat = WebAppTest.deploy(new TestPlatform("EP_REFUSED"));
		try {
			Context context = (Context) tomcat.getHost().findChild("/ExchangePlatform");
			assertFalse(context.getState().isAvailable());
		} finally {
			tomcat.stop();
			tomcat.destroy();
		}
	}
}
