/*
 * Runs as a platform thread that walks the configured offline receive directory recursively on
 * each pass. It pushes each XML data file through a fixed chain of offline stack pieces. Files
 * ending in .ERROR are skipped, and a .FUT suffix is removed by renaming before the file is
 * considered. After each pass the thread waits for the configured interval. Every file that
 * reaches receive yields one P_DATA_RECIEVE event, marked as an error with the exception message
 * if any stage throws.
 */
package com.zennotec.transferplatform.receive;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.TransferSystemConfig;
import com.zennotec.exchangeplatform.event.EPEventID;
import com.zennotec.exchangeplatform.event.EventLevel;
import com.zennotec.exchangeplatform.event.SystemEvent;
import com.zennotec.exchangeplatform.thread.AbstractThreadRunnable;
import com.zennotec.summer.component.dataexchange.core.util.ByteUtil;
import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.io.DataUtil;
import com.zennotec.transferplatform.stack.StackRunner;
import com.zennotec.transferplatform.stack.offline.FileCheckStackPiece;
import com.zennotec.transferplatform.stack.offline.OfflineDataInfoStackPiece;
import com.zennotec.transferplatform.stack.offline.OfflineFinishStackPiece;
import com.zennotec.transferplatform.stack.offline.OfflineMtdStackPiece;

import java.io.File;

public class OffLineReceiveThreadRunnable extends AbstractThreadRunnable {

    /**
     * Field initializers run after super(context), so this reads whatever the base constructor
     * stored in context.
     */
    private TransferSystemConfig tsConfig = context.localConfig().getTransferSystemConfig();

    public OffLineReceiveThreadRunnable(PlatformContext context) {
        super(context);
    }

    @Override
    public String getId() {
        return "OffLineReceiveThread";
    }

    @Override
    public String getName() {
        return "离线数据接收线程";
    }

    @Override
    public void handle() {
        File file = new File(tsConfig.getOfflineReceiveDataDir());
        processOffLineReceiveFile(file);

        //休息一会儿
        waitForMoment(tsConfig.getOffLineReceiveTimeInterval());
    }

    public void processOffLineReceiveFile(File file) {
        // A null file is ignored, so the recursion can pass entries through without checking them.
        if (file == null) {
            return;
        }

        if (file.isFile()) {
            String fileName = file.getName();
            String filePath = file.getAbsolutePath();

            // Files ending in .ERROR are left untouched on every pass.
            if (fileName.endsWith(".ERROR")) {
                return;
            }

            //如果是".FUT"文件就去掉".FUT"
            if (fileName.endsWith(".FUT")) {
                // For example, "a.XML.FUT" is renamed to "a.XML". If the rename fails, the file is
                // skipped on this pass.
                int l = ".FUT".length();
                String renameToName = filePath.substring(0, filePath.length() - l);
                if (!DataUtil.renameTo(filePath, renameToName)) {
                    return;
                }
                File processFile = new File(renameToName);
                fileName = processFile.getName();
                filePath = processFile.getAbsolutePath();
            }

            // The check is case-sensitive and has no dot, so "dataXML" passes while "data.xml" is
            // skipped.
            if (!fileName.endsWith("XML")) {
                return;
            }
            receive(new File(filePath));

        } else if (file.isDirectory()) {
            // Subdirectories are processed depth-first through the same method.
            File[] offLineFiles = file.listFiles();
            for (int i = 0; i < offLineFiles.length; i++) {
                processOffLineReceiveFile(offLineFiles[i]);
            }
        }
    }

    /**
     * 统一组织接收处理
     *
     * @param file
     */
    private void receive(File file) {
        // Each file gets its own runner. The file check runs before the bytes are read and parsed.
        StackRunner runner = new StackRunner(context); //栈处理器
        SystemEvent event = new SystemEvent(EPEventID.P_DATA_RECIEVE);
        try {
            /* 执行栈操作 */
            runner.run(new FileCheckStackPiece(file));

            byte[] data = ByteUtil.FileToByteArray(file);
            DataEntity dataEntity = new DataEntity();
            dataEntity.setFile(file);
            dataEntity.parse(data);

            // The pieces run in order: metadata, data info, then finish. A throw from any piece
            // skips the ones after it.
            runner.run(new OfflineMtdStackPiece(dataEntity));
            runner.run(new OfflineDataInfoStackPiece(dataEntity));
            runner.run(new OfflineFinishStackPiece(dataEntity));

            event.setDescribe("OFFLINE[" + file.getAbsolutePath() + "]");
        } catch (Exception e) {
            event.setLevel(EventLevel.error);
            event.setDescribe("OFFLINE_ERROR[" + e.getMessage() + "]");
            log.error(getName(), e);
        }
        // The event is posted on both success and failure.
        context.postEvent(event);
    }
}
