/*
 * Builds three log4j loggers (system, audit and event) from the directory, file name and level
 * settings in the log configuration store. It also removes rolled log files older than each log's
 * keep-days setting. The constructor calls initLogger, which resolves each directory and name
 * through the getters. getLogger then fetches the named log4j logger and attaches a daily rolling
 * file appender and a console appender. Loggers are built only when the config center's key equals
 * CommonConst.LOCAL_CENTER_NAME; otherwise the three fields stay null. reset rebuilds both
 * appenders, refresh swaps in a new file appender and level, and deleteTimeOutLog matches names
 * against the ".log.<yyyy-MM-dd>" form the appender gives rolled files.
 */
package com.zennotec.exchangeplatform.config.platform;

import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.config.IConfigCenter;
import com.zennotec.exchangeplatform.config.common.ConfigConst;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * 日志配置文件
 */
public class LogConfig extends BaseConfig
{
    /**
     * 日期格式
     */
    private final static String DATE_FORMAT = "yyyy-MM-dd";
    
    /**
     * 日志后缀中时间的前缀
     */
    private final static String LOG_SUFFIX_TIME_PREFIX = ".log.";
    /**
     * 程序配置文件中记录共享日志文件名的key名称
     */
    public static String transferLogFileNameKey = "/LogConfig/SysLog/Name";
    /**
     * 程序配置文件中记录控制日志文件名的key名称
     */
    public static String auditLogFileNameKey = "/LogConfig/AuditLog/Name";
    /**
     * 程序配置文件中记录事件日志文件名的key名称
     */
    public static String exchangeLogFileNameKey = "/LogConfig/ExchangeLog/Name";
    /**
     * 程序配置文件中记录共享日志目录的key名称
     */
    public static String transferLogPathKey = "/LogConfig/SysLog/LogPath";
    /**
     * 程序配置文件中记录控制日志目录的key名称
     */
    public static String auditLogPathKey = "/LogConfig/AuditLog/LogPath";
    /**
     * 程序配置文件中记录事件日志目录的key名称
     */
    public static String exchangeLogPathKey = "/LogConfig/ExchangeLog/LogPath";
    /**
     * 程序配置文件中记录共享日志级别的key名称
     */
    public static String transferLogLevelKey = "/LogConfig/SysLog/Level";
    /**
     * 程序配置文件中记录控制日志级别的key名称
     */
    public static String auditLogLevelKey = "/LogConfig/AuditLog/Level";
    /**
     * 程序配置文件中记录事件日志级别的key名称
     */
    public static String exchangeLogLevelKey = "/LogConfig/ExchangeLog/Level";

    /**
     * 程序配置文件中记录共享日志记录天数的key名称
     */
    public static String transferLogKeepDaysKey = "/LogConfig/SysLog/KeepDays";
    /**
     * 程序配置文件中记录控制日志记录天数的key名称
     */
    public static String auditLogKeepDaysKey = "/LogConfig/AuditLog/KeepDays";
    /**
     * 程序配置文件中记录事件日志记录天数的key名称
     */
    public static String exchangeLogKeepDaysKey = "/LogConfig/ExchangeLog/KeepDays";
    /**
     * 共享日志记录器
     */
    private Logger transferLog = null;
    /**
     * 控制日志记录器
     */
    private Logger auditLog = null;
    /**
     * 事件日志记录器
     */
    private Logger exchangeLog = null;

    /**
     * 构造函数
     * 
     * @param configCenter
     */
    public LogConfig(IConfigCenter configCenter)
    {
        super(configCenter);
        // Runs after super(configCenter), so the config getters that initLogger calls have their
        // store; the loggers exist as soon as construction returns.
        initLogger();
    }

    /**
     * 获取共享日志名称
     * 
     * @return
     */
    public String getTransferLogFileName()
    {
        // The default name ends in ".log", so the rolled copies the appender makes take the
        // "name.log.<yyyy-MM-dd>" form that getTimeFromLogFileName splits on; a name without that
        // ending is never cleaned by deleteOldLog.
        return config.getString(transferLogFileNameKey,
                "ExchangePlatform_System.log");
    }

    /**
     * 设置共享日志名称
     * 
     * @param transferLogFileName
     */
    public void setTransferLogFileName(String transferLogFileName)
    {
        config.setString(transferLogFileNameKey, transferLogFileName);
    }

    /**
     * 获取控制日志名称
     * 
     * @return
     */
    public String getAuditLogFileName()
    {
        return config.getString(auditLogFileNameKey,
                "ExchangePlatform_Audit.log");
    }

    /**
     * 设置控制日志名称
     * 
     * @param auditLogFileName
     */
    public void setAuditLogFileName(String auditLogFileName)
    {
        config.setString(auditLogFileNameKey, auditLogFileName);
    }

