/*
 * Gives request code a typed way back: one method for the parsed result, one for any exception.
 */
package com.brinetor.base.callback;

/**
 * 接口请求的结果回调: callback gets the answer parsed into the caller's model class, onError the
 * failure (a VolleyError for network, HTTP and parse errors).
 */
public interface ResultCallback<T> {

    void callback(T t);

    void onError(Exception e);
}
