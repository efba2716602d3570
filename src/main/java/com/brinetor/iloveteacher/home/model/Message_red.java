/*
 * Holds three public string fields: status, news id and banner id.
 */
package com.brinetor.iloveteacher.home.model;

public class Message_red {
    public String status;
    public String newsid;
    public String bannerid;
}
