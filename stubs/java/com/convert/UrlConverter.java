// Stand-in for the older version's URL converter of a downloaded live class: a local file path is
// turned into a file: URL the web view can load; any other URL stays as it is.
package com.convert;

import android.net.Uri;

import java.io.File;

public class UrlConverter {

    public static String convert(String url) {
        return url != null && url.startsWith("/") ? Uri.fromFile(new File(url)).toString() : url;
    }
}
