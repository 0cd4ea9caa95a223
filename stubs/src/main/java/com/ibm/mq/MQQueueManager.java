// Stands in for the IBM MQ client/queue manager: a manager is a folder under the directory that
// system property mq.stub.dir names (default <java.io.tmpdir>/mq-stub), each queue a folder in it.
package com.ibm.mq;

import java.io.File;

public class MQQueueManager {

	private final File dir;

	/** Bindings mode: a manager without its folder answers 2058 (MQRC_Q_MGR_NAME_ERROR). */
	public MQQueueManager(String name) throws MQException {
		String root = System.getProperty("mq.stub.dir",
				new File(System.getProperty("java.io.tmpdir"), "mq-stub").getPath());
		dir = new File(root, name);
		if (!dir.isDirectory()) {
			throw new MQException(2, 2058, this);
		}
	}

	/** A queue without its folder answers 2085 (MQRC_UNKNOWN_OBJECT_NAME). */
	public MQQueue accessQueue(String name, int openOptions) throws MQException {
		File q = new File(dir, name);
		if (!q.isDirectory()) {
			throw new MQException(2, 2085, this);
		}
		return new MQQueue(q);
	}

	public MQQueue accessQueue(String name, int openOptions, String qmName, String dynamicName,
			String altUserId) throws MQException {
		return accessQueue(name, openOptions);
	}

	/** Puts and gets take effect at once: there is no unit of work to commit or back out. */
	public void commit() throws MQException {
	}

	public void backout() throws MQException {
	}

	public void disconnect() throws MQException {
	}
}
