/*
 * Result type passed to HttpRequest for the login call; MainActivity reads only its data and
 * treats null data as a failed login.
 */
package com.brinetor.course.debug;

public class LoginResponse2 {
	private int code;
	private String msg;
	private UserInfo data;
	public int getCode() {
		return code;
	}
	public UserInfo getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(UserInfo data) {
		this.data = data;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	} 
	
}
