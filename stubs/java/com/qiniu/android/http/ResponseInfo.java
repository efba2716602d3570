// Stand-in for the Qiniu upload SDK's ResponseInfo: the HTTP status of an upload (-1 when it did
// not get through) and the error text.
package com.qiniu.android.http;

public class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        // Status 200 alone counts as success here; the Qiniu SDK also requires that there is no
        // error and that a request id came back.
        return statusCode == 200;
    }
}
