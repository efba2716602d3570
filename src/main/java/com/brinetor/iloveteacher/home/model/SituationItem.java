/*
 * Article summary row with id, title, creation time, view count and a hot flag.
 */
package com.brinetor.iloveteacher.home.model;

public class SituationItem {
    public String id;
    public String title;
    public String createtime;
    public String views;
    public int isHot; // 0==非热门，1==热门
}
