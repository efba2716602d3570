/*
 * Every alias forwards to buildUrl. It appends the stored token and devicetype=2 as query
 * parameters, using ? or & depending on whether the address already has a query.
 */
package com.brinetor.base.utils;

import com.brinetor.base.app.AppCtx;

/**
 * Adds the signed-in user's token and the device type to a web page's address, so that the page
 * knows who opens it.
 */
public class UrlUtils {

    public static String buildUrl(String url) {
        if (url == null) {
            return null;
        }
        String token = AppCtx.getInstance().getPrefUtils().getToken();
        // For example, "page?x=1" with token t1 becomes "page?x=1&token=t1&devicetype=2", and a
        // missing token gives "token=". The token is appended as it is, without URL encoding.
        return url + (url.contains("?") ? "&" : "?") + "token=" + (token == null ? "" : token) + "&devicetype=2";
    }

    public static String formatUrl(String url) {
        return buildUrl(url);
    }

    public static String format(String url) {
        return buildUrl(url);
    }

    public static String getUrl(String url) {
        return buildUrl(url);
    }

    public static String processUrl(String url) {
        return buildUrl(url);
    }

    public static String checkUrl(String url) {
        return buildUrl(url);
    }
}
