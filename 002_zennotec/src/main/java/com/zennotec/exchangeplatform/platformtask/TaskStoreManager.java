/*
 * Keeps every task in memory under three indexes (by task id, by compatible id and by type) and
 * mirrors each task to its own XML file under the task home, laid out as date folder, then type
 * folder, then the task's file name. The constructor first reads TaskIndex.xml, which holds the
 * running /TaskInfo/CompatibleId counter. It then walks the task home recursively and rebuilds the
 * indexes from .task files. If the index file failed to parse, it raises the counter to the
 * highest compatible id it found. storeTask, deleteTask and backupTask build the same path layout,
 * so a delete finds the file that a store wrote.
 */
package com.zennotec.exchangeplatform.platformtask;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.WorkDirectory;
import com.zennotec.exchangeplatform.config.store.OutConfigStore;
import com.zennotec.exchangeplatform.config.store.XmlConfigStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * TaskStore类: 一个文件一个任务对象
 */

public class TaskStoreManager implements ITaskStoreManager
{

    /**
     * Holds the parsed TaskIndex.xml; the only key read or written here is /TaskInfo/CompatibleId.
     */
    private OutConfigStore baseInfo = new OutConfigStore(
            new XmlConfigStore());

    private static final String baseInfoFileName = "TaskIndex.xml";

    /**
     * Maps task id to task; every task passed through categoryTask lands here.
     */
    private Map<String, Task> taskMap = new ConcurrentHashMap<String, Task>();

    /**
     * Maps compatible id to a map of task id to task, because several tasks may carry the same
     * compatible id.
     */
    private Map<Integer, Map<String, Task>> compatibleTaskMap = new ConcurrentHashMap<Integer, Map<String, Task>>();

    /**
     * Maps task type to a map of task id to task; getTasksByType and the typed accessors read it.
     */
    private Map<TaskType, Map<String, Task>> categoryTaskMap = new ConcurrentHashMap<TaskType, Map<String, Task>>();

    private String taskHomePath;

    /**
     * Folder for the day the manager was constructed; it is created once and exposed through
     * getTaskDateHomePath.
     */
    private String taskDateHomePath;

    private WorkDirectory workDirectory;

    /**
     * Counts every plain file that loadTask visits, whether or not it ends in .task, to drive the
     * progress log.
     */
    private long loadTaskIndex = 0;

    /**
     * Set only when TaskIndex.xml exists but fails to load; it triggers restoreCompatibleId.
     */
    private boolean baseInfoLoadFailed = false;

    private PlatformContext context;

    private Logger log;

    /**
     * Start time in milliseconds of the first loadTask call, used for the elapsed seconds in
     * progress logs.
     */
    private long time = 0;

    /**
     * Guards the check-then-create steps in categoryTask.
     */
    private Object lock = new Object();

    public TaskStoreManager(PlatformContext context)
    {
        super();
        this.context = context;
        this.workDirectory = context.getWorkRoot();
        taskHomePath = workDirectory.getTaskPath();

        // The date folder name comes from the current day in yyyy-MM-dd form, and the path that
        // createDir returns is the one stored.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
        this.taskDateHomePath = taskHomePath + time.format(new Date());
        this.taskDateHomePath = workDirectory
                .createDir(this.taskDateHomePath);

        this.log = this.context.logConfig().getTransferLog();

        this.log.info("开始加载任务基本信息文件[" + taskHomePath + "]");
        // Base info loads before the tasks so that, once all tasks are indexed,
        // restoreCompatibleId can compare the stored counter with their compatible ids.
        loadBaseInfo(taskHomePath);
        this.log.info("结束加载任务基本信息文件[" + taskHomePath + "]");

        this.log.info("开始加载任务实体文件[" + taskHomePath + "]");
        loadTask(new File(taskHomePath));
        this.log.info("结束加载任务实体文件[" + taskHomePath + "]");
        if (baseInfoLoadFailed)
        {
            // The raised counter is set only in memory; it reaches disk on the next
            // getCompatibleId call, which writes the index file.
            restoreCompatibleId();
        }
    }

