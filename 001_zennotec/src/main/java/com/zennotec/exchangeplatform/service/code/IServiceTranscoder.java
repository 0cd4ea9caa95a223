/*
 * Service-side coder contract: decode fills an InService from a string, and encode turns an
 * OutService into one.
 */
package com.zennotec.exchangeplatform.service.code;

import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;

public interface IServiceTranscoder {

	String encode(OutService out) throws Exception;

	void decode(String s, InService in) throws Exception;

}
