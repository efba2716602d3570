/*
 * Bare holder of an int code and a String msg, with no behavior.
 */
package com.brinetor.iloveteacher.biz.exam.model;

public class SignUpResponse
{
  public int code;
  public String msg;
}
