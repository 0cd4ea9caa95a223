/*
 * Orders files newest modified first, clamping the time difference to int range before casting.
 */
package com.zennotec.transferplatform.send.handler;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {

	@Override
	public int compare(File o1, File o2) {
		long p  = o2.lastModified() - o1.lastModified();
		if(p>Integer.MAX_VALUE){
			return Integer.MAX_VALUE;
		}
		if(p<Integer.MIN_VALUE){
			return Integer.MIN_VALUE;
		}
		return (int)p;
	}

}
