/*
 * Wraps caller payloads in an envelope made of a format name and a Base64 body, and dispatches to
 * a registered coder for each format. decode reads the envelope, picks the coder for its format,
 * Base64-decodes the body and lets that coder fill the OutCall. encode runs the coder for the
 * default output format and wraps its result the same way. Only JSON is registered at
 * construction.
 */
package com.zennotec.exchangeplatform.service.code;

import com.zennotec.exchangeplatform.service.ServiceUtils;
import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

public class CallerMainTranscoder extends AbstractMainTranscoder implements
		ICallerTranscoder {

	// 目前支持的转码器
	protected Map<TranscoderType, ICallerTranscoder> transcoder = new ConcurrentHashMap<TranscoderType, ICallerTranscoder>();

	public CallerMainTranscoder() {
		ICallerTranscoder jsonCoder = new CallerJsonTranscoder();
		this.put(TranscoderType.JSON, jsonCoder);
	}

	/**
	 * Returns the live map, so changes made through it alter the registry that decode and encode
	 * use.
	 */
	public Map<TranscoderType, ICallerTranscoder> getTranscoder() {
		return transcoder;
	}

	public void put(TranscoderType type, ICallerTranscoder coder) {
		this.transcoder.put(type, coder);
	}

	public void remove(TranscoderType type) {
		if (transcoder.containsKey(type)) {
			transcoder.remove(type);
		}
	}

	@Override
	public void decode(String s, OutCall out) throws Exception {
		JSONObject json = JSONObject.fromObject(s);
		String type = json.getString(ContentSymbol._CONTENT_TYPE.toString());
		// valueOf throws for a name outside TranscoderType, so the not-supported message below
		// appears only for a known but unregistered type, such as XML by default.
		TranscoderType coderType = TranscoderType.valueOf(type);
		String content = json.getString(ContentSymbol._CONTENT.toString());
		if (!transcoder.containsKey(coderType)) {
			String msg = "The type [%s] of transcoder decoding from input data is not support !";
			msg = String.format(msg, type);
			throw new Exception(msg);
		}
		ICallerTranscoder coder = transcoder.get(coderType);
		content = ServiceUtils.base64Decode(content);
		coder.decode(content, out);
	}

	@Override
	public String encode(InCall in) throws Exception {
		// Example: with the default left at JSON, the InCall's items become a JSON array, then
		// Base64 text, then an object with _CONTENT_TYPE set to JSON and _CONTENT holding that
		// text.
		ICallerTranscoder coder = transcoder.get(defaultOutTranscoderType);
		if (coder == null) {
			String msg = "The type [%s] of transcoder encoding to out data is not support !";
			msg = String.format(msg, defaultOutTranscoderType.toString());
			throw new Exception(msg);
		}
		String s = coder.encode(in);
		s = ServiceUtils.base64Encode(s);
		JSONObject json = new JSONObject();
		json.put(ContentSymbol._CONTENT_TYPE.toString(),
				defaultOutTranscoderType.toString());
		json.put(ContentSymbol._CONTENT.toString(), s);
		s = json.toString();
		return s;
	}

}
