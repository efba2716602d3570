/*
 * Sends a batch of log messages for a room and user to a remote HTTP endpoint on a background
 * thread. The caller's list is copied and wrapped with room, user, package and device fields plus
 * a formatted timestamp. The result is serialized to JSON and posted as one form field, and the
 * reply body is written to the Android log.
 */
package com.lanberio.util;

import android.util.Log;

import com.lanberio.bean.LogMessage;
import com.lanberio.common.DBYHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogMessageUtil {

    public static void getRoomInfo(final String roomId, final String uid, final List<LogMessage.MessageBean> melist){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Takes a snapshot of melist when the thread runs, so the payload is this copy
                // rather than the caller's list.
                List<LogMessage.MessageBean> m=new ArrayList<LogMessage.MessageBean>();
                m.clear();
                m.addAll(melist);
                LogMessage logmodel = new LogMessage();
                logmodel.setRoomId(roomId);
                logmodel.setUid(uid);
                logmodel.setPackagename(DBYHelper.packagename);
                logmodel.setPhoneInfo(DBYHelper.devInfo);
                logmodel.setIp("");
                // Two-digit year pattern. A new SimpleDateFormat is built on each run, so no
                // formatter is shared between threads.
                DateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                Date date = new Date();
                logmodel.setTimestamp(df.format(date));
                logmodel.setMessage(m);
                String s = JsonUtils.GsonString(logmodel);
                // Appears only when LoggerManager.DEBUG is true.
                LoggerManager.e("jsonmessage:", s);
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formEncodBody = new FormBody.Builder();
                // The whole JSON document is sent as the value of the single field result,
                // URL-encoded by FormBody.
                formEncodBody.add("result", s);
                FormBody RequestBody = formEncodBody.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("http://log.sdk-vendor.example/log-client/sdk-android").post(RequestBody);
                // enqueue returns at once and OkHttp runs the callbacks on its own threads, so
                // this worker thread finishes before any reply arrives.
                client.newCall(requestBuilder.build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String re = response.body().string();
                        Log.i("xx", re);
                    }
                });
            }
        }).start();
    }
}
