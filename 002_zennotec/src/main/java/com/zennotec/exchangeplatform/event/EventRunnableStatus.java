/*
 * Status values for an EventRunnable, together with the transition rule that setStatus enforces.
 */
package com.zennotec.exchangeplatform.event;

/**
* <p>Description: 事件状态 </p>
*/
public enum EventRunnableStatus {
	UNHANDLE("未处理"),HANDLE("已处理"),HANDLING("处理中"),CANCEL("已取消"),CANCELLING("取消中");
	private String name;
	public String getName() {
		return name;
	}
	EventRunnableStatus(String name)
	{
		this.name = name;
	}
	/**
	 * The receiver is the target status and os is the current one. From UNHANDLE any move is
	 * allowed, HANDLING can go anywhere except UNHANDLE, and CANCELLING only to CANCEL or itself.
	 * HANDLE and CANCEL can only go to themselves.
	 */
	public boolean isCanChange(EventRunnableStatus os)
	{
		switch(os)
		{
		case UNHANDLE:
			return true;
		case HANDLE:
			switch(this)
			{
			case HANDLE:
				return true;
			}
			break;
		case HANDLING:
			switch(this)
			{
			case UNHANDLE:
				break;
			case HANDLE:
			case HANDLING:
			case CANCEL:
			case CANCELLING:
				return true;
			}
			break;
		case CANCEL:
			switch(this)
			{
			case CANCEL:
				return true;
			}
			break;
		case CANCELLING:
			switch(this)
			{
			case CANCEL:
			case CANCELLING:
				return true;
			}
			break;
		}
		return false;
	}
}
