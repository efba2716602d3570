package com.brinetor.iloveteacher.biz.userInfo.bean;

/**
 * Response envelope for the filter options: status code, message and data.
 */
public class FavoriteClass_Choose {
    public int code;
    public String msg;
    public FavoriteClass_Choose$Data data;
}
