/*
 * Crash record filled only through its constructor and with no getters, so its values leave the
 * object only through code that serializes its fields directly. Every field is a string, including
 * the version code and the date.
 */
package com.lanberio.bean;

/**
 * 一条崩溃记录，以 JSON 存入日志文件并上传
 */
public class ErrorMsgBean {
    private String versionName;
    private String versionCode;
    private String androidVersion;
    private String phoneFactory;
    private String phoneStyle;
    private String userid;
    private String date;
    private String stackTrace;

    public ErrorMsgBean(String versionName, String versionCode, String androidVersion, String phoneFactory,
                        String phoneStyle, String userid, String date, String stackTrace) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.androidVersion = androidVersion;
        this.phoneFactory = phoneFactory;
        this.phoneStyle = phoneStyle;
        this.userid = userid;
        this.date = date;
        this.stackTrace = stackTrace;
    }
}
