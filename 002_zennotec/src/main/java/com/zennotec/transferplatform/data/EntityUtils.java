/*
 * Builds the entities and local tasks that the transfer flow passes between nodes. These are
 * acknowledgement records that answer a received send entity, ExtData summaries of an entity's
 * names, endpoints and size, and Task records of type send, jump or feedback whose ext info is
 * that ExtData serialized to JSON. Each task builder draws a fresh uuid as the task id and a
 * compatible id from the task store manager, and starts the task WAITING at a priority read from
 * the global config. isLocalDomain compares destination domains, and isNeedJump adds a check of
 * the destination address against the local EP name.
 */
package com.zennotec.transferplatform.data;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformUtils;
import com.zennotec.exchangeplatform.config.platform.EPkeyConfig;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStatus;
import com.zennotec.exchangeplatform.platformtask.TaskType;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 实体处理工具
 * 
 */
public class EntityUtils {
	/**
	 * 转发提交接收成功反馈数据
	 * 
	 * @param taskStatus
	 *            转发状态
	 * @param taskErrCode
	 *            转发错误码
	 * @param dataEntity
	 *            待发数据
	 * @return 转发反馈数据
	 */
	public static AckDataEntity getJumpAckData(int taskStatus,
			int taskErrCode, SendDataEntity dataEntity) {
		// Acknowledges one hop of a relayed transfer rather than the original sender. The ids come
		// from the entity's jump task fields, the destination is the entity's middle transfer, and
		// the source is its current middle transfer (domains likewise). The ack therefore travels
		// between the two relay points.
		AckDataEntity ackData = new AckDataEntity();
		ackData.setJumpIndex(dataEntity.getJumpCount());
		ackData.setTaskCompatibleId(dataEntity.getJumpTaskCompatibleId());
		ackData.setTaskId(dataEntity.getJumpTaskId());
		ackData.setTaskStatus(taskStatus);
		ackData.setTaskErrCode(taskErrCode);
		ackData.setDestAddress(dataEntity.getMiddleTransfer());
		ackData.setSourAddress(dataEntity.getCurrentMiddleTransfer());
		ackData.setDestDomain(dataEntity.getJumpDomain());
		ackData.setSrcDomain(dataEntity.getCurrentJumpDomain());
		ackData.setCreateTime(new Date());
		// Priority is fixed at 5 and one send attempt is recorded, whatever the caller passes.
		ackData.setPriority(5);
		ackData.setTimeOut(dataEntity.getTimeOut());
		ackData.setOnError(dataEntity.getOnError());
		ackData.setRepeatSendCount(1);
		ackData.setIdentity(dataEntity.getIdentity());
		return ackData;
	}

	/**
	 * 文件反馈数据
	 * 
	 * @param taskStatus
	 *            反馈文件状态
	 * @param taskErrCode
	 *            反馈文件错误码
	 * @param dataEntity
	 *            待发数据
	 * @return 文件反馈数据
	 */
	public static AckDataEntity getAckData(PlatformContext c, int taskStatus,
			int taskErrCode, SendDataEntity dataEntity) {
		// Acknowledges back to the entity's origin. The destination address and domain are the
		// entity's source ones, while the source is this node's name and domain from the context.
		// The task id is the entity's prior id, so the origin can match the ack to its own task.
		AckDataEntity ackData = new AckDataEntity();
		ackData.setJumpIndex(dataEntity.getJumpCount());
		ackData.setTaskCompatibleId(dataEntity.getTaskCompatibleId());
		ackData.setTaskId(dataEntity.getPriorId());
		ackData.setTaskStatus(taskStatus);
		ackData.setTaskErrCode(taskErrCode);
		ackData.setDestAddress(dataEntity.getSourAddress());
		ackData.setSourAddress(c.getName());
		ackData.setDestDomain(dataEntity.getSrcDomain());
		ackData.setSrcDomain(c.domain());
		ackData.setCreateTime(new Date());
		ackData.setPriority(5);
		ackData.setTimeOut(dataEntity.getTimeOut());
		ackData.setOnError(dataEntity.getOnError());
		ackData.setRepeatSendCount(1);
		ackData.setIdentity(dataEntity.getIdentity());
		return ackData;
	}

	/**
	 * 将待发数据转化为文件反馈消息附加信息
	 * 
	 * @param c
	 *            平台上下文
	 * @param dataEntity
	 *            待发数据
	 * @return 转换出的文件反馈消息附加信息
	 */
	public static ExtData getSendAckExtData(PlatformContext c,
			SendDataEntity dataEntity) {
		// Same direction as getAckData: the destination is the entity's source address and domain,
		// and the source is this node. jumpDest keeps the middle transfer so relay information
		// survives in the summary.
		ExtData dataExtInfo = new ExtData();
		dataExtInfo.setDataName(dataEntity.getDataName());
		dataExtInfo.setDest(dataEntity.getSourAddress());
		dataExtInfo.setSrc(c.getName());
		dataExtInfo.setReceiver(dataEntity.getReceiver());
		dataExtInfo.setSender(dataEntity.getSender());
		dataExtInfo.setSrcDomain(c.domain());
		dataExtInfo.setDestDomain(dataEntity.getSrcDomain());
		dataExtInfo.setId(dataEntity.getPriorId());
		dataExtInfo.setDataSize(dataEntity.getFileSize());
		dataExtInfo.setJumpDest(dataEntity.getMiddleTransfer());
		return dataExtInfo;
	}

