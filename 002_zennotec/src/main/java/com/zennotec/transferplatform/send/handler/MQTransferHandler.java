/*
 * Sends a DataEntity over IBM MQ and reads entities back. send serializes, compresses and encrypts
 * the entity, checks its size, finds the destination by name and puts it under syncpoint. A mass
 * file goes first as chunked group messages, with the header as the group's last message, and one
 * commit covers them all. receive polls each configured local queue manager, writes file chunks to
 * a new file, then decrypts and decompresses the header, commits and parses it. Every MQ
 * connection is released through disconnect, and the static receiveErr counter is shared by all
 * instances.
 */
package com.zennotec.transferplatform.send.handler;

import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.zennotec.PlatformContext;
import com.zennotec.PlatformUtils;
import com.zennotec.exchangeplatform.common.mq.MQDestinationInfo;
import com.zennotec.exchangeplatform.common.mq.MQLocalInfo;
import com.zennotec.transferplatform.common.TransferErrorCode;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.dataprocess.TPCompression;
import com.zennotec.transferplatform.dataprocess.TPSecurity;
import com.zennotec.transferplatform.send.ITransferHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * MQ接口数据传输工具类
 *
 */
public class MQTransferHandler implements ITransferHandler {
	
	
	/**
	 * Failed connection attempts allowed before receive logs one error: the 61st failure logs and
	 * resets the counter.
	 */
	private final static int LOG_RECEIVE_ERR_COUNT = 60;
	
	/**
	 * Bytes kept free in each chunk below the configured max data size; with a max of 1,000,000
	 * each file chunk holds 999,000 bytes.
	 */
	private final static int MESSAGE_HEAD_SIZE=1000;
	
	/**
	 * Static, so failures from every handler instance and every receive call add to one count.
	 */
	private static int receiveErr = 0;
	
	private Logger log;
	
	
	protected PlatformContext context;
	
	private TPSecurity tpSecurity;
		
	/**
	 * Mass-file limit in megabytes; if the licence value is null or not numeric it becomes 0, and
	 * then send rejects every non-empty mass file.
	 */
	private int maxMdtSize;
	
