/*
 * Ties a queue manager name and listen port to an MQConfig and exposes lifecycle operations that
 * delegate to MQController's static commands. runCMD accepts an initialisation script with a
 * runmqsc block and a configuration block, each framed by its own begin and end markers: the first
 * is sent to runmqsc, the second is read line by line as directives that edit the MQConfig, which
 * is saved once at the end. getQueueList starts the manager only for the listing when it is not
 * already running.
 */
package com.zennotec.exchangeplatform.common.mq;

import com.zennotec.exchangeplatform.config.platform.MQConfig;

import java.util.List;

public class MQManager {

    private static final String MQSC_BEGIN = "MQ命令开始";

    private static final String MQSC_END = "MQ命令结束";
    
    private static final String MQCONF_BEGIN = "MQ配置开始";
    
    private static final String MQCONF_END = "MQ配置结束";
    
    /**
     * Configuration directives are recognised by these prefixes on the trimmed line; the rest of
     * the line is the argument.
     */
    private static final String SET_SIZE = "SET MAX DATA SIZE";
    
    private static final String ADD_FEEDBACK = "ADD RECEIVE QUEUE";
    
    private static final String DELETE_FEEDBACK = "DELETE RECEIVE QUEUE";
    
    private static final String ADD_TARGET = "ADD TARGET";
    
    private static final String DELETE_TARGET = "DELETE TARGET";
    /**
     * MQ管理器名称
     */
    private String managerName;
    
    /**
     * MQ监听端口
     */
    private int listenPort;
    
    private MQConfig config;
    
    
    /**
     * 构造方法
     * @stringParam name 管理器名称
     * @stringParam port MQ监听端口
     */
    public MQManager(String name,int port, MQConfig config){
        this.managerName = name;
        this.listenPort = port;
        this.config = config;
    }
    
    /**
     * 是否存在
     * @return
     */
    public boolean isExit() {
        return MQController.isExit(managerName);
    }

    
    /**
     * 创建
     * @return
     */
    public boolean create() {
        return MQController.create(managerName);
    }
    
    /**
     * 删除
     * @return
     */
    public boolean delete() {
        return MQController.delete(managerName, listenPort);
    }
    
    /**
     * 启动
     * @return
     */
    public boolean start() {
        return MQController.start(managerName, listenPort);
    }
    
    /**
     * 停止
     * @return
     */
    public boolean stop() {
        return MQController.stop(managerName, listenPort);
    }
    
    /**
     * 是否启动
     * @return
     */
    public boolean isStart() {
        return MQController.isStart(managerName);
    }
    
    /**
     * 执行初始化命令
     * @param cmd
     * @return
     */
    public boolean runCMD(String cmd){
        boolean haveErr=false;
        // A null or empty script is rejected without running anything.
        if(null==cmd||cmd.equals("")){
            return false;
        }
        //处理MQ命令部分
        String MQSC=getString(cmd, MQSC_BEGIN, MQSC_END);
        //处理MQ配置部分
        String  MQConf=getString(cmd, MQCONF_BEGIN, MQCONF_END);
        // Fails when neither block is present or both are empty, e.g. a script without either pair
        // of markers.
        if(null==MQSC||MQSC.equals("")){
            if(null==MQConf||MQConf.equals("")){
                return false;
            }
        }
        if(null!=MQSC&&!MQSC.equals("")){
            // A runmqsc failure is recorded, but the configuration block is still applied.
            if(!MQController.executeCMD(managerName, MQSC)){
                haveErr=true;
            }
        }
        if(null!=MQConf&&!MQConf.equals("")){
            String[] confCMD=MQConf.split("\n");
            for(int i=0;i<confCMD.length;i++){
                // Blank lines and lines starting with * are skipped.
                if(confCMD[i].equals(""))continue;
                if(confCMD[i].startsWith("*"))continue;
                String sConf = confCMD[i].trim();
                // A non-numeric size makes Integer.parseInt throw NumberFormatException, which
                // leaves runCMD before config.update runs.
                if(sConf.startsWith(SET_SIZE)){
                    //设置最大数据量
                    config.setMaxDataSize(Integer.parseInt(getString(sConf, SET_SIZE, null).trim()));
                }else if(sConf.startsWith(ADD_FEEDBACK)){
                    //设置反馈消息队列
                    String queue = getString(sConf, ADD_FEEDBACK, null).trim();
                    config.delLocalInfo(managerName, queue);
                    config.addLocalInfo(managerName, queue);
                }else if (sConf.startsWith(DELETE_FEEDBACK)){
                    //删除反馈消息队列
                    config.delLocalInfo(managerName, getString(sConf, DELETE_FEEDBACK, null).trim());
                }else if(sConf.startsWith(ADD_TARGET)){
                    //为系统添加队列目标
                    String sPara = getString(sConf, ADD_TARGET, null).trim();
                    // For "ADD TARGET NODE1 QUEUE1" paras is [NODE1, QUEUE1]: the target NODE1 is
                    // deleted, then added with this manager, queue QUEUE1 and an empty last
                    // argument. The split is on single spaces, so a doubled space adds an empty
                    // element and changes the count.
                    String[] paras = sPara.split(" ");
                    if(paras.length==2){
                        config.delMQDestinationInfo(paras[0]);
                        config.addMQDestinationInfo(paras[0], managerName, paras[1], "");
                    }else if(paras.length==6){
                        //六参数形式暂不处理
                    }
                }else if(sConf.startsWith(DELETE_TARGET)){
                    //删除队列目标
                    config.delMQDestinationInfo(getString(sConf, DELETE_TARGET, null).trim());
                }
            }
            try {
                // Saved once after all directives; a failure here makes runCMD return false.
                config.update();
            } catch (Exception e) {
                e.printStackTrace();
                haveErr=true;
            }
        }
        return !haveErr;
    }
    
    /**
     * 截取字符串
     * @stringParam str 被截取字符串
     * @stringParam begin 开头标记
     * @stringParam end 结尾标记
     * @return 被截取字符串
     */
    private String getString(String str,String begin,String end){
        // Takes the text after the first occurrence of begin, up to the first occurrence of end
        // when end is given, trimmed; null when a marker is missing. For example getString("SET
        // MAX DATA SIZE 1024", SET_SIZE, null) gives "1024".
        int beginPos=str.indexOf(begin);
        if(beginPos<0){
            return null;
        }
        if(null==end||end.equals("")){
            //不检查结尾
            return str.substring(str.indexOf(begin)+begin.length()).trim();
        }
        int endPos=str.indexOf(end);
        if(endPos<0){
            return null;
        }
        return str.substring(beginPos+begin.length(),endPos).trim();
    }
    
    /**
     * 获取发送队列
     * @return
     */
    public List<String> getQueueList(){
        // startMQ records whether this call started the manager, so one that was already running
        // is left running.
        boolean startMQ=false;
        if(!isStart()){
            start();
            startMQ=true;
        }
        List<String> list=MQController.getQueueList(this.managerName);
        if(startMQ){
            stop();
        }
        return list;
    }
    
    /**
     * 获得管理器名称
     * @return
     */
    public String getName(){
        return managerName;
    }
    
    /**
     * 获得监听端口
     * @return
     */
    public int getPort(){
        return listenPort;
    }

    
}
