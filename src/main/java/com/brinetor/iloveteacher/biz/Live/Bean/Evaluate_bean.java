/*
 * Holds a response of code, msg and data, where data carries a status, a list of Chaselist entries
 * and one Commentlist, each with content and createtime strings. Each nested type stores the
 * instance that encloses it, passed to its constructor, in a final owner field.
 */
package com.brinetor.iloveteacher.biz.Live.Bean;

import java.util.List;

public class Evaluate_bean {
    public int code;
    public Data data;
    public String msg;

    public static class Data {
        public List<Chaselist> chaselist;
        public Commentlist commentlist;
        public String status;

        final Evaluate_bean owner;

        public Data(Evaluate_bean evaluateBean) {
            owner = evaluateBean;
        }

        public static class Chaselist {
            public String content;
            public String createtime;

            final Data owner;

            public Chaselist(Data data) {
                owner = data;
            }
        }

        public static class Commentlist {
            public String commentstars;
            public String content;
            public String createtime;

            final Data owner;

            public Commentlist(Data data) {
                owner = data;
            }
        }
    }

}
