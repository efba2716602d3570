package com.lanberio.util;

import android.util.Log;

import com.lanberio.bean.LogMessage;
import com.lanberio.common.DBYHelper;

import e.aa;
import e.e_2;
import e.f;
import e.p;
import e.v;
import e.y;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogMessageUtil {

    /**
     * Sends the given messages, tagged with room, user, package and device info, from a new thread
     * so the caller never waits on the network.
     */
    public static void getRoomInfo(final String roomId, final String uid, final List<LogMessage.MessageBean> melist){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LogMessage.MessageBean> m=new ArrayList<LogMessage.MessageBean>();
                m.clear();
                // The copy is taken when the thread runs, not when the method is called, so
                // changes to melist before then are included; a null melist throws inside the
                // thread.
                m.addAll(melist);
                LogMessage logmodel = new LogMessage();
                logmodel.setRoomId(roomId);
                logmodel.setUid(uid);
                logmodel.setPackagename(DBYHelper.packagename);
                logmodel.setPhoneInfo(DBYHelper.devInfo);
                logmodel.setIp("");
                // Two-digit year and 24-hour clock, in the device's default time zone.
                DateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                Date date = new Date();
                logmodel.setTimestamp(df.format(date));
                logmodel.setMessage(m);
                String s = JsonUtils.GsonString(logmodel);
                // Printed only when LoggerManager.DEBUG is true.
                LoggerManager.e("jsonmessage:", s);
                v client = new v();
                p.a_2 formEncodBody = new p.a_2();
                // The whole JSON document is sent as the single field "result".
                formEncodBody.a("result", s);
                p RequestBody = formEncodBody.a();
                y.a_2 requestBuilder = new y.a_2();
                requestBuilder.a("http://log.sdk-vendor.example/log-client/sdk-android").a(RequestBody);
                client.a(requestBuilder.a()).a(new f() {
                    @Override
                    public void onFailure(e_2 call, IOException e) {
                    }

                    @Override
                    public void onResponse(e_2 call, aa response) throws IOException {
                        // The reply body is written to logcat and not otherwise used.
                        String re = response.f().e();
                        Log.i("xx", re);
                    }
                });
            }
        }).start();
    }
}
