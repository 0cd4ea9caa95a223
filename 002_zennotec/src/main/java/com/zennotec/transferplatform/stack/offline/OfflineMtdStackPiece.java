/*
 * Handles the mass file that a data entity may reference. When there is one, it is looked up as
 * "[MDT]" plus its name in an "mdt" folder beside the received file. It is then checked for
 * existence and use, passed to digestMd5Verify, and copied into the local FTP directory through
 * save(). The target path is kept in saveMtdFilePath so that undo() can delete the copy. On
 * failure the received info file, not the mass file, is renamed with a reason suffix plus error,
 * and then an exception is thrown.
 */
package com.zennotec.transferplatform.stack.offline;

import com.zennotec.transferplatform.data.DataEntity;
import com.zennotec.transferplatform.io.DataUtil;
import com.zennotec.transferplatform.stack.AbstractOfflineStackPiece;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * 离线大文件处理栈片
 */
public class OfflineMtdStackPiece extends AbstractOfflineStackPiece {

        private File file = null;
        private DataEntity dataEntity;
        /**
         * This is set just before save() and stays null for entities without a mass file, which
         * makes undo() skip deletion.
         */
        private String saveMtdFilePath = null;

        public OfflineMtdStackPiece(DataEntity dataEntity) {
                this.file = dataEntity.getFile();
                this.dataEntity = dataEntity;
        }

        @Override
        protected String pieceName() {
                return "离线大文件处理";
        }

        public void does() throws Exception {
                String path = file.getAbsolutePath();
                String ftpPath = destConfig.getLocalFtpRealPath();

                // With no mass file there is nothing to copy. The step is still marked finished,
                // and undo() then skips through the blank-path test.
                if (!dataEntity.isHasMassFile()) {
                        isRunFinishDoes = true;
                        return;
                }
                String mtdFileName = "[MDT]" + dataEntity.getMassFileName();
                File pFile = file.getParentFile();
                String pPath = "";
                if (pFile != null && pFile.exists()) {
                        pPath = pFile.getAbsolutePath();
                }
                // Example: received file "/in/a.XML" and mass name "b.dat" give
                // "/in/mdt/[MDT]b.dat". A null or missing parent leaves pPath empty.
                String mtdFilePath = pPath + File.separatorChar + "mdt" + File.separatorChar + mtdFileName;

                if (!DataUtil.isFileAndExist(mtdFilePath)) {
                        DataUtil.renameTo(path, path + ".no_mdt_file" + error);
                        String msg = "离线接收接收处理栈片[%s]运行时[%s]文件[%s]对应的大文件实体[%s]不存在";
                        msg = String.format(msg, name(), doesRuntime, path, mtdFilePath);
                        throw new Exception(msg);
                }
                if (DataUtil.isFileUsing(mtdFilePath)) {
                        DataUtil.renameTo(path, path + ".no_mdt_file" + error);
                        String msg = "离线接收接收处理栈片[%s]运行时[%s]文件[%s]对应的大文件实体[%s]正在被使用";
                        msg = String.format(msg, name(), doesRuntime, path, mtdFilePath);
                        throw new Exception(msg);
                }
                digestMd5Verify(mtdFilePath, doesRuntime);

                // Example: ftpPath "/ftp/" gives "/ftp/[MDT]b.dat". The temporary path is built
                // from the source path instead, as "/in/mdt/[MDT]b.dat.ftp!".
                saveMtdFilePath = ftpPath + mtdFileName;
                String tmpMtdFilePath = mtdFilePath + "." + "ftp!";
                boolean isOk = save(mtdFilePath, saveMtdFilePath, tmpMtdFilePath);
                if (!isOk) {
                        DataUtil.renameTo(path, path + ".mtd_file_save" + error);
                        String msg = "离线接收接收处理栈片[%s]运行时[%s]文件[%s]对应的大文件实体[%s]保存失败";
                        msg = String.format(msg, name(), doesRuntime, path, mtdFilePath);
                        throw new Exception(msg);
                }

                String msg = "离线接收接收处理栈片[%s]运行时[%s]文件[%s]对应的大文件实体[%s]处理成功";
                msg = String.format(msg, name(), doesRuntime, path, mtdFilePath);
                sysLog.debug(msg);

                isRunFinishDoes = true;
        }

        public void undo() {
                // Both tests are needed. A finished run without a mass file has no copy, and an
                // unfinished run may have set the path before save() failed.
                if (!isRunFinishDoes || StringUtils.isBlank(saveMtdFilePath)) {
                        ignoreNoRunOk(undoRuntime);
                        return;
                }
                //主动删除
                DataUtil.deleteFile(saveMtdFilePath);
        }

}
