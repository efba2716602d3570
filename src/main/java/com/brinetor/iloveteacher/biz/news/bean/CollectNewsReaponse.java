/*
 * Response with a code, a message and a CollectNewsReaponseData payload.
 */
package com.brinetor.iloveteacher.biz.news.bean;

public class CollectNewsReaponse {
    public int code;
    public String msg;
    public CollectNewsReaponseData data;
}
