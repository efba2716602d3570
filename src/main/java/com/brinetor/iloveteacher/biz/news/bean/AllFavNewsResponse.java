/*
 * Response with an integer code, a message and data as a raw string.
 */
package com.brinetor.iloveteacher.biz.news.bean;

public class AllFavNewsResponse {
    public int code;
    public String msg;
    public String data;
}
