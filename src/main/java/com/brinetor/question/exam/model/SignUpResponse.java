/*
 * Minimal response holder with just a numeric code and a message.
 */
package com.brinetor.question.exam.model;

public class SignUpResponse {

	public int code;
	public String msg;
}
