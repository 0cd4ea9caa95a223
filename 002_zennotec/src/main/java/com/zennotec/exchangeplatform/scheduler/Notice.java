/*
 * Holds one scheduled notice: its name, cron time, recipients, type and associated objects, and
 * whether a job is running. It also holds the platform context used to reach the local center's
 * configuration. NoticeManager persists these fields to a .notice file and schedules jobs from
 * them. NoticeJob passes the notice to its handler when the trigger fires.
 */
package com.zennotec.exchangeplatform.scheduler;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.config.ConfigContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 通告对象声明
 * 
 */
public class Notice {
    private String name;
    private String time;
    private String timeMean;
    private NoticeType type;
    /**
     * Semicolon-separated mail addresses; NoticeHandler splits this on ';' to build the
     * recipients.
     */
    private String target;
    private int order = 0;
    /**
     * True while a scheduler job exists for this notice. NoticeManager sets it when it adds or
     * removes the job and writes it to the notice file.
     */
    private boolean start = false;
    private PlatformContext platformContext;
    /**
     * Defaults to the mail handler, so a notice built without setHandler still mails a report when
     * its job runs.
     */
    private INoticeHandler handler = new NoticeHandler();

    private List associateObjectList = new ArrayList();

    public Notice(PlatformContext platformContext) {
        this.platformContext = platformContext;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public NoticeType getType() {
        return type;
    }

    public void setType(NoticeType type) {
        this.type = type;
    }

    public List getAssociateObjectList() {
        return associateObjectList;
    }

    public void setAssociateObjectList(List targetList) {
        this.associateObjectList = targetList;
    }

    public void setHandler(INoticeHandler handler) {
		this.handler = handler;
	}

	public INoticeHandler getHandler() {
		return this.handler;
	}

	public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getServer() {
        StringBuffer msg = new StringBuffer();

        for (Object obj : this.associateObjectList) {
            msg.append(obj.toString() + ";");
        }

        // Drops the trailing separator left by the loop, so a list [s1, s2] gives "s1;s2" and an
        // empty list gives an empty string.
        if (msg.length() > 0 && msg.charAt(msg.length() - 1) == ';') {
            msg.deleteCharAt(msg.length() - 1);
        }

        return msg.toString();
    }

    public String getTimeMean() {
        return timeMean;
    }

    public void setTimeMean(String timeMean) {
        this.timeMean = timeMean;
    }

    /**
     * @return the start
     */
    public boolean isStart() {
        return start;
    }

    /**
     * @param start the start to set
     */
    public void setStart(boolean start) {
        this.start = start;
    }

    /**
     * @return the platformContext
     */
    public PlatformContext getPlatformContext() {
        return platformContext;
    }
    
	public ConfigContext getConfigContext() {
    	String key = CommonConst.LOCAL_CENTER_NAME;
    	// Requires a non-null platform context; the local center's configuration is looked up by a
    	// constant key.
    	ConfigContext configContext = this.platformContext.getConfigContextManager().getConfigContext(key);
    	return configContext;
    }
}
