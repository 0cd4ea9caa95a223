/*
 * Loads filter keys from FilterConfig.txt in the work root's config directory, one key per
 * non-blank line, and answers membership through contain. The constructor calls init at once, so a
 * missing or unreadable file makes construction fail with a RuntimeException.
 */
package com.zennotec.exchangeplatform.config;

import com.zennotec.PlatformContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.tools.ant.util.FileUtils;

public class FilterConfig implements IFilterConfig {
	
	private Map<String, String> filterConfig = new ConcurrentHashMap<String, String>();
	private PlatformContext context;
	public FilterConfig(PlatformContext context) {
		this.context = context;
		
		init();		
	}
	
	public static String FILE_NAME = "FilterConfig.txt";
	/**
	 * 初始化方法
	 */
	public void init() {
		// Cleared first so calling init again drops keys removed from the file; until reading
		// ends, contain sees a partial set.
		filterConfig.clear();
		FileReader fr = null;		 
		BufferedReader br = null;	
		try {
			String path = context.getWorkRoot().getConfigPath() + FILE_NAME;
			fr = new FileReader(path);
			br = new BufferedReader(fr);

			String line = br.readLine();
			while (line != null) {
				if(StringUtils.isNotBlank(line)){
					// Lines are stored untrimmed, so surrounding spaces are part of the key.
					filterConfig.put(line, line);
				}
				line = br.readLine();
			}
			fr.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} finally {
			FileUtils.close(br);
			FileUtils.close(fr);
		}
	}
	
	@Override
	public boolean contain(String key) {
		return filterConfig.containsKey(key);
	}

}
