package com.zennotec.exchangeplatform.common.mq;

/**
 *          MQ收信队列信息
 * 
 */

public class MQLocalInfo {
    
    /**
     * MQ管理器名
     */
    private String managerName;
    
    /**
     * 消息接收队列名称
     */
    private String receiveQueue;
    
    /**
     * A manager name and a receive queue name together identify one receive queue.
     */
    public MQLocalInfo(String managerName,String receiveQueue){
        this.managerName=managerName;
        this.receiveQueue=receiveQueue;
    }
    
    /**
     * Leaves both fields null until the setters fill them.
     */
    public MQLocalInfo(){}
    
    /**
     * 方法描述:获取managerName
     *
     * @return managerName the managerName
     */
    public String getManagerName() {
        return managerName;
    }

    /**
     * 方法描述:获取receiveQueue
     *
     * @return receiveQueue the receiveQueue
     */
    public String getReceiveQueue() {
        return receiveQueue;
    }
    
    /**
     * Equal only when both names match. equals is called on obj's values, so obj's fields must be
     * non-null.
     */
    public boolean equals(Object obj) {
        if(obj instanceof MQLocalInfo){
            MQLocalInfo info =(MQLocalInfo)obj;
            if(info.getManagerName().equals(managerName)&&info.getReceiveQueue().equals(receiveQueue)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Hash built from both names, consistent with equals.
     */
    public int hashCode() {
        int result = managerName == null ? 0 : managerName.hashCode();
        return 31 * result + (receiveQueue == null ? 0 : receiveQueue.hashCode());
    }
    
    /**
     * 方法描述:设置managerName
     *
     * @stringParam managerName the managerName to set
     */
    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    /**
     * 方法描述:设置receiveQueue
     *
     * @stringParam receiveQueue the receiveQueue to set
     */
    public void setReceiveQueue(String receiveQueue) {
        this.receiveQueue = receiveQueue;
    }


}
