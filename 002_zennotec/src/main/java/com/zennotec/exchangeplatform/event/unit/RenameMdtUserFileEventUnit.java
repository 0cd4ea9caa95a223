/*
 * Processes big-file records in the receive data manager. For each record found under the given
 * category that has a mass file, it finds the uploaded file in the MDT directory and copies it to
 * the record's own file name in that directory. It then stamps the receive time, removes the
 * record from the manager and runs the application receive stack on it. Records without a mass
 * file are skipped, and a record whose server file is missing is removed. Each record has its own
 * try block, so a failure on one record does not stop the loop.
 */
package com.zennotec.exchangeplatform.event.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.MDTUtils;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.summer.component.dataexchange.core.util.FileUtil;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datamanager.DataManager;
import com.zennotec.transferplatform.stack.StackRunner;
import com.zennotec.transferplatform.stack.client.AppReceiveStackPiece;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @see 描述：重命名客户上传文件
 */
public class RenameMdtUserFileEventUnit extends AbstractEventUnit {

	@Override
	protected void process(PlatformContext c, IEvent event) throws Exception {
		DataManager dataManager = c.getReceiveDataManager();
		List<String> dataList = dataManager.find("交换平台:大文件传输系统标识");
		Logger log = c.logConfig().getTransferLog();
		for(String dataId : dataList)
		{
			try
			{
				DataEntity de = dataManager.get(dataId);
				if(de.isHasMassFile()==false)continue;
				SendDataEntity sde = new SendDataEntity(de);
				MDTUtils mdtUtils = c.getMdtUtils();
				String mdtPath = mdtUtils.getAbsoluteDir();
				File mdtFile = mdtUtils.getFile(sde.getServerFileName());
				String msg = "start to rename the mdt user data id[%s] fileName[%s] serverFileName[%s]";
				msg = String.format(msg, dataId,sde.getFileName(),sde.getServerFileName());
				log.info(msg);
				// A null file means the stored server file no longer exists, so the record is
				// removed and the loop goes on without running the stack.
				if(mdtFile==null){
					msg = "the mdt file do not exist and delete the data info id[%s] serverFileName[%s]";
					msg = String.format(msg, dataId,sde.getServerFileName());
					log.error(msg);
					dataManager.remove(dataId);
					continue;
				}
				// The target is the MDT directory string joined directly to the client file name.
				// The copy runs only when that path resolves inside the directory.
				String rMdtFile = mdtPath+sde.getFileName();
				String rp = null;
				if (isInsideDir(mdtPath, rMdtFile)) {
					rp = FileUtil.copyFile(mdtFile.getAbsolutePath(), rMdtFile);
				}
				// A null result, either from the copy or because the path check failed, is only
				// logged. The record is still updated, removed and passed to the stack below.
				if(rp==null){
					msg = "the mdt file rename fail id[%s] file path[%s]";
					msg = String.format(msg, dataId,mdtFile.getAbsoluteFile());
					log.error(msg);
				}
				
				try
				{
					sde.setReceiveTime(new Date());
					dataManager.update(dataId, sde);
					dataManager.remove(dataId);
					
					StackRunner runner = new StackRunner(c);
					AppReceiveStackPiece piece = new AppReceiveStackPiece(sde);
					runner.run(piece);
				}catch(Exception e){
					msg = "fail to remove mdt data id[%s] fileName[%s] serverFileName[%s]";
					msg = String.format(msg, dataId,sde.getFileName(),mdtFile.getName());
					log.error(msg,e);
					continue;
				}
				msg = "end to rename the mdt user data id[%s] fileName[%s] serverFileName[%s]";
				msg = String.format(msg, dataId,sde.getFileName(),mdtFile.getName());
				log.info(msg);
			}catch(Exception e){
				log.error("交换平台:大文件传输系统标识-"+dataId,e);
			}
		}

	}

	/**
	 * Both paths are made canonical, so ".." segments collapse before the prefix test. When
	 * dirPath has no trailing separator, the concatenation merges the name into the last segment,
	 * so the parent is used as the base: "/data/mdt" plus "a.txt" gives "/data/mdta.txt", which is
	 * checked against "/data/". With "/data/mdt/" and the name "../x", the target "/data/x" fails
	 * the test.
	 */
	private static boolean isInsideDir(String dirPath, String filePath) throws IOException {
		File dir;
		if (dirPath == null || dirPath.isEmpty()) {
			dir = new File("");
		} else if (dirPath.endsWith("/") || dirPath.endsWith(File.separator)) {
			dir = new File(dirPath);
		} else {
			File parent = new File(dirPath).getAbsoluteFile().getParentFile();
			dir = parent == null ? new File("") : parent;
		}
		String base = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/data/mdt2" from matching the base
		// "/data/mdt".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String target = new File(filePath).getCanonicalPath();
		return target.startsWith(base);
	}

	public int id() {
		return EPEventID.RENAME_MDT_USER_FILE;
	}

}
