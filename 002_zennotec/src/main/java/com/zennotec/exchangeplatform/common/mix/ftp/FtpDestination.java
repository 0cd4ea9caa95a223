/*
 * FTP destination: adds user, password and remote directory to the host and port data, defaults
 * the port text to "7777" and reports its type as ftp.
 */
package com.zennotec.exchangeplatform.common.mix.ftp;

import com.zennotec.exchangeplatform.common.DestinationType;
import com.zennotec.exchangeplatform.common.IPDestination;

/**
 * @类描述: Ftp传输对象，默认值与DestConfig中Ftp配置的默认值相同
 *
 */
public class FtpDestination extends IPDestination {
    private String user = "admin";
    private String password = "123456";
    /**
     * 对方FTP服务器上的存放目录
     */
    private String path = "/";

    public FtpDestination() {
        // port is a protected field in the base class, so it is set directly here; a later setPort
        // replaces it.
        this.port = "7777";
    }

    public DestinationType getType() {
        return DestinationType.ftp;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getIntPort() {
        try {
            return Integer.valueOf(this.port);
        } catch (Exception e) {
            // Empty or non-numeric port text falls back to 7777 here instead of the base class's
            // 80, matching the constructor default.
            return 7777;
        }
    }

    /**
     * Builds a new instance instead of calling super.clone. Every field is a String, so copying
     * the references gives an independent copy. A field added later must also be copied here.
     */
    public FtpDestination clone() {
        FtpDestination tmp = new FtpDestination();
        tmp.setIp(this.getIp());
        tmp.setJumpDest(this.getJumpDest());
        tmp.setName(this.getName());
        tmp.setPort(this.getPort());
        tmp.setUser(this.getUser());
        tmp.setPassword(this.getPassword());
        tmp.setPath(this.getPath());
        return tmp;
    }
}
