package com.brinetor.iloveteacher.biz.Live.Bean;

import java.util.List;

public class Evaluate_bean$Data {
    public List<Evaluate_bean$Data$Chaselist> chaselist;
    /**
     * This is a single object, not a list like chaselist above.
     */
    public Evaluate_bean$Data$Commentlist commentlist;
    public String status;

    final Evaluate_bean owner;

    public Evaluate_bean$Data(Evaluate_bean evaluateBean) {
        owner = evaluateBean;
    }
}
