/*
 * Declares one check of a DataEntity against an area number that may throw any Exception.
 */
package com.zennotec.transferplatform.datamanager;

import com.zennotec.transferplatform.data.DataEntity;

public interface IOtherVerify {
	public void verify(DataEntity de,String areaNo) throws Exception;
}
