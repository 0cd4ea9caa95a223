// Stands in for the IBM MQ client/queue manager: put options (kept, not acted on).
package com.ibm.mq;

public class MQPutMessageOptions {

	public int options;
}
