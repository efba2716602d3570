// Stand-in for the Weibo SDK's factory. Weibo is not on this device: a share reports that as an
// error to the activity the API was made for, when it takes share callbacks; a result handed
// back reports a cancel.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(final Activity activity) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
            }

            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
                if (activity instanceof WbShareCallback) {
                    new Handler(Looper.getMainLooper()).post(() -> ((WbShareCallback) activity)
                            .onError(new UiError("Weibo is not installed")));
                }
            }

            // Always reports a cancel, whatever the intent holds; the SDK reads the share result
            // from it and calls onComplete, onError or onCancel.
            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                callback.onCancel();
            }
        };
    }
}
