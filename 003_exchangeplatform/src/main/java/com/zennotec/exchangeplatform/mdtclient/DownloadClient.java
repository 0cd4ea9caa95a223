/*
 * Downloads a named server file into a local file over a socket session, resuming from the local
 * file's current length. The session listener runs a fixed exchange. On connect it sends the file
 * name, and the server's length reply triggers a request for data starting at the bytes already
 * held. Each data message is written at its stated offset until the byte count reaches the length,
 * and then the session closes. The byte counters are volatile because the listener updates them
 * while other threads read them through getProgress, isDownloaded and the MB getters.
 */
package com.zennotec.exchangeplatform.mdtclient;

import com.zennotec.massdatatranfer.message.FileDataMessage;
import com.zennotec.massdatatranfer.message.FileLenMessage;
import com.zennotec.massdatatranfer.message.FileNameMessage;
import com.zennotec.massdatatranfer.message.FilePosMessage;
import com.zennotec.massdatatranfer.message.MDTMessageRecognizer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;

import net.sf.cindy.Message;
import net.sf.cindy.Session;
import net.sf.cindy.SessionAdapter;
import net.sf.cindy.impl.PooledOrderedDispatcher;
import net.sf.cindy.impl.SocketSession;
import net.sf.cindy.util.ElapsedTime;

/**
 * 将服务器上的文件filename下载到本地文件file。
 * 注意创建只能对文件对象进行操作，不要对文件控制符RandomAccessFile进行操作
 */
public class DownloadClient {
	/**进度显示块尺寸，单位为MB*/
	private static final int BLOCK_SIZE = 5;
	/**下载大文件缺省尺寸*/
	private static final long DEFAULT_FILE_SIZE = 1024*1024*1024;	//缺省1GB		
	/**
	 * Bytes per MB. The MB getters divide by it and truncate, so 5,242,879 bytes reads as 4 MB.
	 */
	private static final long SIZE = 1024 * 1024;//作为除数，将字节数转换为MB		
	private SocketSession ss;
	private FileChannel fc;
	/**
	 * Starts at the local file's length, so a partly downloaded file resumes from its end. Each
	 * data message adds the bytes it wrote.
	 */
	private volatile long downloaded; 
	/**
	 * Holds the 1 GB default until the server's length message replaces it, so any progress before
	 * that reply is measured against 1 GB.
	 */
	private volatile long fileSize;
	private long spendTime;	//下载大文件消耗时间
	
	public DownloadClient(final File file, final String filename) {
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			fc = new RandomAccessFile(file, "rw").getChannel();
			downloaded = fc.size();	//本地已下载大文件尺寸（适合对大文件分块下载）
			//大文件尺寸（下载前无法直接读取）
			fileSize = DEFAULT_FILE_SIZE;
		} catch (IOException e) {
		}
		ss = new SocketSession();
		ss.setLogException(true);
		
		ss.setDispatcher(new PooledOrderedDispatcher(true, 1));
		ss.setMessageRecognizer(new MDTMessageRecognizer());
		
		ss.addSessionListener(new SessionAdapter() {
			private ElapsedTime time;
			
			public void sessionEstablished(Session session) {
				time = new ElapsedTime();
				// fc stays null when the local file could not be created or opened in the
				// constructor, because that IOException is swallowed there; the session is then
				// closed before any request is sent.
				if (fc == null) {
					session.close();
					return;
				}
				FileNameMessage message = new FileNameMessage();
				message.setFileName(filename);
				session.write(message);
			}
			public void messageReceived(Session session, Message message) {
				if (message instanceof FileLenMessage) {
					fileSize = ((FileLenMessage) message).getFileLength();
					download(session);
				} else if (message instanceof FileDataMessage) {
					FileDataMessage dataMessage = (FileDataMessage) message;
					try {
						// Seeks only when the message's offset differs from the channel position,
						// so consecutive blocks are written one after another without a seek.
						if (fc.position() != dataMessage.getFilePos()) {
							fc.position(dataMessage.getFilePos());
						}
						// The count is taken before the write because writing advances the
						// buffer's position and changes what remaining reports.
						int lWrite = dataMessage.getContent().remaining();
						fc.write(dataMessage.getContent());
						downloaded += lWrite;//每次传输都统计已下载的量
						// Closing here triggers sessionClosed, which releases the channel and
						// records the elapsed time.
						if (fileSize <= downloaded) {
							session.close();
						}
					} catch (IOException e) {
						session.dispatchException(e);
					}
				}
			}
			
			/**downloaded代表起始位置*/
			private void download(Session session) {
				// A local file already at least as long as the reported length needs no data, so a
				// rerun after a finished download closes at once.
				if (fileSize <= downloaded) {
					session.close();
					return;
				}
			
				FilePosMessage message = new FilePosMessage();
				message.setFilePos(downloaded);
				session.blockWrite(message);
			}
			
			public void sessionClosed(Session session) {
				if (fc != null) {
					try {
						fc.close();
					} catch (IOException e) {
					}
				}
				// A session closed before sessionEstablished ran leaves time null, and spendTime
				// then keeps its initial 0.
				ss.getEventGenerator().close();
				if(null != time)
					spendTime = time.getElapsedTime();
			}
		});
	}

	public boolean start(InetSocketAddress address) {
		ss.setSocketAddress(address);
		// Returns the connection state read right after start(true); RecvClient treats false as a
		// failed connection.
		ss.start(true);
		return ss.isConnected();
	}
	
	public boolean isAvailable() {
		return ss.isAvailable();
	}
	
	public void terminate() {
		ss.close(true);
	}
	
	public String getProgress() {
		StringBuffer sb = new StringBuffer();
		// One character per 5 MB block, the last one partial, e.g. a 1024 MB file with 512 MB done
		// gives 205 blocks: 102 "O" and 103 "X". A block is "O" once all its bytes are in.
		int blockCount = (int) ((fileSize + BLOCK_SIZE * SIZE - 1) / (BLOCK_SIZE * SIZE));
		// Once isDownloaded holds, the full block count is used so the last partial block also
		// shows "O". For a 1024 MB file, 1024 / 5 gives only 204 of 205 blocks, which would leave
		// one "X".
		int completCount = isDownloaded() ? blockCount : getDownloaded() / BLOCK_SIZE;
		
		for(int i = 0; i < completCount; i++) {
			sb.append("O");
		}
		for(int i = 0; i < blockCount - completCount; i++) {
			sb.append("X");
		}
		
		return sb.toString();
	}
	/**
	 * 是否已下载完整个文件（按字节比较）
	 * @return
	 */
	public boolean isDownloaded() {
		return fileSize <= downloaded;
	}
	/**
	 * 获取已下载文件尺寸，单位为MB
	 * @return
	 */
	public int getDownloaded() {
		return (int) (downloaded / SIZE);
	}
	/**
	 * 获取所要下载文件尺寸，单位为MB
	 * @return
	 */
	public int getFileSize() {
		return (int) (fileSize / SIZE);
	}
	
	public long getSpendTime() {
		return spendTime;
	}
}
