// Stand-in for the Polyv VOD SDK's bit rates (liuChang: the smooth one, number 1).
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    liuChang(1);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
