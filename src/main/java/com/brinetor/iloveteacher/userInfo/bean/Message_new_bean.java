/*
 * Holds a response whose data carries a single status string, as in the sample above, alongside
 * the int code and msg.
 */
package com.brinetor.iloveteacher.userInfo.bean;

public class Message_new_bean {


    /**
     * data : {"status":"0"}
     * code : 1
     * msg : 是否有未读消息（0否、1是）
     */

    public Data data;
    public int code;
    public String msg;

    public class Data {
        /**
         * status : 0
         */

        public String status;

    }
}
