/*
 * Entry point that routes requests to service groups: the string form decodes arguments into an
 * InService, tags it with caller and interface details, finds the first group that contains the
 * requested service, lets that group check and run it, and encodes the result back to a string.
 * Groups live in a concurrent map keyed by id, and a shared lock guards adding, removing and the
 * search. START and END events bracket each call, with error events for failed or unknown
 * services.
 */
package com.zennotec.exchangeplatform.service.unit;

import com.zennotec.PlatformContext;
import com.zennotec.PlatformUtils;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.service.code.ServiceMainTranscoder;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.InnerDataSymbol;
import com.zennotec.exchangeplatform.service.io.OutService;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceBus {

	private PlatformContext context = null;

	private ServiceMainTranscoder serviceTranscoder = new ServiceMainTranscoder();

	private Map<String, AbstractServiceGroup> serviceGroup = new ConcurrentHashMap<String, AbstractServiceGroup>();

	private Object lock = new Object();

	/**
	 * All five groups are registered here; a later add with an existing id replaces that group.
	 */
	public ServiceBus(PlatformContext context) {
		this.context = context;
		this.add(new CenterControlServiceGroup());
		this.add(new ConsoleServiceGroup());
		this.add(new MdtClientServiceGroup());
		this.add(new TransferClientServiceGroup());
		this.add(new APIServiceGroup());
	}

	public void add(AbstractServiceGroup group) {
		synchronized (this.lock) {
			this.serviceGroup.put(group.id(), group);
		}
	}

	public void remove(String group) {
		synchronized (this.lock) {
			if (this.serviceGroup.containsKey(group)) {
				this.serviceGroup.remove(group);
			}
		}

	}

	public AbstractServiceGroup get(String group) {
		if (this.serviceGroup.containsKey(group)) {
			return this.serviceGroup.get(group);
		}
		return null;
	}

	public int size() {
		return this.serviceGroup.size();
	}

	public Object[] groups() {
		return this.serviceGroup.keySet().toArray();
	}

	public String service(String arguments) throws Exception {
		// Calls without caller details are tagged with "_SYSTEM" as both interface and caller.
		return this.service(arguments, "_SYSTEM", "_SYSTEM");
	}

	public String service(String arguments, String srcInterface, String callerInfo) throws Exception {
		InService in = new InService(this.context);
		// Caller details are stored before decoding; the transcoder then fills the rest of the
		// request from arguments.
		this.setCallerInfo(in, srcInterface, callerInfo);
		this.serviceTranscoder.decode(arguments, in);
		OutService out = this.service(in);
		return this.serviceTranscoder.encode(out);
	}

	private void setCallerInfo(InService in, String srcInterface, String callerInfo) {
		String ciKey = InnerDataSymbol._CALLER_INFO.toString();
		this.setInnerDataItem(in, ciKey, callerInfo);
		String siKey = InnerDataSymbol._SERVICE_INTERFACE.toString();
		this.setInnerDataItem(in, siKey, srcInterface);
	}

	private void setInnerDataItem(InService in, String key, String value) {
		if (key != null) {
			DataItem si = in.getDataItem(key);
			// An item already present under the key is kept, so this only fills in missing values.
			if (si == null) {
				si = DataItem.valueOf(key, value);
				in.put(si);
			}
		}
	}

	public OutService service(InService in) throws Exception {
		String service = in.getService();
		// A fresh id ties the START, END and error events of one call together.
		String serverid = PlatformUtils.uuid();
		String msg = "START,CALLER[%s],SERVICE[%s,%s],ID[%s]";
		msg = String.format(msg, in.getCaller(), in.getInterface(), service, serverid);
		// 16777222: service bus event type
		SystemEvent event = new SystemEvent(EPEventID.SERVICE_CALL);
		event.setDescribe(msg);
		this.context.postEvent(event);
		IServiceUnit sg = null;
		synchronized (this.lock) {
			Collection<AbstractServiceGroup> groups = this.serviceGroup.values();
			// If two groups register the same service id, whichever the map yields first handles
			// it, and that order is not fixed.
			for (AbstractServiceGroup group : groups) {
				if (group.contain(service)) {
					sg = group;
					break;
				}
			}
		}

		if (sg != null) {
			// Errors carried inside the result are logged and posted but not thrown; the result is
			// still returned to the caller.
			OutService out = sg.service(in);
			if (out.getException() != null) {
				String error = out.getException().getMessage();
				out.getException().printStackTrace();
				event = new SystemEvent(EPEventID.SERVICE_CALL);
				event.setDescribe(msg + "ERROR[" + error + "]");
				event.setLevel(EventLevel.error);
				this.context.postEvent(event);
			}
			msg = "END,CALLER[%s],SERVICE[%s,%s],ID[%s]";
			msg = String.format(msg, in.getCaller(), in.getInterface(), service, serverid);
			event = new SystemEvent(EPEventID.SERVICE_CALL);
			event.setDescribe(msg);
			this.context.postEvent(event);
			return out;
		}
		// No group matched: an error event is posted and the call fails with the same message.
		msg = "Can not find the service [%s] !";
		msg = String.format(msg, service);
		event = new SystemEvent(EPEventID.SERVICE_CALL);
		event.setDescribe(msg);
		event.setLevel(EventLevel.error);
		this.context.postEvent(event);
		throw new Exception(msg);
	}

	public ServiceMainTranscoder getServiceTranscoder() {
		return serviceTranscoder;
	}

	public void setServiceTranscoder(ServiceMainTranscoder serviceTranscoder) {
		this.serviceTranscoder = serviceTranscoder;
	}

	public PlatformContext getContext() {
		return context;
	}

	public void setContext(PlatformContext context) {
		this.context = context;
	}

}
