package com.synerel.logic;

public class AppSettings {
	private static AppSettings instance;
	
	private boolean loggedIn;

	private boolean notifyEnabled;

	private String phone;

	private String email;

	private String nickname;

	private String token;
	
	private String userId;

	private String cityName;

	private String avatarUrl;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String value) {
		this.phone = value;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String value) {
		this.nickname = value;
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

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String value) {
		this.cityName = value;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String value) {
		this.avatarUrl = value;
	}
}
