/*
 * Pairs an integer code with a text message, both fixed by the constructor and only read back.
 */
package com.zennotec.transferplatform.common;

public class MessageItem {
	private int ID;
	private String Message;
	public MessageItem(int iID,String sMessage){
		this.ID = iID;
		this.Message = sMessage;
	}

	public int getID(){
		return this.ID;
	}
	public String getMessage(){
		return this.Message;
	}
}
