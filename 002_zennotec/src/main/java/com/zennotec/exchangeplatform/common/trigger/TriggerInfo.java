/*
 * Holds one exchange trigger: an id, a receiver, an int trigger type and a raw list of method
 * parameters. getParaType and getParaText read a parameter by index and work from its runtime
 * class, so both agree on how one entry is classified.
 */
package com.zennotec.exchangeplatform.common.trigger;

import java.util.List;

/**
 * 平台交换触发信息
 */
public class TriggerInfo {

	/**
	 * 触发信息编号，主要是系统的识别标识
	 */
	private int id;
	

	public static final int PASSIVE_OPERATION = 0;//被动运营
	
	public static final int COMMAND_OPERATION = 1;//命令运营
	
	public static final int WEB_SERVICE_OPERATION = 2;//WebService运营
	
	public static final int JAVA_METHOD_OPERATION = 3;//Java方法运营
	
	/**
	 * 触发的接收方
	 */
	private String receiver;
	
	/**
	 * 触发方式
	 */
	private int type;
	
	/**
	 * 触发类中的方法的参数
	 */
	private List paraList;
	
	public static final String STRING_PARA = "string";
	public static final String INT_PARA = "int";
	public static final String BOOL_PARA = "boolean";
	public static final String DATA_PARA = "data";
	public static final String ID_PARA = "id";
	
	public static final String ID_SIGN = "*";

	/**
	 * 构造函数
	 */
	public TriggerInfo(int id, String receiver, int type, List paraList) {
		this.id = id;
		this.receiver = receiver;
		this.type = type;
		this.paraList = paraList;
	}
	
	/**
	 * 获取第pos参数的类型
	 * @param pos
	 * @return
	 */
	public String getParaType(int pos) {
		// The checks run in order, so only an entry equal to the "*" marker becomes ID_PARA and
		// any other non-Integer, non-Boolean, non-byte[] object falls back to STRING_PARA. A null
		// entry throws NullPointerException at the equals call.
		Object obj = paraList.get(pos);
		if (obj instanceof Integer) {
			return INT_PARA;
		} else if (obj instanceof Boolean) {
			return BOOL_PARA;
		} else if (obj instanceof byte[]) {
			return DATA_PARA;
		} else if (obj.equals(ID_SIGN)) {
			return ID_PARA;
		} else {
			return STRING_PARA;
		}	
	}
	
	/**
	 * 获取第pos参数的文本表现，仅针对String、int、boolean类型
	 * @param pos
	 * @return
	 */
	public String getParaText(int pos) {
		Object obj = paraList.get(pos);
		// byte[] data yields an empty string; every other entry, the "*" marker included, uses
		// toString.
		if (obj instanceof byte[]) {
			return "";
		} else {
			return obj.toString();
		}
	}
	
	/**
	 * 取得交换ID
	 * @return
	 */
	public int getId() {
		return id;
	}
	
	public List getParaList() {
		return paraList;
	}
	
	/**
	 * 获取接收者
	 * @return
	 */
	public String getReceiver() {
		return receiver;
	}

	/**
	 * 获取触发方式
	 * @return
	 */
	public int getType() {
		return type;
	}
	
}
