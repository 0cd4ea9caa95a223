/*
 * Builds events named "SYSTEM" that carry an id and, optionally, a parameter object and a level;
 * MainEventHandler routes them by that id.
 */
package com.zennotec.exchangeplatform.event;

public class SystemEvent extends AbstractEvent {

	public SystemEvent(int id) {
		this.name = "SYSTEM";
		this.id = id;
	}
	
	public SystemEvent(Object p, int id, EventLevel level) {
		this.name = "SYSTEM";
		this.parameter = p;
		this.id = id;
		this.level = level;
	}
	
	public SystemEvent(Object p, int id) {
		this.name = "SYSTEM";
		this.parameter = p;
		this.id = id;
	}
}
