package com.brinetor.iloveteacher.biz.exam.model;

public class MokaoState$Data
{
  public String createreporttime;
  public int duration;
  public int endtime;
  public int issignup;
  public String papername;
  public int starttime;
  final MokaoState owner;
  
  /**
   * Only the owner is set here; the other fields stay 0 or null until assigned.
   */
  public MokaoState$Data(MokaoState state)
  {
    this.owner = state;
  }
}
