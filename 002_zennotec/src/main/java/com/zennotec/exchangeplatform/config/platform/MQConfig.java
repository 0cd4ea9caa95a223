/*
 * Reads and writes MQ settings in the MQ configuration store: a maximum message size and three
 * lists, namely queue managers (name and port), local receive queues and destination send queues.
 * Each list is stored under one key as a list of IConfigStore entries. Readers walk the entries
 * with processList and a callback that builds one info object per entry. Bulk setters rebuild the
 * whole list as XmlConfigStore entries under the same "$field" sub-keys the readers use. Local and
 * destination entries refer to a manager by name, which delMQManager uses to drop them with the
 * manager; the add methods append one entry in place.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.common.mq.MQDestinationInfo;
import com.zennotec.exchangeplatform.common.mq.MQLocalInfo;
import com.zennotec.exchangeplatform.common.mq.MQManager;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.common.ConfigConst;
import com.zennotec.exchangeplatform.config.common.IProcessListCallBack;
import com.zennotec.exchangeplatform.config.store.OutConfigStore;
import com.zennotec.exchangeplatform.config.store.XmlConfigStore;

import java.util.ArrayList;
import java.util.List;

/**
 * MQ相关的配置文件
 */
public class MQConfig extends BaseConfig
{
    /**
     * 构造函数
     * 
     * @param configCenter
     */
    public MQConfig(IConfigCenter configCenter)
    {
        super(configCenter);
    }

    /**
     * 程序配置文件中记录MQ发送消息的最大字节数的key名称
     */
    public static String maxDataSizeKey = "/MqConfig/MaxDataSize";
    /**
     * 程序配置文件中记录本地MQ配置的key名称
     */
    public static String localInfoKey = "/MqConfig/Local";
    /**
     * 程序配置文件中记录目的地MQ配置的key名称
     */
    public static String destinationInfoKey = "/MqConfig/Destination";
    /**
     * 程序配置文件中记录MQ管理器配置的key名称
     */
    public static String managerInfoKey = "/MqConfig/Manager";

    /**
     * 获得最大字节数设置
     * 
     * @return
     */
    public int getMaxDataSize()
    {
        // 10485760 is 10 × 1024 × 1024 bytes and is the value passed as the default when the key
        // has no setting.
        int value = config.getInt(maxDataSizeKey, 10485760);
        return value;
    }

    /**
     * 设置最大字节数
     * 
     * @param size
     */
    public void setMaxDataSize(int size)
    {
        config.setInt(maxDataSizeKey, size);

    }

    /**
     * 获取目的地MQ配置
     * 
     * @return
     */
    public List<MQDestinationInfo> getDestinationList()
    {
        final List<MQDestinationInfo> list = new ArrayList<MQDestinationInfo>();
        // The sub-list key prefix is computed once outside the callback and captured by it, so
        // every entry is read with the same field names that setDestinationList writes.
        final String key = this.getSubListKey(destinationInfoKey);
        processList(destinationInfoKey, new IProcessListCallBack()
        {
            public void deal(@SuppressWarnings("rawtypes") List configList, int index,
                    IConfigStore config)
            {
                MQDestinationInfo info = new MQDestinationInfo();

                // Each field is read with "" as the default and converted with toString, so the
                // info object receives strings.
                info.setName(config.get(key + "$name", "").toString());
                info.setManagerName(config.get(key + "$manager", "").toString());
                info.setSendQueueName(config.get(key + "$sendQueue", "").toString());
                info.setJumpDest(config.get(key + "$jumpDest", "").toString());
                list.add(info);
            }
        });
        return list;
    }

    /**
     * 保存目的地MQ配置
     * 
     * @param list
     */
    public void setDestinationList(List<MQDestinationInfo> list)
    {
        // The whole destination list is replaced in one set call; entries missing from the
        // argument are dropped from the store, and an empty list stores an empty list.
        List<IConfigStore> configList = new ArrayList<IConfigStore>();
        String key = this.getSubListKey(destinationInfoKey);
        for (MQDestinationInfo info : list)
        {
            XmlConfigStore xc = new XmlConfigStore();
            xc.set(key + "$name", info.getName());
            xc.set(key + "$manager", info.getManagerName());
            xc.set(key + "$sendQueue", info.getSendQueueName());
            xc.set(key + "$jumpDest", info.getJumpDest());
            configList.add(xc);
        }
        config.set(destinationInfoKey, configList);
    }

    /**
     * 获取本地MQ配置
     * 
     * @return
     */
    public List<MQLocalInfo> getLocalInfoList()
    {
        final List<MQLocalInfo> list = new ArrayList<MQLocalInfo>();
        final String key = this.getSubListKey(localInfoKey);

        processList(localInfoKey, new IProcessListCallBack()
        {
            public void deal(@SuppressWarnings("rawtypes") List configList, int index,
                    IConfigStore config)
            {
                MQLocalInfo info = new MQLocalInfo();
                info.setManagerName(config.get(key + "$manager", "").toString());
                info.setReceiveQueue(config.get(key + "$receiveQueue", "").toString());
                list.add(info);
            }
        });
        return list;
    }

