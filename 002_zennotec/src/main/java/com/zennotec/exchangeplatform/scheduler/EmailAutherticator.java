/*
 * Mail Authenticator that answers every credential request from the mail session with the user
 * name and password given at construction.
 */
package com.zennotec.exchangeplatform.scheduler;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 邮件服务器身份验证：提供配置的用户名和密码
 */
public class EmailAutherticator extends Authenticator {

	private String userName;
	private String password;

	public EmailAutherticator(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(userName, password);
	}
}
