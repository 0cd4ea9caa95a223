/*
 * Controls a local IBM MQ queue manager by running the MQ command-line tools as child processes
 * and by probing it with an MQQueueManager connection. Every method is static and shares no state.
 * isExit parses dspmq output and isStart tries to connect; create, delete, start and stop wrap
 * their command between these checks and decide success by checking again, with start and stop
 * polling once a second for up to ten seconds. executeCMD and getQueueList feed a script to
 * runmqsc on its standard input, ending it with END.
 */
package com.zennotec.exchangeplatform.common.mq;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class MQController {

    /**
     * Start and stop each poll every second for at most ten seconds, so about ten state checks
     * happen before giving up.
     */
    private static final int STOP_WAIT_TIME = 10 * 1000;

    private static final int START_WAIT_TIME = 10 * 1000;

    private static final int CHECK_STOP_SLEEP = 1 * 1000;

    private static final int CHECK_START_SLEEP = 1 * 1000;

    private static final String DSP_ONE_CMD = "dspmq -m ";

    private static final String CREATE_CMD = "crtmqm ";

    private static final String DLT_CMD = "dltmqm ";

    private static final String START_CMD = "strmqm ";

    private static final String STOP_CMD = "endmqm -i ";

    private static final String RUN_CMD = "runmqsc ";

    /**
     * Terminates the runmqsc script; the child's stdin is never closed, so without END runmqsc
     * keeps waiting and the read loops never reach end of stream.
     */
    private static final String CMD_END = "\nEND\n";

    private static final String DSP_QUEUE = "DISPLAY QUEUE (*)\n";

    private static final String QMNAME_PREFIX = "QMNAME(";

    private static final String QMNAME_SUBFIX = ")";

    private static final String QUEUE_NAME_PREFIX = "QUEUE(";

    private static final String QUEUE_NAME_SUBFIX = ")";

    /**
     * Queue names beginning with this text, such as SYSTEM.DEFAULT.LOCAL.QUEUE, are left out of
     * getQueueList.
     */
    private static final String SYSTEM_QUEUE_NAME = "SYSTEM";


    /**
     * 方法描述:判断MQ管理器是否存在
     * 
     * @stringParam mqm
     * @return
     */
    public static boolean isExit(String mqm) {
        try {
            // True only if the first line starts with QMNAME(<name>). An error line, no output or
            // any other text gives false.
            String result = getRunCmdResult(DSP_ONE_CMD + mqm);

            if (null != result && result.startsWith(QMNAME_PREFIX + mqm + QMNAME_SUBFIX)) {
                return true;
            } else {
                return false;
            }

        } catch (IOException e) {
            System.err.println("判断MQ管理器是否存在时出现错误：" + e.getMessage());
            return false;
        }
    }

    /**
     * 方法描述:创建MQ管理器
     * 
     * @stringParam managerName
     * @return
     */
    public static boolean create(String managerName) {
        // An existing manager counts as created, and crtmqm is not run.
        if (isExit(managerName)) {
            return true;
        }
        try {
            String result = getRunCmdResult(CREATE_CMD + managerName);
            // Only the first output line is printed; success is judged by the isExit check below,
            // not by this text.
            System.out.println(result);
        } catch (IOException e) {
            System.err.println("创建MQ管理器时出现错误：" + e.getMessage());
            return false;
        }
        // 是否创建成功
        return isExit(managerName);
    }

    /**
     * 方法描述:删除MQ管理器
     * 
     * @stringParam managerName
     * @stringParam port
     * @return
     */
    public static boolean delete(String managerName, int port) {
        // 如果管理器不存在，返回成功
        if (!isExit(managerName)) {
            return true;
        }
        // 确认管理器已经停止
        if (!stop(managerName, port)) {
            // A manager that cannot be stopped is not deleted, and delete reports failure.
            return false;
        }
        try {
            String result = getRunCmdResult(DLT_CMD + managerName);
            System.out.println(result);
        } catch (IOException e) {
            // A failure to launch dltmqm is only printed; the isExit check that follows still
            // decides the result.
            System.err.println("删除MQ管理器时出现错误：" + e.getMessage());
        }
        // 是否删除成功
        return !isExit(managerName);
    }

    /**
     * 方法描述:启动MQ管理器
     * 
     * @stringParam managerName
     * @stringParam port
     * @return
     */
    public static boolean start(String managerName, int port) {

        // 启动MQ监听任务
        MQListener mqlst = new MQListener(managerName, port);

        // MQ管理器已经启动，返回成功
        // The listener is launched once the manager runs, so every call that finds it running
        // spawns a listener process.
        if (isStart(managerName)) {
            mqlst.start();
            return true;
        }

        // 启动命令失败，返回失败
        if (!runCmd(START_CMD + managerName)) {
            // runCmd succeeds only when strmqm's first line arrives on stdout.
            return false;
        }

        // 等待启动成功
        long timeOut = System.currentTimeMillis() + START_WAIT_TIME;
        // Sleeps a second before each probe, so with the ten-second limit the manager gets about
        // ten isStart checks, and the loop ends early on the first success.
        while (timeOut > System.currentTimeMillis()) {
            try {
                Thread.sleep(CHECK_START_SLEEP);
            } catch (InterruptedException e) {

            }
            // 判断启动状态
            if (isStart(managerName)) {
                System.out.println("启动MQ管理器" + managerName + "成功");
                break;
            }
        }

        // 是否启动成功
        if (!isStart(managerName)) {
            // This final check is needed because the loop may end by timeout rather than by
            // success.
            return false;
        }
        // The listener is launched only after the manager is confirmed running.
        mqlst.start();
        return true;
    }

    /**
     * 方法描述:停止MQ管理器
     * 
     * @stringParam managerName
     * @stringParam port
     * @return
     */
    public static boolean stop(String managerName, int port) {
        // 如果管理器未启动，返回成功
        if (!isStart(managerName)) {
            return true;
        }

        // A failure to launch endmqm is ignored; the polling below still decides the result.
        try {
            // 停止
            String result = getRunCmdResult(STOP_CMD + managerName);
            System.out.println(result);

        } catch (IOException e) {

        }

        // 等待停止
        long timeOut = System.currentTimeMillis() + STOP_WAIT_TIME;
        while (timeOut > System.currentTimeMillis()) {
            try {
                Thread.sleep(CHECK_STOP_SLEEP);
            } catch (InterruptedException e) {

            }
            // 判断启动状态
            if (!isStart(managerName)) {
                System.out.println("停止MQ管理器" + managerName + "成功");
                break;
            }
        }
        // Rechecked here because the loop may have ended on timeout.
        if (!isStart(managerName)) {
            // 将监听停止
            try {
                // Returns true once the command has run and its first output line, if any, was
                // read, whatever that line says.
                getRunCmdResult("endmqlsr -w -m" + managerName);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        // 停止失败
        return false;
    }

    /**
     * 方法描述:判断管理器是否启动
     * 
     * @stringParam managerName
     * @return
     */
    public static boolean isStart(String managerName) {
        // 判断启动状态
        MQQueueManager qm = null;
        try {
            // Constructing the manager object connects to it; any MQException, for a stopped or
            // unknown manager, gives false, and a successful connection is dropped at once in
            // finally.
            qm = new MQQueueManager(managerName);
        } catch (MQException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != qm) {
                try {
                    qm.disconnect();
                } catch (MQException e1) {

                }
            }
        }
        return true;
    }

    /**
     * Returns the first stdout line, or the first stderr line if stdout has none, or null if the
     * command prints nothing. The process is not waited for.
     */
    private static String getRunCmdResult(String cmd) throws IOException {
        Process ps = Runtime.getRuntime().exec(cmd);
        String line = null;
        LineNumberReader input = new LineNumberReader(new InputStreamReader(ps.getInputStream()));
        LineNumberReader err = new LineNumberReader(new InputStreamReader(ps.getErrorStream()));
        // 读取标准输出或错误输出的第一行
        if (null == (line = input.readLine())) {
            line = err.readLine();
        }
        return line;

    }

    /**
     * Reads stdout first; readLine blocks until a line arrives or stdout closes, so a stdout line
     * wins even if stderr printed earlier. The loop runs only once: no line on either stream also
     * gives false, as does an IOException.
     */
    private static boolean runCmd(String cmd) {
        try {
            Process ps = Runtime.getRuntime().exec(cmd);
            String line = null;
            LineNumberReader input = new LineNumberReader(new InputStreamReader(ps.getInputStream()));
            LineNumberReader err = new LineNumberReader(new InputStreamReader(ps.getErrorStream()));
            boolean waitResult = true;
            // 先有标准输出则成功，先有错误输出则失败
            while (waitResult) {
                if (null != (line = input.readLine())) {
                    System.out.println(line);
                    return true;
                }
                if (null != (line = err.readLine())) {
                    System.out.println(line);
                    return false;
                }
                // 两个输出都已结束且没有内容，则失败
                waitResult = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 方法描述:执行MQ命令
     * 
     * @stringParam managerName
     * @stringParam cmd
     * @return
     */
    public static boolean executeCMD(String managerName, String cmd) {
        // Returns true only if runmqsc writes nothing to stderr; stdout lines are printed but
        // never change the result. Stdout is drained to the end before stderr is read.
        try {
            String line;
            boolean result = true;
            Process ps = Runtime.getRuntime().exec(RUN_CMD + managerName);
            OutputStreamWriter osw = new OutputStreamWriter(ps.getOutputStream());
            osw.write(cmd);
            osw.write(CMD_END);
            osw.flush();
            LineNumberReader input = new LineNumberReader(new InputStreamReader(ps.getInputStream()));
            while (null != (line = input.readLine())) {
                System.out.println(line);
            }
            LineNumberReader err = new LineNumberReader(new InputStreamReader(ps.getErrorStream()));
            while (null != (line = err.readLine())) {
                System.out.println(line);
                result = false;
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取系统中发送队列列表
     * 
     * @return
     */
    public static List<String> getQueueList(String managerName) {
        // Empty when the command fails to launch or no QUEUE( line is found.
        List<String> result = new ArrayList<String>();
        try {
            String line;
            Process ps = Runtime.getRuntime().exec(RUN_CMD + managerName);
            OutputStreamWriter osw = new OutputStreamWriter(ps.getOutputStream());
            osw.write(DSP_QUEUE);
            osw.write(CMD_END);
            osw.flush();
            LineNumberReader input = new LineNumberReader(new InputStreamReader(ps.getInputStream()));
            while (null != (line = input.readLine())) {
                line = line.trim();
                if (line.startsWith(QUEUE_NAME_PREFIX)) {
                    // For the trimmed line "QUEUE(APP.OUT)   TYPE(QLOCAL)" this takes the text
                    // between "QUEUE(" and the first ")", giving APP.OUT.
                    line = line.substring(line.indexOf(QUEUE_NAME_PREFIX) + QUEUE_NAME_PREFIX.length(), line
                            .indexOf(QUEUE_NAME_SUBFIX));
                    if (!line.startsWith(SYSTEM_QUEUE_NAME)) {
                        result.add(line);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
