/*
 * Builds and holds the exchange platform's shared components for one work directory. The
 * constructor verifies the licence first, then registers a local config context under
 * CommonConst.LOCAL_CENTER_NAME; localConfig() looks up that key, and every later config read goes
 * through it. The remaining components are then built in a fixed order, and many receive this, so
 * any getter for a field not yet assigned returns null while an earlier component is being
 * constructed. Tasks enter through putTransferTask and putPushTask, which tag them and pass them
 * to the task center with a runner, while the report methods write audit lines. destroy shuts down
 * the servers, threads, device listener, event dispatch, task manager and notices.
 */
package com.zennotec;

import com.zennotec.exchangeplatform.MDTUtils;
import com.zennotec.exchangeplatform.center.SubServerManager;
import com.zennotec.exchangeplatform.clientinfo.ClientInfoUtils;
import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.config.ConfigContext;
import com.zennotec.exchangeplatform.config.ConfigContextManager;
import com.zennotec.exchangeplatform.config.FilterConfig;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.WorkDirectory;
import com.zennotec.exchangeplatform.config.center.LocalConfigCenter;
import com.zennotec.exchangeplatform.config.platform.CenterConfig;
import com.zennotec.exchangeplatform.config.platform.DataExchangeConfig;
import com.zennotec.exchangeplatform.config.platform.LogConfig;
import com.zennotec.exchangeplatform.config.platform.TransferSystemConfig;
import com.zennotec.exchangeplatform.control.ControlPanel;
import com.zennotec.exchangeplatform.detect.LocalDetectCenter;
import com.zennotec.exchangeplatform.detect.item.DetectManager;
import com.zennotec.exchangeplatform.disk.DeviceListener;
import com.zennotec.exchangeplatform.event.EventPostManager;
import com.zennotec.exchangeplatform.event.IEvent;
import com.zennotec.exchangeplatform.event.IEventPostManager;
import com.zennotec.exchangeplatform.innerclient.CallerClientManager;
import com.zennotec.exchangeplatform.innerclient.ClientCaller;
import com.zennotec.exchangeplatform.platformtask.ITaskRunner;
import com.zennotec.exchangeplatform.platformtask.Task;
import com.zennotec.exchangeplatform.platformtask.TaskCenter;
import com.zennotec.exchangeplatform.platformtask.TaskStoreManager;
import com.zennotec.exchangeplatform.scheduler.NoticeManager;
import com.zennotec.exchangeplatform.server.CandyTCPProgressServerPlugin;
import com.zennotec.exchangeplatform.server.CandyTCPServerPlugin;
import com.zennotec.exchangeplatform.server.FTPServerPlugin;
import com.zennotec.exchangeplatform.server.IServerPlugin;
import com.zennotec.exchangeplatform.server.MQServerPlugin;
import com.zennotec.exchangeplatform.server.ServerPlugin;
import com.zennotec.exchangeplatform.service.call.ServiceAddress;
import com.zennotec.exchangeplatform.statistics.StatisticsManager;
import com.zennotec.exchangeplatform.status.StatusCenter;
import com.zennotec.exchangeplatform.status.StatusCenterManager;
import com.zennotec.exchangeplatform.thread.IThreadCenter;
import com.zennotec.exchangeplatform.thread.SystemThreadRunnable;
import com.zennotec.exchangeplatform.thread.ThreadCenter;
import com.zennotec.productlicence.Licence;
import com.zennotec.productlicence.imp.EPLicence;
import com.zennotec.summer.component.dataexchange.core.util.MD5;
import com.zennotec.summer.component.dataexchange.exchange.ExchangeContext;
import com.zennotec.transferplatform.data.AckDataEntity;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.datamanager.DataManager;
import com.zennotec.transferplatform.datapush.DataPushManager;
import com.zennotec.transferplatform.datapush.DataPushRunner;
import com.zennotec.transferplatform.datapush.DataPushTaskManager;
import com.zennotec.transferplatform.disk.DiskManager;
import com.zennotec.transferplatform.receive.IReceiveFilter;
import com.zennotec.transferplatform.receive.OffLineReceiveThreadRunnable;
import com.zennotec.transferplatform.receive.ReceiveFilter;
import com.zennotec.transferplatform.receive.ReceiveThreadRunnable;
import com.zennotec.transferplatform.send.ITransferHandler;
import com.zennotec.transferplatform.send.TansferRunner;
import com.zennotec.transferplatform.send.TaskPropertyChange;
import com.zennotec.transferplatform.send.TaskStatusChangeCallBack;
import com.zennotec.transferplatform.send.handler.MainTransferHandler;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 交换平台上下文
 */
