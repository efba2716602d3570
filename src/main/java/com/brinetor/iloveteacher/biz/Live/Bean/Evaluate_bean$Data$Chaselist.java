package com.brinetor.iloveteacher.biz.Live.Bean;

/**
 * One entry of Data.chaselist; owner points back to the Data that holds it.
 */
public class Evaluate_bean$Data$Chaselist {
    public String content;
    public String createtime;

    final Evaluate_bean$Data owner;

    public Evaluate_bean$Data$Chaselist(Evaluate_bean$Data data) {
        owner = data;
    }
}
