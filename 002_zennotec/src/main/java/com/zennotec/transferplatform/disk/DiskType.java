/*
 * The kinds of media an IDisk reports: USB flash disk or CD/DVD disc.
 */
package com.zennotec.transferplatform.disk;

public enum DiskType {
	
	USB_FLASH_DISK,
	
	CD_DVD_DISK,
}
