/*
 * Builds an HTML page showing the status of a set of servers named by a notice. The constructor
 * fixes the server keys once. With the ALL notice type it takes every sub-server key; otherwise it
 * takes the string form of each associated object. getHtml joins the head, the report info, an
 * anchor list, one status section per key and the closing tags, in that order. Every later part
 * reads the key list the constructor filled. Each section looks up a status center by key and
 * renders one table per status set.
 */
package com.zennotec.exchangeplatform.report;

import com.zennotec.exchangeplatform.center.SubServer;
import com.zennotec.exchangeplatform.center.SubServerManager;
import com.zennotec.exchangeplatform.config.platform.EPkeyConfig;
import com.zennotec.exchangeplatform.scheduler.Notice;
import com.zennotec.exchangeplatform.scheduler.NoticeType;
import com.zennotec.exchangeplatform.status.IStatus;
import com.zennotec.exchangeplatform.status.IStatusCenter;
import com.zennotec.exchangeplatform.status.IStatusSet;
import com.zennotec.exchangeplatform.status.StatusCenterManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatusReport implements IReport {

    /**
     * Keys to report on, in report order; filled only by the constructor and then read by the
     * info, list and per-server parts.
     */
    private List<String> serverKeyList = null;

    private Notice notice;

    public StatusReport(Notice notice) {
        this.notice = notice;
        serverKeyList = new ArrayList<String>();
        // Any other notice type reads the associated objects instead, and a null list leaves the
        // report with zero servers.
        if (notice.getType() == NoticeType.ALL) {
            SubServerManager ssm = notice.getPlatformContext()
                .getSubServerManager();
            List<SubServer> list = ssm.getSubServerList();
            for (SubServer s : list) {
                serverKeyList.add(s.getKey());
            }
        }
        else {
            List ts = notice.getAssociateObjectList();
            if (ts != null) {
                for (Object s : ts) {
                    // Keys come from toString, so non-string associated objects are reported under
                    // their string form.
                    serverKeyList.add(s.toString());
                }
            }
        }
    }

    @Override
    public String getHtml() {
        StringBuffer html = new StringBuffer();
        html.append(getHead());
        html.append(getReportInfoHtml());
        html.append(getListHtml());
        // Sections follow the same key order as the anchor list, so each link points to its own
        // section further down the page.
        for (String s : serverKeyList) {
            html.append(getPlatformStatus(s));
        }
        html.append(getBottom());
        return html.toString();
    }

    public String getHead() {
        StringBuffer html = new StringBuffer();
        // The tablerow0, tablerow1 and tableheader classes defined here are the ones the
        // per-server tables refer to.
        html.append("<html><head><title>平台状态报告</title>\n");
        html.append("<style type=\"text/css\">\n");
        html.append(".tablerow0 {background: #EEEEEE;}\n");
        html.append(".tablerow1 {background: white;}\n");
        html.append(".tableheader {background: #b9b9fe;font-size: larger;}\n");
        html.append(".tablerow0:hover, .tablerow1:hover {background: #aaffaa;}\n");
        html.append("</style>\n");
        html.append("<script type=\"text/javascript\">\n");
        html.append("function toggleRow(elid) {\n");
        html.append("if (document.getElementById) {\n");
        html.append("element = document.getElementById(elid);\n");
        html.append("if (element) {\n");
        html.append("if (element.style.display == 'none') {\n");
        html.append("element.style.display = 'block';\n");
        html.append("} else {\n");
        html.append("element.style.display = 'none';\n");
        html.append("}}}}</script></head><body>\n");
        return html.toString();
    }

    public String getReportInfoHtml() {
        EPkeyConfig config = notice.getConfigContext().getEpKeyConfig();
        StringBuffer html = new StringBuffer();

        html.append("<h1>平台状态报告</h1>\n");

        html.append("<h2>报告信息</h2>\n");
        html.append("<p>发送平台：" + config.getEPName() + "</p>\n");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp is taken when this method runs, formatted as year-month-day
        // hours:minutes:seconds in the default time zone.
        html.append("<p>生成时间：" + sdf.format(new Date()) + "</p>\n");
        html.append("<h2>统计平台</h2>\n");
        // The count is the number of keys, including keys whose status center later turns out to
        // be missing.
        html.append("<p>平台数量：" + serverKeyList.size() + "</p>\n");
        return html.toString();
    }

    /**
     * Emits a full-width header-coloured table with two empty header cells, used as a visual
     * divider before each server section.
     */
    public String getLineHtml() {
        StringBuffer html = new StringBuffer();
        html.append("<table class=\"warningtable\" width=\"100%\" cellspacing=\"0\">\n");
        html.append("<tr class=\"tableheader\">\n");
        html.append("<th align=\"left\"></th>\n");
        html.append("<th align=\"left\"></th>\n");
        html.append("</tr>\n");
        html.append("</table>\n");

        return html.toString();
    }

    public String getListHtml() {
        StringBuffer html = new StringBuffer();

        html.append("<ul>\n");

        html.append("<li>\n");
        // All links sit inside one list item; each href "#key" matches the name anchor written by
        // getPlatformStatus.
        for (String s : serverKeyList) {
            html.append("<a href=\"#" + s + "\">" + s + "</a>\n");
        }
        html.append("</li>\n");

        html.append("</ul>\n");

        return html.toString();
    }

    public String getPlatformStatus(String key) {
        StatusCenterManager statusManager = notice.getPlatformContext()
            .getStatusCenterManager();
        IStatusCenter center = statusManager.getStatusCenter(key);
        StringBuffer html = new StringBuffer();

        String name = key;
        // The "localhost" key is shown under the platform's configured name. The anchor below
        // still uses the raw key so list links keep matching.
        if ("localhost".equals(name)) {
            EPkeyConfig config = notice.getConfigContext().getEpKeyConfig();
            name = config.getEPName();
        }

        html.append(getLineHtml());

        html.append("<h1><a name=\"" + key + "\">" + name + "</a></h1>\n");
        // When a key has no status center, the section shows only its heading and a notice
        // paragraph, with no tables.
        if (center == null) {
            html.append("<p>平台状态信息不存在</p>\n");
            return html.toString();
        }
        List<IStatusSet> statusInfo = center.getStatusSetList();
        for (IStatusSet sf : statusInfo) {
            html.append("<table width=\"600\" cellpadding=\"5\" cellspacing=\"0\" border=\"1\"  bordercolor=\"#00CCCC\">\n");
            html.append("<tr class=\"tableheader\">\n");
            html.append("<th align=\"left\" colspan=\"2\">" + sf.name()
                + "</th>\n");
            html.append("</tr>\n");
            html.append("<tr class=\"tableheader\">\n");
            html.append("<th align=\"left\">状态名称</th>\n");
            html.append("<th align=\"left\">状态值</th>\n");
            html.append("</tr>\n");

            List<IStatus> status = sf.getStatusList();

            for (int index = 0; index < status.size(); index++) {
                IStatus s = status.get(index);
                String cls = "tablerow0";
                // Rows alternate by position: index 0 gives (0+1)%2=1, so tablerow0 (grey); index
                // 1 gives 2%2=0, so tablerow1 (white); index 2 is grey again.
                if ((index + 1) % 2 == 0) {
                    cls = "tablerow1";
                }
                html.append("<tr class=\"" + cls + "\">\n");
                html.append("<td>" + s.getName() + "</td>\n");
                html.append("<td align=\"left\">" + s.status() + "</td>\n");
                html.append("</tr>\n");
            }
            html.append("</table>\n");
            html.append("<br>\n");
        }
        return html.toString();
    }

    public String getBottom() {
        StringBuffer html = new StringBuffer();
        html.append("</body></html>\n");
        return html.toString();
    }

}
