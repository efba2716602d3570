/*
 * Share call result: code and msg, with ShareParams as data.
 */
package com.brinetor.base.model;

/**
 * @Des:全程直播点击分享接口接口回调得实体类
 */
public class Column_Share_Bean {

    public int code;
    public String msg;
    public ShareParams data;
}
