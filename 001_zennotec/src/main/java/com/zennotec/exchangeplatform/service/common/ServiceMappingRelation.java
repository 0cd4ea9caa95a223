/*
 * Holds the interfaces through which one source service name can be called, with at most one
 * interface per interface type.
 */
package com.zennotec.exchangeplatform.service.common;

import com.zennotec.exchangeplatform.service.call.ServiceInterface;
import com.zennotec.exchangeplatform.service.call.ServiceInterfaceComparator;
import com.zennotec.exchangeplatform.service.call.ServiceInterfaceType;

import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceMappingRelation {

	private String src;

	private Map<ServiceInterfaceType, ServiceInterface> serviceInterfaces = new ConcurrentHashMap<ServiceInterfaceType, ServiceInterface>();

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void addInterface(ServiceInterface si) {

		// A second interface of the same type replaces the first, and a null type throws because
		// ConcurrentHashMap rejects null keys.
		this.serviceInterfaces.put(si.getServiceInterfaceType(), si);
	}

	public void removeInterface(ServiceInterfaceType type) {

		if (this.serviceInterfaces.containsKey(type)) {
			this.serviceInterfaces.remove(type);
		}

	}

	public ServiceInterface getInterface(ServiceInterfaceType type) {

		if (this.serviceInterfaces.containsKey(type)) {
			return this.serviceInterfaces.get(type);
		}
		return null;
	}

	public PriorityQueue<ServiceInterface> getPriorityInterfaces() {

		// Builds a new queue on each call, so polling it never changes the stored interfaces. Poll
		// order follows ServiceInterfaceComparator, but iterating the queue is not ordered.
		int size = this.serviceInterfaces.size();
		ServiceInterfaceComparator sic = new ServiceInterfaceComparator();
		// PriorityQueue rejects an initial capacity below 1
		PriorityQueue<ServiceInterface> q = new PriorityQueue<ServiceInterface>(Math.max(size, 1), sic);
		q.addAll(this.serviceInterfaces.values());
		return q;
	}

}
