/*
 * Volley request that turns a JSON reply into the caller's class using the app's shared Gson.
 * Volley asks getHeaders while building the request, runs parseNetworkResponse off the main
 * thread, then calls deliverResponse with the parsed object. Decoding and JSON errors become a
 * ParseError that goes to the error listener instead.
 */
package com.brinetor.base.net.http.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brinetor.base.app.AppCtx;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 把接口返回的 json 解析成调用方的实体类 (with AppCtx's Gson). A signed-in user's token goes out in
 * the Authorization header, as the file upload sends it.
 */
public class JsonRequest<T> extends Request<T> {

    private final Class<T> responseType;
    private final Response.Listener<T> listener;

    public JsonRequest(int method, String url, Class<T> responseType, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.responseType = responseType;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        String token = AppCtx.getInstance().getPrefUtils().getToken();
        // A null or empty token adds no Authorization header, so requests made before sign-in
        // still go out.
        if (token != null && token.length() > 0) {
            headers.put("Authorization", token);
        }
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the reply's Content-Type, or UTF-8 when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The reply's cache headers decide how Volley may cache this parsed result.
            return Response.success(AppCtx.getGson().fromJson(json, responseType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
