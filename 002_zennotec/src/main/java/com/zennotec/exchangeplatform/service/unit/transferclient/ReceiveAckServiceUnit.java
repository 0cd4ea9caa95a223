/*
 * Acknowledges receipt of one data item. doService reads the key from the input and calls ack. ack
 * looks the entity up in the context's receive data manager, copies it into a SendDataEntity
 * stamped with the receive time, updates and then removes the entry, and runs an
 * AppReceiveStackPiece on a StackRunner. The output item carries 0 on success, or 1004 with the
 * exception attached when any step up to the removal throws.
 */
package com.zennotec.exchangeplatform.service.unit.transferclient;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datamanager.DataManager;
import com.zennotec.transferplatform.stack.StackRunner;
import com.zennotec.transferplatform.stack.client.AppReceiveStackPiece;

import java.util.Date;

public class ReceiveAckServiceUnit extends AbstractServiceUnit {

	// --输出服务OUT SERVICE DATA 名称
	public static String OUT_SERVICE_INFO = "O_SERVICE_INFO";
	// --数据ID 输入数据项
	public static String I_DATA_ID = "I_DATA_ID";

	public String id() {

		return TransferClientServiceSymbol_1_X.receive_ack.toString();
	}

	@Override
	public OutService doService(InService in) throws Exception {

		OutService serviceOut = new OutService();
		// Stays 1004 unless ack returns normally, so any failure in reading the key or in ack's
		// data-manager steps reports 1004 in O_SERVICE_INFO.
		int value = 1004;
		PlatformContext cc = context(in);
		try {
			String key = in.getString(I_DATA_ID);
			ack(cc, key);
			value = 0;
		} catch (Exception e) {
			serviceOut.setException(e);
		}

		DataItem data = DataItem.valueOf(OUT_SERVICE_INFO, value);
		serviceOut.putDataItem(data);
		return serviceOut;

	}

	public void ack(PlatformContext cc, String key) throws Exception {

		DataManager dataManager = cc.getReceiveDataManager();// 待接受的数据列表中有dataManager
		DataEntity de = dataManager.get(key);// 获取数据实体
		SendDataEntity se = new SendDataEntity(de);
		se.setReceiveTime(new Date());

		dataManager.update(key, se);// 将关键字为key的元素更新为se
		dataManager.remove(key);
		// Stack runner failures are only printed, so they leave the 0 result intact; by this point
		// the entry is already removed from the data manager.
		try {
			StackRunner runner = new StackRunner(cc);
			AppReceiveStackPiece piece = new AppReceiveStackPiece(se);
			runner.run(piece);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
