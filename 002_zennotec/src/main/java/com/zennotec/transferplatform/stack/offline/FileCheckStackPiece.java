/*
 * Validates one offline-received file before later pieces use it. does() rejects a null or
 * non-regular file and strips a trailing ".FUT" by renaming the file on disk. It then requires the
 * resulting name to end in "XML" and the file not to be in use. The field file is replaced by the
 * renamed file, so undo() acts on the name the file has after does(). isRunFinishDoes is set only
 * after every check passes.
 */
package com.zennotec.transferplatform.stack.offline;

import com.zennotec.transferplatform.io.DataUtil;
import com.zennotec.transferplatform.stack.AbstractOfflineStackPiece;

import java.io.File;

/**
 * 文件检查处理栈片
 */
public class FileCheckStackPiece extends AbstractOfflineStackPiece {

        /**
         * After a successful .FUT rename this points at the new name, which undo() then uses.
         */
        private File file = null;

        /**
         * A null file is accepted here and rejected at the start of does().
         */
        public FileCheckStackPiece(File file) {
                this.file = file;
        }


        @Override
        protected String pieceName() {
                return "离线文件检查";
        }

        public void does() throws Exception {
                if (file == null) {
                        String msg = "离线接收接收处理栈片[%s]运行时[%s]文件为空";
                        msg = String.format(msg, name(), doesRuntime);
                        throw new Exception(msg);
                }
                String path = file.getAbsolutePath();
                if (!file.isFile()) {
                        String msg = "离线接收接收处理栈片[%s]运行时[%s]文件无效[%s]";
                        msg = String.format(msg, name(), doesRuntime, path);
                        throw new Exception(msg);
                }
                String name = file.getName();
                if (name == null) {
                        String msg = "离线接收接收处理栈片[%s]运行时[%s]文件名无效[%s]";
                        msg = String.format(msg, name(), doesRuntime, path);
                        throw new Exception(msg);
                }
                // Example: "/in/a.XML.FUT" becomes "/in/a.XML". The suffix is cut from the
                // absolute path, not from the name. If the rename fails, the file keeps its .FUT
                // name and does() throws.
                if (name.endsWith(".FUT")) {
                        int suffixLength = ".FUT".length();
                        String renameToName = path.substring(0, path.length() - suffixLength);
                        if (!DataUtil.renameTo(path, renameToName)) {
                                String msg = "离线接收接收处理栈片[%s]运行时[%s]处理文件失败[%s]";
                                msg = String.format(msg, name(), doesRuntime, path);
                                throw new Exception(msg);
                        }
                        file = new File(renameToName);
                        name = file.getName();
                }
                // The check is case-sensitive and has no dot, so "a.XML" and "aXML" pass and
                // "a.xml" fails. The path in the message is the one taken before any rename.
                if (!name.endsWith("XML")) {
                        String msg = "离线接收接收处理栈片[%s]运行时[%s]处理文件后缀不是XML[%s]";
                        msg = String.format(msg, name(), doesRuntime, path);
                        throw new Exception(msg);
                }
                // This runs on the renamed file, so an in-use check never sees the .FUT name.
                if (DataUtil.isFileUsing(file)) {
                        String msg = "离线接收接收处理栈片[%s]运行时[%s]处理文件正在被使用[%s]";
                        msg = String.format(msg, name(), doesRuntime, path);
                        throw new Exception(msg);
                }
                isRunFinishDoes = true;
        }

        /**
         * 文件存在且不是.FUT文件时，重命名为原路径加上".invalid"和错误标识，例如:test.xml --->
         * test.xml.invalid[错误标识]
         */
        public void undo() {
                // Example: "/in/a.XML" is renamed to "/in/a.XML.invalid" followed by the error
                // text. A file that still ends in .FUT is left unchanged.
                if (DataUtil.isFileAndExist(file)) {
                        String path = file.getAbsolutePath();
                        if (path.endsWith(".FUT")) {
                                return;
                        }
                        DataUtil.renameTo(path, path + ".invalid" + error);
                }
        }
}
