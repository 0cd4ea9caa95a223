/*
 * Provides shared helpers for stack pieces to call inside does() and undo(). setContext must run
 * first, because it copies the config objects, the transfer logger, the task store and the receive
 * filter out of the platform context, and every helper reads those fields. The helpers save or
 * remove entities through the send or receive DataManager, build and queue ack tasks, delete
 * received files and write a temp-then-rename copy. Each step is logged and tagged with name(),
 * which is pieceName() plus the runner's id. Most failures are logged with their cause and
 * rethrown as a plain Exception carrying only the formatted message, which lets StackRunner undo
 * the pieces run so far.
 */
package com.zennotec.transferplatform.stack;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.ConfigContext;
import com.zennotec.exchangeplatform.config.platform.DataUserConfig;
import com.zennotec.exchangeplatform.config.platform.DestConfig;
import com.zennotec.exchangeplatform.config.platform.EPkeyConfig;
import com.zennotec.exchangeplatform.config.platform.TransferSystemConfig;
import com.zennotec.exchangeplatform.platformtask.ITaskStoreManager;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.transferplatform.data.AckDataEntity;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.EntityUtils;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datamanager.DataManager;
import com.zennotec.transferplatform.io.DataUtil;
import com.zennotec.transferplatform.receive.IReceiveFilter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 处理栈片抽象基类 <br>
 */
public abstract class AbstractStackPiece implements IStackPiece {

	/** 接收引擎过滤代理类 */
	protected IReceiveFilter receiveFilter;

	/**
	 * Supplies the local FTP real path that deleteMtdFile joins with the MDT file name.
	 */
	protected DestConfig destConfig; 
	protected DataUserConfig dataUserConfig;
	protected EPkeyConfig epKeyConfig;
	protected TransferSystemConfig tsConfig;
	protected Logger sysLog;
	protected ITaskStoreManager taskStoreManager;

	/**
	 * Stays empty until StackRunner calls setRunId, so name() reads like "Store_" for a piece that
	 * has not yet been run.
	 */
	protected String runId = "";
	/**
	 * These labels are meant to be passed as the runtime argument; the helpers here use runtime
	 * only inside log text.
	 */
	protected static String doesRuntime = "DO";
	protected static String undoRuntime = "UNDO";
	protected boolean isRunFinishDoes = false;
	
	protected PlatformContext context;
	
	/**
	 * StackRunner calls this before does(), and every helper depends on the fields filled in here;
	 * a piece used on its own must call it first too.
	 */
	public void setContext(PlatformContext context) {
		this.context = context;
		ConfigContext cc = context.localConfig();
		this.dataUserConfig = cc.getDataUserConfig();
		this.destConfig = cc.getDestConfig();
		this.epKeyConfig = cc.getEpKeyConfig();
		this.sysLog = cc.getLogConfig().getTransferLog();
		this.tsConfig = cc.getTransferSystemConfig();
		this.taskStoreManager = this.context.getTaskStoreManager();
		this.receiveFilter =  this.context.getReceiveFilter();
	}
	
	/**
	 * 删除MDT文件(存储大文件)
	 * 
	 * @param runtime
	 *            运行时
	 * @param dataEntity
	 *            接收数据信息
	 */
	protected void deleteMtdFile(String runtime, DataEntity dataEntity) {
		// Only entities flagged with a mass file have an MDT file. The path is a direct string
		// concatenation, so with dir "/ftp/" and server name "a.dat" it becomes "/ftp/[MDT]a.dat";
		// the configured path therefore needs its trailing separator.
		if (dataEntity.isHasMassFile()) { // 有大文件则将大文件删除
			SendDataEntity sendData = new SendDataEntity(dataEntity);
			String dir = destConfig.getLocalFtpRealPath();
			String name = "[MDT]" + sendData.getServerFileName();
			String path = dir + name;

			// A missing file takes the same error branch as a failed delete, and nothing is thrown
			// either way, so callers cannot tell the two apart.
			if (DataUtil.isFileAndExist(path) && DataUtil.deleteFile(path)) {
				String msg = "删除MDT文件处理栈片[%s]运行时[%s]删除接收大文件成功,"
						+ "文件路径[%s],数据信息[%s]";
				msg = String.format(msg, name(), runtime, path, sendData.getDataMsg());
				sysLog.info(msg);
			} else {
				String msg = "删除MDT文件处理栈片[%s]运行时[%s]删除接收大文件失败,"
						+ "文件路径[%s],数据信息[%s]";
				msg = String.format(msg, name(), runtime, path, sendData.getDataMsg());
				sysLog.error(msg);
			}
		}
	}

