/*
 * Hook invoked with the downloaded file once a receive has written it locally.
 */
package com.zennotec.exchangeplatform.epclient.client.callback;

import java.io.File;

public interface IAfterFileDownloadCallBack {


	public void doCallBack(File receiveFile) throws Exception;

}
