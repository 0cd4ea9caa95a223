/*
 * Pairs a display description with the fully qualified class name of an IEncryption
 * implementation; it only stores the text and neither loads nor checks the class.
 */
package com.zennotec.exchangeplatform.common.encryption;

/**
 * 可选的加密器：描述（名称）与IEncryption实现类的全名
 */
public class EncryptionEntity {

	private String className;
	private String description;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
