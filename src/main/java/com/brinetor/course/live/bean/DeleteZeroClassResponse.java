/*
 * Holds a code, a message and a Data carrying one message string.
 */
package com.brinetor.course.live.bean;

public class DeleteZeroClassResponse {
  public Data data;
  public int code;
  public String msg;

  public class Data {
    public String message;
  }
}
