package com.zennotec.exchangeplatform.config;

/**
 * A configuration kept in memory and backed by a source file.
 */
public interface IConfig {
	/**
	 * 加载配置文件
	 * @throws Exception
	 */
	public void load() throws Exception;
	
	/**
	 * 用内存中数据重新覆盖配置源文件
	 * @throws Exception
	 */
	public void update() throws Exception;

	/**
	 * 配置文件在配置中心中的关键字（文件名）
	 */
	public String getFileKey();
}
