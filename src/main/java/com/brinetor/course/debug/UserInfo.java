/*
 * Plain holder for the user fields of the login reply, each with a getter and setter; MainActivity
 * reads only the token and hands it to PrefUtils.setToken.
 */
package com.brinetor.course.debug;

 public class UserInfo {

	/**
	 * Copied into PrefUtils right after login; MainActivity does not keep this object itself,
	 * since the response is local to the callback.
	 */
	private String token;

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Held as an int, so it reads 0 whenever it was never set.
	 */
	private int userType;

	/**
	 * Kept as text; nothing in this class parses it as a number.
	 */
	private String amount;

	private int daytotal;
	private String examLevel;
	private String examSubject;
	private String examType;
	private String headimgurl;
	/**
	 * These flags are stored as plain strings, with no conversion to booleans or numbers in this
	 * class.
	 */
	private String isdeleteerrorquestion;
	private String isopenclass;
	private String message;
	private String nickname;
	private String province;
	private String remind;

	public String getAmount() {
		return amount;
	}

	public int getDaytotal() {
		return daytotal;
	}

	public String getExamLevel() {
		return examLevel;
	}

	public String getExamSubject() {
		return examSubject;
	}

	public String getExamType() {
		return examType;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getIsdeleteerrorquestion() {
		return isdeleteerrorquestion;
	}

	public String getIsopenclass() {
		return isopenclass;
	}

	public String getMessage() {
		return message;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProvince() {
		return province;
	}

	public String getRemind() {
		return remind;
	}

	public String getToken() {
		return token;
	}

	public int getUserType() {
		return userType;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDaytotal(int daytotal) {
		this.daytotal = daytotal;
	}

	public void setExamLevel(String examLevel) {
		this.examLevel = examLevel;
	}

	public void setExamSubject(String examSubject) {
		this.examSubject = examSubject;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public void setIsdeleteerrorquestion(String isdeleteerrorquestion) {
		this.isdeleteerrorquestion = isdeleteerrorquestion;
	}

	public void setIsopenclass(String isopenclass) {
		this.isopenclass = isopenclass;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	/**
	 * The parameter name differs from the field, but it sets userType, the value getUserType
	 * returns.
	 */
	public void setUserType(int user_type) {
		this.userType = user_type;
	}

}
