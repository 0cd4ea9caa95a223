/*
 * Transfer kinds for a destination; route connect checks cover only ftp, http and https.
 */
package com.zennotec.exchangeplatform.common;

/**
 * 目标地的传输类型
 */
public enum DestinationType {
	mq,ftp,http,https,auto,offline,offline_1_x
	
}
