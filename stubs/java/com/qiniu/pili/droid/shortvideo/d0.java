// Stand-in for the Qiniu short-video SDK's uploader under the obfuscated names the code calls (e =
// progress listener, f = result listener, h = upload a file under a key with a token), handing
// the file on to the Qiniu form upload (com.qiniu.android.storage.UploadManager).
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import com.qiniu.android.storage.UploadManager;

public class d0 {

    private final UploadManager uploadManager = new UploadManager();
    private e0 progressListener;
    private f0 resultListener;

    public d0(Context context, g0 setting) {
    }

    public void e(e0 listener) {
        progressListener = listener;
    }

    public void f(f0 listener) {
        resultListener = listener;
    }

    public void h(String filePath, String key, String token) {
        uploadManager.put(filePath, key, token, (k, info, response) -> {
            if (info.isOK()) {
                if (progressListener != null) {
                    progressListener.M(k, 1.0);
                }
                if (resultListener != null) {
                    resultListener.L(response);
                }
            } else if (resultListener != null) {
                resultListener.C(info.statusCode, info.error);
            }
        }, null);
    }
}