	/**
	 * 将待发数据转化为消息附加信息
	 * 
	 * @param dataEntity
	 *            待发数据
	 * @return 转换出的消息附加信息
	 */
	public static ExtData getJumpAckExtData(SendDataEntity dataEntity) {
		// Hop-level counterpart of getSendAckExtData: the endpoints come from the middle transfer
		// and current middle transfer fields, matching getJumpAckData.
		ExtData dataExtInfo = new ExtData();
		dataExtInfo.setDataName(dataEntity.getDataName());
		dataExtInfo.setDest(dataEntity.getMiddleTransfer());
		dataExtInfo.setSrc(dataEntity.getCurrentMiddleTransfer());
		dataExtInfo.setReceiver(dataEntity.getReceiver());
		dataExtInfo.setSender(dataEntity.getSender());
		dataExtInfo.setSrcDomain(dataEntity.getCurrentJumpDomain());
		dataExtInfo.setDestDomain(dataEntity.getJumpDomain());
		dataExtInfo.setId(dataEntity.getPriorId());
		dataExtInfo.setDataSize(dataEntity.getFileSize());
		dataExtInfo.setJumpDest(dataEntity.getMiddleTransfer());
		return dataExtInfo;
	}

	/**
	 * 将待发数据转换为本地转发任务
	 * 
	 * @param c
	 *            平台上下文
	 * @param task
	 *            待转换的任务
	 * @param extData
	 *            任务附加信息
	 * @param dataEntity
	 *            待发数据
	 */
	public static void setJumpInfo(PlatformContext c, Task task,
			ExtData extData, SendDataEntity dataEntity) {
		// Both arguments are mutated in place and nothing is returned, so the caller persists task
		// and dataEntity afterwards.
		String id = PlatformUtils.uuid();
		int cId = c.getTaskStoreManager().getCompatibleId();

		// Writes the new task's ids back into the entity as the current jump task, which links the
		// stored entity to the jump task created here.
		dataEntity.setCurrentJumpTaskId(id);
		dataEntity.setCurrentJumpTaskCompatibleId(cId);

		extData.setDataName(dataEntity.getDataName());
		extData.setDest(dataEntity.getDestAddress());
		extData.setSrc(dataEntity.getSourAddress());
		extData.setReceiver(dataEntity.getReceiver());
		extData.setSender(dataEntity.getSender());
		extData.setSrcDomain(dataEntity.getSrcDomain());
		extData.setDestDomain(dataEntity.getDestDomain());
		extData.setId(dataEntity.getPriorId());
		extData.setDataSize(dataEntity.getFileSize());
		extData.setJumpDest(dataEntity.getMiddleTransfer());

		task.setCompatibleId(cId);
		// Serialized only after every ext field above is set, so the task's ext info carries them.
		task.setExtInfo(extData.toJson());
		task.setId(id);
		task.setLastProcessTime(new Date());
		task.setPriority(c.localConfig().getGlobalConfig().getJumpTaskPriority());
		task.setStatus(TaskStatus.WAITING);
		task.setType(TaskType.jump);
	}

	/**
	 * 将反馈数据转换为本地转发任务
	 * 
	 * @param c
	 *            平台上下文
	 * @param task
	 *            待转换的任务
	 * @param extData
	 *            任务附加信息
	 * @param dataEntity
	 *            反馈数据
	 */
	public static void setJumpInfo(PlatformContext c, Task task,
			ExtData extData, AckDataEntity dataEntity) {
		// Ack variant of the jump task. It carries no data size, and the task's maximum repeat
		// count is 1, so a failed relay of an ack is not retried beyond that.
		String id = PlatformUtils.uuid();
		int cId = c.getTaskStoreManager().getCompatibleId();

		// The ack's task id stands in the data name slot, and the fixed sender and receiver mark
		// the task as a system ack rather than user data.
		extData.setDataName(dataEntity.getTaskId());
		extData.setDest(dataEntity.getDestAddress());
		extData.setSender("ACK_JUMP_SYSTEM");
		extData.setReceiver("ACK_JUMP_SYSTEM");
		// Stores the Chinese text for the ack's status code, not the numeric code.
		extData.setExt(TaskStatus.getStatusMeanCN(dataEntity.getTaskStatus()));
		extData.setSrc(dataEntity.getSourAddress());
		extData.setSrcDomain(dataEntity.getSrcDomain());
		extData.setDestDomain(dataEntity.getDestDomain());
		extData.setId(dataEntity.getPriorId());
		extData.setJumpDest(dataEntity.getMiddleTransfer());

		task.setCompatibleId(cId);
		task.setExtInfo(extData.toJson());
		task.setId(id);
		task.setMaxRepeatCount(1);
		task.setLastProcessTime(new Date());
		task.setPriority(c.localConfig().getGlobalConfig()
				.getJumpAckTaskPriority());
		task.setStatus(TaskStatus.WAITING);
		task.setType(TaskType.jump);
	}

