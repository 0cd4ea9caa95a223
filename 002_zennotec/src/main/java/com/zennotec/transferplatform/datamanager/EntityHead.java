/*
 * Describes one entity in an entity set and converts it to and from its binary header. valueOf
 * computes the check code and sizes for a byte array, and toBytes writes symbol, header size,
 * entity size, type, check code size and type, the check code and a closing symbol. parse reads
 * that layout back from a stream. The offset field is not serialized; EntitySet fills it with the
 * position of the entity's data in the whole stream.
 */
package com.zennotec.transferplatform.datamanager;

import com.zennotec.summer.component.dataexchange.core.util.ByteUtil;

import java.io.InputStream;

/**
 * 数据实体符号
 * 
 *
 */
public class EntityHead {
	public static final int sysmbol=0XFFFFFFF;
	private int headSize=0;
	private long entitySize;
	private byte type;
	private int checkCodeSize;
	private byte checkCodeType;
	private byte[] checkCode;
	private long offset;
	
	public long getHeadSize() {
		return headSize;
	}
	public void setHeadSize(int headSize) {
		this.headSize = headSize;
	}
	public long getEntitySize() {
		return entitySize;
	}
	public void setEntitySize(long entitySize) {
		this.entitySize = entitySize;
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public int getCheckCodeSize() {
		return checkCodeSize;
	}
	public void setCheckCodeSize(int checkCodeSize) {
		this.checkCodeSize = checkCodeSize;
	}
	public byte getCheckCodeType() {
		return checkCodeType;
	}
	public void setCheckCodeType(byte checkCodeType) {
		this.checkCodeType = checkCodeType;
	}
	public byte[] getCheckCode() {
		return checkCode==null?new byte[0]:checkCode;
	}
	public void setCheckCode(byte[] checkCode) {
		this.checkCode = checkCode;
	}
	public long getOffset() {
		return offset;
	}
	public void setOffset(long offset) {
		this.offset = offset;
	}
	
	/**返回数据实体head
	 * @param d - 要计算的数据
	 * @param type
	 * @param checkCodeType
	 * @return
	 */
	public static EntityHead valueOf(byte[] d,byte type,byte checkCodeType) throws Exception{
		byte[] checkCode = EntityCheckCode.encode(checkCodeType, d);
		EntityHead e = new EntityHead();
		e.setCheckCode(checkCode);
		e.setCheckCodeSize(checkCode.length);
		e.setCheckCodeType(checkCodeType);
		
		e.setEntitySize(d.length);
		e.setType(type);
		
		byte[] b = e.toBytes();
		// The header size leaves out the leading symbol and size ints that parse reads first; the
		// toBytes call just above still wrote headSize 0, so callers must serialize again after
		// valueOf.
		e.setHeadSize(b.length-8);
		
		return e;
	}
	
	/**
	 * 将数据实体转换成字节数组
	 * @return
	 * @throws Exception
	 */
	public byte[] toBytes() throws Exception{
		
		ByteBuffer buffer = new ByteBuffer();
		
		buffer.putInt(sysmbol);
		buffer.putInt(this.headSize);
		
		buffer.putLong(this.entitySize);
		buffer.putByte(this.type);
		buffer.putInt(this.checkCodeSize);
		buffer.putByte(this.checkCodeType);
		buffer.putBytes(this.checkCode);
		buffer.putInt(sysmbol);
		
		return buffer.toBytes();
	}


    /**
     * 将byte转换成数据实体
     * @param in
     * @return
     * @throws Exception
     */
    public long parse(InputStream in) throws Exception{
    	long offset = 0;
    	
    	int sym = ByteUtil.streamToInt(in);
    	if(sysmbol!=sym){
			String msg ="The EntityHead sysmbol [%o] is not [%o]";
			msg = String.format(msg, sym,sysmbol);
			throw new Exception(msg);
	    }
    	
    	int hs = ByteUtil.streamToInt(in);
    	// 14 is the fixed body: entity size 8, type 1, check code size 4, check code type 1.
    	if(hs<14){
			String msg ="The EntityHead size [%d] is invalid";
			msg = String.format(msg, hs);
			throw new Exception(msg);
    	}
    	byte[] hbs = new byte[hs];
    	ByteUtil.streamToByteArray(hbs, in);
    	// Bytes consumed are the two leading ints plus the body, e.g. hs 50 gives 58.
    	offset += (hs+8);
    	
    	this.entitySize = ByteUtil.ByteArrayToLong(hbs, 0);
		
    	this.type = ByteUtil.ByteArrayToByte(hbs, 8);
		
		this.checkCodeSize = ByteUtil.ByteArrayToInt(hbs, 9);
		// The check code must fit after the fixed 14 bytes; with hs 50 it may be 0 to 36 bytes,
		// and any later body bytes, such as the closing symbol, are consumed but not inspected.
		if(this.checkCodeSize<0 || this.checkCodeSize>hs-14){
			String msg ="The EntityHead check code size [%d] is invalid";
			msg = String.format(msg, this.checkCodeSize);
			throw new Exception(msg);
		}
		
		this.checkCodeType = ByteUtil.ByteArrayToByte(hbs, 13);
		
		this.checkCode = new byte[this.checkCodeSize];
		ByteUtil.ByteArrayToByteArray(this.checkCode, hbs, 14);
		
    	this.headSize = hs;
    	
    	return offset;
    }
}
