/*
 * Plain holder for a console user's name, password and login id, with getters and setters only and
 * no checks on the values.
 */
package com.zennotec.exchangeplatform.common.console;

/**
 * 控制台用户
 */
public class ConsoleUser {

	private String userName;
	private String passWord;
	private String loginId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
}