public class PlatformContext {
	/**
	 * Verified once in the constructor; a failed verify() aborts construction with an exception
	 * before any other component is built.
	 */
	private Licence licence;
	
	/**
	 * 配置上下文管理
	 */
	public ConfigContextManager configContextManager;
	/**
	 * 事件托管分发中心
	 */
	private IEventPostManager eventPostManager;
	/**
	 * 系统的线程池
	 */
	private IThreadCenter threadCenter;
	/**
	 * 设备监听器
	 */
	private DeviceListener deviceListener;
	/**
	 * Built from the work root and this context; it is the last component destroy() shuts down.
	 */
	private NoticeManager noticeManager;
	/**
	 * 系统状态
	 */
	private StatusCenterManager statusCenterManager;
	/**
	 * 子系统集合类
	 */
	private SubServerManager subServerManager;
	/**
	 * 工作路径的定位
	 */
	private WorkDirectory workRoot;

	/**
	 * Holds task history; created before the task center, which receives this context and may
	 * reach it through getTaskStoreManager().
	 */
	private TaskStoreManager taskStoreManager;
	/**
	 * Sized from TransferSystemConfig: core pool size and keep-alive time, both read from the
	 * local config context.
	 */
	private TaskCenter taskCenter;
	private ExchangeContext exchangeContext;
	/**
	 * 传输任务处理
	 */
	private ITransferHandler transferHandler;
	/**
	 * The single runner handed to the task center with every transfer task; push tasks instead get
	 * a new DataPushRunner per call.
	 */
	private ITaskRunner transferTaskRunner;
	/**
	 * 接收任务过滤器
	 */
	private IReceiveFilter receiveFilter = null;

	private DiskManager diskManager;
	private ReceiveThreadRunnable receiveRunnable;
	private SystemThreadRunnable systemRunnable;
	private OffLineReceiveThreadRunnable offlineRunnable;

	private MDTUtils mdtUtils;
	/**
	 * Filled by initServer with one plugin per ServerPlugin key; destroy() stops every value found
	 * here.
	 */
	private Map<ServerPlugin, IServerPlugin> servers = new ConcurrentHashMap<ServerPlugin, IServerPlugin>();
	
	/**
	 * The send and receive data managers get different data directories but the same backup
	 * directory from TransferSystemConfig.
	 */
	private DataManager sendDataManager;
	private DataManager receiveDataManager;
	
	private ClientInfoUtils clientInfoUtils;
	private CallerClientManager callerClientManager;
	private ControlPanel controlPanel;
	private DataPushManager dataPushManager;
	private DetectManager	detectManager;
	private FilterConfig	filterConfig;
	private DataPushTaskManager	dataPushTaskManager;
	private Log log = LogFactory.getLog(PlatformContext.class);
	/**
	 * Defaults to false and is changed only through the setter; nothing in this class reads it
	 * besides the getter.
	 */
	private boolean isReBuildDataIndex = false;
	
	public boolean isReBuildDataIndex() {
		return isReBuildDataIndex;
	}

	public void setReBuildDataIndex(boolean isReBuildDataIndex) {
		this.isReBuildDataIndex = isReBuildDataIndex;
	}
	
