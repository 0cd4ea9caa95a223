/*
 * Defines the integer task status codes and static helpers over them: which codes are terminal, a
 * check that depends on the processing type, an arrival check, a transition table that decides
 * whether a task may move from one status to another, and Chinese and English labels for each
 * code. Every method is a stateless switch on plain ints, so any int is accepted and unlisted
 * values fall to each switch's default.
 */
package com.zennotec.exchangeplatform.platformtask;

/**
 * 任务状态类
 */

public class TaskStatus
{

	public static final int CREATE = 0; // 创建完成

	public static final int FAILED = 1; // 发送失败

	public static final int WAITING = 2; // 等待发送

	public static final int PROCESSING = 3; // 发送中

	public static final int ARRIVED = 4; // 到达目的地

	public static final int SUCCESS = 5; // 发送成功

	public static final int RECEIVE_WAITING = 6; // 等待接收

	public static final int RECEIVE_SUCCESS = 7; // 接收成功

	public static final int RECEIVE_FAILED = 8; // 接收失败

	public static final int JUMP = 9; // 中转中

	public static final int OFFLINE_SUCCESS = 10; // 离线扫描发送成功

	public static final int SECRET_FILTER = 11; // 密级状态

	public static final int DATAPUSH_PROCESSING = 12; // 推送发送中

	public static final int DATAPUSH_WAITING = 13; // 等待推送

	public static final int DATAPUSH_SUCCESS = 14; // 推送成功

	/**
	 * 判断当前状态是否为终结状态
	 * 
	 * @param status
	 *            int
	 * @return boolean
	 */
	public static boolean isTerminationState( int status )
	{
		// Seven codes count as terminal: FAILED, SECRET_FILTER, SUCCESS, OFFLINE_SUCCESS,
		// RECEIVE_SUCCESS, RECEIVE_FAILED and DATAPUSH_SUCCESS. CREATE, WAITING, PROCESSING,
		// ARRIVED, RECEIVE_WAITING, JUMP, the other two datapush codes and any undefined value
		// return false.
		switch( status )
		{
			case TaskStatus.FAILED:
			case TaskStatus.SECRET_FILTER:
			case TaskStatus.SUCCESS:
			case TaskStatus.OFFLINE_SUCCESS:
			case TaskStatus.RECEIVE_SUCCESS:
			case TaskStatus.RECEIVE_FAILED:
			case TaskStatus.DATAPUSH_SUCCESS:
				return true;
			default:
				return false;
		}
	}

	/**
	 * 判断当前任务是否是最终处理状态
	 * 
	 * @param processType
	 *            处理类型
	 * @param status
	 *            任务当前状态
	 * @return 仅处理类型为10且状态为发送成功时返回false，其余返回true
	 */
	public static boolean isProcessTerminationState( int processType,
			int status )
	{
		// The status is inspected only when processType is 10; for example (10, 5) gives false,
		// while (10, 4) or (3, 5) give true.
		switch( processType )
		{
			case 10:
				switch( status )
				{
					case TaskStatus.SUCCESS:
						return false;
					default:
						return true;
				}
			default:
				return true;
		}
	}

	/**
	 * True only for ARRIVED (4); every other value, SUCCESS included, returns false.
	 */
	public static boolean isArrived( int status )
	{
		switch( status )
		{
			case TaskStatus.ARRIVED:
				return true;
			default:
				return false;
		}
	}

