// Stand-in for the Weibo SDK's share callback.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onComplete();

    void onError(com.sina.weibo.a.e.a_2 error);

    void onCancel();
}
