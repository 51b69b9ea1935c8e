/*
 * Holds the signed-in user's session and profile values (login and notification flags, membership,
 * member name, VIP expiry, token, user id, password and email) in one shared object reached
 * through getInstance. Every field is a plain get/set pair with no checks or storage in this
 * class, and values start as false or null.
 */
package com.synerel.logic;

public class AppSettings {
	private static AppSettings instance;
	
	private boolean loggedIn;

	private boolean notifyEnabled;

	private String membership;

	private String memberName;

	private String vipExpirationDate;

	private String token;
	
	private String userId;

	private String password;

	private String email;

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers read and write one set of values.
	 */
	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public boolean getLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean value) {
		this.loggedIn = value;
	}

	public boolean getNotifyEnabled() {
		return notifyEnabled;
	}

	public void setNotifyEnabled(boolean value) {
		this.notifyEnabled = value;
	}

	public String getMembership() {
		return membership;
	}

	public void setMembership(String value) {
		this.membership = value;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String value) {
		this.memberName = value;
	}

	public String getVipExpirationDate() {
		return vipExpirationDate;
	}

	public void setVipExpirationDate(String value) {
		this.vipExpirationDate = value;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String value) {
		this.token = value;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String value) {
		this.userId = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}
}
