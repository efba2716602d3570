/*
 * Response with a code, a message and a CommenListResponseData payload of grouped news rows.
 */
package com.brinetor.iloveteacher.biz.news.bean;

public class CommenListResponse {
    public int code;
    public String msg;
    public CommenListResponseData data;
}
