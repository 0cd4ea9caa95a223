/*
 * Name parts used to build remote file names for protocol transfers.
 */
package com.zennotec.transferplatform.send.handler.protocol;

/**
 * 常量描述
 */
public class Const {
    /** 斜杠 */
    public static final String SEP_FTP = "/";

    /** 扩展属性为ftp! **/
    public static final String EXT_TMP  = "ftp!";

    public static final String EXT_XML  = "XML";

    /**
     * Prefix that marks mass files on the remote side.
     */
    public static final String PRE_MDT = "[MDT]";
}
