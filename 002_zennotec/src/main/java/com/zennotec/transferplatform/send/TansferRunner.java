/*
 * Runs one transfer task and then decides whether it is rescheduled. It loads the task's data
 * entity and resolves its destination, both from the task's extended info. It sends them through
 * the transfer handler taken from the platform context. On success it records time and speed and
 * posts an event. changeTaskStatus then maps the result code to a status and error code. Unless
 * the task is terminated or has arrived with arrived-retry off, it is put back into the task
 * manager with a retry time.
 */
package com.zennotec.transferplatform.send;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformUtils;
import com.zennotec.exchangeplatform.common.networksegment.NetworkSegmentInfo;
import com.zennotec.exchangeplatform.config.exception.ConfigNotExistsException;
import com.zennotec.exchangeplatform.config.platform.DomainConfig;
import com.zennotec.exchangeplatform.config.platform.TransferSystemConfig;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.platformtask.ITaskManager;
import com.zennotec.exchangeplatform.platformtask.ITaskRunner;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.exchangeplatform.platformtask.TaskType;
import com.zennotec.transferplatform.common.TransferErrorCode;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.ExtData;
import com.zennotec.transferplatform.datamanager.DataManager;

import java.util.Date;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 传输运行
 *
 */
public class TansferRunner implements ITaskRunner {

	/**
	 * 日志记录器 
	 */
	private Logger log;
	
	/**
	 * 传输处理类
	 */
	private ITransferHandler transferHandler = null;
	
	/**
	 * 传输策略配置
	 */
	private TransferSystemConfig tsConfig;

	private PlatformContext context;

	/**
	 * The handler, logger and transfer config all come from the context, so its local config must
	 * be loaded before construction; setTransferHandler can replace the handler afterwards.
	 */
	public TansferRunner(PlatformContext context) {
		this.context = context;
		
		transferHandler = this.context.getTransferHandler();

		this.log = this.context.localConfig().getLogConfig()
				.getTransferLog();
		 this.tsConfig =
		 this.context.localConfig().getTransferSystemConfig();
	}