    /**
     * 获取事件日志名称
     * 
     * @return
     */
    public String getEventLogFileName()
    {
        return config.getString(exchangeLogFileNameKey,
                "ExchangePlatform_Event.log");
    }

    /**
     * 设置事件日志名称
     * 
     * @param exchangeLogFileName
     */
    public void setEventLogFileName(String exchangeLogFileName)
    {
        config.setString(exchangeLogFileNameKey, exchangeLogFileName);
    }

    /**
     * 获取共享日志级别
     * 
     * @return
     */
    public String getTransferLogLevel()
    {
        // The string is later passed to Level.toLevel, which maps an unrecognised level name to
        // DEBUG, so a misspelt value behaves like the default.
        return config.getString(transferLogLevelKey,
                "DEBUG");
    }

    /**
     * 设置共享日志级别
     * 
     * @param transferLogLevel
     */
    public void setTransferLogLevel(String transferLogLevel)
    {
        config.setString(transferLogLevelKey, transferLogLevel);
    }

    /**
     * 获取控制日志级别
     * 
     * @return
     */
    public String getAuditLogLevel()
    {
        return config.getString(auditLogLevelKey, "DEBUG");
    }

    /**
     * 设置控制日志级别
     * 
     * @param auditLogLevel
     */
    public void setAuditLogLevel(String auditLogLevel)
    {
        config.setString(auditLogLevelKey, auditLogLevel);
    }

    /**
     * 获取事件日志级别
     * 
     * @return
     */
    public String getEventLogLevel()
    {
        return config.getString(exchangeLogLevelKey, "DEBUG");
    }

    /**
     * 设置事件日志级别
     * 
     * @param exchangeLogLevel
     */
    public void setEventLogLevel(String exchangeLogLevel)
    {
        config.setString(exchangeLogLevelKey, exchangeLogLevel);
    }

    /**
     * 获取程序配置文件中记录共享日志记录天数设置
     * 
     * @return
     */
    public int getTransferLogKeepDays()
    {
        // deleteOldLog subtracts this number of days from today to get the cutoff date; the
        // default of 30 keeps roughly a month of rolled files.
        return config.getInt(transferLogKeepDaysKey, 30);
    }

    /**
     * 设置程序配置文件中记录共享日志记录天数
     * 
     * @param transferLogKeepDays
     */
    public void setTransferLogKeepDays(int transferLogKeepDays)
    {
        config.setInt(transferLogKeepDaysKey, transferLogKeepDays);
    }

    /**
     * 获取程序配置文件中记录控制日志记录天数设置
     * 
     * @return
     */
    public int getAuditLogKeepDays()
    {
        return config.getInt(auditLogKeepDaysKey, 30);
    }

    /**
     * 设置程序配置文件中记录控制日志记录天数
     * 
     * @param auditLogKeepDays
     */
    public void setAuditLogKeepDays(int auditLogKeepDays)
    {
        config.setInt(auditLogKeepDaysKey, auditLogKeepDays);
    }

    /**
     * 获取程序配置文件中记录事件日志记录天数设置
     * 
     * @return
     */
    public int getEventLogKeepDays()
    {
        return config.getInt(exchangeLogKeepDaysKey, 30);
    }

    /**
     * 设置程序配置文件中记录事件日志记录天数
     * 
     * @param exchangeLogKeepDays
     */
    public void setEventLogKeepDays(int exchangeLogKeepDays)
    {
        config.setInt(exchangeLogKeepDaysKey, exchangeLogKeepDays);
    }

    /**
     * 获取共享日志目录
     * 
     * @return
     */
    public String getTransferLogPath()
    {
        // The configured directory, default "./log", goes through the work directory's createDir
        // and the string it returns replaces the configured one; initLogger, refresh and
        // deleteTimeOutLog all use this returned value.
        String value = config.getString(transferLogPathKey, "./log");
        value = getWorkDirectory().createDir(value);
        return value;
    }

    /**
     * 设置共享日志目录
     * 
     * @param transferLogPath
     */
    public void setTransferLogPath(String transferLogPath)
    {
        config.setString(transferLogPathKey, transferLogPath);
    }

    /**
     * 获取控制日志目录
     * 
     * @return
     */
    public String getAuditLogPath()
    {
        // Same default directory as the other two logs, so by default all three logs share one
        // folder.
        String value = config.getString(auditLogPathKey, "./log");
        value = getWorkDirectory().createDir(value);
        return value;
    }

    /**
     * 设置控制日志目录
     * 
     * @param auditLogPath
     */
    public void setAuditLogPath(String auditLogPath)
    {
        config.setString(auditLogPathKey, auditLogPath);
    }

    /**
     * 获取事件日志目录
     * 
     * @return
     */
    public String getEventLogPath()
    {
        String value = config.getString(exchangeLogPathKey, "./log");
        value = getWorkDirectory().createDir(value);
        return value;
    }

