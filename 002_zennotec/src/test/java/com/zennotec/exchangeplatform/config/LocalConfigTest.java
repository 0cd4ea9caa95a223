/*
 * Checks that the local configuration persists across a restart. A platform starts on a fresh test
 * home; values are changed in many config classes and saved with update; and after destroy, a
 * second platform on the same home must read every value back, along with entries the test never
 * touched.
 */
package com.zennotec.exchangeplatform.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennotec.PlatformMain;
import com.zennotec.TestPlatform;
import com.zennotec.exchangeplatform.common.DestinationRoute;
import com.zennotec.exchangeplatform.common.DestinationType;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.common.networksegment.NetworkSegmentInfo;
import com.zennotec.exchangeplatform.common.trigger.TriggerInfo;

import java.util.Arrays;

import org.junit.Test;

public class LocalConfigTest {

	@Test
	public void eachConfigFileUpdatedThroughItsClassIsKeptAcrossARestart() throws Exception {
		TestPlatform tp = new TestPlatform("EP_CONF");
		// Started under the licence mock. Both starts share one home, which is the only thing
		// carrying state across the restart.
		PlatformMain main = tp.start();
		try {
			ConfigContext c = main.getContext().localConfig();
			c.getCenterConfig().setCenterHeartbeatPeriod(45000);
			c.getCenterConfig().update();
			MixDestination d = new MixDestination();
			d.setName("EP_X");
			d.setType(DestinationType.offline);
			d.setLock(true);
			c.getDestConfig().addDest(d);
			c.getDestConfig().update();
			c.getDataUserConfig().addReceiver("APP_R");
			c.getDataUserConfig().update();
			DestinationRoute r = new DestinationRoute();
			r.setFrom("EP_CONF");
			r.setTo("EP_X");
			// Only HTTP is turned off. After the restart the FTP flag must read true although the
			// test never sets it.
			r.setHttpConnect(false);
			r.setType("http");
			c.getDestRouteConfig().add(r);
			c.getDestRouteConfig().update();
			NetworkSegmentInfo n = new NetworkSegmentInfo();
			n.setNetworkIdentity("NET_A");
			n.setDestIdentity("EP_X");
			c.getDomainConfig().add(n);
			c.getDomainConfig().update();
			c.getMqConfig().addMQDestinationInfo("EP_MQ", "QM1", "Q1", "");
			c.getMqConfig().update();
			// Trigger 7 for APP_R with a string, an int and a boolean as parameters, which must
			// come back equal in type and order.
			c.getTriggerConfig().addTrigger(7, "APP_R", TriggerInfo.COMMAND_OPERATION, Arrays.asList("run", 3, true));
			c.getTriggerConfig().update();
			c.getGlobalConfig().setMaxHistoryEventSize(123);
			c.getGlobalConfig().update();
			c.getMailConfig().setHost("smtp.conf.test");
			c.getMailConfig().update();
			c.getDiskConfig().setLightDiskMaxSize(1234);
			c.getDiskConfig().update();
			c.getLogConfig().setAuditLogKeepDays(9);
			c.getLogConfig().update();
			c.getExchangeSystemConfig().setDefaultTimeOut(4321);
			c.getExchangeSystemConfig().update();
			c.getDataExchangeConfig().setBufferSize(4096);
			c.getDataExchangeConfig().update();
			c.getTransferSystemConfig().setSendInterval(2000);
			c.getTransferSystemConfig().update();
			c.getStatusConfig().setStringValue("Mark", "v");
			c.getStatusConfig().update();
		} finally {
			// Destroyed in finally, so the second start can reuse the ports and files even when a
			// step above throws.
			main.destroy();
		}

		main = tp.start();
		try {
			ConfigContext c = main.getContext().localConfig();
			assertEquals(45000, c.getCenterConfig().getCenterHeartbeatPeriod());
			MixDestination d = c.getDestConfig().getDest("EP_X");
			assertEquals(DestinationType.offline, d.getType());
			assertTrue(d.isLock());
			assertTrue(c.getDataUserConfig().isReceiver("APP_R"));
			// A receiver this test never added must remain beside APP_R, so update kept the
			// existing list.
			assertTrue(c.getDataUserConfig().isReceiver("交换平台"));
			// Routes are looked up by from and to joined with an underscore, here EP_CONF_EP_X.
			DestinationRoute r = c.getDestRouteConfig().get("EP_CONF_EP_X");
			assertTrue(r.isFtpConnect() && !r.isHttpConnect());
			assertEquals("http", r.getType());
			assertEquals("EP_X", c.getDomainConfig().get("NET_A").getDestIdentity());
			assertEquals("Q1", c.getMqConfig().getDestinationList().get(0).getSendQueueName());
			TriggerInfo t = c.getTriggerConfig().getTriggerList().get(0);
			assertEquals(7, t.getId());
			assertEquals(TriggerInfo.COMMAND_OPERATION, t.getType());
			assertEquals(Arrays.asList("run", 3, true), t.getParaList());
			assertEquals(123, c.getGlobalConfig().getMaxHistoryEventSize());
			// An encryption entry the test never changed must still be present after the global
			// config was rewritten.
			assertEquals("com.zennotec.encryption.EncryptionNone", c.getGlobalConfig().getEncryptionEntity().get("不加密").getClassName());
			assertEquals("smtp.conf.test", c.getMailConfig().getHost());
			assertEquals(1234, c.getDiskConfig().getLightDiskMaxSize());
			assertEquals(9, c.getLogConfig().getAuditLogKeepDays());
			assertEquals(4321, c.getExchangeSystemConfig().getDefaultTimeOut());
			assertEquals(4096, c.getDataExchangeConfig().getBufferSize());
			assertEquals(2000, c.getTransferSystemConfig().getSendInterval());
			assertEquals("v", c.getStatusConfig().getStringValue("Mark"));
			// The platform name comes from EPKey.xml, which TestPlatform edited to EP_CONF.
			assertEquals("EP_CONF", c.getEpKeyConfig().getEPName());
		} finally {
			main.destroy();
		}
	}
}
