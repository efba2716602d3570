/*
 * Holds a one-method Consumer interface for handing a value to a callback.
 */
package com.pelrinex.foundationsdk.utils;

public class PLVSugarUtil {

    public interface Consumer<T> {
        void accept(T t);
    }
}
