/*
 * Resolves the application home and builds paths to its standard folders. Home comes from the
 * ep.home system property when it is not blank, otherwise from the parent of the nearest WEB-INF
 * ancestor of the location this class was loaded from. Each folder getter joins home with a folder
 * name and passes it through createDir, which makes the directory if absent and returns an
 * absolute path ending in a separator.
 */
package com.zennotec.exchangeplatform.config;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class WorkDirectory {
	private String home;
	/**
	 * Walks up to the first ancestor named WEB-INF in any case, then takes its parent:
	 * /app/WEB-INF/classes/ gives /app. With no such ancestor the walk reaches null and
	 * IOException is thrown.
	 */
	private String pathToWEBINFParent(String path) throws IOException {
		final String WEBINF = "WEB-INF";
		File file = new File(path);
		while (file != null) {
			if (WEBINF.equalsIgnoreCase(file.getName())) {
				break;
			}
			file = file.getParentFile();
		}
		if (file != null && WEBINF.equalsIgnoreCase(file.getName())) {
			file = file.getParentFile();
		}
		
		if (file == null) {
			throw new IOException("未找到WEB-INF,无法找到应用主目录！");
		}
		return file.getCanonicalPath();
	}

	public WorkDirectory() {
		home = System.getProperty("ep.home");
		if (null != home && !home.trim().equals("")) {
			File file = new File(home);
			try {
				home = file.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// If this lookup throws, only the stack trace is printed and home stays null.
				String sPath =  WorkDirectory.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
				
				home = pathToWEBINFParent(sPath);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public String getHome() {
		return home;
	}

	public String getConfigPath() {
		String path = home + File.separatorChar + "conf" + File.separatorChar;
		return createDir(path);
	}

	public String getLogPath() {
		String path = home + File.separatorChar + "log" + File.separatorChar;
		return createDir(path);
	}

	public String getNoticePath() {
		String path = home + File.separatorChar + "notice" + File.separatorChar;
		return createDir(path);
	}

	public String getDataPath() {
		String path = home + File.separatorChar + "data" + File.separatorChar;
		return createDir(path);
	}
	
	public String getTaskPath() {
		String path = home + File.separatorChar + "task" + File.separatorChar;
		return createDir(path);
	}
	
	public String getDBPath() {
		String path = home + File.separatorChar + "db" + File.separatorChar;
		return createDir(path);
	}

	public String getSubServerPath() {
		String path = home + File.separatorChar + "subserver" + File.separatorChar;
		return createDir(path);
	}
	
	public String getTmpPath() {
		String path = home + File.separatorChar + "temp" + File.separatorChar;
		return createDir(path);
	}
	
	public String getTaskBackupPath() {
		String path = home + File.separatorChar + "taskbackup" + File.separatorChar;
		return createDir(path);
	}

	public String getQueryFilePath() {
		String path = getDataPath() + "query" + File.separatorChar;
		return createDir(path);
	}

	public String getResultFilePath() {
		String path = getDataPath() + "result" + File.separatorChar;
		return createDir(path);
	}

	/**
	 * Not passed through createDir: QTDB is only a name under db/ and is not created here, though
	 * db/ is.
	 */
	public String getTaskExePath() {
		return getDBPath() + "QTDB";
	}

	public String getTaskInfoPath() {
		return getDBPath() + "EPDB";
	}

	public String getAbsolutePath(String path) {
		if (path == null) {
			return null;
		}
		// Only a leading ./ or .\ counts as relative to home; both prefixes are two characters, so
		// ./conf/ becomes home/conf/ and any other path returns unchanged.
		if (path.startsWith("./") || path.startsWith(".\\")) {
			return home + File.separatorChar + path.substring("./".length());
		}
		return path;
	}

	public String getRelativePath(String path) {
		if (path.startsWith(home)) {
			return "." + path.substring(home.length());
		}
		return path;
	}

	/**
	 * Blank input gives null. File's absolute path drops the trailing separator, so one is
	 * appended; the path is returned whether or not mkdirs succeeded.
	 */
	public String createDir(String path) {
		if (StringUtils.isBlank(path)) {
			return null;
		}
		String dir = getAbsolutePath(path);
		File file = new File(dir);
		if (!(file.exists() && file.isDirectory())) {
			 file.mkdirs(); 
		}
		return file.getAbsolutePath() + File.separatorChar;
	}

}