	/**
	 * Assigned as the constructor's last step, so getStatisticsManager() returns null to any
	 * component constructed before it.
	 */
	private StatisticsManager statisticsManager = null;
	
	
	/**
	 * Throws if the licence check fails; any exception from a component constructor also
	 * propagates, leaving no usable context.
	 */
	public PlatformContext(WorkDirectory workRoot) throws Exception {
		this.workRoot = workRoot;
		
		// The licence is read relative to the work root, so the work directory must be set before
		// this line.
		licence = new EPLicence(workRoot);
		// 数字证书校验
		if (!licence.verify()) {
			throw new Exception("license invalid");
		}
		
		// 配置处理
		this.configContextManager = new ConfigContextManager();
		// The same key registers the config context, the status center and the local detect
		// center, and localConfig() uses it for lookups.
		String localKey = CommonConst.LOCAL_CENTER_NAME;
		// Receives this before any other component exists, so its constructor can only see the
		// licence, work root and config manager.
		IConfigCenter cc = new LocalConfigCenter(this);
		ConfigContext configContext = new ConfigContext(cc);
		// From here localConfig() resolves, which the device listener setup below already depends
		// on.
		this.configContextManager.addConfigContext(localKey, configContext);

		// 事件分发管理器
		this.eventPostManager = new EventPostManager(this);
		// 交换平台线程池管理
		this.threadCenter = new ThreadCenter(eventPostManager);
		// 设备关系监听，如果是磁盘类型的，需要监听“载入”设备消息
		boolean isStartUpLoadLib = this.localConfig().getDiskConfig().getIsStartUpLoadLib();
		// isStartUpLoadLib comes from the disk config and is fixed at construction time.
		this.deviceListener = new DeviceListener(this.workRoot, isStartUpLoadLib);
		// 系统状态记录
		this.statusCenterManager = new StatusCenterManager();
		// The local status center is registered under the same local key as the config context.
		StatusCenter sc = new StatusCenter();
		this.statusCenterManager.addStatusCenter(localKey, sc);
		// 维护子系统
		this.subServerManager = new SubServerManager();
		// 维护跟踪任务历史
		this.taskStoreManager = new TaskStoreManager(this);
		// 系统任务中心
		TransferSystemConfig config = configContext.getTransferSystemConfig();
		// tps is the core pool size and tpi the keep-alive time, passed unchanged to TaskCenter.
		int tps = config.getCorePoolSize();
		int tpi = config.getKeepAliveTime();
		this.taskCenter = new TaskCenter(this, tps, tpi, this.threadCenter, this.eventPostManager);
		// 维护通知信息
		this.noticeManager = new NoticeManager(this.workRoot, this);
		// 交换平台上下文
		this.exchangeContext = new ExchangeContext();
		// Must follow the thread center's creation, because a share-pool config makes
		// initExchangeContext call getThreadCenter().getTempPool().
		initExchangeContext(configContext);
		// 任务处理
		this.transferHandler = new MainTransferHandler(this);
		// 任务执行
		this.transferTaskRunner = new TansferRunner(this);
		// 接收任务过滤
		this.receiveFilter = new ReceiveFilter(this);

		// 磁盘管理
		this.diskManager = new DiskManager(this);

		// mdt
		this.mdtUtils = new MDTUtils(configContext.getDestConfig());
		
		// 发送目录初始化
		this.sendDataManager = new DataManager(this,
				config.getSendDataDir(),
				config.getBackupDataDir()
				);
		// Receive data lives in its own directory but backs up to the same directory as the send
		// manager.
		this.receiveDataManager = new DataManager(this,
				config.getReceiveDataDir(),
				config.getBackupDataDir()
				);
		// callerClientManager is created next, and it must exist before initCenterClient runs,
		// because that method adds the center client to it.
		this.clientInfoUtils = new ClientInfoUtils();
		// 有关内部间的服务调用
		this.callerClientManager = new CallerClientManager(this);
		// 服务插件初始化
		this.initServer();
		// 后台线程初始化
		this.initThread();
		//sendCenter
		this.initCenterClient();
		// 控制面板
		this.controlPanel = new ControlPanel(this);
		// 检测管理
		this.detectManager = new DetectManager();
		// Registered under the local key, the same as the config and status centers.
		LocalDetectCenter ldc = new LocalDetectCenter(this);
		this.detectManager.add(localKey, ldc);
		this.filterConfig = new FilterConfig(this);
		this.dataPushTaskManager = new DataPushTaskManager(this);
		
		// 数据推送初始化
		this.dataPushManager = new DataPushManager(this);
		// Constructed after the data push manager and every other component, so it can rely on all
		// of them being assigned.
		this.statisticsManager = new StatisticsManager(this);
	}