	/**
	 * 删除数据信息文件
	 * 
	 * @param runtime
	 *            运行时
	 * @param dataEntity
	 *            接收数据信息
	 */
	protected void deleteDataEntity(String runtime, DataEntity dataEntity) {
		File file = dataEntity.getFile();
		String path = file.getAbsolutePath();

		// Used only for logging. It keeps this default when the entity is neither send nor ack
		// data, or when wrapping it throws; the exception is printed and the delete still goes
		// ahead.
		String dataMsg = "未知";
		try {
			if (dataEntity.isSendData()) {
				SendDataEntity sendData = new SendDataEntity(dataEntity);
				dataMsg = sendData.getDataMsg();
			}
			// Checked after the send case, so if both flags are set the ack message is the one
			// logged.
			if (dataEntity.isAckData()) {
				AckDataEntity ackData = new AckDataEntity(dataEntity);
				dataMsg = ackData.getDataMsg();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

		if (DataUtil.isFileAndExist(file) && DataUtil.deleteFile(file)) {
			String msg = "删除数据基础信息文件处理栈片[%s]运行时[%s]删除接收数据信息文件成功,文件路径[%s],数据信息[%s]";
			msg = String.format(msg, name(), runtime, path, dataMsg);
			sysLog.info(msg);
		} else {
			String msg = "删除数据基础信息文件处理栈片[%s]运行时[%s]删除接收数据信息文件失败,文件路径[%s],数据信息[%s]";
			msg = String.format(msg, name(), runtime, path, dataMsg);
			sysLog.error(msg);
		}
	}

	/**
	 * StringUtils.isNotBlank treats null, empty and whitespace-only ids alike, so any of these
	 * falls back to the compatible id.
	 */
	protected Task getTaskByAckData(AckDataEntity ackData) {
		Task task = null;
		if(StringUtils.isNotBlank(ackData.getTaskId())){
			task = taskStoreManager.getTask(ackData.getTaskId());
		}
		else{
			task = taskStoreManager.getTask(ackData.getTaskCompatibleId());
		}
		return task;
	}

	protected void ignore(String runtime) {
		String msg = "忽略处理栈片[%s]运行时[%s]处理条件不符合忽略";
		msg = String.format(msg, this.name(), runtime);
		sysLog.warn(msg);
	}

	protected void ignoreNoRunOk(String runtime) {
		String msg = "忽略处理栈片[%s]运行时[%s]没有完整运行处理方法无法进行撤销操作";
		msg = String.format(msg, this.name(), runtime);
		sysLog.warn(msg);
	}

	protected String parseDate(Date date) {
		if (date == null) {
			return null;
		} else {
			// A new formatter is made on each call, since SimpleDateFormat instances are not
			// thread-safe to share.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return format.format(date);
		}
	}
	
	
	/**
	 * Queues the task through the context. On failure the cause goes only to the log, and the
	 * thrown Exception carries just the message.
	 */
	protected void putTask(Task task, String runtime, String dataMsg) throws Exception {
		String msg = null;
		try {
			context.putTransferTask(task);

			msg = "任务处理栈片[%s]运行时[%s]向列队中添加任务[%s]对应的数据信息[%s]成功";
			msg = String.format(msg, name(), runtime, task.getMsg(), dataMsg);
			sysLog.debug(msg);
		} catch (Exception e) {
			msg = "任务处理栈片[%s]运行时[%s]向列队中添加任务[%s]对应的数据信息[%s]失败";
			msg = String.format(msg, name(), runtime, task.getMsg(), dataMsg);
			sysLog.error(msg, e);
			throw new Exception(msg);
		}
	}

	/**
	 * The type word passed to storeData only labels the log line; the choice of DataManager
	 * decides where the entity is stored.
	 */
	protected String storeSendData(DataEntity dataEntity, String runtime)
			throws Exception {
		DataManager dataManager = context.getSendDataManager();
		
		return storeData(dataEntity, runtime, dataManager, "发送");
	}

	protected String storeReceiveData(DataEntity dataEntity, String runtime)
			throws Exception {
		DataManager dataManager = context.getReceiveDataManager();

		return storeData(dataEntity, runtime, dataManager, "接收");
	}

	private String storeData(DataEntity dataEntity, String runtime, DataManager dataManager,
			String type) throws Exception {
		String ackStoreID = null;
		String dataMsg = "";
		
		
		// The send check comes after the ack check, so if both flags are set the send message is
		// the one logged.
		if(dataEntity.isAckData()){
			AckDataEntity data = new AckDataEntity(dataEntity);
			dataMsg = data.getDataMsg();
		}
		
		if(dataEntity.isSendData()){
			SendDataEntity data = new SendDataEntity(dataEntity);
			dataMsg = data.getDataMsg();
		}
		
		String msg = null;
		try {
			// The returned id is what removeSendData or removeReceiveData later takes to roll this
			// save back, as feedBack does.
			ackStoreID = dataManager.save(dataEntity);
			msg = "存储数据处理栈片[%s]运行时[%s]存储%s数据[%s]成功";
			msg = String.format(msg, name(), runtime, type, dataMsg);
			sysLog.debug(msg);
		} catch (Exception e) {
			msg = "存储数据处理栈片[%s]运行时[%s]存储%s数据[%s]失败";
			msg = String.format(msg, name(), runtime, type, dataMsg);
			sysLog.error(msg, e);
			throw new Exception(msg);
		}

		return ackStoreID;
	}
	
	
	
	protected void removeSendData(String id, String runtime) throws Exception {
		DataManager dataManager = context.getSendDataManager();
		removeData(id, runtime, dataManager, "发送");
	}
	
	protected void removeReceiveData(String id, String runtime) throws Exception {
		DataManager dataManager = context.getReceiveDataManager();
		removeData(id, runtime, dataManager, "接收");
		
	}
	
	private void removeData(String id, String runtime, DataManager dataManager,
			String type) throws Exception {
		String msg = "移除数据处理栈片[%s]运行时[%s]删除%s数据标识[%s]开始";
		msg = String.format(msg, name(), runtime, type, id);
		sysLog.debug(msg);

		// Not wrapped in try/catch: a failure here skips the success log and reaches the caller
		// unchanged.
		dataManager.remove(id);

		msg = "移除数据处理栈片[%s]运行时[%s]删除%s数据标识[%s]成功";
		msg = String.format(msg, name(), runtime, type, id);
		sysLog.debug(msg);
	}
	
	
	/**
	 * The ack is stored first so that its id can go into the ext data. If any later step fails,
	 * that stored ack is removed before rethrowing. A failure inside storeSendData itself throws
	 * before the try, so there is nothing to remove.
	 */
	protected void feedBack(int taskStatus, int taskErrCode, SendDataEntity dataEntity,
			String runtime) throws Exception {
		AckDataEntity ackData = EntityUtils.getAckData(context, taskStatus, taskErrCode,
				dataEntity);
		String ackStoreID = storeSendData(ackData, runtime);

		String msg = null;
		try {
			ExtData extData = EntityUtils.getSendAckExtData(context, dataEntity);
			// The ext text is the Chinese meaning of the ack's task status, which the ack task
			// carries.
			extData.setExt(TaskStatus.getStatusMeanCN(ackData.getTaskStatus()));
			extData.setDataStoreId(ackStoreID);

			Task task = EntityUtils.getAckTask(context, extData);

			// The report is sent before queueing; if putTask then fails, the stored ack is still
			// removed, though the report was already sent.
			context.systemSendReport(task, ackData);

			putTask(task, runtime, ackData.getDataMsg());

			msg = "反馈处理栈片[%s]运行时[%s]发送反馈数据[%s]成功";
			msg = String.format(msg, name(), runtime, ackData.getDataMsg());
			sysLog.debug(msg);
		} catch (Exception e) {
			msg = "反馈处理栈片[%s]运行时[%s]发送反馈数据[%s]失败";
			msg = String.format(msg, name(), runtime, ackData.getDataMsg());
			sysLog.error(msg, e);

			removeSendData(ackStoreID, runtime);

			throw new Exception(msg);
		}
	}

	/**
	 * Follows the same store, build, report, queue and rollback order as feedBack, but builds the
	 * ack and ext data with the jump variants, which do not take the context.
	 */
	protected void jumpFeedBack(int taskStatus, int taskErrCode, SendDataEntity dataEntity,
			String runtime) throws Exception {
		AckDataEntity ackData = EntityUtils.getJumpAckData(taskStatus, taskErrCode,
				dataEntity);
		String ackStoreID = storeSendData(ackData, runtime);

		String msg = null;
		try {
			ExtData extData = EntityUtils.getJumpAckExtData(dataEntity);
			extData.setExt(TaskStatus.getStatusMeanCN(ackData.getTaskStatus()));
			extData.setDataStoreId(ackStoreID);

			Task task = EntityUtils.getAckTask(context, extData);

			context.systemSendReport(task, ackData);
			
			putTask(task, runtime, ackData.getDataMsg());

			msg = "反馈处理栈片[%s]运行时[%s]发送反馈数据[%s]成功";
			msg = String.format(msg, name(), runtime, ackData.getDataMsg());
			sysLog.debug(msg);
		} catch (Exception e) {
			msg = "反馈处理栈片[%s]运行时[%s]发送反馈数据[%s]失败";
			msg = String.format(msg, name(), runtime, ackData.getDataMsg());
			sysLog.error(msg, e);

			// If this removal also throws, its exception reaches the caller in place of the
			// formatted failure message.
			removeSendData(ackStoreID, runtime);

			throw new Exception(msg);
		}

	}

	public String getRunId() {
		return runId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

	/**
	 * For pieceName "Store" and runId "abc" the result is "Store_abc"; every log line and the
	 * runner's undo warnings use it.
	 */
	public String name() {
		return this.pieceName() + "_" + this.runId;
	}
	
	protected abstract String pieceName();
	
	/**
	 * Copies the source into the temp file, then renames the temp file to the target. If either
	 * step fails, it tries to delete both the temp file and the target, including any file already
	 * at the target name, so the target is never left half-written by this call.
	 */
	protected boolean save(String fromFileName, String toFileName, String tempFileName) {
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

}