	public MQTransferHandler(PlatformContext context){
		this.context = context;
		
		log = this.context.localConfig().getLogConfig().getTransferLog();
		tpSecurity = new TPSecurity(context);
		try{
			this.maxMdtSize = Integer.valueOf(
					this.context.getLicence().getProperty("2982955D724A020A2A26FD0B36CFFEA5")).intValue();

		}catch(Exception e){
			this.maxMdtSize =0;
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送数据
	 * @param dest 目的地名称
	 * @param dataEntity 数据实体
	 * @return 作业结果码<br/>
	 * 0：成功<br/>
	 * 1004：数据实体为空<br/>
	 */
	public int send(String dest, DataEntity dataEntity)  {
		// The outer try turns a missing MQ native library or missing MQ classes into an error code
		// instead of letting the Error escape.
		try{
		byte[] data = null;
		try{
			data = dataEntity.toByte();
		}catch(Exception error){
			log.error("MQ获取数据实体失败", error);
			return TransferErrorCode.GET_DATA_NULL;
		}
		String massFileName = null;
		if(null == data) return TransferErrorCode.GET_DATA_NULL;
		
		if(dataEntity.isHasMassFile()){
			massFileName = dataEntity.getMassFileName();
		}
		
		//数据压缩
		try{
			// Compress, then encrypt; receive decrypts, then decompresses, so a change to this
			// order must be mirrored there.
			data = TPCompression.compressData(data);
			//数据加密
			data = tpSecurity.encryptData(data);
		}catch(RuntimeException e){
			log.error("数据加密时出现异常", e);
			return TransferErrorCode.GET_DATA_NULL;
		}
		// Only the encrypted header is checked here; a mass file is split into chunks below this
		// limit instead.
		if(data.length > context.localConfig().getMqConfig().getMaxDataSize()) {
			log.error("数据超过最大限制");
			return TransferErrorCode.MQ_EXCEED_MAX_SIZE;
		}
		List mqInfoList = context.localConfig().getMqConfig().getDestinationList();
		MQDestinationInfo target = null;
		// The first destination whose name equals dest is used; later duplicates are ignored.
		for(int i=0; i<mqInfoList.size(); i++){
			MQDestinationInfo mqInfo = (MQDestinationInfo)mqInfoList.get(i);
			if(mqInfo.getName().equals(dest)) {
				target = mqInfo;
				break;
			}
		}
		if(null == target) {
			log.error("发送目的地不可知");
			return TransferErrorCode.MQ_DEST_UNKNOW;
		}
		MQQueueManager qMgr = null;
		MQQueue queue = null;
		// The connection is opened only after every check that needs no MQ, so those earlier
		// returns have nothing to close.
		try{
			qMgr = new MQQueueManager(target.getManagerName());
			queue = qMgr.accessQueue(
					target.getSendQueueName(), 
					8208,null,null,null);
			
		}catch(MQException ex){
			log.error("MQ初始化时，发生错误!");
			disconnect(qMgr, queue);
			return TransferErrorCode.MQ_INIT_MQMANAGER_ERR;
		}
		// 同步点、逻辑顺序、新消息ID
		MQPutMessageOptions pmo= new MQPutMessageOptions();
		// Option values are summed; under syncpoint, nothing put becomes visible to readers until
		// qMgr.commit().
		pmo.options += 2;
		pmo.options = pmo.options + 32768;
		pmo.options = pmo.options + 64;
	
		if( null !=  massFileName){
			//发送大文件
			File massFile = context.getMdtUtils().getFile(massFileName);
			if(null == massFile) {
				log.error("要发送的大文件" + massFileName + "没有找到");
				disconnect(qMgr, queue);
				return TransferErrorCode.MQ_MASS_DATA_LOST;
			}

			// Example: maxMdtSize 10 gives a limit of 10 × 1024 × 1024 = 10,485,760 bytes.
			if(massFile.length() > this.maxMdtSize * 1024 * 1024){
				log.error("要发送的大文件" + massFileName + "超过产品限制（" + this.maxMdtSize + "兆)");
				disconnect(qMgr, queue);
				return TransferErrorCode.MQ_MASS_DATA_BIGGER;
			}
			
			// 大文件发送，按组内消息分包
			int packageSize = context.localConfig().getMqConfig().getMaxDataSize()-MESSAGE_HEAD_SIZE;
			MQMessage msg = new MQMessage();
			boolean haveErr = false;
			// Expiry is in MQ's tenths of a second, so 864000 keeps each chunk for 24 hours; flag
			// 8 marks the chunks as group members.
			msg.expiry = 864000;
			msg.messageFlags=8;
			FileInputStream fis = null;
			
			
			try{
				fis = new FileInputStream(massFile);
				long allReadSize = 0;
				
				byte[] buf = null;
				// Example: a 2,500,000-byte file with packageSize 999,000 is sent as 999,000,
				// 999,000 and 502,000 bytes; buf is reused for the full chunks and a right-sized
				// array is made for the tail.
				while( allReadSize < massFile.length() ){
					long remind = massFile.length() - allReadSize;
					if( packageSize > remind ){
						buf = new byte[(int)remind];
						allReadSize += remind;
					}else{
						if( (null == buf) || ( buf.length != packageSize) ){
							buf = new byte[packageSize];
						}
						allReadSize += packageSize;
					}
					fis.read(buf);
					msg.write(buf);
					queue.put(msg,pmo);	
					// msg is reused, so its body must be cleared before the next chunk is written.
					msg.clearMessage();
				}
				
			}catch (FileNotFoundException e) {
				haveErr = true;
				log.error("没有找到要发送的大文件"+massFileName);
				return TransferErrorCode.MQ_MASS_DATA_LOST;
			}catch(IOException e){
				haveErr = true;
				log.error("发送大文件的时候发送IO错误");
				return TransferErrorCode.MQ_READ_MASS_DATA_ERR;
			}catch(MQException ex){
				haveErr = true;
				log.error("发送大文件数据时，写入队列出错！"+ex.getMessage());
				return TransferErrorCode.MQ_SEND_PUT_QUEUE_ERR;
			}finally{
				if(haveErr) {
					try{
						qMgr.backout();
					}catch(MQException e) {
						log.error("发送大文件出现错误，撤销操作时出现错误"+e.getMessage());
					}
				}
				if(null != fis){
					try {
						fis.close();
					} catch (IOException e) {
						log.error("关闭发送的大文件出错,"+e.getMessage());
					}
				}
				if(haveErr) disconnect(qMgr, queue);
			}
						
			
			//发送数据包，作为组内最后一条消息
			msg.messageFlags=16;
			try{
				msg.write(data);
				queue.put(msg,pmo);	
				qMgr.commit();			
			}catch(IOException ex){
				haveErr = true;
				log.error("发送包头数据时，写入消息出错！");
				return TransferErrorCode.MQ_SEND_WRITE_ERR;
			}catch(MQException ex){
				haveErr = true;
				log.error("发送包头数据时，写入队列出错！"+ex.getMessage());
				return TransferErrorCode.MQ_SEND_PUT_QUEUE_ERR;
			}finally{
				if(haveErr) {
					try{
						qMgr.backout();
					}catch(MQException e) {
						log.error("发送大文件包头出现错误，撤销操作时出现错误"+e.getMessage());
					}
				}
				if(haveErr) disconnect(qMgr, queue);
			}
		}else{
			//发送小数据内容
			MQMessage message = new MQMessage();
			// A single message carries the last-in-group flag so that receive handles it in its
			// one-message branch.
			message.messageFlags=16;
			try{
				message.write(data);
				message.expiry = context.localConfig().getTransferSystemConfig()
					.getDataExpiry();
			}catch(IOException ex){
				log.error("发送数据时，写入消息出错！");
				disconnect(qMgr, queue);
				return TransferErrorCode.MQ_SEND_WRITE_ERR;
			}
			try{
				queue.put(message, pmo);
			}catch(MQException ex){
				log.error("发送数据时，写入队列出错！"+ex.getMessage());
				disconnect(qMgr, queue);
				return TransferErrorCode.MQ_SEND_PUT_QUEUE_ERR;
			}
		}
		disconnect(qMgr, queue);
		System.gc();
		log.info("发送数据成功！");
		return 0;
		}catch(UnsatisfiedLinkError e){
			log.error("未安装MQ中间件！",e);
			return TransferErrorCode.MQ_INIT_MQMANAGER_ERR;
		}catch(NoClassDefFoundError e){
			log.error("未安装MQ中间件对应的类库",e);
			return TransferErrorCode.MQ_INIT_MQMANAGER_ERR;
		}
	}//end of send()
	
	/**
	 * Canonical paths resolve ".." and links before the prefix test. The appended separator stops
	 * a base such as "/data/ftp" from matching "/data/ftp2". An IOException gives false, so the
	 * file is not moved.
	 */
	private boolean isInsideDir(String dir, File file){
		try{
			String base = new File(dir).getCanonicalPath();
			if(!base.endsWith(File.separator)){
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Each close is caught on its own, so a failure to close the queue still lets the manager
	 * disconnect. Null arguments are skipped, so this can follow a partial setup.
	 */
	private void disconnect(MQQueueManager qm, MQQueue q){
		try{
			try{
				if(null != q){
					q.close();
				}
			}catch(MQException ex){
				log.error("关闭队列时，出错！");
			}	
			try{
				if(null != qm){
					qm.disconnect();
				}
			}catch(MQException ex){
				log.error("断开MQ连接时，出错！");
			}
		}catch(UnsatisfiedLinkError e){
			log.error("未安装MQ中间件！",e);
		}catch(NoClassDefFoundError e){
			log.error("未安装MQ中间件对应的类库",e);
		}
	}
	
	/**
	 * 接收数据
	 * @return 接收到的数据实体，没有数据时返回null
	 */
	public DataEntity receive(){
		try{
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		gmo.options += 2;
		gmo.options += 8192;
		gmo.options += 65536;
		gmo.options += 262144;
		gmo.options += 32768;
		gmo.options ++;
		// 5 × 60 × 1000 = 300,000 ms, the longest one get call may wait.
		gmo.waitInterval = 5 * 60 * 1000;
		gmo.matchOptions = 0;
		
		List localInfoList = context.localConfig().getMqConfig().getLocalInfoList();
		// Managers are polled in list order, and the first entity found is returned. Later
		// managers are read only when the earlier ones give nothing.
		for( int i=0; i<localInfoList.size(); i++){
			MQLocalInfo localInfo = (MQLocalInfo)localInfoList.get(i); 
			MQQueueManager qMgr = null;
			MQQueue queue = null;
			
			try {
				qMgr = new MQQueueManager(localInfo.getManagerName());
				queue = qMgr.accessQueue(localInfo.getReceiveQueue(), 8233);
			}catch(MQException ex){
				receiveErr ++;
				if( receiveErr > LOG_RECEIVE_ERR_COUNT ) {
					log.error("访问MQ发生错误，请确认MQ配置正确，并且MQ服务器已经启动");
					receiveErr = 0;
				}
				disconnect(qMgr,queue);
				continue;
			}
			
			boolean haveErr = false;
			File f = null;
			FileOutputStream fos = null;
			try{
				readLoop:
				while (queue.getCurrentDepth()>0) {
					MQMessage currentMessage = new MQMessage();
					while (true) {
					try {
						queue.get(currentMessage, gmo);
					}catch(MQException ex){
						haveErr = true;
						//已经读完
						if( ex.reasonCode == 2033 ) {
							if(haveErr) {
								break readLoop;
							}else {
								break;
							}
						}
						throw ex;
					}
					// Flag 16 marks either a stand-alone message or the final header of a group.
					if((currentMessage.messageFlags & 16) == 16){
						//一个消息包接收完毕
						byte[] data = new byte[currentMessage.getMessageLength()];
						currentMessage.readFully(data);
						//解密
						try{
							data = tpSecurity.decryptData(data);
							//解压
							data = TPCompression.decompressData(data);
						}catch(RuntimeException e){
							log.error("数据解密时出现异常", e);
							haveErr = true;
							break readLoop;
						}
						// The commit comes only after decryption and decompression succeed. If
						// they fail, haveErr leads the finally block to back out, and the message
						// stays on the queue.
						qMgr.commit();
						try {
							DataEntity entity = new DataEntity();
							// A parse failure is only logged, and the loop goes on; the message
							// was already committed, so it is consumed.
							entity.parse(data);
							// 接收链按数据文件处理（完成后删除），MQ数据以临时空文件代替
							entity.setFile(File.createTempFile("[MQ]", ".XML", new File(context.getWorkRoot().getTmpPath())));
							return entity;
						}catch(Exception dataError) {
							log.error("MQ转换数据失败！",dataError);
						}
						
					}else if((currentMessage.messageFlags & 8) == 8){
						//大文件接收
						f = context.getMdtUtils().putFile("[MDT]"+PlatformUtils.uuid());
						if(f == null) return null;
				        fos = new FileOutputStream(f);
				        byte[] buffer = null;
				        // Gets continue within the group until the last-in-group header arrives.
				        // Each chunk is written and flushed, and the buffer is reallocated only
				        // when a chunk's length changes.
				        while((currentMessage.messageFlags & 16) != 16){
							if( (null == buffer)||(buffer.length!=currentMessage.getMessageLength()) ){
								buffer = new byte[currentMessage.getMessageLength()];
							}
							currentMessage.readFully(buffer);
							fos.write(buffer);
							fos.flush();
							currentMessage.clearMessage();
							queue.get(currentMessage, gmo);
							
						}
				        // The stream is closed and set to null before the rename, so the finally
				        // block does not close it again.
				        if(null != fos){
							try {
								fos.close();
								fos = null;
							} catch (IOException e) {
								log.error("关闭接收到的大文件出错,"+e.getMessage());
							}
						}
						//包头消息
						byte[] data = new byte[currentMessage.getMessageLength()];
						currentMessage.readFully(data);
						
						//解密
						try{
							data = tpSecurity.decryptData(data);
							//解压
							data = TPCompression.decompressData(data);
						}catch(RuntimeException e){
							log.error("数据解密时出现异常", e);
							haveErr = true;
							break readLoop;
						}
						qMgr.commit();
						// 大文件放到FTP根目录下的[MDT]文件，接收链从那里移入mdata
						String realDir = context.localConfig().getDestConfig().getLocalFtpRealPath();
						
						DataEntity entity = new DataEntity();
						try {
							entity.parse(data);
						}catch(Exception dataError) {
							log.error("MQ转换数据失败！",dataError);
							continue;
						}
						entity.setFile(File.createTempFile("[MQ]", ".XML", new File(context.getWorkRoot().getTmpPath())));
						
						if(entity.isHasMassFile() ){
							String massFileName = entity.getMassFileName();
							// realDir is joined without a separator, so it must end with one;
							// otherwise the path falls outside realDir and isInsideDir refuses the
							// move.
							String realMDTPath = realDir + "[MDT]" + massFileName;
							File realMDTFile = new File(realMDTPath);

							try {
								if(isInsideDir(realDir, realMDTFile)){
									f.renameTo(realMDTFile);
								}else{
									log.error("大文件名称不在大文件目录内："+massFileName);
								}
							}catch(RuntimeException e){
								e.printStackTrace();
								log.debug("移动大文件失败，文件不存在或磁盘空间不足："+massFileName);
								System.out.println("移动大文件失败，文件不存在或磁盘空间不足："+massFileName);
							}
						}						
						return entity;
						 
					}
					currentMessage.clearMessage();
					}
				}//end of while

			}catch(MQException ex){
				haveErr = true;
				log.error("获取数据时，发生MQ异常！",ex);

			}catch(IOException ex){
				haveErr = true;
				log.error("获取数据时，发生IO异常！",ex);
			}finally{
				// The stream is always closed here. On error, the gets are backed out and any
				// partly written chunk file is deleted, and the connection is closed in every
				// case.
				if(null != fos){
					try {
						fos.close();
					} catch (IOException e) {
						log.error("关闭接收到的大文件出错,",e);
					}
				}
				if(haveErr) {
					try{
						qMgr.backout();
					}catch(MQException e) {
						log.error("保存大文件出现错误，撤销操作时出现错误",e);
					}
					if(null != f) f.delete();
				}
				disconnect(qMgr,queue);
			}//end of finally
			
			
		}//end of for
		
		// Null means that no manager yielded an entity in this pass.
		return null;
		}catch(UnsatisfiedLinkError e){
			log.error("未安装MQ中间件！",e);
			return null;
		}catch(NoClassDefFoundError e){
			log.error("未安装MQ中间件对应的类库",e);
			return null;
		}
	}//end of receive()

}
