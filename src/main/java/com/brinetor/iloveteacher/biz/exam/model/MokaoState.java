/*
 * Holds a code, a msg and a Data payload. Data carries the paper name, time fields, duration and
 * issignup, and keeps in owner the MokaoState passed to its constructor.
 */
package com.brinetor.iloveteacher.biz.exam.model;

public class MokaoState
{
  public int code;
  public Data data;
  public String msg;

  public static class Data
  {
    public String createreporttime;
    public int duration;
    public int endtime;
    public int issignup;
    public String papername;
    public int starttime;
    final MokaoState owner;

    public Data(MokaoState state)
    {
      this.owner = state;
    }
  }
}