	/**
	 * 判断是否有效状态转换
	 * 
	 * @param oldStatus
	 *            转换前状态
	 * @param newStatus
	 *            转换后状态
	 * @return boolean 状态有效 true；状态无效 false
	 */
	public static boolean isCanChange( int oldStatus, int newStatus )
	{
		// The outer switch picks the row for the current status, and each inner switch lists the
		// statuses it may move to. CREATE may move anywhere. Old statuses with no row
		// (SECRET_FILTER, DATAPUSH_SUCCESS and any undefined value) also permit every change
		// through the default. Staying in the same status is allowed in every row except the two
		// datapush rows. Example: WAITING to PROCESSING is true, while WAITING to RECEIVE_SUCCESS
		// is false.
		switch( oldStatus )
		{
			case TaskStatus.CREATE:
				return true;
			case TaskStatus.RECEIVE_WAITING:
				switch( newStatus )
				{
					case TaskStatus.RECEIVE_WAITING:
					case TaskStatus.RECEIVE_SUCCESS:
					case TaskStatus.RECEIVE_FAILED:
						return true;
					default:
						return false;
				}
			case TaskStatus.WAITING:
				switch( newStatus )
				{
					case TaskStatus.WAITING:
					case TaskStatus.SUCCESS:
					case TaskStatus.FAILED:
					case TaskStatus.PROCESSING:
					case TaskStatus.ARRIVED:
					case TaskStatus.OFFLINE_SUCCESS:
					case TaskStatus.JUMP:
					case TaskStatus.SECRET_FILTER:
						return true;
					default:
						return false;
				}
			// PROCESSING accepts the same targets as WAITING except WAITING itself, so a task in
			// progress cannot go back to waiting through this check.
			case TaskStatus.PROCESSING:
				switch( newStatus )
				{
					case TaskStatus.SUCCESS:
					case TaskStatus.FAILED:
					case TaskStatus.PROCESSING:
					case TaskStatus.ARRIVED:
					case TaskStatus.OFFLINE_SUCCESS:
					case TaskStatus.JUMP:
					case TaskStatus.SECRET_FILTER:
						return true;
					default:
						return false;
				}
			// FAILED, SUCCESS, RECEIVE_SUCCESS and RECEIVE_FAILED accept only themselves, so once
			// reached they cannot move anywhere else here.
			case TaskStatus.FAILED:
				switch( newStatus )
				{
					case TaskStatus.FAILED:
						return true;
					default:
						return false;
				}
			case TaskStatus.SUCCESS:
				switch( newStatus )
				{
					case TaskStatus.SUCCESS:
						return true;
					default:
						return false;
				}
			case TaskStatus.RECEIVE_SUCCESS:
				switch( newStatus )
				{
					case TaskStatus.RECEIVE_SUCCESS:
						return true;
					default:
						return false;
				}
			case TaskStatus.RECEIVE_FAILED:
				switch( newStatus )
				{
					case TaskStatus.RECEIVE_FAILED:
						return true;
					default:
						return false;
				}
			case TaskStatus.JUMP:
				switch( newStatus )
				{
					case TaskStatus.JUMP:
					case TaskStatus.SUCCESS:
					case TaskStatus.ARRIVED:
					case TaskStatus.FAILED:
					case TaskStatus.OFFLINE_SUCCESS:
					case TaskStatus.SECRET_FILTER:
						return true;
					default:
						return false;
				}
			case TaskStatus.ARRIVED:
				switch( newStatus )
				{
					case TaskStatus.ARRIVED:
					case TaskStatus.SUCCESS:
					case TaskStatus.FAILED:
					case TaskStatus.OFFLINE_SUCCESS:
					case TaskStatus.SECRET_FILTER:
						return true;
					default:
						return false;
				}
			// OFFLINE_SUCCESS counts as terminal in isTerminationState, yet here it may still move
			// on to SUCCESS.
			case TaskStatus.OFFLINE_SUCCESS:
				switch( newStatus )
				{
					case TaskStatus.OFFLINE_SUCCESS:
					case TaskStatus.SUCCESS:
						return true;
					default:
						return false;
				}
			// A datapush task may switch between DATAPUSH_PROCESSING and DATAPUSH_WAITING, finish
			// as DATAPUSH_SUCCESS, or fall to FAILED; no other target is accepted.
			case TaskStatus.DATAPUSH_PROCESSING:
				switch( newStatus )
				{
					case TaskStatus.DATAPUSH_WAITING:
					case TaskStatus.DATAPUSH_SUCCESS:
					case TaskStatus.FAILED:
						return true;
					default:
						return false;
				}
			case TaskStatus.DATAPUSH_WAITING:
				switch( newStatus )
				{
					case TaskStatus.DATAPUSH_PROCESSING:
					case TaskStatus.DATAPUSH_SUCCESS:
					case TaskStatus.FAILED:
						return true;
					default:
						return false;
				}
			default:
				return true;
		}
	}

	/**
	 * 获取任务状态汉文描述
	 * 
	 * @param status
	 *            int
	 * @return String
	 */
	public static String getStatusMeanCN( int status )
	{
		// Any code outside 0 to 14 falls to the default label 未知.
		switch( status )
		{
			case TaskStatus.CREATE:
				return "创建完成";
			case TaskStatus.FAILED:
				return "发送失败";
			case TaskStatus.WAITING:
				return "等待发送";
			case TaskStatus.PROCESSING:
				return "发送中";
			case TaskStatus.RECEIVE_WAITING:
				return "等待接收";
			case TaskStatus.RECEIVE_SUCCESS:
				return "接收成功";
			case TaskStatus.RECEIVE_FAILED:
				return "接收失败";
			case TaskStatus.ARRIVED:
				return "到达目的地";
			case TaskStatus.SUCCESS:
				return "发送成功";
			case TaskStatus.OFFLINE_SUCCESS:
				return "离线发送成功";
			case TaskStatus.JUMP:
				return "中转中";
			case TaskStatus.SECRET_FILTER:
				return "密级过滤";
			case TaskStatus.DATAPUSH_SUCCESS:
				return "推送成功";
			case TaskStatus.DATAPUSH_PROCESSING:
				return "正在推送";
			case TaskStatus.DATAPUSH_WAITING:
				return "等待推送";
			default:
				return "未知";
		}
	}

	/**
	 * 获取任务状态英文描述
	 * 
	 * @param status
	 *            int
	 * @return String
	 */
	public static String getStatusMeanEN( int status )
	{
		// Returns the constant's own name for each defined code, and the literal UNKOWN, spelled
		// as shown, for any other value.
		switch( status )
		{
			case TaskStatus.CREATE:
				return "CREATE";
			case TaskStatus.FAILED:
				return "FAILED";
			case TaskStatus.WAITING:
				return "WAITING";
			case TaskStatus.PROCESSING:
				return "PROCESSING";
			case TaskStatus.RECEIVE_WAITING:
				return "RECEIVE_WAITING";
			case TaskStatus.RECEIVE_SUCCESS:
				return "RECEIVE_SUCCESS";
			case TaskStatus.RECEIVE_FAILED:
				return "RECEIVE_FAILED";
			case TaskStatus.ARRIVED:
				return "ARRIVED";
			case TaskStatus.SUCCESS:
				return "SUCCESS";
			case TaskStatus.OFFLINE_SUCCESS:
				return "OFFLINE_SUCCESS";
			case TaskStatus.JUMP:
				return "JUMP";
			case TaskStatus.SECRET_FILTER:
				return "SECRET_FILTER";
			case TaskStatus.DATAPUSH_SUCCESS:
				return "DATAPUSH_SUCCESS";
			case TaskStatus.DATAPUSH_PROCESSING:
				return "DATAPUSH_PROCESSING";
			case TaskStatus.DATAPUSH_WAITING:
				return "DATAPUSH_WAITING";
			default:
				return "UNKOWN";
		}
	}
}