	/**
	 * 将待发数据转化为本地发送任务
	 * 
	 * @param c
	 *            平台上下文
	 * @param task
	 *            待转换的任务
	 * @param extData
	 *            任务附加信息
	 * @param dataEntity
	 *            待发数据
	 */
	public static void setSendInfo(PlatformContext c, Task task,
			ExtData extData, SendDataEntity dataEntity) {
		String id = PlatformUtils.uuid();
		int cId = c.getTaskStoreManager().getCompatibleId();

		// One uuid serves as the entity's identity, the entity's task id and the task's id. Acks
		// built later copy this identity, which ties them back to this send task.
		dataEntity.setIdentity(id);
		dataEntity.setTaskCompatibleId(cId);
		dataEntity.setTaskId(id);

		extData.setDataName(dataEntity.getDataName());
		extData.setDest(dataEntity.getDestAddress());
		extData.setSrc(dataEntity.getSourAddress());
		extData.setReceiver(dataEntity.getReceiver());
		extData.setSender(dataEntity.getSender());
		extData.setSrcDomain(dataEntity.getSrcDomain());
		extData.setDestDomain(dataEntity.getDestDomain());
		extData.setId(dataEntity.getPriorId());
		extData.setDataSize(dataEntity.getFileSize());
		extData.setJumpDest(dataEntity.getMiddleTransfer());

		task.setCompatibleId(cId);
		task.setExtInfo(extData.toJson());
		task.setId(id);
		task.setLastProcessTime(new Date());
		task.setPriority(c.localConfig().getGlobalConfig().getSendTaskPriority());
		task.setStatus(TaskStatus.WAITING);
		task.setType(TaskType.send);
	}

	/**
	 * 获取当前附加信息创建的任务
	 * 
	 * @param c
	 *            平台上下文
	 * @param extData
	 *            附加信息
	 * 
	 * @return 创建的任务
	 */
	public static Task getAckTask(PlatformContext c, ExtData extData) {
		// Unlike the other builders, this one creates the Task itself and takes a ready ExtData.
		// It sets a repeat count of 1 and type feedback.
		String id = PlatformUtils.uuid();

		Task task = new Task();
		task.setCompatibleId(c.getTaskStoreManager().getCompatibleId());
		task.setExtInfo(extData.toJson());
		task.setId(id);
		task.setMaxRepeatCount(1);
		task.setLastProcessTime(new Date());
		task.setPriority(c.localConfig().getGlobalConfig()
				.getAckTaskPriority());
		task.setStatus(TaskStatus.WAITING);
		task.setType(TaskType.feedback);
		return task;
	}

	/**
	 * 判断当前数据、消息是否要转发
	 * 
	 * @param c
	 *            平台上下文
	 * @param dataEntity
	 *            待发数据或待发消息
	 * @return true 是，false 否
	 */
	public static boolean isNeedJump(PlatformContext c, DataEntity dataEntity) {
		// A foreign destination domain always needs a jump, whatever the address.
		if (!isLocalDomain(c, dataEntity)) {
			return true;
		}

		// Entities that are neither send nor ack data keep dest null and fall through to false.
		String dest = null;
		if (dataEntity.isSendData()) {
			SendDataEntity sendData = new SendDataEntity(dataEntity);
			dest = sendData.getDestAddress();
		} else if (dataEntity.isAckData()) {
			AckDataEntity ade = new AckDataEntity(dataEntity);
			dest = ade.getDestAddress();
		}

		EPkeyConfig epKeyConfig = c.localConfig().getEpKeyConfig();
		// Inside the local domain, a non-null destination address other than this endpoint's EP
		// name still needs a jump. Example: EP name "A" and dest "B" gives true; dest "A" or null
		// gives false.
		if (dest != null && !dest.equals(epKeyConfig.getEPName())) {
			return true;
		}

		return false;
	}

	/**
	 * 判断当前数据、消息是否属于本域
	 * 
	 * @param c
	 *            平台上下文
	 * @param dataEntity
	 *            待发数据或待发消息
	 * @return true 是，false 否
	 */
	public static boolean isLocalDomain(PlatformContext c, DataEntity dataEntity) {
		// Treats the entity as local unless both domains are non-blank and different. Example:
		// local "d1" with dest "d2" gives false; dest blank or local blank gives true.
		String localDomain = c.domain();
		String domain = null;
		if (dataEntity.isSendData()) {
			SendDataEntity sendData = new SendDataEntity(dataEntity);
			domain = sendData.getDestDomain();
		} else if (dataEntity.isAckData()) {
			AckDataEntity ade = new AckDataEntity(dataEntity);
			domain = ade.getDestDomain();
		}

		if (StringUtils.isNotBlank(localDomain)
				&& StringUtils.isNotBlank(domain) && !domain.equals(localDomain)) {
			return false;
		}

		return true;
	}
}
