/*
 * Checks that a request encoded by CallerMainTranscoder decodes in ServiceMainTranscoder with its
 * service name and its string, int and byte-array items intact. It also checks that a reply
 * travels the other way with string and boolean items. Non-ASCII text and a 0xff byte are included
 * so that character and byte handling are exercised.
 */
package com.zennotec.exchangeplatform.service.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.InnerDataSymbol;
import com.zennotec.exchangeplatform.service.io.OutCall;
import com.zennotec.exchangeplatform.service.io.OutService;

import org.junit.Test;

public class TranscoderRoundTripTest {

	@Test
	public void requestAndReplyCrossBothTranscoders() throws Exception {
		InCall in = new InCall();
		in.setService("get_ep_name");
		// The service name is set directly and also put as an item under the _SERVICE symbol.
		in.putDataItem(DataItem.valueOf(InnerDataSymbol._SERVICE.toString(), in.getService()));
		in.putDataItem(DataItem.valueOf("text", "数据 交换"));
		in.putDataItem(DataItem.valueOf("count", 42));
		in.putDataItem(DataItem.valueOf("bytes", new byte[] { 0, 1, (byte) 0xff }));

		InService service = new InService();
		new ServiceMainTranscoder().decode(new CallerMainTranscoder().encode(in), service);
		assertEquals("get_ep_name", service.getService());
		assertEquals("数据 交换", service.getString("text"));
		assertEquals(42, service.getInt("count"));
		assertArrayEquals(new byte[] { 0, 1, (byte) 0xff }, service.getByteArray("bytes"));

		OutService reply = new OutService();
		reply.putDataItem(DataItem.valueOf("name", "站点一"));
		reply.putDataItem(DataItem.valueOf("ok", true));
		OutCall out = new OutCall();
		new CallerMainTranscoder().decode(new ServiceMainTranscoder().encode(reply), out);
		assertEquals("站点一", out.getString("name"));
		assertTrue(out.getBoolean("ok"));
	}

}
