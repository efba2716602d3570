/*
 * Holds a code, a message and a Data with one state string.
 */
package com.brinetor.course.live.bean;

public class Packagestatus {

  public int code;

  public String msg;

  public Data data;

  public class Data{
    public String state;
  }

}