    /**
     * 设置事件日志目录
     * 
     * @param exchangeLogPath
     */
    public void setEventLogPath(String exchangeLogPath)
    {
        config.setString(exchangeLogPathKey, exchangeLogPath);
    }

    /**
     * 获取共享日志记录器
     * 
     * @return
     */
    public Logger getTransferLog()
    {
        // Null unless initLogger ran with the local config center key; callers on other centers
        // get null here.
        return transferLog;
    }

    /**
     * 获取控制日志记录器
     * 
     * @return
     */
    public Logger getAuditLog()
    {
        return auditLog;
    }

    /**
     * 获取事件日志记录器
     * 
     * @return
     */
    public Logger getEventLog()
    {
        return exchangeLog;
    }

    /**
     * 初始化LOG配置
     */
    private void initLogger()
    {
        String path;
        // Only the local config center builds loggers; for any other key the method does nothing
        // and the three logger fields keep their current values.
        if (CommonConst.LOCAL_CENTER_NAME.equals(configCenter.getKey()))
        {
            // The file name is appended directly to the absolute directory string with no
            // separator added here, so that string must end with a separator for the file to land
            // inside the directory.
            path = this.getWorkDirectory().getAbsolutePath(this.getTransferLogPath())
                    + this.getTransferLogFileName();
            // The logger name, not the file path, identifies the log4j logger, so the same name
            // always yields the same logger instance across calls.
            transferLog = getLogger(path, this.getTransferLogLevel(),
                    "com.zennotec.transferplatform.system");
            path = this.getWorkDirectory().getAbsolutePath(this.getAuditLogPath())
                    + this.getAuditLogFileName();
            auditLog = getLogger(path, this.getAuditLogLevel(),
                    "com.zennotec.transferplatform.audit");

            path = this.getWorkDirectory().getAbsolutePath(this.getEventLogPath())
                    + this.getEventLogFileName();
            exchangeLog = getLogger(path, this.getEventLogLevel(),
                    "com.zennotec.transferplatform.event");
        }

    }

    /**
     * 重新设置日志类
     */
    public void reset()
    {
        // Logger.getLogger returns the same instance for a name, so each reset replaces the file
        // and console appender pair of the existing loggers.
        this.initLogger();
    }

    /**
     * 刷新日志记录器
     */
    public void refresh()
    {
        // Same path and level resolution as initLogger, but it reuses the existing logger objects
        // and so depends on initLogger having built them under the same local-center condition.
        String path;
        if (CommonConst.LOCAL_CENTER_NAME.equals(configCenter.getKey()))
        {
            path = this.getWorkDirectory().getAbsolutePath(this.getTransferLogPath())
                    + this.getTransferLogFileName();
            refreshLogger(transferLog, path, this.getTransferLogLevel());
            path = this.getWorkDirectory().getAbsolutePath(this.getAuditLogPath())
                    + this.getAuditLogFileName();
            refreshLogger(auditLog, path, this.getAuditLogLevel());
            path = this.getWorkDirectory().getAbsolutePath(this.getEventLogPath())
                    + this.getEventLogFileName();
            refreshLogger(exchangeLog, path, this.getEventLogLevel());
        }
    }

    /**
     * 根据配置参数获取服务器日志
     * 
     * @param logPath
     * @param level
     *            日志级别
     * @param logName
     * @return
     */
    private Logger getLogger(String logPath,
            String level, String logName)
    {
        Logger log = null;

        String fileName = logPath;

        // Logger.getLogger returns a shared instance per name, so the steps below reconfigure that
        // instance in place.
        log = Logger.getLogger(logName);
        // An unknown level string becomes DEBUG through Level.toLevel.
        log.setLevel(Level.toLevel(level));
        // With additivity off, events are not also passed to the root logger's appenders, so each
        // message is written only by the two appenders added below.
        log.setAdditivity(false);
        // Clears earlier appenders first; without this each reset would add another file and
        // console pair and every message would be written several times.
        log.removeAllAppenders();
        // File layout: %d{ABSOLUTE} prints only the time of day, %C{1} the simple class name, %M
        // the method and %L the line number.
        log.addAppender(createFileAppender(fileName, "%d{ABSOLUTE} %-5p [%C{1}:%M(%L)] - %m%n"));
        // Console layout prints the full date and time and uses %c, the logger name, instead of
        // the calling class.
        log.addAppender(createConsoleAppender("%-d{yyyy-MM-dd HH:mm:ss,SSS} [%c:%L]-[%p] %m%n"));

        // Writes a separator line so each (re)configuration is visible in the file and on the
        // console.
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        return log;
    }

