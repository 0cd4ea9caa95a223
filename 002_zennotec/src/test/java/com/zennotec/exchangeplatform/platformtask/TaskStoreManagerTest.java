/*
 * Checks that a send task stored by one TaskStoreManager is read back intact by a second manager
 * built on the same work root, as after a restart. The ep.home property points WorkDirectory at a
 * temporary folder and is cleared after each test. The context is a deep-stub mock that returns
 * the first manager, so TaskPropertyChange stores the task through it.
 */
package com.zennotec.exchangeplatform.platformtask;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.WorkDirectory;
import com.zennotec.transferplatform.data.EntityUtils;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.send.TaskPropertyChange;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskStoreManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearHome() {
		System.clearProperty("ep.home");
	}

	@Test
	public void sendTaskExtDataReadBackAfterRestart() throws Exception {
		System.setProperty("ep.home", tmp.getRoot().getPath());
		PlatformContext c = mock(PlatformContext.class, RETURNS_DEEP_STUBS);
		when(c.getWorkRoot()).thenReturn(new WorkDirectory());
		TaskStoreManager first = new TaskStoreManager(c);
		when(c.getTaskStoreManager()).thenReturn(first);

		// As SendToReceiverServiceUnit builds a send task, then stored on a property change.
		SendDataEntity sd = new SendDataEntity();
		// The name holds <, &, and double quotes so the test shows those characters survive
		// storing and reading back.
		sd.setFileName("报表<1>&\"x\".xml");
		sd.setSourAddress("A");
		sd.setDestAddress("B");
		sd.setSender("张三");
		sd.setReceiver("李四");
		sd.setFileSize(1234);
		Task task = new Task();
		ExtData ext = new ExtData();
		EntityUtils.setSendInfo(c, task, ext, sd);
		ext.setDataStoreId("store-1");
		task.setExtInfo(ext.toJson());
		new TaskPropertyChange(c).change(task);

		TaskStoreManager second = new TaskStoreManager(c);
		// The fresh manager looks the task up by its compatible id, not by its string id.
		Task back = second.getTask(task.getCompatibleId());
		assertEquals(task.getId(), back.getId());
		assertEquals(TaskType.send, back.getType());
		ExtData e = ExtData.valueOf(back.getExtInfo());
		// The whole ExtData must serialize to the same JSON, not only the fields checked below.
		assertEquals(ext.toJson(), e.toJson());
		assertEquals("报表<1>&\"x\".xml", e.getDataName());
		assertEquals(1234, e.getDataSize());
		// The second manager's next compatible id is one past the stored task's.
		assertEquals(task.getCompatibleId() + 1, second.getCompatibleId());
	}
}
