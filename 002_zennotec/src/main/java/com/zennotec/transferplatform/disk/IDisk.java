package com.zennotec.transferplatform.disk;

/**
 * A removable medium named by its drive letter, with its own read/write handler.
 */
public interface IDisk {

	/**
	 * 初始化：获取盘符、创建必须目录
	 */
	void init();
	
	/**
	 * E盘，直接返回E即可
	 * @return
	 */
	String root();
	
	/**
	 * 判断介质的合法性
	 * @return
	 */
	boolean valid();
	
	/**
	 * 返回当前介质类别
	 * @return
	 */
	DiskType type();
	
	/**
	 * 返回当前介质读写处理器
	 * @return
	 */
	IDiskHandler handler();
	
}
