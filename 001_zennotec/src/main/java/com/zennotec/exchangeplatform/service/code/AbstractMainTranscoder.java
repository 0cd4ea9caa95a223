/*
 * Holds the format the main transcoders encode with; it starts as JSON, and encode throws if no
 * coder is registered for the type set here.
 */
package com.zennotec.exchangeplatform.service.code;

public abstract class AbstractMainTranscoder {

	protected TranscoderType defaultOutTranscoderType = TranscoderType.JSON;

	public TranscoderType getDefaultOutTranscoderType() {
		return defaultOutTranscoderType;
	}

	public void setDefaultOutTranscoderType(
			TranscoderType defaultOutTranscoderType) {
		this.defaultOutTranscoderType = defaultOutTranscoderType;
	}

}
