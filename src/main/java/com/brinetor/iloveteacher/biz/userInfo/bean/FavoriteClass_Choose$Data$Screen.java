package com.brinetor.iloveteacher.biz.userInfo.bean;

/**
 * One filter option; every field, count included, is kept as a string.
 */
public class FavoriteClass_Choose$Data$Screen {
    public String name;
    public String value;
    public String count;
    public String parameter;
    final FavoriteClass_Choose$Data outer;

    public FavoriteClass_Choose$Data$Screen(FavoriteClass_Choose$Data outer) {
        this.outer = outer;
    }
}
