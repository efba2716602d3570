// Stand-in for the Umeng push SDK's notification click handler: the app overrides
// dealWithCustomAction, which PushAgent calls for a message it is handed.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
