/*
 * Plain record of string fields: payment time, subject, contact name and phone, postal address
 * parts, kuaidicode and kuaiditype.
 */
package com.brinetor.iloveteacher.biz.userInfo.bean;

public class My_information_Bean {
    public String paytime;
    public String subject;
    public String linkname;
    public String linkphone;
    public String postprovince;
    public String postcity;
    public String postdist;
    public String postaddress;
    public String kuaidicode;
    public String kuaiditype;

}
