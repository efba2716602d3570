/*
 * appendParams builds a query string with each name and value percent-encoded, while the two map
 * builders give a form map whose values are left unencoded.
 */
package com.brinetor.base.http;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the callers' name/value rows into a query string or a form body. A null table gives no
 * parameters, a row without a name (tables made larger than the rows filled) is left out and a
 * null value is sent as "".
 */
public class HttpUtils {

    public static String appendParams(String url, String[][] parameters) {
        if (parameters == null || parameters.length == 0) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Uses '&' when the url already has a query; for example, "a?x=1" with the row {"y", "2"}
        // gives "a?x=1&y=2".
        char separator = url.contains("?") ? '&' : '?';
        for (String[] pair : parameters) {
            if (pair[0] == null) {
                continue;
            }
            builder.append(separator).append(Uri.encode(pair[0])).append('=')
                    .append(pair[1] == null ? "" : Uri.encode(pair[1]));
            separator = '&';
        }
        return builder.toString();
    }

    public static Map<String, String> buildPostParams(String[][] parameters) {
        // A HashMap keeps no row order, and a repeated name keeps the value of its last row.
        Map<String, String> params = new HashMap<String, String>();
        if (parameters != null) {
            for (String[] pair : parameters) {
                if (pair[0] != null) {
                    params.put(pair[0], pair[1] == null ? "" : pair[1]);
                }
            }
        }
        return params;
    }

    public static Map<String, String> buildPutParams(String[][] parameters) {
        return buildPostParams(parameters);
    }
}
