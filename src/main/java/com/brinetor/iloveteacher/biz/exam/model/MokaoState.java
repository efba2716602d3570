package com.brinetor.iloveteacher.biz.exam.model;

/**
 * Holds a status code, a message and one Data payload, with no logic of its own.
 */
public class MokaoState
{
  public int code;
  public MokaoState$Data data;
  public String msg;
}
