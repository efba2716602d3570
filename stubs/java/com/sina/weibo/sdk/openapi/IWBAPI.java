// Stand-in for the Weibo SDK's API (d: share a message) under the names the code calls.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.a_2;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {

    void registerApp(Context context, AuthInfo authInfo);

    void d(a_2 message, boolean clientOnly);

    void doResultIntent(Intent data, WbShareCallback callback);
}
