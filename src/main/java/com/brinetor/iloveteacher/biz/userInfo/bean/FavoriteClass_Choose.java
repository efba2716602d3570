/*
 * Holds a parsed reply for the class filter options: a code, a message and a data part whose
 * screen list ChooseClassCallback stores as the popup's options.
 */
package com.brinetor.iloveteacher.biz.userInfo.bean;

import java.util.List;

public class FavoriteClass_Choose {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public List<Screen> screen;
        final FavoriteClass_Choose outer;

        public Data(FavoriteClass_Choose outer) {
            this.outer = outer;
        }

        /**
         * In ChooseClassAdapter, name and count make a row's label, and parameter and value become
         * the filter key and value.
         */
        public static class Screen {
            public String name;
            public String value;
            public String count;
            public String parameter;
            final Data outer;

            public Screen(Data outer) {
                this.outer = outer;
            }
        }
    }
}
