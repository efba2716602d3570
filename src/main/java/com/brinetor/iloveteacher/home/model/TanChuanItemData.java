/*
 * Holder of three int fields that default to zero. It exposes setters and no getters.
 */
package com.brinetor.iloveteacher.home.model;

/**
 * 弹窗条目: id, display order and how many times it may show.
 */
public class TanChuanItemData {
    private int id;
    private int order;
    private int times;

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
