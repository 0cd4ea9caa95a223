/*
 * Verifies the configured mail settings by opening an authenticated SMTP connection and closing it
 * without sending anything. Success adds one normal line. Any exception during setup or connect
 * adds one error line. The finally block closes the transport whenever one was obtained.
 */
package com.zennotec.exchangeplatform.detect.item;

import com.zennotec.exchangeplatform.config.platform.MailConfig;
import com.zennotec.exchangeplatform.scheduler.EmailAutherticator;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

public class MailConnectDetect extends AbstractDetect {

	public String name() {
		return "邮件连接检测";
	}

	@Override
	protected void detect() {
		Transport transport = null;
		try {
			MailConfig mailConfig = this.context.localConfig().getMailConfig();
			final String userName = mailConfig.getUserName();
			final String password = mailConfig.getPassword();

			final String host = mailConfig.getHost();

			Properties props = new Properties();

			props.put("mail.smtp.host", host);
			// With auth set to true, the SMTP connect authenticates using the credentials from the
			// authenticator passed to the session.
			props.put("mail.smtp.auth", "true");
			EmailAutherticator emailAuther = new EmailAutherticator(userName,
					password);
			Session mailSession = Session.getInstance(props, emailAuther);
			transport = mailSession.getTransport("smtp");
			transport.connect();
			this.addResult("正常");
		} catch (Exception e) {
			this.addResult("异常，无法发送通知报告，请到平台配置管理->邮件配置中填上正确的邮件地址信息");
			 e.printStackTrace();
		}finally{
			if(transport != null){
				 try {
					// A failure while closing is only printed, so it never changes the result line
					// already added.
					transport.close();
				} catch (MessagingException e) {
					 e.printStackTrace();
				}
			}
		}
	}

}
