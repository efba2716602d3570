// Stand-in for the Weibo SDK's UiError, the error a share reports.
package com.sina.weibo.sdk.common;

public class UiError {

    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
