/*
 * Forwards short toasts to the utilcode library's ToastUtils under the SDK's own package.
 */
package com.pelrinex.thirdpart.blankj.utilcode.util;

/**
 * The SDK's own copy of the utilcode library's ToastUtils: hands on to the served library.
 */
public final class ToastUtils {

    public static void showShort(CharSequence text) {
        com.blankj.utilcode.util.ToastUtils.showShort(text);
    }
}
