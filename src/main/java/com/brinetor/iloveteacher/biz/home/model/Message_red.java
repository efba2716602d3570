/*
 * Holds a banner id and a news id as public strings.
 */
package com.brinetor.iloveteacher.biz.home.model;

public class Message_red {
    public String bannerid;
    public String newsid;
}
