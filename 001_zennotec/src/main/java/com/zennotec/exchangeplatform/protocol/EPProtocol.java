package com.zennotec.exchangeplatform.protocol;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class EPProtocol extends AbstractProtocol{
	
	public static final String KEY_RECEIVER = "REC";
	public static final String KEY_DEST= "DEST";
	public static final String KEY_PLATFORMDOMAIN= "DOMAIN";
	public static final String POROTOCOL_HEAD = "ep://";
	
	public EPProtocol(String protocol) throws EPProtocolException{
		if(protocol.startsWith(POROTOCOL_HEAD)){
			String protocolBydy = protocol.substring(POROTOCOL_HEAD.length());
			try{
				value = JSONObject.fromObject(protocolBydy);
			}catch (Exception e) {
				String msg = String.format("prase protocal to json error:[%s]", protocol);
				throw new EPProtocolException(msg);
			}
		}else{
			String msg = String.format("protocol is invalid:[%s]", protocol);
			throw new EPProtocolException(msg);
		}
	}
	
	public EPProtocol(){
		
	}

	public EPProtocol(String receiver,String dest){
		setDest(dest);
		setReceiver(receiver);
	}
	public EPProtocol(String receiver,String dest,String platformDomain){
		setDest(dest);
		setReceiver(receiver);
		setPlatformDomain(platformDomain);
	}
	
	public String getDest() {
		return getString(KEY_DEST,null);
	}
	
	public void setDest(String dest) {
		value.put(KEY_DEST, dest);
	}
	
	public void setPlatformDomain(String platformDomain) {
		value.put(KEY_PLATFORMDOMAIN, platformDomain);
	}
	public String getPlatformDomain() {
		return getString(KEY_PLATFORMDOMAIN,null);
	}
	
	public String getReceiver() {
		return getString(KEY_RECEIVER,null);
	}
	
	public void setReceiver(String receiver) {
		value.put(KEY_RECEIVER, receiver);
	}
	
	public void parseProtocol(String protocol) throws EPProtocolException{
		JSONObject value = null;
		try{
			value = JSONObject.fromObject(protocol);
		}catch (Exception e) {
			String msg = String.format("prase protocal to json error:[%s]", protocol);
			throw new EPProtocolException(msg);
		}
		// The field is replaced before validation, so a failed check still leaves the new JSON in
		// place on this object.
		this.value = value;
		protocolValid();
	}
	
	public String toProtocol() throws EPProtocolException{
		protocolValid();
		return POROTOCOL_HEAD + value.toString();
	}
	
	
	/**
	 * Blank means null, empty or whitespace only. The message carries the whole JSON so the
	 * failing input can be seen.
	 */
	private void protocolValid() throws EPProtocolException{
		//RECEIVER is not null
		if(StringUtils.isBlank(getReceiver())){
			String msg = String.format("Receiver is null:[%s]", value.toString());
			throw new EPProtocolException(msg);
		}
		
		//dest is not null
		if(StringUtils.isBlank(getDest())){
			String msg = String.format("Dest is null:[%s]", value.toString());
			throw new EPProtocolException(msg);
		}
	}
	
	public static EPProtocol valueOf(String ePProtocol) throws EPProtocolException{
		EPProtocol protocol = new EPProtocol();
		protocol.parseProtocol(ePProtocol);
		return protocol;
	}
	
}
