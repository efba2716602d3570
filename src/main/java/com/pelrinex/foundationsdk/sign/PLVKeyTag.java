/*
 * A named marker for which key a request uses; only the shared default instance can be obtained,
 * and toString gives its name.
 */
package com.pelrinex.foundationsdk.sign;

/**
 * 请求所用密钥的标记，随请求作为 Tag 传递
 */
public class PLVKeyTag {
    private static final PLVKeyTag DEFAULT = new PLVKeyTag("default");

    private final String name;

    private PLVKeyTag(String name) {
        this.name = name;
    }

    public static PLVKeyTag defaultKey() {
        return DEFAULT;
    }

    @Override
    public String toString() {
        return name;
    }
}
