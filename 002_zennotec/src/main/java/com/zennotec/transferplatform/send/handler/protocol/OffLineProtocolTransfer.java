/*
 * Copies an outgoing info file, and optionally its mass-data file, into a per-destination folder
 * under the offline send directory, then writes acknowledgements for it. tranfer calls saveData
 * and then feedBack, and posts a NET_TRANSFER event; on failure the event is raised to error level
 * with the exception message and the exception is rethrown. saveData copies the mass file into an
 * "mdt" subfolder first and the info file second. Each copy goes through process, which writes
 * under a ".ftp!" temp name, renames it, then checks that source and copy have the same MD5 and
 * writes a ".md5" sidecar. feedBack parses the info file and, for send data, writes final and/or
 * jump acknowledgements into the local FTP directory.
 */
package com.zennotec.transferplatform.send.handler.protocol;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformUtils;
import com.zennotec.exchangeplatform.common.mix.MixDestination;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.summer.component.dataexchange.core.util.ByteUtil;
import com.zennotec.summer.component.dataexchange.core.util.MD5;
import com.zennotec.transferplatform.data.AckDataEntity;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.EntityUtils;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.io.DataUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class OffLineProtocolTransfer extends BaseProtocolTransfer {

	public static final String TIME_FORMAT = "yyyyMMddHHmmssSSS";
	private MixDestination dest;
	private String homePath;

	public OffLineProtocolTransfer(PlatformContext context, MixDestination dest) {
		super(context);
		this.dest = dest;
		// Read once at construction; process appends the destination name directly to it with no
		// separator in between.
		homePath = this.context.localConfig().getTransferSystemConfig().getOfflineSendDataDir();
	}

	@Override
	protected void process(String filePath, String fileName, String tmpFileName) throws Exception {
		// 目标目录
		String prePath = homePath + dest.getName() + "_dest" + File.separatorChar;
		// 新建目标目录
		prePath = context.getWorkRoot().createDir(prePath);
		String preMDataPath = prePath + "mdt" + File.separatorChar;
		// 新建MDT目录
		preMDataPath = context.getWorkRoot().createDir(preMDataPath);
		String filePathHome = prePath;
		// saveData gives mass files the "[MDT]" prefix, so for massFileName "a.dat" and
		// destination "X" the copy lands at homePath + "X_dest/mdt/[MDT]a.dat".
		if(fileName.startsWith("[MDT]")) {
			filePathHome = preMDataPath;
		}
		String saveFilePath = filePathHome + fileName;
		String tmpFilePath = filePathHome + tmpFileName;
		// save removes both the temp and the target file before returning false.
		if(!save(filePath, saveFilePath, tmpFilePath)) {
			throw new IOException("离线传输保存文件失败, remote=," + saveFilePath + " local=" + tmpFilePath);
		}
		// 生成摘要信息
		if(!digestBuild(filePath, saveFilePath)) {
			//删除文件
			DataUtil.deleteFile(saveFilePath);
			// The copy is deleted here because on a digest mismatch no ".md5" sidecar was written
			// for it.
			throw new IOException("离线传输保存文件生成摘要信息失败, remote=," + saveFilePath + " local=" + filePath);
		}
	}
	
	public void tranfer(String fileInfoPath, String massFileName) throws Exception {
		SystemEvent event = new SystemEvent(EPEventID.NET_TRANSFER);
		String msg = "OFFLINE_FILE[%s]MASSFILE[%s]";
		msg = String.format(msg, fileInfoPath, massFileName);
		event.setDescribe(msg);
		try {
			// feedBack only runs once both copies succeeded; an exception from saveData skips it
			// and the success event.
			saveData(fileInfoPath, massFileName);
			// 发送应答
			feedBack(fileInfoPath);
			context.postEvent(event);
		} catch(Exception e) {
			event.setDescribe(msg + "ERROR[" + e.getMessage() + "]");
			event.setLevel(EventLevel.error);
			context.postEvent(event);
			throw e;
		}

	}

	/**
	 * 将本地文件，拷贝到目标目录
	 * @param fileInfoPath
	 * @param massFileName
	 * @throws Exception
	 */
	@Override
	protected void saveData(String fileInfoPath, String massFileName) throws Exception {
		
		// A blank mass file name skips the mass copy, leaving only the info file to send.
		if(StringUtils.isNotBlank(massFileName)) {
			// Mass files are read from the MDT utility's absolute directory, not from the info
			// file's folder.
			String mtdFilePath = context.getMdtUtils().getAbsoluteDir() + massFileName;
			String mtdFileName = "[MDT]" + massFileName;
			String tmpMtdFileName = mtdFileName + "." + "ftp!";
			process(mtdFilePath, mtdFileName, tmpMtdFileName);
		}
		
		File infoFile = new File(fileInfoPath);
		// For an info file "/in/abc" the target name is "abc.XML" and the temp name
		// "abc.XML.ftp!".
		String infoFileName = infoFile.getName() + "." + "XML";
		String tmpInfoFileName = infoFileName + "." + "ftp!";
		try {
			process(fileInfoPath, infoFileName, tmpInfoFileName);
		} catch(Exception e) {
			// Rebuilds the same destination path as process so the mass copy made earlier can be
			// found.
			String prePath = homePath + dest.getName() + "_dest" + File.separatorChar;
			// 新建目标目录
			prePath = context.getWorkRoot().createDir(prePath);
			String preMDataPath = prePath + "mdt" + File.separatorChar;
			// Removes the mass copy and its sidecar so the destination is not left holding mass
			// data without its info file.
			DataUtil.deleteFile(preMDataPath + "[MDT]" + massFileName);
			DataUtil.deleteFile(preMDataPath + "[MDT]" + massFileName + ".md5");
			throw e;
		}
	}

	/**
	 * Never throws: unreadable input or data that is not send data returns quietly, and any
	 * exception is only printed.
	 */
	protected void feedBack(String infoFilePath) {
		try {
			byte[] data = ByteUtil.FileToByteArray(infoFilePath);
			if (data == null) {
				return;
			}
			DataEntity de = new DataEntity();
			de.parse(data);
			if (!de.isSendData()) {
				return;
			}
			SendDataEntity sde = new SendDataEntity(de);
			
			sde.moveNext();
			
			// 设置当前跳转
			sde.setCurrentJumpDomain(context.domain());
			// 设置当前中转
			sde.setCurrentMiddleTransfer(context.getName());

			// The same status value 0 is passed to both acknowledgement builders below.
			int ok = 0;
			/**
			 * 对最终接收者需要生成应答
			 */
			if (sde.isNeedAck()) {
				AckDataEntity ad = EntityUtils.getAckData(context, 10, ok, sde);
				// 保存最终应答
				saveAckData(ad.toByte());
			}
			/**
			 * 跳转应答
			 */
			if (sde.isJumpData() && sde.isJumpNeedAck()) {
				// Independent of the final acknowledgement above, so one info file can yield both
				// a final and a jump acknowledgement.
				AckDataEntity ad = EntityUtils.getJumpAckData(5, ok, sde);
				// 保存跳转应答
				saveAckData(ad.toByte());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将应答数据写入数据交换应答数据目录
	 * 
	 * @param ackData
	 * @throws Exception
	 */
	private void saveAckData(byte[] ackData) throws Exception {
		// A UUID name keeps each acknowledgement file distinct from others in the same directory.
		String name = getTempFileName();
		String ackPath = context.localConfig().getDestConfig().getLocalFtpRealPath() + name + "."
				+ "XML";
		// Written under the ".ftp!" temp name and renamed afterwards, so the ".XML" name only
		// appears once the bytes are fully written.
		String tmpAckPath = ackPath + "." + "ftp!";
		ByteUtil.ByteArrayToFile(ackData, tmpAckPath);
		DataUtil.renameTo(tmpAckPath, ackPath);
	}
	
	/**
	 * Returns true only when both the copy to the temp name and the rename to the final name
	 * succeed.
	 */
	public boolean save(String fromFileName, String toFileName, String tempFileName) {
		boolean isOk = DataUtil.saveData(tempFileName, fromFileName);
		if (isOk) {
			isOk = DataUtil.renameTo(tempFileName, toFileName);
		}
		if (!isOk) {
			DataUtil.deleteFile(tempFileName);
			DataUtil.deleteFile(toFileName);
		}
		return isOk;
	}

	private String getTempFileName() {
		return PlatformUtils.uuid();
	}
	
	/**
	 * 生成数字摘要
	 * 
	 * @param srcFilePath
	 * @param destFilePath
	 * @return
	 */
	private boolean digestBuild(String srcFilePath, String destFilePath) {
		// 比较摘要信息
		try {
			// Returns false on a digest mismatch, on a write failure or on any exception; only on
			// a match is the source digest written to destFilePath + ".md5".
			MD5 md5 = new MD5();
			String srcMd5Code = md5.getFileMD5String(srcFilePath);
			String destMd5Code = md5.getFileMD5String(destFilePath);
			if (!srcMd5Code.equals(destMd5Code)) {
				return false;
			}
			String md5FileName = destFilePath + ".md5";
			BufferedWriter output = null;
			try {
				output = new BufferedWriter(new FileWriter(md5FileName));
				output.write(srcMd5Code);
				output.close();
				return true;
			} catch (Exception error) {
				error.printStackTrace();
				if (output != null) {
					try {
						output.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Offline transfer writes to a local directory, so connectivity is always reported as
	 * available.
	 */
	public boolean isConnectAble() {
		return true;
	}

}
