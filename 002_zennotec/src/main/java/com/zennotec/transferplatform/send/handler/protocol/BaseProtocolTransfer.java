/*
 * Shared template for protocol transfers. saveData works out the target names and calls the
 * subclass's process once for each file. When a mass file name is given, the large file from the
 * MDT directory is sent first with an "[MDT]" prefix, and then the data file is sent with an XML
 * extension. Every target also gets a temporary name that ends in "ftp!".
 */
package com.zennotec.transferplatform.send.handler.protocol;

import com.zennotec.PlatformContext;
import com.zennotec.transferplatform.send.handler.IProtocolTransfer;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * 协议传输的基本实现
 */
public  abstract class  BaseProtocolTransfer implements IProtocolTransfer {
    protected PlatformContext context;

    /**
     * 构造函数
     */
    public BaseProtocolTransfer(PlatformContext context){
        this.context=context;
    }

    /**
     * 发送文件
     * @param filePath String
     * @param fileName String
     * @param tmpFileName String
     */

    protected abstract void process(String filePath, String fileName, String tmpFileName) throws Exception;

    /**
     * Example: mass "m.zip" gives "[MDT]m.zip" and "[MDT]m.zip.ftp!", and a data file named "abc"
     * gives "abc.XML" and "abc.XML.ftp!". If the mass file throws, the data file is not sent.
     */
    protected void saveData(String fileInfoPath, String massFileName) throws Exception {
        if (StringUtils.isNotBlank(massFileName)) {
            // The directory and the name are joined with no separator added.
            String filePath = this.context.getMdtUtils().getAbsoluteDir()+massFileName;
            String fileName = Const.PRE_MDT+massFileName;
            String tmpFileName = fileName+"."+Const.EXT_TMP;
            process(filePath, fileName, tmpFileName);
        }
        File xmlFile = new File(fileInfoPath);
        String fileName=xmlFile.getName()+"."+Const.EXT_XML;
        String tmpFileName=fileName+"."+Const.EXT_TMP;
        process(fileInfoPath, fileName, tmpFileName);
    }
}
