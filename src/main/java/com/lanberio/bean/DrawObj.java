/*
 * Pairs a color with an untyped payload, so callers must check the payload's runtime type before
 * casting it.
 */
package com.lanberio.bean;

/**
 * 画板上的一个对象：文字（DrawTextBean）或一条轨迹（DrawPointBean 列表）及其颜色
 */
public class DrawObj {
    private int color;
    private Object obj;

    public DrawObj(int color, Object obj) {
        this.color = color;
        this.obj = obj;
    }

    public int getColor() {
        return color;
    }

    public Object getObj() {
        return obj;
    }
}
