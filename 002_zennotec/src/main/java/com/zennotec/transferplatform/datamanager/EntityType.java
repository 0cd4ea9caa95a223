/*
 * Type byte values in entity headers: xml marks the head data, byteArray the payload.
 */
package com.zennotec.transferplatform.datamanager;

/**
 * 数据类别
 * 
 *
 */
public class EntityType {
	public static final byte xml = 1;
	public static final byte byteArray = 2;
}
