/*
 * Represents one exchange node as an address plus per-protocol sub-destinations, kept in a
 * concurrent map keyed by DestinationType. The typed getters and getDefaultDest all go through
 * getDest, so its offline-to-self and auto-to-http rules apply everywhere. clone copies the scalar
 * settings and carries over only the ftp, http and https entries, each through that entry's own
 * clone.
 */
package com.zennotec.exchangeplatform.common.mix;

import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.common.DestinationType;
import com.zennotec.exchangeplatform.common.IDestination;
import com.zennotec.exchangeplatform.common.IPDestination;
import com.zennotec.exchangeplatform.common.mix.ftp.FtpDestination;
import com.zennotec.exchangeplatform.common.mix.http.HttpDestination;
import com.zennotec.exchangeplatform.common.mix.http.HttpsDestination;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MixDestination extends IPDestination {

    protected String contextRoot = CommonConst.WEB_ROOT;
    /**
     * Starts as auto, so getDefaultDest returns the http entry until setType is called.
     */
    private DestinationType type = DestinationType.auto;
    private int order = 0;
    private boolean isLock = false;

    /**
     * ConcurrentHashMap rejects null keys and values, so setDest with a null type or dest throws
     * NullPointerException, and getDest needs a non-null type.
     */
    private Map<DestinationType, IDestination> destMap = new ConcurrentHashMap<DestinationType, IDestination>();

    public void setType(DestinationType type) {
        this.type = type;
    }

    public DestinationType getType() {
        return type;
    }

    // 离线类型返回自身，auto 按 http 处理
    public IDestination getDest(DestinationType type) {
        DestinationType ty=type;
        if(type== DestinationType.offline || type== DestinationType.offline_1_x){
            return this;
        }
        if(type== DestinationType.auto){
            ty=DestinationType.http;
        }

        // Returns null when nothing was registered for the resolved type, e.g. auto with no http
        // entry.
        if (destMap.containsKey(ty)) {
            return destMap.get(ty);
        }
        return null;
    }

    public void setDest(DestinationType type, IDestination dest) {
        destMap.put(type, dest);
    }

    public FtpDestination getFtpDest() {
        IDestination dest = getDest(DestinationType.ftp);
        // The entry stored under ftp must be an FtpDestination; setDest accepts any IDestination,
        // and a different class makes this cast throw ClassCastException.
        if (dest != null)
            return (FtpDestination) dest;
        return null;
    }

    public HttpDestination getHttpDest() {
        IDestination dest = getDest(DestinationType.http);
        if (dest != null)
            return (HttpDestination) dest;
        return null;
    }

    public HttpsDestination getHttpsDest() {
        IDestination dest = getDest(DestinationType.https);
        if (dest != null)
            return (HttpsDestination) dest;
        return null;
    }

    public IDestination getDefaultDest() {
        // With type offline this returns the MixDestination itself rather than a map entry.
        return getDest(this.getType());
    }

    public String getContextRoot() {
        return contextRoot;
    }

    public void setContextRoot(String contextRoot) {
        this.contextRoot = contextRoot;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /*
     * （非 Javadoc）
     *
     * @see java.lang.Object#clone()
     */
    public MixDestination clone() {
        MixDestination tmp = new MixDestination();
        tmp.setLock(this.isLock());
        tmp.setContextRoot(this.getContextRoot());
        tmp.setIp(this.getIp());
        tmp.setJumpDest(this.getJumpDest());
        tmp.setName(this.getName());
        tmp.setOrder(this.getOrder());
        tmp.setPort(this.getPort());
        tmp.setType(this.getType());

        // Each copied sub-destination is a fresh clone, so editing the copy's ftp, http or https
        // entry leaves this object's entries unchanged; entries stored under any other type are
        // not copied.
        FtpDestination tmpFtp = this.getFtpDest();
        if (tmpFtp != null) {
            tmp.setDest(DestinationType.ftp, tmpFtp.clone());
        }
        HttpDestination tmpHttp = this.getHttpDest();
        if (tmpHttp != null) {
            tmp.setDest(DestinationType.http, tmpHttp.clone());
        }
        HttpsDestination tmpHttps = this.getHttpsDest();
        if(tmpHttps!=null){
            tmp.setDest(DestinationType.https,tmpHttps.clone());
        }

        return tmp;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }
}
