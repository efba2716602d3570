// Stand-in for the live-scene SDK's channel login (the live cloud is not rebuilt): a login with
// every account field (and, for playback, the video id) is accepted as a cloud-class (PPT)
// channel, one with a missing field fails with the SDK's message; the answer comes on the main
// thread, as the SDK's does.
package com.pelrinex.livescenes.feature.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelrinex.livescenes.config.PLVLiveChannelType;

public class PLVSceneLoginManager implements IPLVSceneLoginManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loginLiveNew(String appId, String appSecret, String userId, String channelId,
                             final OnLoginListener<PLVLiveLoginResult> listener) {
        final boolean complete = !anyEmpty(appId, appSecret, userId, channelId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    // A complete login always answers PPT in this stub; the SDK's manager logs in
                    // with its live service and reports the channel's actual type.
                    listener.onLoginSuccess(new PLVLiveLoginResult(PLVLiveChannelType.PPT));
                } else {
                    listener.onLoginFailed("登录参数为空", new IllegalArgumentException("empty login parameter"));
                }
            }
        });
    }

    public void loginPlaybackNew(String appId, String appSecret, String userId, String channelId, String vid,
                                 final OnLoginListener<PLVPlaybackLoginResult> listener) {
        final boolean complete = !anyEmpty(appId, appSecret, userId, channelId, vid);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    listener.onLoginSuccess(new PLVPlaybackLoginResult(PLVLiveChannelType.PPT));
                } else {
                    listener.onLoginFailed("登录参数为空", new IllegalArgumentException("empty login parameter"));
                }
            }
        });
    }

    private static boolean anyEmpty(String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }
}
