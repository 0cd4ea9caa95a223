/*
 * Accumulates ints, longs, single bytes and raw arrays in memory in call order, using ByteUtil for
 * the number encodings. The content can be read back as an array or a stream. toInputStream wraps
 * a snapshot taken at the moment of the call, so later puts do not appear in it.
 */
package com.zennotec.transferplatform.datamanager;

import com.zennotec.summer.component.dataexchange.core.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ByteBuffer {
	
	private ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	
	public void putInt(int i)throws Exception{
		byte[] data = ByteUtil.intToBytes(i);
		putBytes(data);
	}
	
	public void putLong(long l) throws Exception{
		byte[] data = ByteUtil.longToBytes(l);
		putBytes(data);
	}
	
	public void putByte(byte b) throws Exception{
		byte[] data = new byte[1];
		data[0] = b;
		putBytes(data);
	}
	
	public void putBytes(byte[] b)throws Exception{
		outputStream.write(b);
	}
	
	public int size(){
		return outputStream.size();
	}
	
	public byte[] toBytes(){
		return outputStream.toByteArray();
	}
	
	public InputStream toInputStream(){
		byte[] data = toBytes();
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		return is;
	}
	
}