	/**
	 * 实现的接口 /ITaskRunner#run(com.zennotec.exchangeplatform.platformtask.Task,
	 * com.zennotec.exchangeplatform.platformtask.ITaskManager)
	 */
	@Override
	public void run(Task task, ITaskManager taskManager) {
		// Catching Throwable at this level means any failure, including a missing data entity,
		// still leads to an error event and a reschedule.
		try {
			String date =PlatformUtils.getDate();
			String msg = "RUN TASK [%s]";
			msg = String.format(msg, date);
			task.setRunningInfo(msg);
			task.count();
			// changeTaskStatus does not set a status for a successful non-feedback task, so that
			// task keeps whatever status it has after send.
			task.setStatus(TaskStatus.PROCESSING);
			
			// 数据信息
			JSONObject dataInfo = task.getExtInfo();
			// 传输信息
			ExtData tansferInfo = ExtData
					.valueOf(dataInfo);
			// 数据实体
			DataEntity dataEntity = getData(task);
			// Resolved before timing starts, so domain lookup is not counted in the transfer time.
			String dest = getDest(tansferInfo);
			// 记录一下关键点 
			long startTime = System.currentTimeMillis();
			// A result of 0 is the success case; any other value is treated as an error code by
			// changeTaskStatus.
			int result = transferHandler.send(dest,
					dataEntity);
			// Kept in its own try so that an error while recording metrics cannot skip the status
			// change and reschedule below.
			try {
				if(result == 0){
					long endTime = System.currentTimeMillis();
					long time = endTime - startTime;
					msg = "传输情况目的地[%s],任务标识[%s],数据大小[%s]字节,传输时间[%s]毫秒,速度[%s]字节/毫秒";
					task.setTime(time);
					long speed = -1;
					// Size comes from the task's extended info rather than from the data entity
					// that was sent.
					long dataSize = tansferInfo.getDataSize();
					// Speed is bytes per millisecond, e.g. 10000 bytes in 2500 ms give 4;
					// a time of 0 ms leaves speed at -1.
					long mTime = time;
					if(mTime > 0){
						speed = dataSize/(mTime);
					}
					task.setSpeed(speed);
					task.propertyChange();
					msg = String.format(msg, dest,task.getId(),dataSize,time,speed);
					SystemEvent event = new SystemEvent(EPEventID.TASK_TRANSFER);
					event.setDescribe(msg);
					context.postEvent(event);
				}else{
					// A time of -1 marks a send that did not succeed.
					task.setTime(-1);
				}
			} catch (Exception e) {
				log.error("设置传输信息异常！", e);
			}
			// Must run before the retry decision, because isArrived reads the status set here.
			changeTaskStatus(result, task);
			// 此处检测任务执行中的主类是否中止
			if (!task.isTermination()) {
				boolean isArrivedRetry = this.tsConfig.isTaskArrivedRetry();
				// Only an arrived task with arrived-retry disabled is left out of the queue;
				// failed, processing and other tasks are requeued.
				if (TaskStatus.isArrived(task.getStatus())&&!isArrivedRetry) {
					//任务到达 且不重发
					date =PlatformUtils.getDate();
					msg = "TASK IN RUNNER ARRIVED NOT RETRY [%s]";
					msg = String.format(msg, date);
					task.setRunningInfo(msg);
				}else{
					int retryTimeLong = this.tsConfig
							.getSendInterval();
					long currentTime = System.currentTimeMillis();
					// Arrived tasks wait a separate interval, so confirmed deliveries can be
					// resent at a different rate than unconfirmed ones.
					if (TaskStatus.isArrived(task.getStatus())) {
						retryTimeLong = this.tsConfig
								.getArrivedSendInterval();
					}
					// The interval is added in milliseconds, e.g. an interval of 30000 sets the
					// retry 30 seconds after now.
					Date retryDate = new Date(currentTime + retryTimeLong);
					task.setRetryTime(retryDate);
					// The task is queued again together with this runner.
					taskManager.put(task, this);
				}

			} else {
				// A terminated task is only given a running note and is not queued again.
				date =PlatformUtils.getDate();
				msg = "TASK IN RUNNER TERMINATION [%s]";
				msg = String.format(msg, date);
				task.setRunningInfo(msg);
			}
		} catch (Throwable e) {
			log.error("任务运行出现异常！", e);
			SystemEvent event = new SystemEvent(EPEventID.P_DATA_SEND);
			event.setLevel(EventLevel.error);
			event.setDescribe("[任务运行异常]"+task.getMsg()+"[ERROR]"+e.getMessage());
			this.context.postEvent(event);
			// Setting retry info and queueing are in separate try blocks so the task is still put
			// back even if recording the retry time or message fails.
			try{
				int retryTimeLong = this.tsConfig.getSendInterval();
				if(TaskStatus.isArrived(task.getStatus())){
					retryTimeLong = this.tsConfig.getArrivedSendInterval();
				}
				long currentTime = System.currentTimeMillis();
				Date retryDate = new Date(currentTime + retryTimeLong);
				task.setRetryTime(retryDate);
				task.setLastException(e.getMessage());
			}catch(Throwable error){
				error.printStackTrace();
			}
			try{
				taskManager.put(task, this);
			}catch(Throwable error){
				error.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 获取目的地
	 * @param tansferInfo
	 * @return
	 */
	private String getDest(ExtData tansferInfo){
		// Destination mapping uses the local domain config. A non-blank domain found there
		// replaces the task's own destination with that segment's identity. Otherwise the task's
		// destination is used as is.
		DomainConfig config = this.context.localConfig().getDomainConfig();
		String domain = tansferInfo.getDestDomain();
		String dest = tansferInfo.getDest();
		if(StringUtils.isNotBlank(domain)&&config.contain(domain)){
			try{
				NetworkSegmentInfo d;
				d = config.get(domain);
				dest = d.getDestIdentity();
			}catch(ConfigNotExistsException e){
				String msg = "目的地[%s]平台域[%s]不存在,将忽略调平台域信息,按当前平台域处理";
				msg = String.format(msg, dest,domain);
				log.warn(msg);
			}
			
		}
		return dest;
	}

	/**
	 * 修改任务状态
	 * 
	 * @param result
	 * @param task
	 */
	private void changeTaskStatus(int result, Task task) {
		// The event starts at error level and is lowered to info only for result 0 and
		// OFFLINE_TRANSFER_FEEDBACK_OK; it is posted for every result.
		SystemEvent event = new SystemEvent(EPEventID.P_DATA_SEND);
		event.setLevel(EventLevel.error);
		event.setDescribe("["+TransferErrorCode.getErrInfo(result)+"]"+task.getMsg());
		switch (result) {
		case 0:
			log.info("数据发送成功！");
			// Only feedback tasks are marked SUCCESS on a plain send result of 0.
			if ( task.getType() == TaskType.feedback) {
				task.setStatus(TaskStatus.SUCCESS);
			}
			task.setLastErrorCode(0);
			event.setLevel(EventLevel.info);
			break;
		case TransferErrorCode.GET_DATA_NULL:
			task.setStatus(TaskStatus.FAILED);
			task.setLastErrorCode(TransferErrorCode.GET_DATA_NULL);
			break;
		case TransferErrorCode.MQ_DEST_UNKNOW:
			task.setStatus(TaskStatus.FAILED);
			task.setLastErrorCode(TransferErrorCode.MQ_DEST_UNKNOW);
			break;
		case TransferErrorCode.MQ_INIT_MQMANAGER_ERR:
			task.setStatus(TaskStatus.FAILED);
			task.setLastErrorCode(TransferErrorCode.MQ_INIT_MQMANAGER_ERR);
			break;
		case TransferErrorCode.MQ_EXCEED_MAX_SIZE:
			task.setStatus(TaskStatus.FAILED);
			task.setLastErrorCode(TransferErrorCode.MQ_EXCEED_MAX_SIZE);
			break;
		case TransferErrorCode.FTP_DEST_UNKNOW:
			task.setStatus(TaskStatus.FAILED);
			task.setLastErrorCode(TransferErrorCode.FTP_DEST_UNKNOW);
			break;
		case TransferErrorCode.OFFLINE_TRANSFER_FEEDBACK_OK:
			task.setStatus(TaskStatus.SUCCESS);
			task.setLastErrorCode(TransferErrorCode.OFFLINE_TRANSFER_FEEDBACK_OK);
			event.setLevel(EventLevel.info);
			break;
		default:
			// Unknown codes are stored as the last error code but leave the status unchanged, so
			// the task is retried on the normal interval.
			task.setLastErrorCode(result);
			break;
		}
		this.context.postEvent(event); 
	}

	/**
	 * 任务信息中获取数据
	 * 
	 * @param task
	 * @return
	 * @throws Exception
	 */
	private DataEntity getData(Task task) throws Exception {
		JSONObject dataInfo = task.getExtInfo();
		ExtData tansferInfo = ExtData
				.valueOf(dataInfo);
		// 数据实体 内容
		String fileStoreId = tansferInfo.getDataStoreId();

		DataManager dm = null;
		// Receive tasks read from the receive data manager and all other task types from the send
		// data manager.
		if (task.getType() == TaskType.receive) {
			dm = this.context.getReceiveDataManager();
		} else {
			dm = this.context.getSendDataManager();
		}
		// If the store has no entity for this id, the call on the result fails and run's outer
		// catch reschedules the task.
		DataEntity de = dm.get(fileStoreId);
		de.setStoreId(fileStoreId);
		return de;
	}

	public ITransferHandler getTransferHandler() {
		return transferHandler;
	}

	public void setTransferHandler(ITransferHandler transferHandler) {
		this.transferHandler = transferHandler;
	}
}
