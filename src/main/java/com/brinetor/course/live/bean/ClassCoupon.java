/*
 * Holds one coupon: description, id, amount as a string and an int received flag.
 */
package com.brinetor.course.live.bean;

public class ClassCoupon {
    public String desc;
    public String id;
    public String money;
    public int received;
}
