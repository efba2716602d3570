/*
 * Extends the base response with invite details: group id, role, count, text, price, number and
 * class name as strings and an int full flag.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

public class InviteCreate extends BaseResponse {
  public Data data;

  public class Data {
    public String groupid;
    public String role;
    public String count;
    public int full;
    public String text;
    public String price;
    public String number;
    public String classname;


  }

}
