/*
 * Describes an optical disc by its drive letter, plus a matching staging area under the work
 * root's temporary path. Disc-side paths sit under <letter>:<sep>EP_BURN_DATA_ROOT, and the tmp*
 * paths mirror them locally, where outgoing data is gathered before burning. The constructor
 * creates the staging root and an empty certificate file in it, then builds the CDDVDHandler.
 * Because valid always returns true, it then runs init, so the data, backup and log paths are all
 * set once construction ends.
 */
package com.zennotec.transferplatform.disk;

import com.zennotec.PlatformContext;

import java.io.File;
import java.io.IOException;

public class CDDVDDisk implements IDisk {
    protected PlatformContext context;
    /**
     * Certificate file name, placed at the top of both the disc root and the staging root.
     */
    protected String diskCertFile = "EPCert.xml";
    public static String ROOT_FOLD = "EP_BURN_DATA_ROOT";
    public static String ROOT_FOLD_BACKUP = "EP_BURN_DATA_ROOT_BACKUP";

    protected String tmpRoot = null;
    protected String tmpBackupRoot = null;
    protected String root = null;
    protected String dataRootPath = null;
    protected String tmpDataRootPath = null;
    protected String dataBackupRootPath = null;
    protected String tmpDataBackupRootPath = null;
    protected String logPath = null;
    protected String tmpLogPath = null;
    protected String certPath = null;
    protected String tmpCertPath = null;

    private IDiskHandler handler;
    private String diskId;

    public CDDVDDisk(PlatformContext context, String root) {
        this.context = context;
        this.diskId = root;
        // With root "E" this gives E:\EP_BURN_DATA_ROOT on Windows, where File.separator is a
        // backslash.
        this.root = root + ":" + File.separator + ROOT_FOLD;
        this.tmpRoot = this.context.getWorkRoot().getTmpPath() + ROOT_FOLD;
        this.tmpBackupRoot = this.context.getWorkRoot().getTmpPath() + ROOT_FOLD_BACKUP;

        this.context.getWorkRoot().createDir(this.tmpRoot);
        // The handler only stores this reference, so it can be built before init fills in the
        // paths it reads later.
        this.handler = new CDDVDHandler(context, this);
        this.certPath = this.root + File.separator + diskCertFile;
        this.tmpCertPath = this.tmpRoot + File.separator + diskCertFile;

        File file = new File(this.tmpCertPath);
        try {
            // Does nothing if the file already exists; an IOException is printed and construction
            // goes on.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (this.valid()) {
            this.init();
        }
    }

    public String getLogPath() {
        return this.logPath;
    }

    public String getDataRootPath() {
        return this.dataRootPath;
    }

    public String getDataBackupRootPath() {
        return this.dataBackupRootPath;
    }

    @Override
    public String root() {
        return this.root;
    }

    public String getCertPath() {
        return this.certPath;
    }

    @Override
    public DiskType type() {
        return DiskType.CD_DVD_DISK;
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public IDiskHandler handler() {
        return this.handler;
    }

    @Override
    public void init() {
        // Disc-side paths are only composed here, not created; each staging twin is created and
        // then replaced by the path that createDir returns.
        dataRootPath = root + File.separator + "EP_DATA" + File.separator;
        tmpDataRootPath = tmpRoot + File.separator + "EP_DATA" + File.separator;

        tmpDataRootPath = this.context.getWorkRoot().createDir(tmpDataRootPath);

        dataBackupRootPath = root + File.separator + "EP_DATA_BACKUP" + File.separator;
        tmpDataBackupRootPath = tmpRoot + File.separator + "EP_DATA_BACKUP" + File.separator;
        tmpDataBackupRootPath = this.context.getWorkRoot().createDir(tmpDataBackupRootPath);

        logPath = root + File.separator + "EP_LOG" + File.separator;
        tmpLogPath = tmpRoot + File.separator + "EP_LOG" + File.separator;
        tmpLogPath = this.context.getWorkRoot().createDir(tmpLogPath);

    }

    public String getTmpRoot() {
        return this.tmpRoot;
    }

    /**
     * 临时数据目录
     */
    public String getTmpDataRootPath() {
        return this.tmpDataRootPath;
    }

    /**
     * 临时数据备份目录
     */
    public String getTmpDataBackupRootPath() {
        return this.tmpDataBackupRootPath;
    }

    public String getTmpLogPath() {
        return this.tmpLogPath;
    }

    public String getTmpCertPath() {
        return this.tmpCertPath;
    }

    /**
     * The backup root is only named here; CDDVDHandler.backup fills it by copying.
     */
    public String getTmpBackupRoot() {
        return this.tmpBackupRoot;
    }

    /**
     * 磁盘ID
     */
    public String getDiskId() {
        return this.diskId;
    }

}
