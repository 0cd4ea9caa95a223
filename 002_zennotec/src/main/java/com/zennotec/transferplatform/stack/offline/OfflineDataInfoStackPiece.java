/*
 * Checks a received data-info file, passes it to digestMd5Verify and copies it into the local FTP
 * directory through save(). On each failure the source is renamed with a reason suffix plus error,
 * and then an exception is thrown, so a bad file is set aside under a new name. undo() calls
 * ignoreNoRunOk only when does() did not finish, and otherwise does nothing.
 */
package com.zennotec.transferplatform.stack.offline;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.io.DataUtil;
import com.zennotec.transferplatform.stack.AbstractOfflineStackPiece;

import java.io.File;

/**
 * 离线文件处理栈片
 */
public class OfflineDataInfoStackPiece extends AbstractOfflineStackPiece {

        /**
         * This is taken from the DataEntity at construction, and does() reads it without a null
         * check.
         */
        private File file = null;

        public OfflineDataInfoStackPiece(DataEntity dataEntity) {
                this.file = dataEntity.getFile();
        }

        @Override
        protected String pieceName() {
                return "离线文件信息处理";
        }

        public void does() throws Exception {
                String path = file.getAbsolutePath();
                String ftpPath = destConfig.getLocalFtpRealPath();
                // ftpPath is joined without a separator, so it must end with one. For example,
                // "/ftp/" and "a.XML" give "/ftp/a.XML", and "/ftp/a.XML.ftp!" is the temporary
                // path handed to save().
                String saveInfoFilePath = ftpPath + file.getName();
                String tmpInfoFilePath = saveInfoFilePath + "." + "ftp!";

                // The rename happens before the throw, so when the caller sees the exception the
                // source already carries a suffix such as ".no_file_not_exist".
                if (!DataUtil.isFileAndExist(path)) {
                        DataUtil.renameTo(path, path + ".no_file_not_exist" + error);
                        String msg = "离线接收接收处理栈片[%s]运行时[%s]文件信息[%s]不存在";
                        msg = String.format(msg, name(), doesRuntime, path);
                        throw new Exception(msg);
                }
                if (DataUtil.isFileUsing(path)) {
                        DataUtil.renameTo(path, path + ".no_mdt_file" + error);
                        String msg = "离线接收接收处理栈片[%s]运行时[%s]文件信息[%s]正在被使用";
                        msg = String.format(msg, name(), doesRuntime, path);
                        throw new Exception(msg);
                }
                // If this throws, save() is not reached and the file is not copied.
                digestMd5Verify(path, doesRuntime);
                boolean isOk = save(path, saveInfoFilePath, tmpInfoFilePath);
                if (!isOk) {
                        DataUtil.renameTo(path, path + ".file_save" + error);
                        String msg = "离线接收接收处理栈片[%s]运行时[%s]文件信息[%s]保存失败";
                        msg = String.format(msg, name(), doesRuntime, path);
                        throw new Exception(msg);
                }

                String msg = "离线接收接收处理栈片[%s]运行时[%s]文件信息[%s]处理成功";
                msg = String.format(msg, name(), doesRuntime, path);
                sysLog.debug(msg);

                isRunFinishDoes = true;
        }

        public void undo() {
                if (!isRunFinishDoes) {
                        ignoreNoRunOk(undoRuntime);
                        return;
                }
        }
}
