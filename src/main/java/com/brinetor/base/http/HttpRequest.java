/*
 * Holds one url and hands each call to a new VolleyRequester built for the given context and
 * response type, so no request state is shared between calls.
 */
package com.brinetor.base.http;

import android.content.Context;

import com.brinetor.base.callback.ResultCallback;

/**
 * 一个接口地址的请求: each call sends the name/value rows to the url through AppCtx's Volley queue
 * (VolleyRequester) and hands the answer, parsed into responseType, to the callback. The names
 * below put/post/get are the other names the callers use for the same three calls.
 */
public class HttpRequest {

    /**
     * Fixed at construction; every method of this instance sends to it.
     */
    private final String url;

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Sends as PUT; the rows are passed to VolleyRequester as they are.
     */
    public <T> void put(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        new VolleyRequester<T>(context, responseType).put(url, params, callback);
    }

    public <T> void post(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        new VolleyRequester<T>(context, responseType).post(url, params, callback);
    }

    /**
     * Sends as GET; how the rows reach the url is decided in VolleyRequester.
     */
    public <T> void get(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        new VolleyRequester<T>(context, responseType).get(url, params, callback);
    }

    /**
     * send and sendRequest delegate to put(), so both send a PUT.
     */
    public <T> void send(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        put(context, responseType, params, callback);
    }

    public <T> void sendRequest(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        put(context, responseType, params, callback);
    }

    /**
     * sendWithParams, submit, request, requestString, execute and cancel all delegate to post(),
     * so each sends a POST to the url.
     */
    public <T> void sendWithParams(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        post(context, responseType, params, callback);
    }

    public <T> void submit(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        post(context, responseType, params, callback);
    }

    public <T> void request(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        post(context, responseType, params, callback);
    }

    public <T> void requestString(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        post(context, responseType, params, callback);
    }

    public <T> void execute(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        post(context, responseType, params, callback);
    }

    public <T> void cancel(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        post(context, responseType, params, callback);
    }

    /**
     * load and query delegate to get(), so both send a GET.
     */
    public <T> void load(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        get(context, responseType, params, callback);
    }

    public <T> void query(Context context, Class<T> responseType, String[][] params, ResultCallback<T> callback) {
        get(context, responseType, params, callback);
    }
}