	/**
	 * 启动服务
	 * @throws Exception 
	 * 
	 */
	private void initServer() throws Exception {
		// Only constructs and registers the four plugins; no plugin is started here.
		this.servers.put(ServerPlugin.FTPServer, new FTPServerPlugin(this));
		this.servers.put(ServerPlugin.MQServer, new MQServerPlugin(this));
		this.servers.put(ServerPlugin.CandyTCPProgressServer, new CandyTCPProgressServerPlugin(this));
		this.servers.put(ServerPlugin.CandyTCPServer, new CandyTCPServerPlugin(this));
	}
	/**
	 * 系统后台线程初始化
	 * 
	 */
	private void initThread() {
		// Builds the receive, system and offline runnables without starting any thread.
		this.receiveRunnable = new ReceiveThreadRunnable(this);
		this.systemRunnable = new SystemThreadRunnable(this);
		
		// 离线方式接收
		this.offlineRunnable = new OffLineReceiveThreadRunnable(this);
	}

	/**
	 * 交换组件上下文的设置
	 */
	private void initExchangeContext(ConfigContext configContext) {
		// Copies every exchange setting from the local DataExchangeConfig, plus the transfer log
		// from LogConfig, onto the shared exchange context.
		DataExchangeConfig config = configContext.getDataExchangeConfig();
		exchangeContext.setHomeDirectory(config.getHome());
		
		exchangeContext.setTempSuffix(config.getTempSuffix());
		exchangeContext.setLog(configContext.getLogConfig().getTransferLog());
		
		exchangeContext.setBufferSize(config.getBufferSize());
		exchangeContext.setClientKeystore(config.getClientKeystore());
		exchangeContext.setClientKeystorePws(config.getClientKeystorePwd());
		exchangeContext.setGenerateDigestSpeed(config.getGenerateDigestSpeed());
		exchangeContext.setInSpeed(config.getInSpeed());
		exchangeContext.setOutSpeed(config.getOutSpeed());
		exchangeContext.setServerKeystore(config.getServerKeystore());
		exchangeContext.setServerKeystorePws(config.getServerKeystorePwd());
		exchangeContext.setTimeout(config.getTimeOut());
		exchangeContext.setConnectionTimeout(config.getConnectTimeOut());
		// When sharing is on, requests run on the thread center's temp pool; otherwise the pool is
		// set to null.
		if (config.isSharePool()) {
			exchangeContext.setRequestExePool(this.getThreadCenter().getTempPool());
		} else {
			exchangeContext.setRequestExePool(null);
		}
	}
	/**
	 * Re-reads the current local config context and overwrites each exchange context setting,
	 * including the request pool choice.
	 */
	public void initExchangeContext() {
		initExchangeContext(localConfig());
	}

	public TaskCenter getTaskCenter() {
		return taskCenter;
	}

	public TaskStoreManager getTaskStoreManager() {
		return taskStoreManager;
	}

	/**
	 * 获取配置管理器
	 * 
	 * @return
	 */
	public ConfigContextManager getConfigContextManager() {
		return configContextManager;
	}

	/**
	 * 获取通知管理器
	 * 
	 * @return
	 */
	public NoticeManager getNoticeManager() {
		return noticeManager;
	}

	/**
	 * 使用UUID生成唯一标识码。
	 * 
	 * @return
	 */
	public static String uuid() {
		return PlatformUtils.uuid();
	}

	public StatusCenterManager getStatusCenterManager() {
		return statusCenterManager;
	}

	public SubServerManager getSubServerManager() {
		return subServerManager;
	}

	public IEventPostManager getEventPostManager() {
		return eventPostManager;
	}

	public DeviceListener getDeviceListener() {
		return deviceListener;
	}

	public IThreadCenter getThreadCenter() {
		return threadCenter;
	}

	public WorkDirectory getWorkRoot() {
		return workRoot;
	}

	public ExchangeContext getExchangeContext() {
		return exchangeContext;
	}

	public ITransferHandler getTransferHandler() {
		return transferHandler;
	}

	public ITaskRunner getTransferTaskRunner() {
		return transferTaskRunner;
	}

	public IReceiveFilter getReceiveFilter() {
		return receiveFilter;
	}

	public DiskManager getDiskManager() {
		return diskManager;
	}

