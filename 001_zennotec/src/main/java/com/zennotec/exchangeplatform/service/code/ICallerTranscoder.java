/*
 * Caller-side coder contract: decode fills an OutCall from a string, and encode turns an InCall
 * into one.
 */
package com.zennotec.exchangeplatform.service.code;

import com.zennotec.exchangeplatform.service.io.InCall;
import com.zennotec.exchangeplatform.service.io.OutCall;

public interface ICallerTranscoder {

	void decode(String s, OutCall out) throws Exception;

	String encode(InCall in) throws Exception;

}
