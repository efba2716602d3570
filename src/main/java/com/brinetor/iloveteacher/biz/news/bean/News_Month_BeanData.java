/*
 * Entry holding a mouth string, an id string and an integer num.
 */
package com.brinetor.iloveteacher.biz.news.bean;

public class News_Month_BeanData {
    public String mouth;
    public String id;
    public int    num;

}
