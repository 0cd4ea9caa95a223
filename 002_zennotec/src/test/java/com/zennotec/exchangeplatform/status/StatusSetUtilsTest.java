/*
 * Round-trips a status center with one set and one status through StatusSetUtils, requiring that
 * converting the JSON to the object model and back gives an equal JSONObject.
 */
package com.zennotec.exchangeplatform.status;

import static org.junit.Assert.assertEquals;

import net.sf.json.JSONObject;

import org.junit.Test;

public class StatusSetUtilsTest {

	@Test
	public void remoteStatusRebuiltFromJsonSerializesBackUnchanged() {
		// A remote platform's status center as it arrives on heartbeat, forwarded again later.
		String json = "{\"_CENTER_STATUS\":[{\"id\":\"com.zennotec.transferplatform.status.JvmStatusSet\","
				+ "\"name\":\"JVM状态\",\"order\":31,\"status\":[{\"id\":\"当前线程数\",\"name\":\"当前线程数\","
				+ "\"status\":\"42\",\"updateTime\":1000}]}]}";
		IStatusCenter center = StatusSetUtils.jsonToStatusSet(JSONObject.fromObject(json));
		assertEquals(JSONObject.fromObject(json), StatusSetUtils.statusSetToJson(center));
	}
}
