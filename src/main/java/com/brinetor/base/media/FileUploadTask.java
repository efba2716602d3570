/*
 * Uploads local files one at a time on a background thread and returns their public URLs joined by
 * commas. For each path, requestUploadToken blocks on a Volley request for a new token. The upload
 * manager then sends the file while a CountDownLatch holds the loop until the completion callback
 * runs. The callback appends host, key and the file's suffix to a StringBuilder shared by all
 * iterations, and it publishes how many files are done. Any exception in the loop gives up on the
 * batch and returns an empty string.
 */
package com.brinetor.base.media;

import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.UploadToken;
import com.brinetor.base.utils.AppVersionUtils;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class FileUploadTask extends AsyncTask<String, Integer, String> {

    /**
     * Gets a token synchronously. The RequestFuture is both the listener and the error listener,
     * so future.get() blocks until Volley answers, which means this must run off the main thread.
     * Returns null on interruption or request failure.
     */
    private UploadToken requestUploadToken() {
        UploadToken ret = null;
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApiEndpoints.homeworkUploadTokenUrl, future, future) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", AppCtx.getInstance().getPrefUtils().getToken());
                params.put("version", AppVersionUtils.getVersionName(AppCtx.getContext()));
                params.put("from", "android");
                return params;
            }
        };
        // The timeout is 15000 ms with one retry, and the backoff multiplier of 1.0 keeps the
        // retry at the same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1,
                1.0f));

        AppCtx.getInstance().getRequestQueue().add(stringRequest);

        try {
            String retVal = future.get();
            ret = (new Gson()).fromJson(retVal, UploadToken.class);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    protected String doInBackground(String... filePaths) {

        StringBuilder builder = new StringBuilder();

        if (filePaths.length == 0) {
            return builder.toString();
        }

        for (int i = 0; i < filePaths.length; i++) {
            try {
                // A fresh token is requested for every file. If it is null, token.data throws and
                // the catch below ends the task with "".
                final UploadToken token = requestUploadToken();
                final String filepath = filePaths[i];
                // The suffix keeps its dot, so "/sdcard/a.jpg" gives ".jpg". With no dot,
                // lastIndexOf returns -1, substring throws, and the task returns "".
                final String suffix = filepath.substring(filepath.lastIndexOf("."));

                UploadManager uploadManager = new UploadManager();
                final int index = i;
                final CountDownLatch latch = new CountDownLatch(1);
                uploadManager.put(filepath, token.data.key, token.data.uptoken, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo responseInfo, JSONObject jsonData) {
                        try {
                            // A failed upload adds no URL but still advances progress, so the
                            // result can hold fewer URLs than there were paths.
                            if (responseInfo != null && responseInfo.isOK()) {
                                String uploadedUrl = token.data.host + "/" + key + suffix;
                                if (builder.length() > 0) {
                                    builder.append(",");
                                }

                                builder.append(uploadedUrl);
                            }

                            publishProgress(index + 1);
                        } finally {
                            // Counting down in finally still releases latch.await() if building
                            // the URL throws.
                            latch.countDown();
                        }
                    }
                }, null);
                // Waiting here makes the uploads strictly sequential, so URLs appear in input
                // order.
                latch.await();
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        }

        return builder.toString();
    }
}
