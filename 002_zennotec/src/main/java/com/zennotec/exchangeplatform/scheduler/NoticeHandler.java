/*
 * Mails a status report built from a notice. The SMTP host and login come from the local center's
 * mail configuration, and each address in the notice target becomes a recipient. The report HTML
 * is attached as a file beside a short text body. Any failure is printed and swallowed, so callers
 * such as NoticeJob never see it.
 */
package com.zennotec.exchangeplatform.scheduler;

import com.zennotec.exchangeplatform.config.platform.MailConfig;
import com.zennotec.exchangeplatform.report.StatusReport;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 通知消息处理器基类
 * 用于实现EMail发送报表
 */
public class NoticeHandler implements INoticeHandler {

	public void handle(Notice notice) {
		Transport transport = null;
		try {
			StatusReport report = new StatusReport(notice);
			
			MailConfig mailConfig = notice.getConfigContext().getMailConfig();
			String userName = mailConfig.getUserName();
			String password = mailConfig.getPassword();
			String host = mailConfig.getHost();

			final Properties props = new Properties();
			props.put("mail.smtp.host", host);
			// SMTP authentication is switched on, so the session relies on the authenticator built
			// below from the configured user name and password.
			props.put("mail.smtp.auth", "true");

			final EmailAutherticator emailAuther = new EmailAutherticator(userName, password);
			final Session mailSession = Session.getInstance(props, emailAuther);
			transport = mailSession.getTransport("smtp");
			final MimeMessage mimeMsg = new MimeMessage(mailSession);

			final InternetAddress from = new InternetAddress(userName);
			mimeMsg.setFrom(from);
			
			String target = notice.getTarget();
			if (target == null) {
				throw new Exception("邮件地址不存在！");
			}

			// Each ';'-separated part becomes one TO address. An address that InternetAddress
			// cannot parse throws, and the whole send is abandoned.
			String[] targets = target.split(";");
			if (targets.length < 1) {
				throw new Exception("邮件地址不存在！");
			}

			final InternetAddress[] to = new InternetAddress[targets.length];		

			for (int i=0; i<targets.length; i++) {
				to[i] = new InternetAddress(targets[i]);
			}			
			mimeMsg.setRecipients(MimeMessage.RecipientType.TO, to);
			
			mimeMsg.setSubject("传输交换平台状态汇总信息", "gb2312");
			
			final MimeMultipart multipart = new MimeMultipart();			

			final MimeBodyPart textPart = new MimeBodyPart();
			textPart.setContent("汇总信息在附件中请查收", "text/html;charset=gb2312");
			multipart.addBodyPart(textPart);

			final HtmlDataSource ds = new HtmlDataSource(report.getHtml());
			final MimeBodyPart filePart = new MimeBodyPart();
			filePart.setDataHandler(new DataHandler(ds));
			// The attachment's non-ASCII file name is encoded so that it survives in the MIME
			// header.
			filePart.setFileName(MimeUtility.encodeText(ds.getName()));

			/* 将文件添加到复合体 */
			multipart.addBodyPart(filePart);

			/* 设置邮件内容为复合体 */
			mimeMsg.setContent(multipart);

			/* 设置发送日期 */
			mimeMsg.setSentDate(new Date());
			// saveChanges updates the MIME headers from the content set above before the message
			// goes out.
			mimeMsg.saveChanges();

			// The static send opens its own connection from the message's session.
			Transport.send(mimeMsg);
			transport.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			if (transport != null) {
				try {
					transport.close();
				} 
				catch (MessagingException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
