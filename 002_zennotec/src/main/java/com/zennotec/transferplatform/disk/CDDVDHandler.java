/*
 * Moves offline data between the local offline directories and an optical disc. read imports XML
 * files from the disc's data root into the offline receive directory, skipping this platform's own
 * <EPName>_src folder. write stages the offline send directory into a local <EPName>_src folder.
 * Before that, once the staging size reaches the configured limit, it burns the staging root to
 * disc. backup copies the staging root aside and empties it.
 */
package com.zennotec.transferplatform.disk;

import com.zennotec.PlatformContext;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class CDDVDHandler extends BaseDiskHandler {

    private CDDVDDisk disk = null;

    public CDDVDHandler(PlatformContext context, CDDVDDisk disk) {
        super(context);
        this.disk = disk;
    }

    @Override
    public void read() {
        try {
            String epName = epKeyConfig.getEPName();
            String toPath = tsConfig.getOfflineReceiveDataDir();
            File file = new File(this.disk.getDataRootPath());

            this.scanFile(file, toPath, epName);
        } catch (Exception e) {
            log.error("CDDVD自动拷贝离线接收数据异常", e);
        }
    }

    @Override
    public void write() {
        try {
            String epName = epKeyConfig.getEPName();
            // With EP name A, the staging folder is A_src directly under tmpDataRootPath.
            String toPath = this.disk.getTmpDataRootPath() + epName + "_src";

            toPath = this.context.getWorkRoot().createDir(toPath);

            File file = new File(tsConfig.getOfflineSendDataDir());

            // The size check runs before this round's files are staged, so it measures what
            // earlier rounds left; a zero from burn aborts the round through the catch below.
            if (this.isBurn()) {
                int r = this.burn();

                if (r == 0) {
                    String msg = "光盘[%s]刻录失败";
                    msg = String.format(msg, disk.getDataRootPath());
                    throw new Exception(msg);
                }
            }

            // A null platform name makes scanFile compare against the literal string "null_src".
            this.scanFile(file, toPath, null);
        } catch (Exception e) {
            log.error("CDDVD自动拷贝离线发送数据异常", e);
        }
    }

    @Override
    public int burn() {
        String path = disk.getTmpRoot();
        String root = disk.getDiskId() + ":" + File.separator;
        return context.getDeviceListener().burnCD(path, root);
    }

    @Override
    public void backup() throws Exception {
        String srcDir = disk.getTmpRoot();
        String destDir = disk.getTmpBackupRoot();
        // The copy comes before the clean, so the staged data survives in the backup root.
        FileUtils.copyDirectory(new File(srcDir), new File(destDir));
        FileUtils.cleanDirectory(new File(srcDir));
    }

    @Override
    public boolean isBurn() {
        long maxSize = context.localConfig().getDiskConfig().getLightDiskMaxSize();
        long size = getFileSize(new File(this.disk.getTmpDataRootPath()));
        // Reaching the limit counts as full: with a limit of 700000000, exactly 700000000 staged
        // bytes triggers a burn.
        if (maxSize <= size) {
            return true;
        }
        return false;
    }

    public long getFileSize(File folder) {
        long foldersize = 0;
        File[] filelist = folder.listFiles();
        for (int i = 0; i < filelist.length; i++) {
            if (filelist[i].isDirectory()) {
                foldersize += getFileSize(filelist[i]);
            } else {
                foldersize += filelist[i].length();
            }
        }
        return foldersize;
    }

}
