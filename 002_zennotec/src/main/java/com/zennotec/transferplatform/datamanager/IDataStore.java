package com.zennotec.transferplatform.datamanager;

import com.zennotec.transferplatform.data.DataEntity;

import java.util.List;

/**
 * <p>
 * 数据保存接口
 * </p>
 * 
 *
 */
public interface IDataStore {
	/**
	 * 将DataEntity存储于某个路径下
	 * @param path 存储路径
	 * @param de 数据实体
	 * @throws Exception
	 */
	public void store(String path,DataEntity de) throws Exception;
	/**
	 * 将某个DataEntity删除
	 * @param path 路径
	 * @throws Exception
	 */
	public void remove(String path) throws Exception;
	/**
	 * 从某个路径下获取DataEntity
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public DataEntity get(String path) throws Exception;
	/**
	 * 查找
	 * @param path 路径表达式
	 * @return
	 */
	public List<String> find(String path);
}
