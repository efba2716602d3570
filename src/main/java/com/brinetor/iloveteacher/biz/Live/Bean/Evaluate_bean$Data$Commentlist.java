package com.brinetor.iloveteacher.biz.Live.Bean;

/**
 * One comment record. Data holds a single instance of this, not a list.
 */
public class Evaluate_bean$Data$Commentlist {
    public String commentstars;
    public String content;
    public String createtime;

    final Evaluate_bean$Data owner;

    public Evaluate_bean$Data$Commentlist(Evaluate_bean$Data data) {
        owner = data;
    }
}
