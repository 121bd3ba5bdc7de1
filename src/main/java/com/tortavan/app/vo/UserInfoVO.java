package com.tortavan.app.vo;

import java.io.Serializable;

/**
 * The signed-in user, as the server sends it and as kept in the prefs file login_user_info.
 */
public class UserInfoVO implements Serializable {

	private int user_id;
	private String user_name;
	private String mobile;
	private String email;
	private boolean isthirdlogin;//QQ/Weibo/WeChat sign-in
	private boolean isnewuser;//first sign-in by SMS code, password still to set

	public int getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isIsthirdlogin() {
		return isthirdlogin;
	}

	public boolean isIsnewuser() {
		return isnewuser;
	}
}
