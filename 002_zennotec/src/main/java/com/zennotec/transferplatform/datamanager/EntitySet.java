/*
 * Turns a DataEntity into an entity set stream and reads it back. The stream is an EntitySetHead
 * followed, per entity, by an EntityHead and its raw bytes: entity 0 is the head data typed xml,
 * entity 1 the payload typed byteArray. Each EntityHead gets the absolute position of its data, so
 * parseSetHead can index a stream and from(EntitySetHead, InputStream) can later skip straight to
 * the data. Every method keeps the set head it built or read for getEntitySetHead.
 */
package com.zennotec.transferplatform.datamanager;

import com.zennotec.summer.component.dataexchange.core.util.ByteUtil;
import com.zennotec.transferplatform.data.DataEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * DataEntity数据解析和生成类
 * </p>
 * 
 *
 */
public class EntitySet {
	/**数据版本*/
	public static final int version = 1;
	private InputStream inputStream = null;
	private EntitySetHead entitySetHead = null;

	/**
	 * 数据生成方法；可以将DataEntity转成字节流
	 */
	public void parse(DataEntity de) throws Exception {
		Vector<InputStream> inputStreamVector = new Vector<InputStream>();

		long offset = 0;

		byte[] headBytes = de.getHeadData();
		byte[] dataBytes = de.getData();

		// The count of 2 must match the two entities added below.
		EntitySetHead setHead = EntitySetHead.valueOf(version, 2);
		byte[] setHeadBytes = setHead.toBytes();
		offset += setHeadBytes.length;
		inputStreamVector.add(new ByteArrayInputStream(setHeadBytes));

		// 添加head数据到流中
		EntityHead headEntityHead = EntityHead.valueOf(headBytes,
				EntityType.xml, EntityCheckCode.md5);
		setHead.add(headEntityHead);
		byte[] headEntityHeadBytes = headEntityHead.toBytes();
		offset += headEntityHeadBytes.length;
		// The head was already added to setHead by reference, so this offset is seen there too; it
		// points just past the entity header, e.g. if the set head took 16 bytes and this header
		// 40, the data starts at 56.
		headEntityHead.setOffset(offset);

		inputStreamVector.add(new ByteArrayInputStream(headEntityHeadBytes));
		offset += headBytes.length;
		inputStreamVector.add(new ByteArrayInputStream(headBytes));

		// 添加data数据到流中
		EntityHead dataEntityHead = EntityHead.valueOf(dataBytes, EntityType.byteArray, EntityCheckCode.md5);
		setHead.add(dataEntityHead);
		byte[] dataEntityHeadBytes = dataEntityHead.toBytes();
		offset += dataEntityHeadBytes.length;
		dataEntityHead.setOffset(offset);

		inputStreamVector.add(new ByteArrayInputStream(dataEntityHeadBytes));
		offset += dataBytes.length;
		inputStreamVector.add(new ByteArrayInputStream(dataBytes));

		// The stream is built lazily over the already-filled vector and can be read only once;
		// getInputStream returns null until parse runs.
		final Iterator<InputStream> iterator = inputStreamVector.iterator();

		SequenceInputStream sequenceDataStream = new SequenceInputStream(
				new Enumeration<InputStream>() {
					public boolean hasMoreElements() {
						return iterator.hasNext();
					}

					public InputStream nextElement() {
						return iterator.next();
					}
				});

		this.entitySetHead = setHead;
		this.inputStream = sequenceDataStream;
	}

	/**
	 * 将字节流解析成EntitySet
	 */
	public DataEntity from(InputStream is) throws Exception {
		long offset = 0;
		EntitySetHead setHead = new EntitySetHead();
		long f = setHead.parse(is);
		offset += f;
		// The count comes from the stream; 0 gives an empty DataEntity, and entities beyond index
		// 1 or with other types are read and recorded but not copied.
		int count = setHead.getCount();

		DataEntity de = new DataEntity();
		for (int index = 0; index < count; index++) {
			EntityHead eh = new EntityHead();
			f = eh.parse(is);
			offset += f;
			eh.setOffset(offset);
			if (eh.getEntitySize() > Integer.MAX_VALUE) {
				String msg = "The entity size is over max value [%d]";
				msg = String.format(msg, Integer.MAX_VALUE);
				throw new Exception(msg);
			}
			// A negative size from the stream makes the array allocation throw
			// NegativeArraySizeException.
			int dataSize = Long.valueOf(eh.getEntitySize()).intValue();
			byte[] data = new byte[dataSize];
			ByteUtil.streamToByteArray(data, is);

			offset += dataSize;

			if (index == 0 && eh.getType() == EntityType.xml) {
				de.setHeadData(data);
			}
			if (index == 1 && eh.getType() == EntityType.byteArray) {
				de.setData(data);
			}
			setHead.add(eh);
		}
		this.entitySetHead = setHead;
		return de;
	}

	public DataEntity from(EntitySetHead setHead, InputStream is)
			throws Exception {
		long offset = 0;
		DataEntity de = new DataEntity();
		List<EntityHead> elist = setHead.getEntitys();
		for (int index = 0; index < elist.size(); index++) {
			EntityHead eh = elist.get(index);
			if (eh.getEntitySize() > Integer.MAX_VALUE) {
				String msg = "The entity size is over max value [%d]";
				msg = String.format(msg, Integer.MAX_VALUE);
				throw new Exception(msg);
			}
			// The stream is read forward only, so this skips the gap from the current position to
			// this entity's data: for offsets 40 and 100 with a first size of 30, it skips 40,
			// reads 30, then skips 30. Offsets must ascend and the stream must start at the set's
			// first byte.
			offset = eh.getOffset() - offset;
			ByteUtil.skipStream(is, offset);
			offset = eh.getOffset();

			int dataSize = Long.valueOf(eh.getEntitySize()).intValue();
			byte[] data = new byte[dataSize];
			ByteUtil.streamToByteArray(data, is);
			offset += dataSize;

			if (index == 0 && eh.getType() == EntityType.xml) {
				de.setHeadData(data);
			}
			if (index == 1 && eh.getType() == EntityType.byteArray) {
				de.setData(data);
			}
		}
		this.entitySetHead = setHead;
		return de;
	}

	public EntitySetHead parseSetHead(InputStream is) throws Exception {
		long offset = 0;
		EntitySetHead setHead = new EntitySetHead();
		long f = setHead.parse(is);
		offset += f;
		int count = setHead.getCount();

		for (int index = 0; index < count; index++) {
			EntityHead eh = new EntityHead();
			f = eh.parse(is);
			offset += f;
			eh.setOffset(offset);

			setHead.add(eh);

			// Data is skipped rather than read, so only the headers are held in memory.
			ByteUtil.skipStream(is, eh.getEntitySize());
			offset += eh.getEntitySize();
		}

		this.entitySetHead = setHead;
		return setHead;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public EntitySetHead getEntitySetHead() {
		return entitySetHead;
	}
}
