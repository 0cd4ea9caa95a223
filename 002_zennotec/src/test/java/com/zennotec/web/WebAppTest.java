package com.zennotec.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.service.call.ExchangeCallService;
import com.zennotec.exchangeplatform.service.call.MainCallService;
import com.zennotec.exchangeplatform.service.call.S_1_X_CallService;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;
import com.zennotec.exchangeplatform.service.call.ServiceInterface;
import com.zennotec.exchangeplatform.service.call.ServiceInterfaceType;
import com.zennotec.exchangeplatform.service.common.DefalutServiceTable;
import com.zennotec.exchangeplatform.service.common.ServiceCallInfo;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.productlicence.imp.EPLicence;

import java.io.File;

import net.sf.json.JSONObject;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.MockedConstruction;

/**
 * The war's web.xml and wsdd in an embedded Tomcat 9: its listener starts the platform (behind the
 * licence on this thread, as Tomcat starts contexts inline) and each entry point reaches the bus.
 */
public class WebAppTest {
	private static TestPlatform tp;
	private static Tomcat tomcat;
	private static ServiceAddress address = new ServiceAddress();

	public static Tomcat deploy(TestPlatform tp) throws Exception {
		// Called before Tomcat starts, so the platform started by the web app's listener sees this
		// home.
		tp.useHome();
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File(tp.home, "tomcat").getPath());
		tomcat.setPort(tp.httpPort);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		// Only the app's own web.xml is used.
		tomcat.setAddDefaultWebXmlToWebapp(false);
		// Resolved against the working directory, so tests must run from the module folder.
		tomcat.addWebapp("/ExchangePlatform", new File("src/main/webapp").getAbsolutePath());
		tomcat.start();
		return tomcat;
	}

	/** The platform that the listener of the deployed web app started. */
	public static PlatformMain platform(Tomcat tomcat) {
		// Returns whatever PlatformHolder keeps for the /ExchangePlatform context.
		return PlatformHolder.get(((Context) tomcat.getHost().findChild("/ExchangePlatform")).getServletContext());
	}

	@BeforeClass
	public static void start() throws Exception {
		tp = new TestPlatform("EP_WEB");
		// The mock must wrap deploy because the listener builds the licence while the context
		// starts.
		try (MockedConstruction<EPLicence> licence = TestPlatform.licensed()) {
			tomcat = deploy(tp);
		}
		address.setHttpIp("127.0.0.1");
		address.setHttpPort(tp.httpPort);
	}

	@AfterClass
	public static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	private String call(ServiceInterfaceType type) throws Exception {
		MainCallService mcs = new MainCallService(address);
		mcs.setServiceInterface(type);
		InCall in = new InCall();
		in.setService("get_ep_name");
		in.setAuthentication(TestPlatform.AUTHENTICATION);
		// get_ep_name answers with the platform's name, here "EP_WEB", whichever interface type
		// carries the call.
		return mcs.call(in).getString("O_SERVICE_INFO");
	}

	@Test
	public void distributeServiceReachesTheBus() throws Exception {
		assertEquals("EP_WEB", call(ServiceInterfaceType.exchange_service));
	}

	@Test
	public void serviceApiReachesTheBus() throws Exception {
		assertEquals("EP_WEB", call(ServiceInterfaceType.web_service));
	}

	@Test
	public void legacyOperationReachesTheBus() throws Exception {
		InCall in = new InCall();
		in.setService("get_ep_name");
		// The ext of the default table's 1.x interface for get_ep_name gives the call its route.
		ServiceInterface si = new DefalutServiceTable().get("get_ep_name").getInterface(ServiceInterfaceType.web_service_1_x);
		ServiceCallInfo info = new ServiceCallInfo();
		info.setExt(JSONObject.fromObject(si.getExt().toString()));
		in.setServiceInfo(info);
		assertEquals("EP_WEB", new S_1_X_CallService(address.getHttpUrl()).call(in).getString(S_1_X_CallService.OUT));
	}

	@Test
	public void unknownServiceIsAnsweredWithAnError() throws Exception {
		ServiceCallInfo info = new ServiceCallInfo();
		// The ext alone routes the call to /distributeService; the request names a service that
		// does not exist.
		info.setExt(JSONObject.fromObject("{\"_PATH\":\"/distributeService\",\"_IS_SERVER_PRIORITY\":\"false\"}"));
		try {
			new ExchangeCallService(address).call(TestPlatform.request("no_such_service"), info);
			fail();
		} catch (Exception e) {
			// The exception message must name the unknown service.
			assertTrue(e.getMessage(), e.getMessage().contains("no_such_service"));
		}
	}

}
