/*
 * Carries five public string fields for one banner entry and has no logic.
 */
package com.brinetor.iloveteacher.biz.home.model;

public class BannerItem {
    public String newbanner;
    public String sourceid;
    public String type;
    public String viewtype;
    public String weburl;
}
