// Stand-in for the Qiniu short-video SDK's upload result listener: uploaded, with the JSON answer;
// failed, with the status and error.
package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

public interface PLUploadResultListener {

    void onUploadVideoSuccess(JSONObject response);

    void onUploadVideoFailed(int statusCode, String error);
}
