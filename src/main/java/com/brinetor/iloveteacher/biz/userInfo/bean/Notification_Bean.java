/*
 * Carries a single string newsid and has no behavior of its own.
 */
package com.brinetor.iloveteacher.biz.userInfo.bean;

public class Notification_Bean {
    public String newsid;
}