    /**
     * 保存本地MQ配置
     * 
     * @param list
     */
    public void setLocalInfoList(List<MQLocalInfo> list)
    {
        List<IConfigStore> configList = new ArrayList<IConfigStore>();
        String key = this.getSubListKey(localInfoKey);
        for (MQLocalInfo info : list)
        {
            XmlConfigStore xc = new XmlConfigStore();
            xc.set(key + "$manager", info.getManagerName());
            xc.set(key + "$receiveQueue", info.getReceiveQueue());
            configList.add(xc);
        }
        config.set(localInfoKey, configList);
    }

    /**
     * 获取MQ管理器信息
     * 
     * @return
     */
    public List<MQManager> getManagerList()
    {
        final List<MQManager> list = new ArrayList<MQManager>();
        final String key = this.getSubListKey(managerInfoKey);
        // The config object is captured so each MQManager built in the callback receives this
        // MQConfig as its third argument.
        final MQConfig c = this;
        processList(managerInfoKey, new IProcessListCallBack()
        {
            public void deal(@SuppressWarnings("rawtypes") List configList, int index,
                    IConfigStore config)
            {
                OutConfigStore out = new OutConfigStore(config);
                String manager = out.getString(key + "$name", "");
                // The port is stored as text (see setManagerList) and read back as an int, with -1
                // passed as the default when the entry has none.
                int port = out.getInt(key + "$port", -1);
                MQManager info = new MQManager(manager, port,c);
                list.add(info);
            }
        });
        return list;
    }

    /**
     * 保存MQ管理器信息
     * 
     * @param list
     */
    public void setManagerList(List<MQManager> list)
    {
        List<IConfigStore> configList = new ArrayList<IConfigStore>();
        String key = this.getSubListKey(managerInfoKey);
        for (MQManager info : list)
        {
            XmlConfigStore xc = new XmlConfigStore();
            xc.set(key + "$name", info.getName());
            // The port is written as its decimal string, matching the getInt read in
            // getManagerList.
            xc.set(key + "$port", String.valueOf(info.getPort()));
            configList.add(xc);
        }
        config.set(managerInfoKey, configList);
    }

    // ----------------逻辑方法展开----------------//
    /**
     * 根据MQ管理器名称查询MQ管理器信息
     * 
     * @param name
     *            管理器名称
     * @return 对应的MQ管理器信息,若没有找到则返回null
     */
    public MQManager findMQManager(String name)
    {
        // Rebuilds the manager list from the store on each call and returns the first manager
        // whose name matches exactly, case-sensitive.
        List<MQManager> mqMgrList = getManagerList();
        for (int i = 0; i < mqMgrList.size(); i++)
        {
            MQManager mmi = mqMgrList.get(i);
            if (mmi.getName().equals(name))
            {
                return mmi;
            }
        }
        return null;
    }

    /**
     * 删除一个MQManager,同时要删除本地队列及目的地队列中对应的配置
     * 
     * @param managerName
     * @return
     */
    public boolean delMQManager(String managerName)
    {
        // All three lists are loaded up front so the manager and its dependent entries can be
        // removed together and written back in one pass at the end.
        List<MQManager> mqMgrList = getManagerList();
        List<MQLocalInfo> localInfoList = getLocalInfoList();
        List<MQDestinationInfo> destInfoList = getDestinationList();
        boolean isOk = false;
        for (int i = 0; i < mqMgrList.size(); i++)
        {
            MQManager mmi = mqMgrList.get(i);
            // Only the first manager with this exact name is handled.
            if (mmi.getName().equals(managerName))
            {
                // 1.删除对应的本地队列配置
                List<MQLocalInfo> removeLocalInfo = new ArrayList<MQLocalInfo>();
                // Matches are collected first and removed afterwards with removeAll, so the loop
                // index is not disturbed by removals.
                for (int j = 0; j < localInfoList.size(); j++)
                {
                    if (localInfoList.get(j).getManagerName().equals(managerName))
                    {
                        removeLocalInfo.add(localInfoList.get(j));
                    }
                }
                localInfoList.removeAll(removeLocalInfo);
                removeLocalInfo.clear();
                // 2.删除对应的目的队列配置
                List<MQDestinationInfo> removeDestInfo = new ArrayList<MQDestinationInfo>();
                // Destinations that send through this manager are collected the same way;
                // destinations on other managers stay.
                for (int j = 0; j < destInfoList.size(); j++)
                {
                    if (destInfoList.get(j).getManagerName().equals(managerName))
                    {
                        removeDestInfo.add(destInfoList.get(j));
                    }
                }
                destInfoList.removeAll(removeDestInfo);

                // 3.删除管理器配置
                mqMgrList.remove(i);

                // 4.在删除所有与管理器相关的配置之后删除管理器
                mmi.delete();
                // The loop breaks straight after remove(i), because the list has shifted and index
                // i no longer points at the next manager.
                isOk = true;
                break;
            }
        }
        // Nothing is written back when no manager matched, and the lists are written only after
        // mmi.delete() has returned.
        if (isOk)
        {
            this.setDestinationList(destInfoList);
            this.setLocalInfoList(localInfoList);
            this.setManagerList(mqMgrList);
        }
        return isOk;
    }

