/*
 * Plain result holder with a numeric code and a message string.
 */
package com.brinetor.iloveteacher.home.model;

public class BannerStatis {
    public int code;
    public String msg;
}