    private void loadBaseInfo(String taskHome)
    {
        String path = taskHome + baseInfoFileName;
        File file = new File(path);
        // A missing index file leaves baseInfoLoadFailed false, so no counter repair runs.
        if (file.exists())
        {
            try
            {
                baseInfo.load(path);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                baseInfoLoadFailed = true;
                this.log.error("加载任务基本信息文件[" + path + "]失败", e);
            }
        }
    }

    private void restoreCompatibleId()
    {
        // Example: a stored counter of 40 and loaded compatible ids 12 and 57 give 57, so the next
        // getCompatibleId returns 58.
        int max = this.baseInfo.getInt("/TaskInfo/CompatibleId", 0);
        for (Integer id : compatibleTaskMap.keySet())
        {
            if (id != null && id > max)
            {
                max = id;
            }
        }
        this.baseInfo.setInt("/TaskInfo/CompatibleId", max);
    }

    public String getTaskHomePath()
    {
        return taskHomePath;
    }

    public void setTaskHomePath(String taskHomePath)
    {
        this.taskHomePath = taskHomePath;
    }

    public String getTaskDateHomePath()
    {
        return taskDateHomePath;
    }

    /**
     * Loads the file into xml and reads each field back through the out wrapper from under
     * /Tasks/Task. Defaults are passed for some fields: an empty JSONObject for ExtInfo, 1 for
     * LastErrorCode, null for RetryTime and LastProcessTime, unkown for Type, empty strings for
     * Flow and Exception, and -1 for ProcessTime and Speed.
     */
    public Task getTaskFromFile(String taskFilePath)
            throws Exception
    {
        Task task = null;
        String homeKey = "/Tasks/Task";

        XmlConfigStore xml = new XmlConfigStore();
        OutConfigStore out = new OutConfigStore(xml);
        xml.load(taskFilePath);
        task = new Task();
        task.setId(out.getString(homeKey + "/Id"));
        task.setCompatibleId(out.getInt(homeKey + "/CompatibleId"));
        task.setCreateTime(out.getDate(homeKey + "/CreateTime"));
        task.setCurrentRepeatCount(
                out.getInt(homeKey + "/CurrentRepeatCount"));
        task.setExtInfo(
                out.getJson(homeKey + "/ExtInfo", new JSONObject()));

        task.setLastErrorCode(
                out.getInt(homeKey + "/LastErrorCode", 1));

        task.setMaxRepeatCount(out.getInt(homeKey + "/MaxRepeatCount"));
        task.setPriority(out.getInt(homeKey + "/Priority"));
        task.setRetryTime(out.getDate(homeKey + "/RetryTime", null));
        task.setLastProcessTime(out.getDate(homeKey + "/LastProcessTime", null));
        task.setStatus(out.getInt(homeKey + "/Status"));

        // TaskType.valueOf throws IllegalArgumentException for a name that matches no constant;
        // loadTask catches and logs it for that file.
        task.setType(TaskType
                .valueOf(out.getString(homeKey + "/Type", "unkown")));
        task.setFlow(out.getString(homeKey + "/Flow", ""));

        task.setLastException(
                out.getString(homeKey + "/Exception", ""));

        task.setTime(out.getLong(homeKey + "/ProcessTime", -1));
        task.setSpeed(out.getLong(homeKey + "/Speed", -1));
        return task;
    }

    /**
     * Locks the task so that writing its file and indexing it cannot interleave with deleteTask,
     * which locks the same object. The file goes to task home, then creation date, then type, then
     * file name. categoryTask then puts the task into all three indexes and replaces any entry
     * with the same id.
     */
    public void storeTask(Task task) throws Exception
    {
        synchronized (task)
        {
            XmlConfigStore xml = getTaskXml(task);

            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
            String storePath = this.taskHomePath
                    + time.format(task.getCreateTime());
            storePath = workDirectory.createDir(storePath);
            storePath += task.getType().toString();
            storePath = workDirectory.createDir(storePath);
            storePath += task.getFileName();
            xml.update(storePath);

            categoryTask(task);
        }

    }

