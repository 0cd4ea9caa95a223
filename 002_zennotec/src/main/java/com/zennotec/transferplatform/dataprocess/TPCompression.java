/*
 * Wraps byte blocks for transfer behind a one-byte marker. Blocks over 100 KB are GZIP-compressed
 * and tagged with COMPRESS_HEAD. Smaller blocks, and blocks whose compression throws, are copied
 * unchanged behind UNCOMPRESS_HEAD. decompressData reads that first byte to choose between
 * gunzipping the rest and just stripping the marker, so its input is expected to come from
 * compressData.
 */
package com.zennotec.transferplatform.dataprocess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 平台级别压缩的工作在此类中完成，小数据块不压缩
 * 			
 */
public class TPCompression {
	private static final byte COMPRESS_HEAD = 0x11;
	private static final byte UNCOMPRESS_HEAD = 0x1B;
	/**
	 * The threshold is strict: a 102400-byte array stays uncompressed, while 102401 bytes are
	 * gzipped.
	 */
	private static final int COMPRESS_SIZE = 1024 * 100;
	private static final int bufSize = 1024 * 10;
	/**
	 * Only the starting capacity of the output buffers; ByteArrayOutputStream grows past 5 MB when
	 * needed.
	 */
	private static final int init_size = 1024 * 1024 * 5;
	private TPCompression(){
	}
	
	
	/**
	 * 压缩传入的数据
	 * @param data 未压缩的数据块
	 * @return 压缩后的数据块，如果原数据块不大于<code>COMPRESS_SIZE</code>则加上头标识字节后直接返回原数据，从而无须判断文件大小即可直接解压缩
	 */
	public static byte[] compressData(byte[] data){
		byte[] result = null;
		
		if(data.length > COMPRESS_SIZE){
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			ByteArrayOutputStream os = new ByteArrayOutputStream(init_size);
			
			try {
				GZIPOutputStream compressor = new GZIPOutputStream(os);
				byte[] buf = new byte[bufSize];
				int  num = 0;
	            while( ( num = is.read(buf, 0, buf.length)) != -1 ){
	            	compressor.write(buf, 0, num);
	            }
	            // finish() has to run before toByteArray(), or the final deflate block and the
	            // GZIP trailer would not yet be in os.
	            compressor.finish();
				result = compress(os.toByteArray());
				os.close();
				compressor.close();
				is.close();
			} catch (IOException e) {
				// 压缩失败时按未压缩数据返回
				result = uncompress(data);
			}
		}else{
			result = uncompress(data);
		}
		
		return result;
	}

	/**
	 * Copies data behind the marker, so a 3-byte input becomes 4 bytes {UNCOMPRESS_HEAD, b0, b1,
	 * b2}.
	 */
	private static byte[] uncompress(byte[] data) {
		byte[] result = new byte[data.length + 1];
		result[0] = UNCOMPRESS_HEAD;
		System.arraycopy(data, 0, result, 1, data.length);
		return result;
	}


	private static byte[] compress(byte[] data) {
		byte[] result = new byte[data.length + 1];
		result[0] = COMPRESS_HEAD;
		System.arraycopy(data, 0, result, 1, data.length);
		return result;
	}
	
	
	
	/**
	 * 解压缩传入的数据
	 * @param data 带头标识字节的数据块
	 * @return 解压缩的数据块
	 */
	public static byte[] decompressData(byte[] data){
		// Stays null if gunzipping throws, because the catch below leaves it unset.
		byte[] result = null;
		// Any first byte other than COMPRESS_HEAD counts as uncompressed, and an empty array fails
		// on this index.
		if(data[0] == COMPRESS_HEAD){
			byte[] compressedData = new byte[data.length-1];
			System.arraycopy(data, 1, compressedData, 0, compressedData.length);
			ByteArrayInputStream	bis	=	new	ByteArrayInputStream(compressedData);
			try {
				GZIPInputStream uncompressor = new GZIPInputStream(bis);
				ByteArrayOutputStream bos = new ByteArrayOutputStream(init_size);
				byte[] buf = new byte[bufSize];
				int num = 0;
				while ((num = uncompressor.read(buf)) != -1) {
					bos.write(buf, 0, num);
				}
				uncompressor.close();
				result = bos.toByteArray();
				bos.close();
				bis.close();
			} catch (IOException e) {
			}
		}else{
			result = new byte[data.length-1];
			System.arraycopy(data, 1, result, 0, result.length);
		}
		return result;
	}
}
