// Stand-in for the Qiniu short-video SDK's uploader: startUpload sends a file under a key with a
// token, handing it on to the Qiniu form upload (com.qiniu.android.storage.UploadManager), and
// tells the progress and result listeners.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import com.qiniu.android.storage.UploadManager;

public class PLShortVideoUploader {

    private final UploadManager uploadManager = new UploadManager();
    private PLUploadProgressListener progressListener;
    private PLUploadResultListener resultListener;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
        progressListener = listener;
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        resultListener = listener;
    }

    public void startUpload(String filePath, String key, String token) {
        uploadManager.put(filePath, key, token, (k, info, response) -> {
            if (info.isOK()) {
                // Progress is reported only once here, as 1.0 after success; the SDK reports it
                // while the upload proceeds.
                if (progressListener != null) {
                    progressListener.onUploadProgress(k, 1.0);
                }
                if (resultListener != null) {
                    resultListener.onUploadVideoSuccess(response);
                }
            } else if (resultListener != null) {
                resultListener.onUploadVideoFailed(info.statusCode, info.error);
            }
        }, null);
    }
}
