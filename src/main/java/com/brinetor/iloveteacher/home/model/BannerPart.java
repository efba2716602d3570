/*
 * Holds the list of banner items for one row. Unlike the reply beans, it has a setter, so the list
 * can be filled after construction.
 */
package com.brinetor.iloveteacher.home.model;

import java.util.List;

/**
 * The home list's banner row.
 */
public class BannerPart {
    private List<BannerItem> data;

    public List<BannerItem> getData() {
        return data;
    }

    public void setData(List<BannerItem> data) {
        this.data = data;
    }
}
