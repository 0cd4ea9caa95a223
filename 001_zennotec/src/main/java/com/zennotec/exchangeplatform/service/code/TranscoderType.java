/*
 * Envelope format names; each main transcoder registers only a JSON coder at construction.
 */
package com.zennotec.exchangeplatform.service.code;

public enum TranscoderType {
	JSON, XML;
}
