// Stand-in for the Qiniu upload SDK's UploadManager: put sends the file as Qiniu's form upload
// (token, key, file) to the upload host, https://upload.qiniup.com/, through the served OkHttp and
// hands the status and the JSON answer to the callback on the main thread. (The served SDK first
// asks public DNS servers by fixed address, which no run here may reach.)
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {

    public static final String UPLOAD_HOST = "https://upload.qiniup.com/";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * The options are ignored here, so no progress handler, extra params or MIME type take effect;
     * in the Qiniu SDK these come from the options.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(() -> {
            ResponseInfo info;
            JSONObject answer = null;
            File file = new File(filePath);
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", token == null ? "" : token);
            if (key != null) {
                body.addFormDataPart("key", key);
            }
            body.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
            try (Response response = CLIENT.newCall(new Request.Builder().url(UPLOAD_HOST).post(body.build()).build()).execute()) {
                String text = response.body() == null ? "" : response.body().string();
                info = new ResponseInfo(response.code(), response.isSuccessful() ? null : text);
                if (text.startsWith("{")) {
                    answer = new JSONObject(text);
                }
            } catch (Exception e) {
                info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
            }
            final ResponseInfo result = info;
            final JSONObject json = answer;
            new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, result, json));
        }).start();
    }
}
