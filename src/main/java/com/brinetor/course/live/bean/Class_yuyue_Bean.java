/*
 * Holds a code, a message and a list of Data entries that declare no fields.
 */
package com.brinetor.course.live.bean;

import java.util.List;

public class Class_yuyue_Bean {

  public int code;

  public String msg;

  public List<Data> data;

  public class Data{
  }


}
