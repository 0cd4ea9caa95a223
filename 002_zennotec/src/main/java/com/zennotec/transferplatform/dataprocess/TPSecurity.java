/*
 * Loads the IEncryption implementation named in the global config by reflection and forwards
 * encrypt and decrypt calls to it. The constructor reads the class name and calls
 * setSecurityEncryption, which creates an instance and looks up both methods. Each failure there
 * is printed and logged but not rethrown. If the method lookup has not succeeded, or the invoked
 * method throws, encryptData and decryptData return null.
 */
package com.zennotec.transferplatform.dataprocess;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.GlobalConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * 见IEncryption接口说明
 * 本类主要负责加解密的加载
 */
public class TPSecurity {
	private Class clazz;
	private Method encryptDataMethod;
	private Method decryptDataMethod;
	private IEncryption encryption;
	private Logger log;
	private GlobalConfig globalConfig;
	private PlatformContext context;
	
	public TPSecurity(PlatformContext context){
		this.context = context;
		this.log = this.context.logConfig().getTransferLog();
		this.globalConfig = this.context.localConfig().getGlobalConfig();
		String className = this.globalConfig.getEncryptionClassName();
		setSecurityEncryption(className);
	}
	
	/**
	 * Can be called again to switch class. Fields are assigned one at a time, so a failure partway
	 * keeps the already-replaced fields from the new class and the rest from the earlier one.
	 */
	public void setSecurityEncryption(String classFullName){
		try {
			clazz = Class.forName(classFullName);
			encryption = (IEncryption)clazz.newInstance();
			// getDeclaredMethod sees only methods declared on the class itself, so an encryptData
			// inherited from a superclass ends in NoSuchMethodException.
			encryptDataMethod = clazz.getDeclaredMethod("encryptData", byte[].class);
			decryptDataMethod = clazz.getDeclaredMethod("decryptData", byte[].class);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			log.error("获取加密器失败，请确认DataUser.xml文件中的EncryptionClassName设置是否正确");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			log.error("加密器未实现encryptData或decryptData方法");
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
			log.error("获取加密器实例失败");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			log.error("获取加密器实例失败");
		}
	}
	
	public byte[] encryptData(byte[] data){
		byte[] result = null;
		try {
			// A null method means loading failed. Returning null lets callers notice this without
			// catching an exception.
			if (encryptDataMethod == null){
				return null;
			}
			
			result = (byte[]) encryptDataMethod.invoke(encryption, data);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public byte[] decryptData(byte[] data){
		byte[] result = null;
		try {
			if (decryptDataMethod == null){
				return null;
			}
			
			result = (byte[])decryptDataMethod.invoke(encryption, data);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}
}
