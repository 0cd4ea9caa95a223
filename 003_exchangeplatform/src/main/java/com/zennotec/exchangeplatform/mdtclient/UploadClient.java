/*
 * Uploads one file over a Cindy socket session and can resume a partial upload. After connecting,
 * it announces the file name in upload mode. The server answers with a length; the channel seeks
 * there and the byte count restarts from it. Each idle event then queues up to 30 chunks of 5120
 * bytes, each tagged with its file offset. At end of file it sends the full length, and that
 * message's send callback closes the session; closing releases the channel and records the elapsed
 * time.
 */
package com.zennotec.exchangeplatform.mdtclient;

import com.zennotec.massdatatranfer.message.FileDataMessage;
import com.zennotec.massdatatranfer.message.FileLenMessage;
import com.zennotec.massdatatranfer.message.FileNameMessage;
import com.zennotec.massdatatranfer.message.MDTMessageRecognizer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import net.sf.cindy.Message;
import net.sf.cindy.Session;
import net.sf.cindy.SessionAdapter;
import net.sf.cindy.impl.PooledOrderedDispatcher;
import net.sf.cindy.impl.SocketSession;
import net.sf.cindy.util.ElapsedTime;

public class UploadClient
{
	private static final int QUEUE_SIZE = 30; // 队列大小
	private static final int FILE_CONTENT_SIZE = 5120; // 每个读取文件消息的大小
	private static final int BLOCK_SIZE = 5 * 1024 * 1024; // 分块大小
	/**
	 * Divisor for getFileSize and getUploaded; at 1 those return plain byte counts cast to int.
	 */
	private static final long SIZE = 1;
	private SocketSession ss;
	private FileChannel fc;
	/**
	 * Written by session callbacks and read by progress callers on other threads.
	 */
	private volatile long uploaded;
	private long fileSize;

	// 花费的时间
	private long spendTime;

