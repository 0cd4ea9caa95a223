/*
 * Handles a client registration request on the center: it reads the registration JSON from the
 * input, builds a ClientInfo from its fields, and hands it to the context's client-info utilities
 * for registration. The outcome is reported as a boolean under O_RESULT. Any exception while
 * reading fields or registering is stored on the output and the result becomes false, so the reply
 * carries a result item whether registration succeeded or not.
 */
package com.zennotec.exchangeplatform.service.unit.center;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.clientinfo.ClientInfo;
import com.zennotec.exchangeplatform.service.common.ServiceSymbol;
import com.zennotec.exchangeplatform.service.io.DataItem;
import com.zennotec.exchangeplatform.service.io.InService;
import com.zennotec.exchangeplatform.service.io.OutService;
import com.zennotec.exchangeplatform.service.unit.AbstractServiceUnit;

import net.sf.json.JSONObject;

/**
 * 中心服务：客户端注册
 */
public class ClientRegistServiceUnit extends AbstractServiceUnit {


    /**
     * Output key for the boolean result: true once registration returns, false when any step
     * throws.
     */
    public static String OUT_RESULT = "O_RESULT";

    public static String I_CLIENT_REGIST_INFO = "I_CLIENT_REGIST_INFO";


    public String id() {
        return ServiceSymbol.client_regist.toString();
    }

    @Override
    public OutService doService(InService in) throws Exception {
        OutService serviceOut = new OutService();

        try {

            JSONObject regist = in.getJson(I_CLIENT_REGIST_INFO);
            // clientName, clientIp, clientPort and newConnect are required; a missing or mistyped
            // key throws here and ends in the outer catch with a false result.
            String clientName = regist.getString("clientName");
            String clientIp = regist.getString("clientIp");
            Integer clientPort = regist.getInt("clientPort");
            boolean newConnect = regist.getBoolean("newConnect");
            Integer threadNum;
            // threadNum is optional: if the key is absent or not an int, getInt throws and the
            // default of 5 is used instead.
            try {
                threadNum = regist.getInt("threadNum");
            } catch (Exception e) {
                threadNum = 5;
            }

            //客户端注册
            ClientInfo clientInfo = new ClientInfo(clientName, clientIp, clientPort,
                    newConnect);
            clientInfo.setThreadNum(threadNum);
            PlatformContext context = context(in);
            context.getClientInfoUtils().registClient(clientInfo, context);


            DataItem r = DataItem.valueOf(OUT_RESULT, true);
            serviceOut.putDataItem(r);

        } catch (Exception e) {
            serviceOut.setException(e);
            DataItem r = DataItem.valueOf(OUT_RESULT, false);
            serviceOut.putDataItem(r);
        }
        return serviceOut;
    }

}