    /**
     * 删除本地队列配置
     * 
     * @param managerName
     * @param receiveQueue
     * @return
     */
    public boolean delLocalInfo(String managerName, String receiveQueue)
    {
        // 1.删除对应的本地队列配置
        List<MQLocalInfo> localInfoList = getLocalInfoList();
        // The match relies on MQLocalInfo.equals comparing a freshly built object with each stored
        // entry; only the first equal entry is removed and saved.
        for (int i = 0; i < localInfoList.size(); i++)
        {
            MQLocalInfo li = new MQLocalInfo(managerName, receiveQueue);
            if (li.equals(localInfoList.get(i)))
            {
                localInfoList.remove(i);
                this.setLocalInfoList(localInfoList);
                return true;
            }
        }
        return false;
    }

    /**
     * 删除目的地配置
     * 
     * @param name
     * @return
     */
    public boolean delMQDestinationInfo(String name)
    {
        // 1.删除对应的目的地配置
        List<MQDestinationInfo> destInfoList = getDestinationList();
        // Names are compared ignoring case, unlike the exact match in findMQManager; only the
        // first match is removed before the list is saved.
        for (int i = 0; i < destInfoList.size(); i++)
        {
            if (destInfoList.get(i).getName().equalsIgnoreCase(name))
            {
                destInfoList.remove(i);
                this.setDestinationList(destInfoList);
                return true;
            }
        }
        return false;
    }

    /**
     * 添加一个MQ目的地配置
     * 
     * @param name
     * @param managerName
     * @param sendQueue
     * @param jump
     */
    public void addMQDestinationInfo(String name, String managerName, String sendQueue,
            String jump)
    {
        String key = this.getSubListKey(destinationInfoKey);
        // Stores an empty list first when the key has no value, so the read below finds a list to
        // append to.
        Object obj = config.get(destinationInfoKey);
        if (obj == null)
        {
            config.set(destinationInfoKey, new ArrayList<IConfigStore>());
        }

        // The new entry is added to the object returned by config.get and no set call follows, so
        // the change reaches the store only if that object is the stored list itself. No
        // duplicate-name check is made here.
        obj = config.get(destinationInfoKey);
        // If the stored value is not a List, nothing is added and the method returns silently.
        if (obj instanceof List)
        {
            @SuppressWarnings("unchecked")
            List<IConfigStore> list = (List<IConfigStore>) obj;
            XmlConfigStore xc = new XmlConfigStore();
            xc.set(key + "$name", name);
            xc.set(key + "$manager", managerName);
            xc.set(key + "$sendQueue", sendQueue);
            xc.set(key + "$jumpDest", jump);
            list.add(xc);
        }

    }

    /**
     * 添加一个MQManager
     * 
     * @param name
     * @param port
     * @return
     */
    public boolean addMQManager(String name, int port)
    {
        // A name already present, compared exactly, stops the add before anything is created, and
        // false is returned.
        if (null != this.findMQManager(name))
        {
            return false;
        }
        MQManager mmi = new MQManager(name, port,this);
        // The manager is created before its entry is recorded in the configuration.
        mmi.create();
        String key = this.getSubListKey(managerInfoKey);
        Object obj = config.get(managerInfoKey);
        if (obj == null)
        {
            config.set(managerInfoKey, new ArrayList<IConfigStore>());
        }

        obj = config.get(managerInfoKey);
        if (obj instanceof List)
        {
            @SuppressWarnings("unchecked")
            List<IConfigStore> list = (List<IConfigStore>) obj;
            XmlConfigStore xc = new XmlConfigStore();
            xc.set(key + "$name", name);
            xc.set(key + "$port", String.valueOf(port));
            list.add(xc);
        }
        // Returns true even when the stored value was not a list and no entry was appended.
        return true;
    }

    /**
     * 添加一个本地MQ配置
     * 
     * @param managerName
     * @param receiveQueue
     */
    public void addLocalInfo(String managerName, String receiveQueue)
    {
        // No check for an existing entry with the same manager and queue, so calling this twice
        // stores two equal entries.
        String key = this.getSubListKey(localInfoKey);
        Object obj = config.get(localInfoKey);
        if (obj == null)
        {
            config.set(localInfoKey, new ArrayList<IConfigStore>());
        }

        obj = config.get(localInfoKey);
        if (obj instanceof List)
        {
            @SuppressWarnings("unchecked")
            List<IConfigStore> list = (List<IConfigStore>) obj;
            XmlConfigStore xc = new XmlConfigStore();
            xc.set(key + "$manager", managerName);
            xc.set(key + "$receiveQueue", receiveQueue);
            list.add(xc);
        }
    }

    @Override
    public String getFileKey()
    {
        return ConfigConst.CONFIG_FILE_MQ_XML;
    }
}
