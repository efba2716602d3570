/*
 * Describes one VIP module entry with string id, icon and title and an int type, for example type
 * 1 in the sample.
 */
package com.brinetor.iloveteacher.userInfo.bean;

public class VipBiz {

    /**
     * id : 0
     * type : 1
     * title : 爆款试读课程
     */

    public String id;
    public String icon;
    public int type;
    public String title;
}
