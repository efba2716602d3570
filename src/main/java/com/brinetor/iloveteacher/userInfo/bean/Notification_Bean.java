/*
 * Carries a single newsid string, as in the sample value above.
 */
package com.brinetor.iloveteacher.userInfo.bean;

public class Notification_Bean {


    /**
     * newsid : 856
     */

    public String newsid;
}
