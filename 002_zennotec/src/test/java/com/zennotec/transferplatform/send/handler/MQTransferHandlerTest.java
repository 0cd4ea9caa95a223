/*
 * Runs MQTransferHandler on a deep-stubbed context whose queue managers are plain folders under
 * mq.stub.dir. The destination and the local info name the same manager and queue, so a message
 * sent to B is the one the handler's receive reads back. The checks cover the return codes of send
 * and what receive gives once the queue is empty.
 */
package com.zennotec.transferplatform.send.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.mq.MQDestinationInfo;
import com.zennotec.exchangeplatform.common.mq.MQLocalInfo;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.WorkDirectory;
import com.zennotec.exchangeplatform.config.platform.GlobalConfig;
import com.zennotec.exchangeplatform.config.platform.MQConfig;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MQTransferHandlerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theQueueManagerStandInCarriesAMessageFromSendToReceive() throws Exception {
		// Folder root for the queue managers; the QM_B/IN folder made next must match the manager
		// and queue names set below.
		System.setProperty("mq.stub.dir", tmp.getRoot().getPath());
		new File(tmp.getRoot(), "QM_B/IN").mkdirs();
		System.setProperty("ep.home", tmp.getRoot().getPath());
		PlatformContext c = mock(PlatformContext.class, RETURNS_DEEP_STUBS);
		when(c.getWorkRoot()).thenReturn(new WorkDirectory());
		GlobalConfig global = new GlobalConfig(mock(IConfigCenter.class));
		when(c.localConfig().getGlobalConfig()).thenReturn(global);
		MQConfig mq = c.localConfig().getMqConfig();
		// 10485760 bytes is 10 × 1024 × 1024, far above the few bytes sent here.
		when(mq.getMaxDataSize()).thenReturn(10485760);
		MQDestinationInfo dest = new MQDestinationInfo();
		dest.setName("B");
		dest.setManagerName("QM_B");
		dest.setSendQueueName("IN");
		when(mq.getDestinationList()).thenReturn(Collections.singletonList(dest));
		MQLocalInfo local = new MQLocalInfo();
		local.setManagerName("QM_B");
		local.setReceiveQueue("IN");
		// Same manager and queue as the destination, so receive reads what send wrote.
		when(mq.getLocalInfoList()).thenReturn(Collections.singletonList(local));

		MQTransferHandler handler = new MQTransferHandler(c);
		SendDataEntity sd = new SendDataEntity();
		sd.setFileName("a.txt");
		sd.setData("经MQ传送".getBytes("UTF-8"));
		// 0 for the known destination; a name absent from the destination list gives 10003.
		assertEquals(0, handler.send("B", sd));
		assertEquals(10003, handler.send("NO_SUCH_DEST", sd));

		DataEntity received = handler.receive();
		assertArrayEquals(sd.getData(), received.getData());
		// The single message was taken by the first receive, so a second one returns null.
		assertNull(handler.receive());
	}
}
