/*
 * Serializable share payload: desc, pic, title and url, plus an xcx_-prefixed set of the same four
 * fields.
 */
package com.brinetor.base.model;

import java.io.Serializable;

public class ShareParams implements Serializable {
    public String desc;
    public String pic;
    public String title;
    public String url;
    public String xcx_pic;
    public String xcx_title;
    public String xcx_desc;
    public String xcx_url;
}
