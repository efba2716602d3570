// Stand-in for the Qiniu short-video SDK's upload result listener under the obfuscated names the
// code uses (L: uploaded, with the JSON answer; C: failed, with the status and error).
package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

public interface f0 {

    void L(JSONObject response);

    void C(int statusCode, String error);
}