    /**
     * 重新配置服务器日志
     * 
     * @param log
     * @param logPath
     * @param level
     * @return
     */
    private Logger refreshLogger(Logger log,
            String logPath, String level)
    {
        // Unlike getLogger, only a file appender is attached after removeAllAppenders, so after
        // refresh these loggers no longer write to the console.
        log.setLevel(Level.toLevel(level));
        log.removeAllAppenders();
        log.addAppender(createFileAppender(logPath, "%d{ABSOLUTE} %-5p [%C{1}:%M(%L)] - %m%n"));

        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        return log;
    }

    /**
     * 构建文件日志记录器
     * 
     * @param filename
     * @param sLayout
     * @return
     */
    private FileAppender createFileAppender(String filename, String sLayout)
    {
        PatternLayout pl = new PatternLayout(sLayout);
        DailyRollingFileAppender FileApp = null;
        try
        {
            FileApp = new DailyRollingFileAppender(pl, filename, "'.'yyyy-MM-dd");

        }
        catch (IOException e)
        {
            // The failure is only reported on standard output; no exception reaches the caller.
            System.out.println("设置日志文件时出现IO错误！");
        }
        return FileApp;
    }

    /**
     * 构建界面日志记录器
     * 
     * @param layout
     * @return
     */
    private ConsoleAppender createConsoleAppender(String layout)
    {
        PatternLayout pattern = new PatternLayout(layout);
        ConsoleAppender appender = new ConsoleAppender(pattern);
        return appender;
    }

    @Override
    public String getFileKey()
    {
        return ConfigConst.CONFIG_FILE_LOG_XML;
    }

    /**
     * 删除超出保留时间的日志
     */
    public void deleteTimeOutLog()
    {
        // Each log is cleaned with its own keep days. All three paths default to "./log",
        // so deletion matches the log file name as well as the date suffix.
        deleteOldLog(this.getAuditLogKeepDays(), getAuditLogPath(), this.getAuditLogFileName());
        deleteOldLog(this.getEventLogKeepDays(), getEventLogPath(), this.getEventLogFileName());
        deleteOldLog(this.getTransferLogKeepDays(), this.getTransferLogPath(),
                this.getTransferLogFileName());
    }

    /**
     * 按照保留天数删除日志目录下的日志
     * 
     * @param keepDays
     *            保留天数
     * @param sDir
     *            目录名称
     * @param logName
     *            日志名称
     */
    private void deleteOldLog(int keepDays, String sDir, String logName)
    {
        // The cutoff is today minus keepDays, formatted as yyyy-MM-dd; Calendar.add carries across
        // month and year ends, and with keepDays 0 the cutoff is today.
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.DAY_OF_YEAR, -1 * keepDays);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        String last = simpleDateFormat.format(cal.getTime());
        File dir = new File(sDir);
        // A missing directory or a path that is a plain file means there is nothing to clean, so
        // the method returns quietly.
        if (!dir.exists() || !dir.isDirectory())
        {
            return;
        }
        File FileList[] = dir.listFiles();
        for (int i = 0; i < FileList.length; i++)
        {
            String file = getTimeFromLogFileName(FileList[i].getName());
            // Zero-padded yyyy-MM-dd strings sort the same as the dates, so compareTo acts as a
            // date comparison; the test is strictly less, so a file dated on the cutoff day is
            // kept. The equality check limits deletion to this log's own rolled files, because the
            // three logs can share a directory.
            if (null != file && file.compareTo(last) < 0
                    && FileList[i].getName().equals(logName + "." + file))
            {
                // The result of delete is not checked; a file that cannot be removed stays and is
                // tried again on the next call.
                FileList[i].delete();
            }
        }
    }

    /**
     * 获取日志的时间部分
     * 
     * @param FileName
     *            日志名称
     * @return 对应的时间
     */
    private String getTimeFromLogFileName(String FileName)
    {
        // split takes a regular expression, so each dot in ".log." matches any character;
        // "ExchangePlatform_System.log.<date>" splits into the base name and the date text.
        String[] list = FileName.split(LOG_SUFFIX_TIME_PREFIX);
        // Anything other than exactly two pieces, such as the live "X.log" file with no suffix, is
        // not treated as a rolled log.
        if (list.length == 2)
        {
            DateFormat df = new SimpleDateFormat(DATE_FORMAT);
            try
            {
                // parse reads a date from the start of the text and tolerates trailing characters;
                // the whole second piece is returned, and deleteOldLog's name comparison uses that
                // same string.
                Date date = df.parse(list[1]);
                if (null == date)
                {
                    return null;
                }
                else
                {
                    return list[1];
                }
            }
            catch (ParseException e)
            {
                // A second piece that is not a date yields null after printing the stack trace, so
                // the file is skipped rather than deleted.
                e.printStackTrace();
                return null;
            }
        }
        else
            return null;
    }
}
