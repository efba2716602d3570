/*
 * Mirrors a response carrying an int code, a msg string and a data object whose screen list holds
 * filter entries, each with name, count, parameter and value strings. With Gson, as
 * JsonUtils.fromJson2 uses, each field is matched to the JSON key of the same name.
 */
package com.brinetor.iloveteacher.userInfo.bean;

import java.util.List;

public class FavoriteClass_Choose {


    /**
     * data : {"screen":[{"name":"视频","count":"2","parameter":"type=video","value":"type:video"},{"name":"音频","count":"1","parameter":"type=new&examtype=1&class=268&cpk=","value":"type:audio"}]}
     * code : 1
     * msg : 筛选分类显示
     */

    public Data data;
    public int code;
    public String msg;

    public class Data {
        public List<Screen> screen;

        public class Screen {
            public String name;
            /**
             * Arrives as a string, such as "2" in the sample, so convert it before doing
             * arithmetic or comparisons.
             */
            public String count;
            public String parameter;
            public String value;
        }
    }
}
