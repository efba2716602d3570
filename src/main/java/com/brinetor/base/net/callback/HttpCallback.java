/*
 * Adapter that lets subclasses override only what they need: callback forwards to onResponse, and
 * onError(Exception) forwards to onError(String), both of which do nothing by default.
 */
package com.brinetor.base.net.callback;

import com.brinetor.base.callback.ResultCallback;

/**
 * A {@link ResultCallback} that callers implement either as callback/onError(Exception), or as
 * onResponse/onError(String): by default the first pair hands on to the second.
 */
public abstract class HttpCallback<T> implements ResultCallback<T> {

    @Override
    public void callback(T t) {
        onResponse(t);
    }

    @Override
    public void onError(Exception e) {
        // getMessage can be null, so any onError(String) override must handle a null message.
        onError(e.getMessage());
    }

    public void onResponse(T result) {
    }

    public void onError(String errorMessage) {
    }
}
