package com.zennotec.massdatatranfer.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * <div>
 * 上传文件工具类
 * </div>
 */
public class MDTFile {
	
	/**
	 * 缓存文件后缀.mdt!
	 */
	private static final String UNCOMPELET_SUFFIX = ".mdt!";

	/**
	 * 传输缓冲区长度,5K
	 */
	private static final int TRANSFER_LEN = 5 * 1024;
	
	/**
	 * 临时文件，如果为下载，该文件为下载的源文件，如果为上传的文件，该文件为上传的目标文件
	 */
	private File file;
	
	/**
	 * 文件名
	 */
	private String fileName;

	/**
	 * 下载文件
	 */
	private FileChannel fc;
	
	/**
	 * 根目录
	 */
	private String rootDir;
	
	
	private boolean readOnly;
	
	/**
	 * 为true时表示上传或下载开始
	 */
	private boolean downloadStart;

	/**
	 * <p>
	 * 构造方法
	 * @param rootDir 根目录
	 * @param fileName 文件名
	 * @param isReadOnly 是否只读（下载）
	 * @throws IOException 
	 */
	public MDTFile(String rootDir, String fileName, boolean isReadOnly) throws IOException {
		this.fileName = fileName;
		this.rootDir = rootDir;
		this.readOnly = isReadOnly;
		this.downloadStart = false;
		this.file = resolveInRoot(rootDir, fileName);
		String sRW = "r";
		if (!this.readOnly) {
			// 如果是上传，则创建一个未完成的文件在目标目录中，并在complete时将其修改为最终文件
			File tempFile = resolveInRoot(rootDir, fileName + UNCOMPELET_SUFFIX);
			// An existing final file is moved to the temp name. createNewFile then keeps that
			// file, or an earlier partial temp, as it is, so setPos can continue after its
			// content.
			if (this.file.exists()) {
				this.file.renameTo(tempFile);
			}
			this.file = tempFile;
			this.file.createNewFile();
			sRW = "rw";
		}
		this.fc = new RandomAccessFile(this.file, sRW).getChannel();
	}

	/**
	 * 在根目录下定位文件，文件必须位于根目录之内
	 */
	private static File resolveInRoot(String rootDir, String name) throws IOException {
		// Compares canonical paths, so a name leading out of the root or onto the root itself
		// throws. For example, root /data with "../etc/x" resolves to /etc/x. The target is
		// returned uncanonicalised.
		File base = new File(rootDir, ".").getCanonicalFile();
		File target = new File(rootDir, name);
		File canonical = target.getCanonicalFile();
		if (canonical.equals(base) || !canonical.toPath().startsWith(base.toPath())) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	/**
	 * <p>
	 * 获取文件长度
	 * @return
	 * @throws IOException
	 */
	public long getFileLength() throws IOException {
		return this.fc.size();
	}

	/**
	 * <p>
	 * 设置文件指针位置
	 * 
	 * @param pos
	 * @throws IOException
	 */
	public void setPos(long pos) throws IOException {
		if (this.fc.position() != pos) {
			this.fc.position(pos);
		}
	}

	/**
	 * <p>
	 * 写文件
	 * 
	 * @param data
	 * @return
	 * @throws IOException
	 */
	public int write(ByteBuffer data) throws IOException {
		return this.fc.write(data);
	}

	/**
	 * <p>
	 * 读文件
	 * @return
	 * @throws IOException
	 */
	public ByteBuffer read() throws IOException {
		ByteBuffer readBuffer = ByteBuffer.allocate(TRANSFER_LEN);
		readBuffer.clear();
		this.fc.read(readBuffer);
		// At end of file nothing is read, so the buffer has 0 bytes remaining; otherwise it holds
		// up to 5 KB.
		readBuffer.flip(); 
		return readBuffer;
	}

	/**
	 * 文件是否读取完毕
	 * @return
	 * @throws IOException
	 */
	public boolean isEnd() throws IOException {
		// Compares against the length on disk, not the channel size.
		return this.fc.position() == this.file.length();
	}
	
	/**
	 * 将上传的文件重命名为目标文件
	 * @param size 文件大小
	 * @return 操作结果
	 * @throws IOException
	 */
	public boolean complete(long size) throws IOException {
		// Closing first forces written data to disk, so the length check sees all of it. A size
		// mismatch returns false and leaves the .mdt! file in place.
		this.close();
		if (this.file.exists() && this.file.length() == size) {
			return this.file.renameTo(new File(rootDir, fileName));
		} else {
			return false;
		}
	}
	
	public String getFileName() {
		return this.fileName;
	}
	
	/**
	 * <p>
	 * 下载/上传已经开始
	 */
	public void setDownload() {
		this.downloadStart = true;
	}

	/**
	 * <p>
	 * 下载已经完成
	 */
	public void setDownloadComplete() {
		this.downloadStart = false;
	}

	/**
	 * <p>
	 * 当前读取的大小
	 * 
	 * @return
	 * @throws IOException
	 */
	public long currentPos() throws IOException {
		return this.fc.position();
	}

	/**
	 * <p>
	 * 文件是否被下载
	 * @return
	 */
	public boolean isDownload() {
		return this.downloadStart;
	}

	/**
	 *<p>
	 * 关闭资源
	 * @throws IOException
	 */
	public void close() throws IOException {
		if (this.fc != null) {
			if (!this.readOnly) {
				this.fc.force(true);
			}
			this.fc.close();
			// Nulling fc makes a second close do nothing; the other methods cannot be used after
			// close.
			this.fc = null;
		}
		
	}
}
