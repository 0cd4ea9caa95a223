/*
 * Maintenance thread whose handle posts system events on schedules. A rename event and the
 * heartbeat and sub-server checks go out on every pass. A batch of daily events goes out when the
 * local date changes, an integrity check every five minutes, and a data-push cleanup every hour.
 * Each pass ends by sleeping for the configured center heartbeat period, which sets the loop's
 * pace.
 */
package com.zennotec.exchangeplatform.thread;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.CenterConfig;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.exchangeplatform.event.SystemEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: SystemThreadRunnable
 * @Description: 系统信息维护线程
 */

public class SystemThreadRunnable extends AbstractThreadRunnable {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	public SystemThreadRunnable(PlatformContext context) {
		super(context);
	}

	private String sLastDate = "";
	private long nextRebuildIndexTime = 0;
	private long nextCleanDataPushTime = 0;

	/**
	 * 300000 ms; the cleanup interval below is 3600000 ms.
	 */
	private static final int REBUILD_INDEX_INTERVAL = 5 * 60 * 1000; // 重建索引间隔
	private static final int DATAPUSH_CLEAR_INTERVAL = 60 * 60 * 1000; // 清除推送数据临时文件间隔

	/**
	 *@see com.zennotec.exchangeplatform.thread.AbstractThreadRunnable#getId()
	 */
	@Override
	public String getId() {
		return "SystemMaintenanceThread";
	}

	/**
	 *@see com.zennotec.exchangeplatform.thread.AbstractThreadRunnable#getName()
	 */
	@Override
	public String getName() {
		return "系统信息维护线程";
	}

	
	 /**
	  * @see com.zennotec.exchangeplatform.thread.AbstractThreadRunnable#handle()
	  */
		
	@Override
	public void handle() {
		try{
			fire(new SystemEvent(EPEventID.RENAME_MDT_USER_FILE));
			if (isNewDay()) {
				// 更新系统状态信息
				fire(new SystemEvent(EPEventID.NEW_DAY));
				// 扫描错误队列
				fire(new SystemEvent(EPEventID.DELETE_TIMEOUT_LOG));
				//轨迹迁移线程
				fire(new SystemEvent(EPEventID.MDT_MAINTENANCE));

				//扫描数据同步日志，生成下一代表依赖同步的日志
	            fire(new SystemEvent(EPEventID.CLEAN_BACKUP_DATA));

				//判断已经收集过来的日志，时间超过一个季度的，判断是否进行备份
				fire(new SystemEvent(
			                EPEventID.CHECK_DATA));
				fire(new SystemEvent(EPEventID.BACKUP_TASK));
				fire(new SystemEvent(EPEventID.CLEAN_TEMP_DATA));
			}

			if (isRebuildIndex()) {
				// 重建索引
				fire(new SystemEvent(EPEventID.VERIFY_RECEIVE_DATA_INTEGRITY));
			}

			//清除推送数据
			if (isCleanDate()) {
	            fire(new SystemEvent(
	                    EPEventID.DP_CLEAN));
	        }

			fire(new SystemEvent(EPEventID.HEART_BEAT));
			fire(new SystemEvent(EPEventID.CHECK_SUBSERVER));
		
		}catch(Exception e) {
			// An exception skips the rest of this pass's events but not the wait below.
			log.error(this.getName(), e);
		}
		//获取配置的心跳时间，作为该线程循环执行的时间间隔
		CenterConfig config = context.localConfig().getCenterConfig();
		long time = config.getCenterHeartbeatPeriod();
		waitForMoment(time);
	}

	private void fire(IEvent e) {
		// Posts through the context's manager directly, not through the eventPostManager field
		// that ThreadCenter injects.
		context.getEventPostManager().post(e);
	}

	/**
	 * 判断是否为新的一天
	 */
	private boolean isNewDay() {
		// The date is formatted in the default time zone, so the daily batch follows local
		// midnight.
		String sCurrentDate = new java.text.SimpleDateFormat(DATE_FORMAT)
				.format(new Date());
		if (sLastDate.equals(sCurrentDate)) {
			return false;
		} else {
			// The date is stored before returning true, so the daily batch fires once per date.
			sLastDate = sCurrentDate;
			return true;
		}
	}

	/**
	 * 是否进行重建索引
	 */
	private boolean isRebuildIndex() {
		long c = System.currentTimeMillis();
		// Zero marks the first call, which schedules from now and returns false. A first call at
		// time t returns false; the next pass after t returns true and sets the next time to now
		// plus 300000.
		if (nextRebuildIndexTime == 0) {
			nextRebuildIndexTime = c;
			return false;
		} else if (nextRebuildIndexTime < c) {
			nextRebuildIndexTime = c + REBUILD_INDEX_INTERVAL;
			return true;
		} else {
			return false;
		}
	}

	
	/* 是否清除推送数据临时文件 */
    private boolean isCleanDate() {
        // Starts at zero, so the first pass cleans; after that it fires once an hour has passed
        // since the last cleanup.
        if (nextCleanDataPushTime < System
                .currentTimeMillis()) {
            nextCleanDataPushTime = System
                    .currentTimeMillis()
                    + DATAPUSH_CLEAR_INTERVAL;
            return true;
        }
        return false;
    }
}
