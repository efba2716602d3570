/*
 * Plain holder of a text item's position, size and string, with public fields set once by the
 * constructor and read directly.
 */
package com.lanberio.bean;

/**
 * 画板上的一段文字，坐标以 640x480 为基准，fromY 是文字基线
 */
public class DrawTextBean {
    public double fromX;
    public double fromY;
    public double width;
    public double height;
    public String text;

    public DrawTextBean(double fromX, double fromY, double width, double height, String text) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.width = width;
        this.height = height;
        this.text = text;
    }
}
