/*
 * Base for service groups: units are kept in a concurrent map keyed by each unit's id, and service
 * looks up the requested service, rejects unknown names, runs the certificate check when one is
 * set, then calls the subclass doService. Because a group is itself an IServiceUnit, the bus can
 * call it like any unit.
 */
package com.zennotec.exchangeplatform.service.unit;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.service.ICertificate;
import com.zennotec.exchangeplatform.service.IServiceGroup;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractServiceGroup implements IServiceGroup,IServiceUnit{
    
    /**
     * Null means verify does nothing and every request reaches doService.
     */
    protected ICertificate certificate=null;

    private Map<String, IServiceUnit> unitMap = new ConcurrentHashMap<String, IServiceUnit>();

    /**
     * A unit whose id is already present replaces the earlier one.
     */
    public void add(IServiceUnit unit) {
        this.unitMap.put(unit.id(), unit);
    }

    public void clear() {
        this.unitMap.clear();
    }

    public boolean contain(String service) {
        return this.unitMap.containsKey(service);
    }

    public IServiceUnit get(String service) {
        if (this.unitMap.containsKey(service)) {
            return unitMap.get(service);
        }
        return null;
    }

    public void romove(String service) {
        if (this.unitMap.containsKey(service)) {
            this.unitMap.remove(service);
        }
    }

    /**
     * Returns null when the request carries no context or one that is not a PlatformContext.
     */
    protected PlatformContext context(InService in){
        Object obj=in.context();
        if(obj==null){
            return null;
        }
        if(obj instanceof PlatformContext){
            return (PlatformContext)obj;
        }
        return null;
    }
    
    public Object[] services() {
        return this.unitMap.keySet().toArray();
    }

    public int size() {
        return this.unitMap.size();
    }

    public abstract String id() ;

    /**
     * The existence check comes first, so an unknown service fails with a message naming both
     * service and group id before any authentication is tried.
     */
    public OutService service(InService in) throws Exception {
        if (!this.contain(in.getService())) {
            String msg = "Can not find the service[%s] from service group[%s]";
            msg = String.format(msg, in.getService(), this.id());
            throw new Exception(msg);
        }
        verify(in);
        return doService(in);
    }

    /**
     * 调用包含的 Service 完成处理
     */
    protected abstract OutService doService(InService in) throws Exception;

    /**
     * setting certificate
     */
    public void setCertificate(ICertificate c){
        this.certificate=c;
    }
    
    /**
     * 验证
     */
    protected void verify(InService in) throws Exception {
        if (this.certificate != null) {
            this.certificate.verify(in.getAuthentication(), this.context(in));
        }
    }

}
