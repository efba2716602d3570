/*
 * Holds one user-info string, passed in through the constructor.
 */
package com.brinetor.iloveteacher.home.model;

public class UserInfoPart {
    public String userInfo;

    public UserInfoPart(String userInfo) {
        this.userInfo = userInfo;
    }
}
