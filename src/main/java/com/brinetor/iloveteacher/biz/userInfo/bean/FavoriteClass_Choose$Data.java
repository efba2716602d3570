package com.brinetor.iloveteacher.biz.userInfo.bean;

import java.util.List;

/**
 * Holds the filter option list and keeps the enclosing response as outer.
 */
public class FavoriteClass_Choose$Data {
    public List<FavoriteClass_Choose$Data$Screen> screen;
    final FavoriteClass_Choose outer;

    public FavoriteClass_Choose$Data(FavoriteClass_Choose outer) {
        this.outer = outer;
    }
}
