package com.zennotec.exchangeplatform.thread;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * @ClassName: IThreadCenter
 * @Description: 线程中心接口
 */

public interface IThreadCenter {

	/**
	 * @Title: add
	 * @Description: 添加线程调试
	 * @param threadRunnable
	 * @return boolean
	 */
	public boolean add(AbstractThreadRunnable threadRunnable);

	/**
	 * @Title: start
	 * @Description: 开始线程调试
	 * @param threadRunnable
	 * @return boolean
	 */
	public boolean start(AbstractThreadRunnable threadRunnable);

	/**
	 * @Title: start
	 * @Description: 开始线程调试
	 * @param key 线程Key
	 * @return boolean
	 */
	public boolean start(String key);

	/**
	 * @Title: stop
	 * @Description: 停止线程调试
	 * @param key 线程Key
	 * @return boolean
	 */
	public boolean stop(String key);

	/**
	 * @Title: remove
	 * @Description: 移除线程调试
	 * @param key 线程Key
	 * @return boolean
	 */
	public boolean remove(String key);

	/**
	 * @Title: putTempThread
	 * @Description:在临时线程组中添加运行的线程
	 * @param threadRunnable
	 * @return void
	 */
	public void putTempThread(Runnable threadRunnable);

	/**
	 * @Title: getTempThreadSize
	 * @Description:获取临时线程大小
	 * @param
	 * @return int
	 */
	public int getTempThreadSize();

	/**
	 * @Title: getThreadMap
	 * @Description:获取所有已启动的线程Map
	 * @param
	 * @return Map<String,Thread>
	 */
	public Map<String, Thread>  getThreadMap();

	/**
	 * @Title: getThreadRunnableMap
	 * @Description:获取所有执行的线程业务Map
	 * @return Map<String,AbstractThreadRunnable>
	 */
	public Map<String, AbstractThreadRunnable> getThreadRunnableMap();

	/**
	 * @Title: destroy
	 * @Description:关闭所有的线程。对已有的线程类对象设置停止标识，让线程自然死掉。
	 * @param
	 * @return void
	 */
	public void destroy();

	/**
	 * @Title: getTempPool
	 * @Description:
	 * @param
	 * @return ThreadPoolExecutor
	 */
	public ThreadPoolExecutor getTempPool();

}
