/*
 * Defines the integer event ids used across the event system and maps each to a display name for
 * logs. Ordinary events use small values, thread and general events the 0x1000000 range, and
 * sub-server events the 0x2000000 range. getName falls back to the decimal id for anything
 * unmapped.
 */
package com.zennotec.exchangeplatform.event;

/**
* <p>Description:常量</p>
*/
public class EPEventID
{
	// 普通事件
	public static final int SYSTEM = 0x01;					//系统事件
	public static final int HEART_BEAT = 0x02;				//心跳事件
	public static final int NEW_DAY = 0x03;					//新一天事件
	public static final int MDT_MAINTENANCE = 0x04;			//MDT文件维护	
	public static final int CHECK_DATA = 0x05;				//数据检查
	public static final int BACKUP_TASK = 0x06;				//备份任务事件
	/**
	 * From here the ids are written in decimal; 7 to 14 continue the 0x01 to 0x06 sequence.
	 */
	public static final int RENAME_MDT_USER_FILE	= 7;	//重命名MDTUSER事件
	public static final int DELETE_TIMEOUT_LOG	= 8;		//删除过期日志
	public static final int VERIFY_RECEIVE_DATA_INTEGRITY	= 9;//校验接收数据事件
	public static final int CHECK_SUBSERVER 	= 10;//检查子服务器
	public static final int CLEAN_BACKUP_DATA 	= 11;// 清扫备份数据
	public static final int LOCAL_CONFIG 	= 12;// 本地配置
	public static final int REMOTE_CONFIG 	= 13;// 远程配置
	public static final int CLEAN_TEMP_DATA 	= 14;// 清扫临时文件
    /**
     * This is not an event id but a priority value: EventPostManager.post sends events whose
     * priority equals 2 to a temporary thread instead of the pool. It shares the value 2 with
     * HEART_BEAT, so it cannot become a case in getName, because duplicate case labels don't
     * compile.
     */
    public static final int LONG_TIME_PRIORITY    = 2;    //操作耗时优先级
	
	// 线程事件
	public static final int TH_START = 0x1000001;			//线程开始执行
	public static final int TH_RUN = 0x1000002;				//线程运行中
	public static final int TH_STOP = 0x1000003;			//线程正常停止
	public static final int TH_ERROR = 0x1000004;			//线程出错停止
	
	// 通用事件
	public static final int DP_START = 0x1000005;			//推送事件
	public static final int SERVICE_CALL = 0x1000006;		//服务调用事件
	public static final int COMMAND_EXE = 0x1000007;		//命令执行事件
	public static final int P_DATA_SEND = 0x1000008;        //发送数据事件
	public static final int P_DATA_RECIEVE = 0x1000009;     //接受数据事件
	public static final int DP_CLEAN = 0x100000A;           //推送任务清理
	public static final int NET_TRANSFER = 0x100000B;       //网络传输事件
	public static final int CLEAN_STATISTICS = 0x100000C;       //清除统计信息事件
	public static final int CALL_REMOTE_SERVICE = 0x100000D;		//调用远程服务事件
	public static final int COMMAND_OPERA		= 0x100000E		;//命令操作细则事件
	public static final int SERVER_REQUEST		= 0x100000F		;//服务请求事件
	public static final int TASK_STATUS_SET  = 0x1000010;			 //任务状态设置事件
	public static final int TASK_TRANSFER  = 0x1000011;			 //任务传输事件
	
	// 子服务器事件
	public static final int SUBSERVER_HEART_BEAT = 0x2000001;	//子服务器发来的心跳事件
	
	//同步目的地事件
    public static final int SYN_DEST = 33554434;
	
	/**
	 * Returns the display name for an id, or the id in decimal when no case matches. For example,
	 * getName(99) gives "99". SYN_DEST, 33554434, equals 0x2000002, so its case sits next to
	 * SUBSERVER_HEART_BEAT without a clash.
	 */
	public static String getName(int id)
	{
		// This default is kept when the switch reaches its default branch.
		String name = String.valueOf(id);

		switch(id)
		{
		case SYSTEM:
			name = "系统事件";
			break;
		case HEART_BEAT:
			name = "心跳事件";
			break;
		case NEW_DAY:
			name = "新一天事件";
			break;
		case MDT_MAINTENANCE:
			name = "MDT文件维护事件";
			break;
		case CHECK_DATA:
			name = "数据检查事件";
			break;
		case CHECK_SUBSERVER:
			name = "检查子服务器事件";
			break;
		case BACKUP_TASK:
			name = "备份任务事件";
			break;
		case RENAME_MDT_USER_FILE:
			name = "重命名MDTUSER事件";
			break;
		case DELETE_TIMEOUT_LOG:
			name = "删除过期日志事件";
			break;
		case VERIFY_RECEIVE_DATA_INTEGRITY:
			name = "校验接收数据事件";
			break;
		case CLEAN_BACKUP_DATA:
			name = "清扫备份数据事件";
			break;
		case LOCAL_CONFIG:
			name = "本地配置事件";
			break;
		case REMOTE_CONFIG:
			name = "远程配置事件";
			break;
		case CLEAN_TEMP_DATA:
			name = "清扫临时数据事件";
			break;
		case TH_START:
			name = "线程开始执行事件";
			break;
		case TH_RUN:
			name = "线程运行中事件";
			break;
		case TH_STOP:
			name = "线程正常停止事件";
			break;
		case TH_ERROR:
			name = "线程异常停止";
			break;
		case DP_START:
			name = "推送事件";
			break;
		case SERVICE_CALL:
			name = "服务调用事件";
			break;
		case COMMAND_EXE:
			name = "命令执行事件";
			break;
		case P_DATA_SEND:
			name = "平台数据发送事件";
			break;
		case P_DATA_RECIEVE:
			name = "平台数据接收事件";
			break;
		case DP_CLEAN:
			name = "平台推送任务清理";
			break;
		case NET_TRANSFER:
			name = "网络传输事件";
			break;
		case SUBSERVER_HEART_BEAT:
			name = "子服务器心跳事件";
			break;
		case CLEAN_STATISTICS:
			name = "清除统计信息事件";
			break;
		case CALL_REMOTE_SERVICE:
			name = "调用远程服务事件";
			break;
		case COMMAND_OPERA:
			name = "命令操作细则事件";
			break;
		case SERVER_REQUEST:
			name = "服务请求事件";
			break;
		case TASK_STATUS_SET:
			name = "任务状态设置事件";
			break;
		case TASK_TRANSFER:
			name = "任务传输事件";
			break;
		case SYN_DEST:
			name = "同步目的地事件";
			break;
		default:
			break;
		}
		return name;
	}
}