	/**
	 * Map lookup by the local key, repeated on each call rather than cached, so every config
	 * accessor here goes through it.
	 */
	public ConfigContext localConfig() {
		return this.configContextManager.getConfigContext(CommonConst.LOCAL_CENTER_NAME);
	}
	

	
	/**
	 * 添加正常的传输任务
	 * 
	 * @param task
	 * @throws Exception
	 */
	public void putTransferTask(Task task) throws Exception {
		// Stamps the task with a running info such as "ADD TO CONTEXT[<date>]", attaches status
		// and property callbacks, then queues it with the shared transfer runner.
		String date = PlatformUtils.getDate();
		String msg = "ADD TO CONTEXT[%s]";
		msg = String.format(msg, date);
		task.setRunningInfo(msg);
		task.setStatusChangeCallBack(new TaskStatusChangeCallBack(this));
		task.setPropertyChange(new TaskPropertyChange(this));
		this.taskCenter.put(task, transferTaskRunner);
	}

	/**
	 * 暂时不需要任务监控，直接接收
	 * 
	 * @param task
	 */
	public void putReceiveTask(Task task) {
		// Only stamps the task and attaches a property callback; it gets no status callback and is
		// not queued in the task center.
		String date = PlatformUtils.getDate();
		String msg = "ADD TO CONTEXT[%s]"; 
		msg = String.format(msg, date);
		task.setRunningInfo(msg);
		task.setPropertyChange(new TaskPropertyChange(this));
	}

	/**
	 * 系统发送报告
	 * 
	 * @param task	
	 * @param data	数据的报告信息
	 */
	public void systemSendReport(Task task, DataEntity data) {
		// Each report method differs only in the type label it passes to report.
		report("系统发送数据", task, data);
	}

	/**
	 * 系统接收报告
	 * 
	 * @param task
	 * @param data
	 */
	public void systemReceiveReport(Task task, DataEntity data) {
		report("系统接收数据", task, data);
	}

	/**
	 * 系统中转报告
	 * 
	 * @param task
	 * @param data
	 */
	public void systemJumpReport(Task task, DataEntity data) {
		report("系统中转数据", task, data);
	}
	
	/**
	 * 应用发送报告
	 * 
	 * @param task
	 * @param data
	 */
	public void appSendReport(Task task, DataEntity data) {
		report("应用发送数据", task, data);
	}
	
	/**
	 * 应用接收报告
	 * 
	 * @param task
	 * @param data
	 */
	public void appReceiveReport(Task task, DataEntity data) {
		report("应用接收数据", task, data);
	}

	/**
	 * 记录的是接口传过来的信息，报告信息用于审计
	 * 
	 * @param type		报告类型（系统接收\系统中转\应用发送）
	 * @param task
	 * @param data		报告的数据
	 */
	private void report(String type, Task task, DataEntity data) {
		// Builds e.g. "报告类型[系统发送数据]数据信息[...]任务信息[...]"; the data part stays empty unless the data
		// is ack or send data, and send data is checked last, so its message wins if both apply.
		String msg = "报告类型[%s]数据信息[%s]任务信息[%s]";
		String dMsg = "";
		if (data.isAckData()) {
			AckDataEntity ade = new AckDataEntity(data);
			dMsg = ade.getDataMsg();
		}
		if (data.isSendData()) {
			SendDataEntity ade = new SendDataEntity(data);
			dMsg = ade.getDataMsg();
		}
		msg = String.format(msg, type, dMsg, task.getMsg());
		this.localConfig().getLogConfig().getAuditLog().info(msg);
	}

	public void putPushTask(Task task) throws Exception {
		String date = PlatformUtils.getDate();
		String msg = "ADD TO CONTEXT[%s]";
		msg = String.format(msg, date);
		task.setRunningInfo(msg);
		
		// A new push runner per task, and unlike transfer tasks no status callback is attached.
		ITaskRunner taskRunner = new DataPushRunner(this);
		task.setPropertyChange(new TaskPropertyChange(this));
		this.taskCenter.put(task, taskRunner);

	}

	public LogConfig logConfig() {
		return this.localConfig().getLogConfig();
	}

	public SystemThreadRunnable getSystemRunnable() {
		return systemRunnable;
	}

	public ReceiveThreadRunnable getReceiveRunnable() {
		return receiveRunnable;
	}

	public OffLineReceiveThreadRunnable getOfflineRunnable() {
		return this.offlineRunnable;
	}

