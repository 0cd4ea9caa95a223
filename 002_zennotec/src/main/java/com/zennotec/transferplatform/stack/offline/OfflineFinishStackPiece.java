/*
 * Ends offline reception of one data entity by deleting the received file and its ".md5" sidecar.
 * For data that carries a mass file, it also deletes the matching "[MDT]" file and its ".md5" in
 * the "mdt" subfolder beside it. Acknowledgement data returns early after deleting only the file
 * pair. undo() has nothing to reverse and only reports through ignoreNoRunOk when does() did not
 * finish.
 */
package com.zennotec.transferplatform.stack.offline;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.data.SendDataEntity;
import com.zennotec.transferplatform.io.DataUtil;
import com.zennotec.transferplatform.stack.AbstractOfflineStackPiece;

import java.io.File;

/**
 * 完成离线接收栈片
 */
public class OfflineFinishStackPiece extends AbstractOfflineStackPiece {

        private File file = null;
        /**
         * This is kept for the isAckData check and to build the SendDataEntity.
         */
        private DataEntity dataEntity;

        public OfflineFinishStackPiece(DataEntity dataEntity) {
                this.file = dataEntity.getFile();
                this.dataEntity = dataEntity;
        }

        @Override
        protected String pieceName() {
                return "完成离线接收";
        }

        public void does() throws Exception {
                String path = file.getAbsolutePath();

                String dMsg = null;

                // This branch returns before the debug log and before isRunFinishDoes is set.
                if (dataEntity.isAckData()) {
                        DataUtil.deleteFile(path);
                        DataUtil.deleteFile(path + ".md5");

                        dMsg = "反馈数据";
                        return;
                }
                SendDataEntity sendData = new SendDataEntity(dataEntity);

                if (sendData.isHasMassFile()) {
                        File pFile = file.getParentFile();
                        String pPath = "";
                        if (pFile != null && pFile.exists()) {
                                pPath = pFile.getAbsolutePath();
                        }
                        // Example: a file in "/in" with server file name "b.dat" gives
                        // "/in/mdt/[MDT]b.dat". If the parent is null or missing, pPath stays
                        // empty and the path starts at the separator.
                        String realDir = pPath + File.separatorChar + "mdt" + File.separatorChar;
                        String realMDTPath = realDir + "[MDT]"
                                + sendData.getServerFileName();
                        DataUtil.deleteFile(realMDTPath);
                        DataUtil.deleteFile(realMDTPath + ".md5");
                }

                DataUtil.deleteFile(path);
                DataUtil.deleteFile(path + ".md5");

                // The log line describes the entity through SendDataEntity's message, not through
                // the file name.
                dMsg = sendData.getDataMsg();

                String msg = "离线接收接收处理栈片[%s]运行时[%s]文件信息[%s]完成离线接收数据信息[%s]";
                msg = String.format(msg, name(), doesRuntime, path, dMsg);
                sysLog.debug(msg);

                isRunFinishDoes = true;
        }

        //完成离线接收前，没有做异常删除处理
        public void undo() {
                if (!isRunFinishDoes) {
                        ignoreNoRunOk(undoRuntime);
                        return;
                }
        }
}
