/*
 * Forwards a successful Volley response unchanged to the result callback, and does nothing when no
 * callback was supplied.
 */
package com.brinetor.base.http;

import com.android.volley.Response;
import com.brinetor.base.callback.ResultCallback;

/**
 * 把接口返回的结果转发出去的listener
 *
 *
 */
public class CallbackResponseListener<T> implements Response.Listener<T> {

    private ResultCallback<T> callback;

    public CallbackResponseListener(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(T t) {
        if (callback != null) {
            callback.callback(t);
        }
    }
}
