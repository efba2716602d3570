/*
 * Plain holder of dlg_title, dlg_desc and qrcode strings plus an integer scene.
 */
package com.brinetor.base.model;

public class YxkWeChat {
    public String dlg_desc;
    public String dlg_title;
    public String qrcode;
    public int scene;
}
