/*
 * Contract for sending a data entity to a destination, returning an int result code, and for
 * receiving one.
 */
package com.zennotec.transferplatform.send;

import com.zennotec.transferplatform.data.DataEntity;

public interface ITransferHandler {

	public int send(String dest, DataEntity data);

	public DataEntity receive();
}
