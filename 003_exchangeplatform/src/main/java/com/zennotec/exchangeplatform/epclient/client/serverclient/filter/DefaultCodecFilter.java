/*
 * Builds the client's MINA codec: outgoing strings get a 4-byte length prefix and UTF-8 bytes, and
 * each reply in the same framing is decoded into a Boolean. The cumulative decoder keeps partial
 * bytes between reads until a whole reply is present.
 */
package com.zennotec.exchangeplatform.epclient.client.serverclient.filter;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.prefixedstring.PrefixedStringEncoder;

/**
 * ServiceClient的编解码: 发送与推送链路相同的4字节长度前缀UTF-8字符串, 应答同样格式, 解码为Boolean(DefaultHandler所需)
 */
public class DefaultCodecFilter extends ProtocolCodecFilter {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public DefaultCodecFilter() {
		super(new PrefixedStringEncoder(UTF8), new CumulativeProtocolDecoder() {
			protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
				// False until the 4-byte length and all of its data have arrived; the decoder then
				// keeps the bytes and calls again when more come in.
				if (!in.prefixedDataAvailable(4, PrefixedStringEncoder.DEFAULT_MAX_DATA_LENGTH)) {
					return false;
				}
				// Boolean.valueOf ignores case after the trim: " TRUE\n" gives true, while "1",
				// "yes" or an empty string give false.
				out.write(Boolean.valueOf(in.getPrefixedString(4, UTF8.newDecoder()).trim()));
				// Returning true lets the decoder try another reply already waiting in the buffer.
				return true;
			}
		});
	}
}
