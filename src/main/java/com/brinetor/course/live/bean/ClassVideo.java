/*
 * Holds one video's id, duration, picture and size, all as strings.
 */
package com.brinetor.course.live.bean;

public class ClassVideo {
  public String vodid;
  public String vodduration;
  public String vodpic;
  public String vodsize;
}
