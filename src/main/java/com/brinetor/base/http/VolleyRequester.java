/*
 * Issues HTTP requests through the app's shared Volley queue and reports results to a
 * ResultCallback. Each public verb method funnels into enqueueRequest. That method builds a plain
 * StringRequest when the response type is String and a JsonRequest otherwise. Both builders put
 * GET parameters in the URL, hand POST and PUT parameters to Volley through getParams, and apply
 * the same retry policy. Only the JSON path routes errors through AuthErrorListener, so string
 * requests skip the authorization broadcast and the network toast.
 */
package com.brinetor.base.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.net.http.request.JsonRequest;

import java.util.Map;

/**
 * 通过Volley 发起 http 请求
 *
 */
public class VolleyRequester<T> implements RequestDispatcher<T> {

    protected static final String JSON_ERROR_TAG = "#error json";

    private RequestQueue fallbackQueue;
    private RequestQueue requestQueue;
    private Context context;

    private Class<T> responseType;

    /**
     * Fails fast on null arguments or when the app has no request queue yet, so the queue must
     * exist before any requester is constructed.
     */
    public VolleyRequester(Context context, Class<T> responseType) {
        if (context == null || responseType == null) {
            throw new NullPointerException("null param!");
        }
        this.context = context;
        this.responseType = responseType;
        this.requestQueue = AppCtx.getInstance().getRequestQueue();
        if (requestQueue == null) {
            throw new RuntimeException("got a null request-queue!");
        }
    }

    private void enqueueRequest(int method, String url, String[][] parameters, ResultCallback<T> callback) {
        if (requestQueue == null) {
            return;
        }
        // An identity comparison against String.class picks the builder, and the unchecked casts
        // hold because T is String in that branch.
        if (this.responseType == String.class) {
            requestQueue.add((Request<T>) buildStringRequest(method, url, parameters, (ResultCallback<String>) callback));
        } else {
            requestQueue.add(buildJsonRequest(method, url, parameters, callback));
        }
    }

    private Request<T> buildJsonRequest(final int method, String url, final String[][] parameters,
                                        ResultCallback<T> callback) {

        // GET carries its parameters in the URL, while the getParams override below supplies them
        // for POST and PUT.
        if (method == Request.Method.GET) {
            url = HttpUtils.appendParams(url, parameters);
        }
        Log.i("info", "url:" + url);
        JsonRequest<T> request = new JsonRequest<T>(method, url, responseType,
                new CallbackResponseListener<T>(callback), new AuthErrorListener<T>(
                callback)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when encoding the request body, and methods other than
                // POST and PUT fall back to the default.
                switch (method) {
                    case Request.Method.POST:
                        return HttpUtils.buildPostParams(parameters);
                    case Request.Method.PUT:
                        return HttpUtils.buildPutParams(parameters);
                    default:
                        return super.getParams();
                }
            }
        };
        // A first timeout of 15000 ms, one retry and a multiplier of 1 mean the retry's timeout
        // grows by 15000 × 1 to 30000 ms. The error listener therefore fires only after both
        // attempts time out.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1f));
        return request;
    }

    private Request<String> buildStringRequest(final int method, String url, final String[][] parameters,
                                               final ResultCallback<String> callback) {

        if (method == Request.Method.GET) {
            url = HttpUtils.appendParams(url, parameters);
        }
        Log.i("info", "url:" + url);
        StringRequest request = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (callback != null) {
                            callback.callback(s);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (callback != null) {
                            callback.onError(volleyError);
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // POST and PUT build parameters here, as in the JSON path.
                switch (method) {
                    case Request.Method.POST:
                        return HttpUtils.buildPostParams(parameters);
                    case Request.Method.PUT:
                        return HttpUtils.buildPutParams(parameters);
                    default:
                        return super.getParams();
                }
            }
        };
        // Same policy as the JSON path: a first attempt of 15 s and one retry of 30 s.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1f));
        return request;
    }

    @Override
    public void put(String url, String[][] parameters, ResultCallback<T> callback) {
        enqueueRequest(Request.Method.PUT, url, parameters, callback);
    }

    @Override
    public void delete(String url, String[][] parameters, ResultCallback<T> callback) {
        enqueueRequest(Request.Method.DELETE, url, parameters, callback);
    }

    @Override
    public void post(String url, String[][] parameters, ResultCallback<T> callback) {
        enqueueRequest(Request.Method.POST, url, parameters, callback);
    }

    /**
     * Like the other verb methods, this one only chooses the HTTP method, and all other work
     * happens in enqueueRequest.
     */
    @Override
    public void get(String url, String[][] parameters, final ResultCallback<T> callback) {
        enqueueRequest(Request.Method.GET, url, parameters, callback);
    }
}
