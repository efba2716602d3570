// Stand-in for the Umeng push SDK's PushAgent. There is no push service here: register reports a
// failure to its callback and no device token is issued. A message handed to handleMessage goes
// to the app's click handler, as a clicked notification would.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setPushCheck(boolean check) {
    }

    /**
     * Fails at once on the caller's thread; the push SDK registers in the background and later
     * reports onSuccess with a device token, or onFailure.
     */
    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void enable() {
    }

    public void onAppStart() {
    }

    public void handleMessage(UMessage message) {
        if (clickHandler != null) {
            clickHandler.dealWithCustomAction(context, message);
        }
    }
}
