/*
 * Maps a response with an int code, a msg and a Data holding an upload token, key and host as
 * strings.
 */
package com.brinetor.iloveteacher.userInfo.bean;

public class qingniu_bean {


    /**
     * code : 1
     * msg : 文件上传令牌
     */

    public Data data;
    public int code;
    public String msg;

    public class Data {
        /**
         * key : 2020-12-24/201912240849370refuqh8ja3tgvszj3lzazoq3lnz.jpg
         */

        public String token;
        public String key;
        public String host;
    }
}
