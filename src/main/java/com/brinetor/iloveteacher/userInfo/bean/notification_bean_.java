/*
 * Carries id and type as ints, for example 865 and 2 in the sample above.
 */
package com.brinetor.iloveteacher.userInfo.bean;

public class notification_bean_ {


    /**
     * id : 865
     * type : 2
     */

    public int id;
    public int type;
}
