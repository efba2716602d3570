/*
 * Holds one discount's id, fee and coupon description, all strings.
 */
package com.brinetor.course.live.bean;

public class Discount {
  public  String id;
  public  String fee;
  public  String coupon_description;
}
