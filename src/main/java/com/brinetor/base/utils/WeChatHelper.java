/*
 * Sends a one-time subscribe-message request with the fixed template id and the caller's scene
 * through the app's WeChat API. The return value is the result of sendReq; when WeChat is not
 * installed it shows a toast and returns false.
 */
package com.brinetor.base.utils;

import android.content.Context;

import com.brinetor.base.app.AppCtx;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

/**
 * 添加微信好友: asks WeChat for the user's consent to messages from the app's account in the given
 * scene; false when WeChat is missing or the request is not sent.
 */
public class WeChatHelper {

    private static final String TEMPLATE_ID = "YOUR_WECHAT_TEMPLATE_ID";

    public static boolean addFriend(Context context, int scene) {
        if (!AppCtx.wxApi.isWXAppInstalled()) {
            ToastUtils.showMessage(context, "您还未安装微信客户端");
            return false;
        }
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = TEMPLATE_ID;
        return AppCtx.wxApi.sendReq(req);
    }
}
