// Stands in for the IBM MQ client/queue manager: a queue is a folder, each message a numbered
// file (flags, then bytes), taken in number order.
package com.ibm.mq;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class MQQueue {

	private static final Object LOCK = new Object();

	private final File dir;

	MQQueue(File dir) {
		this.dir = dir;
	}

	private String[] messages() {
		String[] names = dir.list((d, n) -> n.endsWith(".msg"));
		if (names == null) {
			names = new String[0];
		}
		Arrays.sort(names);
		return names;
	}

	public int getCurrentDepth() throws MQException {
		return messages().length;
	}

	public void put(MQMessage msg, MQPutMessageOptions pmo) throws MQException {
		synchronized (LOCK) {
			String[] names = messages();
			long next = names.length == 0 ? 1 : Long.parseLong(names[names.length - 1].replace(".msg", "")) + 1;
			String name = String.format("%019d", next);
			File tmp = new File(dir, name + ".tmp");
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
				out.writeInt(msg.messageFlags);
				out.write(msg.data);
			} catch (IOException e) {
				throw new MQException(2, 2102, this);
			}
			if (!tmp.renameTo(new File(dir, name + ".msg"))) {
				throw new MQException(2, 2102, this);
			}
		}
	}

	/** An empty queue answers 2033 (MQRC_NO_MSG_AVAILABLE) at once. */
	public void get(MQMessage msg, MQGetMessageOptions gmo) throws MQException {
		// gmo is ignored here, so waitInterval and options have no effect; IBM MQ waits up to
		// waitInterval for a message when the wait option is set in gmo.
		synchronized (LOCK) {
			String[] names = messages();
			if (names.length == 0) {
				throw new MQException(2, 2033, this);
			}
			File f = new File(dir, names[0]);
			try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
				int flags = in.readInt();
				byte[] b = new byte[(int) f.length() - 4];
				in.readFully(b);
				msg.set(flags, b);
			} catch (IOException e) {
				throw new MQException(2, 2102, this);
			}
			f.delete();
		}
	}

	public void close() throws MQException {
	}
}
