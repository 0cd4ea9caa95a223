/*
 * Builds destinations B through F, each with ftp, http and https parts and its http jump preset to
 * "old", adds routes to a DestRouteConfig, and runs DestRouteUtils.calculateRoute from A. The
 * assertions read back the jump destination chosen for each transfer type, which calculateRoute
 * writes into the map's entries in place.
 */
package com.zennotec.exchangeplatform.route;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.zennotec.exchangeplatform.common.DestinationRoute;
import com.zennotec.exchangeplatform.common.DestinationType;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.common.mix.ftp.FtpDestination;
import com.zennotec.exchangeplatform.common.mix.http.HttpDestination;
import com.zennotec.exchangeplatform.common.mix.http.HttpsDestination;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.platform.DestRouteConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DestRouteUtilsTest {

	@Test
	public void relayOnShortestPathAndUnreachableKeepsItsJump() throws Exception {
		Map<String, MixDestination> dests = new HashMap<String, MixDestination>();
		for (String n : new String[] { "B", "C", "D", "E", "F" }) {
			MixDestination md = new MixDestination();
			md.setName(n);
			md.setDest(DestinationType.ftp, new FtpDestination());
			md.setDest(DestinationType.http, new HttpDestination());
			md.setDest(DestinationType.https, new HttpsDestination());
			md.getHttpDest().setJumpDest("old");
			dests.put(n, md);
		}
		DestRouteConfig drc = new DestRouteConfig(mock(IConfigCenter.class));
		// B only via C (not by ftp) or via E; E only via D; F from nowhere.
		route(drc, "*", "B", false, false);
		route(drc, "C", "B", false, true);
		route(drc, "E", "B", true, true);
		route(drc, "*", "E", false, false);
		route(drc, "D", "E", true, true);
		route(drc, "*", "F", false, false);

		// Results are written into the MixDestination objects held in dests.
		DestRouteUtils.calculateRoute("A", dests, drc);

		// http: A-C-B (2 hops) beats A-D-E-B (3 hops); ftp has only A-D-E-B
		assertEquals("C", dests.get("B").getHttpDest().getJumpDest());
		assertEquals("C", dests.get("B").getHttpsDest().getJumpDest());
		// By ftp, C-B is not allowed, so the only path goes through D and its first hop is D.
		assertEquals("D", dests.get("B").getFtpDest().getJumpDest());
		// C has no route entry and its http jump comes out empty, replacing the preset "old".
		assertEquals("", dests.get("C").getHttpDest().getJumpDest());
		// F is reached from nowhere, so its jump keeps the preset value.
		assertEquals("old", dests.get("F").getHttpDest().getJumpDest());
	}

	/**
	 * https always gets the same flag as http, so the http and https paths agree in this test.
	 */
	private void route(DestRouteConfig drc, String from, String to, boolean ftp, boolean http) throws Exception {
		DestinationRoute r = new DestinationRoute();
		r.setFrom(from);
		r.setTo(to);
		r.setFtpConnect(ftp);
		r.setHttpConnect(http);
		r.setHttpsConnect(http);
		drc.add(r);
	}
}
