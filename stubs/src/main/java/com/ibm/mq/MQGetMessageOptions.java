// Stands in for the IBM MQ client/queue manager: get options (kept, not acted on; no wait).
package com.ibm.mq;

public class MQGetMessageOptions {

	public int options;

	public int waitInterval;

	public int matchOptions;
}
