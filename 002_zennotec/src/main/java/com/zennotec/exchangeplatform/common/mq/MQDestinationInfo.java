/*
 * Plain holder for an MQ destination: its name, the queue manager name, the queue that messages
 * are sent to, and the jump destination. No defaults or checks are applied, so unset fields stay
 * null.
 */
package com.zennotec.exchangeplatform.common.mq;

/**
 *          MQ目的地信息：目的地名称、MQ管理器名、发送队列名、跳地
 * 
 */

public class MQDestinationInfo {

    private String name;
    private String managerName;
    private String sendQueueName;
    private String jumpDest;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getSendQueueName() {
        return sendQueueName;
    }

    public void setSendQueueName(String sendQueueName) {
        this.sendQueueName = sendQueueName;
    }

    public String getJumpDest() {
        return jumpDest;
    }

    public void setJumpDest(String jumpDest) {
        this.jumpDest = jumpDest;
    }
}
