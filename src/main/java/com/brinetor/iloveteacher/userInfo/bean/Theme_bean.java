/*
 * Maps a response with an int code, a msg and one Data object. Data holds kf_img, token, message
 * and an img list. Each Img describes one class through many string fields, with classstate the
 * only int. getData returns the same Data object the field holds, without copying it, so the
 * caller and this bean share it. With Gson each field follows the JSON key of the same name.
 * Renaming a field therefore leaves it unfilled.
 */
package com.brinetor.iloveteacher.userInfo.bean;

import java.util.List;

public class Theme_bean {


    /**
     * code : 1
     * msg : 获取免费课列表
     */

    public Data data;
    public int code;
    public String msg;

    /**
     * Returns the field itself, so it is null whenever the response had no data object.
     */
    public Data getData() {
        return data;
    }

    /**
     * Has token and message keys, matching the sample above, plus kf_img and the img list.
     */
    public class Data {
        /**
         * token :
         * message :
         */

        public String kf_img;
        public String token;
        public String message;
        public List<Img> img;

        /**
         * The time-like samples differ in length: begintime and endtime have 13 digits, while
         * onsaletime and offsaletime have 10. Check their scale before comparing them.
         */
        public class Img {
            /**
             * inuretime : 366
             * videotime : 9232
             * price : 0.00
             * offline : 0
             * sourceid : 629
             * salescount : 34
             * viewtype : 4
             * mzhibourl :
             * type : 1
             * lapsedtime : 34
             * handout : 25
             * classname : 10月直播课
             * onsaletime : 1573563987
             * lubourl : /app/ClassPlaybackColumn/index?linetorn=1&classid=264
             * banner :
             * endtime : 1573649072000
             * showtype : 2
             * zhibourl : /app/webView/goods?sourceid=629
             * appointgroupkey2 :
             * classstate : 0
             * weburl :
             * appointgroup : 0
             * stock : 0
             * begintime : 1573563087000
             * appointgroupkey : 0-0
             * examtype : 1
             * classid : 264
             * parentid : 0
             * offsaletime : 1573649072
             */

            public String inuretime;
            public String videotime;
            public String price;
            public String offline;
            public String sourceid;
            public String salescount;
            public String viewtype;
            public String mzhibourl;
            public String type;
            public String lapsedtime;
            public String handout;
            public String classname;
            public String onsaletime;
            public String lubourl;
            public String banner;
            public String endtime;
            public String showtype;
            public String zhibourl;
            public String appointgroupkey2;
            /**
             * The only non-String field in Img, so a JSON value that is not an integer fails the
             * parse instead of being kept as text.
             */
            public int classstate;
            public String weburl;
            public String appointgroup;
            public String stock;
            public String picurl;
            public String begintime;
            public String appointgroupkey;
            public String examtype;
            public String classid;
            public String parentid;
            public String offsaletime;
        }
    }
}
