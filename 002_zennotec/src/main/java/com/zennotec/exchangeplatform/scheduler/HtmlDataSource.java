/*
 * Wraps an HTML string as a read-only JavaBeans Activation data source, so it can be attached to a
 * mail message under a fixed file name.
 */
package com.zennotec.exchangeplatform.scheduler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class HtmlDataSource implements DataSource {

    private String html = null;

    public HtmlDataSource(String html) {

        this.html = html;

    }

    public String getContentType() {

        return "application/octet-stream";

    }

    public InputStream getInputStream() throws IOException {

        // Each call returns a fresh stream over the bytes, encoded with the platform default
        // charset.
        ByteArrayInputStream in = new ByteArrayInputStream(html.getBytes());

        return in;

    }

    public String getName() {

        return "传输交换平台状态信息.html";

    }

    public OutputStream getOutputStream() throws IOException {

        return null;

    }

}
