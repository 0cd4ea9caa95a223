/*
 * Decides whether a sender or receiver is allowed by matching it against the string lists at
 * /DataUserConfig/Sender and /DataUserConfig/Receiver. A match is a segment prefix match: both
 * strings are split on CommonConst.DATA_USER_SPLITTER, and each segment of a stored entry must
 * equal the segment at the same position in the value. The add methods append only values that no
 * entry already matches, the remove methods delete an exact match, and the list getters return
 * string copies.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.common.ConfigConst;

import java.util.ArrayList;
import java.util.List;

public class DataUserConfig extends BaseConfig {

	public static String senderKey = "/DataUserConfig/Sender";
	public static String receiverKey = "/DataUserConfig/Receiver";
	
	
	
	
	
	public DataUserConfig(IConfigCenter configCenter) {
		super(configCenter);
	}

	public boolean isSender(String sender) {
		return isInList(senderKey, sender);
	}
	
	public boolean isReceiver(String receiver) {
		return isInList(receiverKey, receiver);
	}
	
	private boolean isInList(String configPathKey,String value) {
		Object obj = config.get(configPathKey);
		
		if(obj == null) {
			return false;
		}
		
		List list = (List)obj;
		
		for(int i=0;i<list.size();i++) {
			
			if(validate(value,list.get(i).toString())) {
				return true;
			}
		}
		
		return false;
	}
	
	private boolean validate(String value,String templet){
		// String.split treats the splitter as a regular expression. For example, a value with
		// segments [A, B, C] matches entry [A, B] but fails against [A, B, C, D] because the value
		// is shorter.
		String[] valueList = value.split(CommonConst.DATA_USER_SPLITTER);
		
		String[] propValueList = templet.split(CommonConst.DATA_USER_SPLITTER);
		
		if(valueList.length < propValueList.length) {
			return false;
		}
		
		for(int i=0;i<propValueList.length;i++) {
			if(!valueList[i].equals(propValueList[i])) {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public String getFileKey() {
		return ConfigConst.CONFIG_FILE_DATA_USER_XML;
	}
	
	public void addSender(String sender) {
		// Because the check is a prefix match, a sender already covered by a shorter entry is not
		// added.
		if(!isSender(sender)) {
			Object obj = this.config.get(senderKey);
			List<String> list = null;
			if(obj == null) {				
				list = new ArrayList<String>();
				// A missing list is created and passed to set under the key, and the sender is
				// then appended to that same list object.
				this.config.set(senderKey,list);
			}
			else {
				list = (List<String>)obj;
			}
			list.add(sender);
		}
	}
	
	public void removeSender(String sender) {
		if(sender == null) {
			return;
		}
		
		Object obj = this.config.get(senderKey);
		if(obj == null) {				
			return;
		}
		
		List list = (List)obj;
		
		// Uses exact equals, unlike the prefix match used when adding, and removes only the first
		// equal entry.
		for(int i=0;i<list.size();i++) {
			if(sender.equals(list.get(i))) {
				list.remove(i);
				break;
			}
		}
	}
	
	public void addReceiver(String receiver) {
		if(!isReceiver(receiver)) {
			Object obj = this.config.get(receiverKey);
			List<String> list = null;
			if(obj == null) {				
				list = new ArrayList<String>();
				this.config.set(receiverKey,list);
			}
			else {
				list = (List<String>)obj;
			}
			list.add(receiver);
		}
	}
	
	public void removeReceiver(String receiver) {
		if(receiver == null) {
			return;
		}
		Object obj = this.config.get(receiverKey);
		if(obj == null) {				
			return;
		}
		
		List list = (List)obj;
		
		for(int i=0;i<list.size();i++) {
			if(receiver.equals(list.get(i))) {
				list.remove(i);
				break;
			}
		}
	}
	
	public List<String> getSenderList(){
		List<String> tmpList = new ArrayList<String>();
		
		// Builds a new list from each entry's toString, so changing the result does not touch the
		// store; the list is empty when the key is absent.
		Object obj = this.config.get(senderKey);
		
		if(obj == null) {				
			return tmpList;
		}
		
		List list = (List)obj;
		
		for(int i=0;i<list.size();i++) {
			tmpList.add(list.get(i).toString());
		}
		
		return tmpList;
	}
	
	public List<String> getReceiverList(){
		List<String> tmpList = new ArrayList<String>();
		
		Object obj = this.config.get(receiverKey);
		
		if(obj == null) {				
			return tmpList;
		}
		
		List list = (List)obj;
		
		for(int i=0;i<list.size();i++) {
			tmpList.add(list.get(i).toString());
		}
		
		return tmpList;
	}

}