    /**
     * Builds the XML form of a task with the same keys that getTaskFromFile reads, so a stored
     * task loads back with the same fields. Dates pass through getDate, so a null date is written
     * as null.
     */
    private XmlConfigStore getTaskXml(Task task)
    {
        String homeKey = "/Tasks/Task";
        XmlConfigStore xml = new XmlConfigStore();
        xml.set(homeKey + "/Id", task.getId());
        xml.set(homeKey + "/CompatibleId",
                String.valueOf(task.getCompatibleId()));
        xml.set(homeKey + "/CreateTime",
                getDate(task.getCreateTime()));
        xml.set(homeKey + "/CurrentRepeatCount",
                String.valueOf(task.getCurrentRepeatCount()));
        xml.set(homeKey + "/ExtInfo",
                task.getExtInfo().toString());
        xml.set(homeKey + "/LastErrorCode",
                String.valueOf(task.getLastErrorCode()));
        xml.set(homeKey + "/MaxRepeatCount",
                String.valueOf(task.getMaxRepeatCount()));
        xml.set(homeKey + "/Priority",
                String.valueOf(task.getPriority()));
        xml.set(homeKey + "/RetryTime",
                getDate(task.getRetryTime()));
        xml.set(homeKey + "/LastProcessTime", getDate(task.getLastProcessTime()));
        xml.set(homeKey + "/Status",
                String.valueOf(task.getStatus()));
        xml.set(homeKey + "/Type", task.getType().toString());

        xml.set(homeKey + "/Type", task.getType().toString());
        xml.set(homeKey + "/Flow", task.getFlow());

        xml.set(homeKey + "/Exception", task.getLastException());

        xml.set(homeKey + "/ProcessTime", String.valueOf(task.getTime()));

        xml.set(homeKey + "/Speed", String.valueOf(task.getSpeed()));

        return xml;
    }

    public Task getTask(String taskId)
    {
        if (taskMap.containsKey(taskId))
        {
            return taskMap.get(taskId);
        }
        return null;
    }