	/**
	 * If the file cannot be opened, fc stays null and start() refuses to connect.
	 */
	public UploadClient(final File file, final String filename)
	{
		try
		{
			// 打开文件的文件通道，只读
			fc = new RandomAccessFile(file, "r").getChannel();
			fileSize = fc.size();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		uploaded = 0;

		// 创建SocketSession对象
		ss = new SocketSession();
		// 当发生异常时，向专门渠道打印异常信息
		ss.setLogException(true);
		// 对于文件传输这样的大数据传输，必须设置对输出数据排序，否则远程计算机接收到的数据可能会出现错位
		// 现在的Dispatcher并不强制对输出数据排序，我们在Dispatcher构造型出入true参数可以实现强制排序
		// 这里使用PooledOrderedDispatcher
		ss.setDispatcher(new PooledOrderedDispatcher(true,1));

		// Cindy并不强制使用特定的数据包格式的，但必须知道每个数据包到底从哪里开始到哪里结束，
		// MessageRecognizer的实现类可以告诉Cindy每个数据包的边界在哪
		ss.setMessageRecognizer(new MDTMessageRecognizer());

		ss.addSessionListener(new SessionAdapter()
		{
			private boolean uploadBegin;
			private boolean writeCompleted;
			private ElapsedTime time;
			public void messageSent(Session session, Message message)
			{
				if (message instanceof FileDataMessage)
				{
					FileDataMessage dataMessage =
						(FileDataMessage) message;
						int n = dataMessage.getSent();
						// Counts bytes as they are actually sent rather than queued, so this lags
						// haveUpload.
						uploaded += n;
				}
				else if (message instanceof FileLenMessage)
				{
					((FileLenMessage) message).messageSent();
				}
			}

			public void sessionEstablished(Session session)
			{
				// 连接建立，开始计算时间
				time = new ElapsedTime();	
				FileNameMessage message = new FileNameMessage();
				message.setFileName(filename);
				// 告诉服务器是上传数据
				message.setUpload();
				session.write(message);
			}

			public void messageReceived(Session session, Message message)
			{
				if (message instanceof FileLenMessage)
				{
					try
					{
						// The reported length is the resume point: if the server already holds
						// 10240 bytes, reading restarts at offset 10240 and progress starts there.
						// Until this arrives, sessionIdle sends nothing.
						long pos = ((FileLenMessage) message).getFileLength();
						fc.position(pos);
						uploaded = pos;
						uploadBegin = true;
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			public void sessionIdle(Session session)
			{
				if (!uploadBegin)
				{
					System.out.println(file.getName() + " uploadBegin == false");
					return;
				}
				if (writeCompleted)
				{
					System.out.println(file.getName() + " writeCompleted == true");
					return;
				}
				// Skips this round while 30 or more messages wait; otherwise at most 30 more are
				// queued per idle event.
				if (ss.getWriteQueueSize() >= QUEUE_SIZE)
				{
					System.out.println(file.getName() + " getWriteQueueSize" + ss.getWriteQueueSize());
					return;
				}
				// 用于记录文件读取的位置，用于写FileDataMessage设置偏移量用
				long filePos = 0;
				for (int i = 0; i < QUEUE_SIZE; ++i)
				{
					// 分配缓冲，原来的缓存内容可能还没有发送，所以每次都重新分配
					ByteBuffer buffer = ByteBuffer.allocate(FILE_CONTENT_SIZE);
					int size = 0;
					try
					{
						// 首先获取文件读取位置，用于写FileDataMessage的时候设偏移量用
						filePos = fc.position();
						// 从文件通道中读取FILE_CONTENT_SIZE字节的内容
						size = fc.read(buffer);
					}
					catch(IOException e)
					{
						// 记录异常
						ss.dispatchException(e);
						e.printStackTrace();
					}
					// Flips the buffer so the message covers exactly the bytes just read.
					buffer.flip();

					// 如果文件内容都读完了，则发一个写文件长度的消息
					if (size == -1)
					{
						// Set before the end message so that later idle events queue no more data.
						writeCompleted = true;
						FileLenMessage endMsg =
							new FileLenMessage()
						{
							public void messageSent()
							{
								// 此时我们可以主动关闭连接
								ss.close(false);
							}
						};
						// Reports the whole file size, whatever the resume point was.
						endMsg.setFileLength(fileSize);
						session.write(endMsg);

						// 到此就可以退出循环了
						System.out.println(file.getName() + " 上传结束");
						System.out.println(file.getName() + " size:" + size);
						System.out.println(file.getName() + " haveUpload:" + haveUpload);
						System.out.println(file.getName() + " QUEUE_SIZE:" + QUEUE_SIZE);
						System.out.println("***********************************");
						break;
					}
					else
					{
						// 生成一个文件内容传输消息，并设置内容，偏移
						FileDataMessage message = new FileDataMessage();
						message.setContent(buffer);
						message.setFilePos(filePos);
						session.write(message);
						// Counts bytes queued rather than sent; it appears only in the
						// end-of-upload log lines.
						haveUpload += size;
					}
				}

			}

			// Runs after the close triggered by the end message and on other closes. The elapsed
			// time is kept only if the session had been established.
			public void sessionClosed(Session session)
			{
				// 连接关闭时，向EventGenerator发送一个关闭通知，
				// 并关闭文件通道
				if (fc != null)
				{
					try
					{
						fc.close();
					}
					catch(IOException e)
					{}
				}
				session.getEventGenerator().close();
				if(null != time)
					spendTime = time.getElapsedTime();				
			}
		});
	}

	/**
	 * Returns false without connecting when the file failed to open. Otherwise it returns the
	 * session's connected state right after start(true).
	 */
	public boolean start(InetSocketAddress address) {
		if (fc == null)
			return false;
		ss.setSocketAddress(address);
		ss.start(true);
		return ss.isConnected();
	}

	/*
	 * @return 如："OOOOOOOOOXXXXXXXXXX" 说明：其中字符O表示已上传的部分，
	 * 字符X表示未上传部分
	 */
	public String getProgress() {
		StringBuffer sb = new StringBuffer();
		// One character per 5 MiB block, the last one partial. For a 12 MiB file with 6 MiB
		// uploaded: 3 blocks, 1 complete, giving "OXX". A block is "O" once all its bytes are sent.
		int blockCount = (int)((fileSize + BLOCK_SIZE - 1) / BLOCK_SIZE);
		int completCount = uploaded < fileSize ? (int)(uploaded / BLOCK_SIZE) : blockCount;
		for(int i=0; i < completCount; ++i)
			sb.append("O");
		for(int i=0; i < blockCount - completCount; ++i)
			sb.append("X");
		return sb.toString();
	}
	
	public int getFileSize()
	{
		return (int)(fileSize / SIZE);
	}

	public int getUploaded()
	{
		return (int)(uploaded / SIZE);
	}
	
	public long getSpendTime()
	{
		return spendTime;
	}

	public boolean isAvailable() {
		return ss.isAvailable();
	}

	/**
	 * Closes with true, unlike the close(false) issued after the end message is sent.
	 */
	public void terminate() {
		ss.close(true);
	}
	private long haveUpload = 0;

}
