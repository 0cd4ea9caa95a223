/*
 * Reuses the mdtclient GetSendingStatusServiceUnit unchanged and only exposes it under the
 * transfer-client get_send_status service id.
 */
package com.zennotec.exchangeplatform.service.unit.transferclient;

import com.zennotec.exchangeplatform.service.common.TransferClientServiceSymbol_1_X;
import com.zennotec.exchangeplatform.service.unit.mdtclient.GetSendingStatusServiceUnit;

/**
 * <pre>
 *     根据数据标识获取数据的转发状态
 * </pre>
 * 
 */
public class GetSendStatusServiceUnit extends GetSendingStatusServiceUnit {
    
    @Override
    public String id() {
        return TransferClientServiceSymbol_1_X.get_send_status.toString();
    }

}
