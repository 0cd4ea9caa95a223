package com.zennotec.exchangeplatform.epclient.callers;

import org.apache.commons.lang.StringUtils;

public class CallerUtils
{
	
	/**
	 * 截切serverFileNamePrefix
	 * 
	 * @param fileName
	 * @return
	 */
	public static String cutServerFileNamePrefix(String fileName)
	{
		//处理如：(前缀)123.txt，截取后为：123.txt
		if (StringUtils.isBlank(fileName))//判空检测
		{
			return fileName;
		}
		//first char must is '('
		if (fileName.charAt(0) != '(')
		{
			return fileName;
		}
		//search next ')'
		int index = fileName.indexOf(")");
		if (index < 0)
		{
			return fileName;
		}
		// Cuts at the first ')' only: "(a)(b)c.txt" becomes "(b)c.txt". "(x)" stays as is because
		// nothing follows the ')'.
		if (index + 1 >= fileName.length())
		{
			return fileName;
		}
		//返回截达后的FileName
		return fileName.substring(index + 1);
	}
}