    /**
     * Looks up the tasks that share this compatible id and returns the one under the first key the
     * map's iteration yields. Returns null if the id is unknown or its map is empty.
     */
    public synchronized Task getTask(int taskId)
    {
        Integer id = taskId;
        if (compatibleTaskMap.containsKey(id))
        {
            Map<String, Task> tm = this.compatibleTaskMap.get(id);
            Set<String> keys = tm.keySet();
            int index = 0;
            for (String key : keys)
            {
                if (index == 0)
                {
                    return tm.get(key);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns null for a null date. A new SimpleDateFormat per call means callers never share one,
     * since that class is not thread-safe.
     */
    private String getDate(Date date)
    {
        if (date == null)
        {
            return null;
        }
        SimpleDateFormat time = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return time.format(date);
    }

    /**
     * Walks a file or folder tree depth first, parsing and indexing every .task file; a path that
     * does not exist is ignored.
     */
    public void loadTask(File file)
    {
        if (this.time == 0)
        {
            this.time = System.currentTimeMillis();
        }
        if (!file.exists())
        {
            return;
        }
        if (file.isDirectory())
        {
            File[] taskFile = file.listFiles();
            for (File t : taskFile)
            {
                loadTask(t);
            }
        }
        else
        {
            String fileName = file.getName();
            String filePath = file.getAbsolutePath();
            try
            {
                if (fileName.endsWith(".task"))
                {
                    Task task = getTaskFromFile(filePath);
                    categoryTask(task);
                }
                loadTaskIndex++;
                // After the 500th file, the 1000th and so on, logs the count and the whole seconds
                // since the first call.
                if (loadTaskIndex % 500 == 0)
                {
                    long currentTime = System.currentTimeMillis();
                    long timeInel = (currentTime - time) / 1000;
                    this.log.info("已加载任务实体文件[" + this.loadTaskIndex
                            + "],未完成请稍等...已耗时" + timeInel + "s");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                String msg = String.format(
                        "处理任务文件[%s]失败!",
                        filePath);
                this.log.error(msg, e);
            }

        }

    }

    /**
     * taskMap needs only a single put. The other two indexes need a nested map to exist first, and
     * the lock stops two threads from each creating one for the same key and losing each other's
     * entries.
     */
    private void categoryTask(Task task)
    {
        taskMap.put(task.getId(), task);

        Integer compatibleId = task.getCompatibleId();
        synchronized (this.lock)
        {
            if (!compatibleTaskMap.containsKey(compatibleId))
            {
                compatibleTaskMap.put(compatibleId, new ConcurrentHashMap<String, Task>());
            }
            Map<String, Task> tempMap = compatibleTaskMap.get(compatibleId);
            tempMap.put(task.getId(), task);

            if (!categoryTaskMap.containsKey(task.getType()))
            {
                categoryTaskMap.put(task.getType(), new ConcurrentHashMap<String, Task>());
            }
            tempMap = categoryTaskMap.get(task.getType());
            tempMap.put(task.getId(), task);
        }
    }

    /**
     * Synchronized so that reading, incrementing and writing the counter happen as one step per
     * caller. Example: a stored 41 becomes 42, is saved to TaskIndex.xml and is returned. If
     * saving fails, the trace is printed and 42 is still returned, with the counter in memory
     * advanced.
     */
    public synchronized int getCompatibleId()
    {
        int id = this.baseInfo.getInt("/TaskInfo/CompatibleId", 0);
        id++;
        if (id > Integer.MAX_VALUE)
        {
            id = 0;
        }
        this.baseInfo.setInt("/TaskInfo/CompatibleId", id);
        String filePath = this.taskHomePath + baseInfoFileName;
        try
        {
            this.baseInfo.update(filePath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return id;
    }

    public Map<String, Task> getTaskMap()
    {
        return taskMap;
    }

    /**
     * An unknown type yields a fresh empty map that is not registered, so entries put into it are
     * not kept in the index.
     */
    public Map<String, Task> getTasksByType(TaskType type)
    {
        if (categoryTaskMap.containsKey(type))
        {
            return (Map<String, Task>) categoryTaskMap.get(type);
        }
        return new ConcurrentHashMap<String, Task>();
    }

    public Map<String, Task> getSendTaskMap()
    {
        return getTasksByType(TaskType.send);
    }

    public Map<String, Task> getReceiveTaskMap()
    {
        return getTasksByType(TaskType.receive);
    }

    public Map<String, Task> getDataPushTaskMap()
    {
        return getTasksByType(TaskType.datapush);
    }

    public Map<String, Task> getFeedBackTaskMap()
    {
        return getTasksByType(TaskType.feedback);
    }

    public Map<String, Task> getJumpTaskMap()
    {
        return getTasksByType(TaskType.jump);
    }

    public void deleteTask(String taskId)
    {
        Task task = this.getTask(taskId);
        deleteTask(task);
    }

    /**
     * Removes the task from all three indexes and deletes its file, rebuilding the path the same
     * way storeTask does. Holding both the manager and the task orders this against storeTask on
     * the same task and against other deletes. A null task is ignored, which also covers unknown
     * ids passed to the other overloads.
     */
    public synchronized void deleteTask(Task task)
    {
        if (task == null)
        {
            return;
        }
        synchronized (task)
        {
            String id = task.getId();
            int cId = task.getCompatibleId();
            taskMap.remove(id);
            Map<String, Task> typeMap = this.getTasksByType(task.getType());
            if (typeMap != null)
            {
                typeMap.remove(id);
            }
            Map<String, Task> map = compatibleTaskMap.get(cId);
            if (map != null)
            {
                map.remove(id);
            }
            SimpleDateFormat time = new SimpleDateFormat(
                    "yyyy-MM-dd");
            String storePath = this.taskHomePath
                    + time.format(task.getCreateTime());
            storePath = workDirectory.createDir(storePath);
            storePath += task.getType().toString();
            storePath = workDirectory.createDir(storePath);
            storePath += task.getFileName();
            File file = new File(storePath);
            file.delete();
        }
    }

    public void deleteTask(int taskId)
    {
        Task task = this.getTask(taskId);
        deleteTask(task);
    }

    /**
     * Works in two passes. The first collects tasks whose isTermination is true and whose creation
     * time plus keepDays has passed. The second backs each one up, so the removals made through
     * backupTask start only after the scan of taskMap has ended.
     */
    public void backupTerminalTask(String backUpPath,int keepDays)
    {

        List<Task> cleanTask = new ArrayList<Task>();
        Set<String> keys = taskMap.keySet();
        for(String key:keys)
        {
            try
            {
                Task task = this.taskMap.get(key);
                if(task ==null)
                {
                    continue;
                }
                if (!task.isTermination())
                {
                    continue;
                }
                long cTime = System.currentTimeMillis();
                // Example: keepDays 7 gives 604,800,000 ms, so a task created eight days ago is
                // collected and one created six days ago is not.
                long t = keepDays * 24 * 60 * 60 * 1000l;
                long tTime = task.getCreateTime().getTime() + t;
                if (tTime < cTime)
                {
                    cleanTask.add(task);
                }
            }catch (Exception e)
            {
                String msg = String.format(
                        "预处理备份任务文件标识[%s]失败!", key);
                log.error(msg, e);
            }
        }
        for (Task task : cleanTask)
        {
            try
            {
                backupTask(backUpPath, task);
                String msg = String.format(
                        "备份任务文件[%s]成功!",
                        task.getMsg());
                this.log.info(msg);
            }
            catch (Exception e)
            {
                String msg = String.format(
                        "备份任务文件[%s]失败!",
                        task.getMsg());
                this.log.error(msg, e);
            }
        }
    }

    /**
     * Rejects a task whose isTermination is false with an exception that names it. Otherwise it
     * writes the task's XML under backUpPath, laid out like the task home with .backup appended,
     * and only then deletes the live file and index entries, so a failed write leaves the task in
     * place.
     */
    public void backupTask(String backUpPath, Task task)
            throws Exception
    {
        if (!task.isTermination())
        {
            String msg = "任务[%s]没有终结无法进行删除备份";
            msg = String.format(msg, task.getMsg());
            throw new Exception(msg);
        }
        else
        {
            XmlConfigStore xml = getTaskXml(task);

            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
            String storePath = backUpPath + time.format(task.getCreateTime());
            storePath = workDirectory.createDir(storePath);
            storePath += task.getType().toString();
            storePath = workDirectory.createDir(storePath);
            storePath += task.getFileName();
            xml.update(storePath + ".backup");

            this.deleteTask(task);
        }
    }

    public void backupTask(String backUpPath, TaskType type)
            throws Exception
    {
        // Iterates the live type map while backupTask removes from it; ConcurrentHashMap iterators
        // tolerate such removal. An exception from one task is ignored and the loop moves on to
        // the next.
        Map<String, Task> map = categoryTaskMap.get(type);
        if (map == null)
        {
            return;
        }
        Collection<Task> cs = map.values();
        for (Task task : cs)
        {
            if (!task.isTermination())
            {
                continue;
            }
            try
            {
                backupTask(backUpPath, task);
            }
            catch (Exception e)
            {
            }
        }
    }

}
