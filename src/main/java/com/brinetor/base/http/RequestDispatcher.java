/*
 * One method per HTTP verb; T is the model the answer is parsed into, so a dispatcher serves a
 * single response type.
 */
package com.brinetor.base.http;

import com.brinetor.base.callback.ResultCallback;

/**
 * 发起 http 请求: each method sends parameters as name/value rows and hands the answer to the
 * callback.
 */
public interface RequestDispatcher<T> {

    void put(String url, String[][] parameters, ResultCallback<T> callback);

    void delete(String url, String[][] parameters, ResultCallback<T> callback);

    void post(String url, String[][] parameters, ResultCallback<T> callback);

    void get(String url, String[][] parameters, ResultCallback<T> callback);
}
