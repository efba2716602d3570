/*
 * Account data from a login, exposed only through getters; because it implements Serializable, the
 * whole object can go into an Intent or Bundle as a single extra. Any field the reply did not set
 * stays null, or 0 for the two int fields.
 */
package com.brinetor.base.model;

import java.io.Serializable;

/**
 * The account a login returns: token, id, the chosen exam category and profile. Serializable, so
 * it can go in an Intent.
 */
public class LoginResponseData implements Serializable {
    private String token;
    private String account_id;
    private String mobile;
    private String nickname;
    private String headimgurl;
    /**
     * user_type and isnew are numbers, while the exam choice, the province and the remaining flags
     * are all held as text.
     */
    private int user_type;
    private int isnew;
    private String exam_type;
    private String exam_level;
    private String exam_subject;
    private String province;
    /**
     * These two yes/no values are strings, so callers compare text rather than booleans.
     */
    private String isdeleteerrorquestion;
    private String isopenclass;
    private String message;

    public String getToken() {
        return token;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getIsnew() {
        return isnew;
    }

    public String getExam_type() {
        return exam_type;
    }

    public String getExam_level() {
        return exam_level;
    }

    public String getExam_subject() {
        return exam_subject;
    }

    public String getProvince() {
        return province;
    }

    public String getIsdeleteerrorquestion() {
        return isdeleteerrorquestion;
    }

    public String getIsopenclass() {
        return isopenclass;
    }

    public String getMessage() {
        return message;
    }
}
