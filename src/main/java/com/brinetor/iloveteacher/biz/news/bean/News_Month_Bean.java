/*
 * Response with a code, a message and a list of News_Month_BeanData entries.
 */
package com.brinetor.iloveteacher.biz.news.bean;

import java.util.List;

public class News_Month_Bean {
    public int code;
    public String msg;
    public List<News_Month_BeanData>    data;

}