	/**
	 * 系统内部监听主要对象
	 * 
	 * @return
	 */
	public Map<ServerPlugin, IServerPlugin> getServers() {
		return servers;
	}

	public MDTUtils getMdtUtils() {
		return mdtUtils;
	}

	public DataManager getSendDataManager() {
		return sendDataManager;
	}

	public DataManager getReceiveDataManager() {
		return receiveDataManager;
	}

	public ClientInfoUtils getClientInfoUtils() {
		return clientInfoUtils;
	}

	public Licence getLicence() {
		return licence;
	}

	public CallerClientManager getCallerClientManager() {
		return callerClientManager;
	}

	public ControlPanel getControlPanel() {
		return controlPanel;
	}

	public DataPushManager getDataPushManager() {
		return dataPushManager;
	}

	
	/**
	 * 获取当前交换端名称
	 * @return
	 */
	public String getName() {
		return this.localConfig().getEpKeyConfig().getEPName();
	}
	/**
	 * 初始化sendCenter 的中心客户端
	 */
	public void initCenterClient(){
		// 配置
		CenterConfig config = this.localConfig().getCenterConfig();
		// The address starts with only the center IP; port and web root are set later in this
		// method.
		ServiceAddress addr = new ServiceAddress();
		addr.setHttpIp(config.getCenterIp());
		
		// 转换端口
		int httpPort = -1;
		// If the configured port cannot be converted, the exception is logged and the port stays
		// -1.
		try {
			httpPort = Integer.valueOf(config.getCenterHttpPort());
		} catch (Exception e) {
			log.error("invalid center http port [" + config.getCenterHttpPort() + "]", e);
		}
		
		String digest = null;
		try {
			MD5 md5 = new MD5();
			JSONObject addressJson = JSONObject.fromObject(addr);
			// The digest is taken from the address serialized at this point, with the IP set but
			// the port and web root not yet assigned.
			digest = md5.getMD5String(addressJson.toString());
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable the stack trace is printed and the caller is created with a
			// null digest.
			e.printStackTrace();
		}
		addr.setHttpPort(httpPort);
		
		// 中心上下文
		addr.setWebRoot(config.getCenterWebRoot());
		// The center client is registered in the caller manager under this fixed key.
		String key = "_CENTER_CLIENT";
		ClientCaller call = new ClientCaller(addr, digest);
		this.callerClientManager.add(key, call);
	}
	public String domain(){
		return this.localConfig().getDestConfig().getDomain();
	}

	public DetectManager getDetectManager() {
		return detectManager;
	}

	public FilterConfig getFilterConfig() {
		return filterConfig;
	}
	public DataPushTaskManager getDataPushTaskManager() {
		return dataPushTaskManager;
	}
	public void setDataPushTaskManager(DataPushTaskManager dataPushTaskManager) {
		this.dataPushTaskManager = dataPushTaskManager;
	}
	/**
	 * Falls back to logging the event description when no event manager is assigned.
	 */
	public void postEvent(IEvent e) {
		if (this.eventPostManager != null) {
			this.eventPostManager.post(e);
		} else {
			log.info(e.getDescribe());
		}
	}

	public StatisticsManager getStatisticsManager() {
		return statisticsManager;
	}

	/**
	 * 交换平台上下文销毁
	 * 销毁内容是：服务器，线程池，设备监听，事件分发，任务管理，通知信息
	 */
	public void destroy() {
		// Stops a snapshot of the plugins; each stop failure is printed, and the loop continues
		// with the remaining plugins.
		List<IServerPlugin> list = new ArrayList<IServerPlugin>();
		list.addAll(this.servers.values());
		for (IServerPlugin r : list) {
			try {
				r.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Not wrapped in a try, so an exception here ends destroy() before the device listener,
		// event manager, task manager and notices are shut down.
		this.threadCenter.destroy();
		// 设备关系监听
		try {
			// Catches Throwable, so even an Error from stopping the listener does not block the
			// remaining shutdown steps.
			this.deviceListener.stop();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		this.eventPostManager.destroy();
		// 系统任务中心
		this.taskCenter.getTaskManager().destroy();
		// 维护通知信息
		this.noticeManager.destroy();
	}
	
}
