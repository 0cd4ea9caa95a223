/*
 * Prepares the runmqlsr and endmqlsr command lines for one manager and port, then launches them as
 * separate processes. start and stop neither wait for the process nor read its output; they only
 * report an IOException from launching. run calls start, so an instance can be handed to a Thread.
 */
package com.zennotec.exchangeplatform.common.mq;

import java.io.IOException;

public class MQListener implements Runnable {
    
    private static final String LISTEN_CMD = "runmqlsr -t TCP -p ";
    
    private static final String STOP_CMD = "endmqlsr -w -m ";
    
    private static final String MANANAGE_PARA = " -m ";
    
    private String startCmd;
    
    private String stopCmd;
    
    public MQListener(String managerName, int port){
        // For port 1414 and manager QM1 this gives "runmqlsr -t TCP -p 1414 -m QM1".
        startCmd = LISTEN_CMD + String.valueOf(port) + MANANAGE_PARA + managerName;
        
        stopCmd = STOP_CMD + managerName;
        
    }
    
    public void run() {
        start();
    }
    
    public void start(){
        try {
            Runtime.getRuntime().exec(startCmd);
        } catch (IOException e) {
            System.out.println("启动监听时出现IO错误！");
        }
    }
    
    public void stop(){
        try {
            Runtime.getRuntime().exec(stopCmd);
        } catch (IOException e) {
            System.out.println("停止监听时出现IO错误！");
        }
    }

}
