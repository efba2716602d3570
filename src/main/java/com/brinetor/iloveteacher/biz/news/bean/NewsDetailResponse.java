/*
 * Response that wraps a single news row, reusing the list item type.
 */
package com.brinetor.iloveteacher.biz.news.bean;

public class NewsDetailResponse
{
    public int code;
    public String msg;
    public CommenListResponseDataItem data;
}
