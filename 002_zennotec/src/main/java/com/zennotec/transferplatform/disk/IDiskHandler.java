/*
 * A disk's handler contract: argument-free write and read operations that move data.
 */
package com.zennotec.transferplatform.disk;

public interface IDiskHandler {

	/**
	 * 写数据
	 */
	void write();
	
	/**
	 * 读取数据
	 */
	void read();
}
