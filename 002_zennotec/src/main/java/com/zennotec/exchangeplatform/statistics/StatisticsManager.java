/*
 * Rebuilds platform statistics from the task store on demand. statistics clears earlier results
 * and keeps send and receive tasks whose creation time falls in an inclusive range. It decodes
 * each task's ext info and routes the task into a PlatformSet keyed by destination for sends or
 * source for receives. The date field marks the last access: platforms, statistics and clear
 * refresh it, and isCanClear allows clearing only after five minutes without access.
 */
package com.zennotec.exchangeplatform.statistics;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskStoreManager;
import com.zennotec.transferplatform.data.ExtData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsManager {

	private PlatformContext context = null;

	private Date date = new Date();

	public StatisticsManager(PlatformContext context) {
		this.context = context;
	}

	private Map<String, PlatformSet> platformMap = new ConcurrentHashMap<String, PlatformSet>();

	/**
	 * @return the platformMap
	 */
	public Map<String, PlatformSet> platforms() {
		date = new Date();
		return platformMap;
	}

	/**
	 * A null from means 0 and a null to means Long.MAX_VALUE, so either bound can be left open;
	 * both ends are inclusive.
	 */
	public void statistics(Date from, Date to) {
		date = new Date();
		this.clear();

		TaskStoreManager tsm = context.getTaskStoreManager();
		long start = 0;
		if (from != null) {
			start = from.getTime();
		}

		long end = Long.MAX_VALUE;
		if (to != null) {
			end = to.getTime();
		}

		List<Task> sendlist = new ArrayList<Task>();
		List<Task> receivelist = new ArrayList<Task>();

		// Copies the store's values into lists, so the loops walk a snapshot taken at this moment.
		sendlist.addAll(tsm.getSendTaskMap().values());
		receivelist.addAll(tsm.getReceiveTaskMap().values());

		for (Task t : sendlist) {
			long time = t.getCreateTime().getTime();
			if (time >= start && time <= end) {
				ExtData ed = ExtData.valueOf(t.getExtInfo());

				PlatformSet ps = null;
				if (platformMap.containsKey(ed.getDest())) {

					ps = platformMap.get(ed.getDest());

				} else {
					ps = new PlatformSet();
					ps.setName(ed.getDest());
					platformMap.put(ps.getName(), ps);
				}

				ps.addSendTask(ed, t);
			}
		}

		for (Task t : receivelist) {

			long time = t.getCreateTime().getTime();

			if (time >= start && time <= end) {
				ExtData ed = ExtData.valueOf(t.getExtInfo());

				PlatformSet ps = null;
				if (platformMap.containsKey(ed.getSrc())) {

					ps = platformMap.get(ed.getSrc());

				} else {
					ps = new PlatformSet();
					ps.setName(ed.getSrc());
					platformMap.put(ps.getName(), ps);
				}

				ps.addReceiveTask(ed, t);
			}

		}

	}

	/**
	 * Posts CLEAN_STATISTICS on every call, including the one statistics makes before rebuilding.
	 */
	public void clear() {
		platformMap.clear();
		date = new Date();
		context.postEvent(new SystemEvent(EPEventID.CLEAN_STATISTICS));
	}

	public boolean isCanClear() {
		// An empty result is never reported as clearable.
		if (platformMap.size() <= 0) {

			return false;
		}

		// Clearable only strictly after 300000 ms since the last access: with date at 0, a clock
		// of 300000 gives false and 300001 gives true.
		long t = System.currentTimeMillis();

		// 超过5分钟未访问统计结果时可清除
		if (t > date.getTime() + 5 * 60 * 1000) {
			return true;
		}

		return false;
	}

}
