/*
 * Leading header of an entity set: a symbol and a size, then version and count as ints, written by
 * toBytes and read by parse. The entitys list is not serialized; EntitySet fills it with
 * EntityHead objects as it writes or reads, and nothing here keeps count equal to the list's size.
 */
package com.zennotec.transferplatform.datamanager;

import com.zennotec.summer.component.dataexchange.core.util.ByteUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EntitySetHead {
	/**
	 * Size of the body after the symbol and size fields, which holds version plus count.
	 */
	private int headSize = 8;
	public static final int sysmbol=0XFFFFFFF;
	private int version = 1;// 版本
	private int count = 0;// 个数
	private List<EntityHead> entitys = new ArrayList<EntityHead>();

	public int getHeadSize() {
		return headSize;
	}

	public void setHeadSize(int headSize) {
		this.headSize = headSize;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<EntityHead> getEntitys() {
		return entitys;
	}

	public void setEntitys(List<EntityHead> entitys) {
		this.entitys = entitys;
	}
	
	public void add(EntityHead eh){
		this.entitys.add(eh);
	}
	
	public static EntitySetHead valueOf(int v,int c){
		EntitySetHead e = new EntitySetHead();
		e.setVersion(v);
		e.setCount(c);
		e.setHeadSize(8);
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
		
		buffer.putInt(this.version);
		buffer.putInt(this.count);
		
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
			String msg ="The EntitySetHead sysmbol [%o] is not [%o]";
			msg = String.format(msg, sym,sysmbol);
			throw new Exception(msg);
	    }
    	
    	int hs = ByteUtil.streamToInt(in);
    	// The body must hold at least version and count; bytes beyond the first 8 are read and
    	// ignored, so a larger header still parses.
    	if(hs<8){
			String msg ="The EntitySetHead size [%d] is invalid";
			msg = String.format(msg, hs);
			throw new Exception(msg);
    	}
    	byte[] hbs = new byte[hs];
    	ByteUtil.streamToByteArray(hbs, in);
    	// Bytes consumed are the symbol and size ints plus the body, e.g. 16 for the default
    	// header.
    	offset += (hs+8);
    	
    	int v = ByteUtil.ByteArrayToInt(hbs, 0);
		int c = ByteUtil.ByteArrayToInt(hbs, 4);
		
    	this.headSize = hs;
    	this.version = v;
    	this.count = c;
    	
    	return offset;
    }
}
