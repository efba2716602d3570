/*
 * Builds a mini program message (id, page path, title, description) and sends it to a WeChat chat
 * through the app's shared API object. When WeChat is not installed it shows a toast and sends
 * nothing.
 */
package com.brinetor.base.utils;

import android.content.Context;

import com.brinetor.base.app.AppCtx;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/**
 * 分享小程序到微信会话: a card that opens the app's mini program at the page path.
 */
public class MiniProgramShareUtil {

    public static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

    public static void shareMiniProgram(Context context, String title, String desc, String miniProgramId, String path) {
        if (!AppCtx.wxApi.isWXAppInstalled()) {
            ToastUtils.showMessage(context, "您还未安装微信客户端");
            return;
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // The mini program is chosen by the id passed in; MINI_PROGRAM_ID is not read here.
        miniProgram.userName = miniProgramId;
        miniProgram.path = path;
        // shown by WeChat versions without mini programs
        miniProgram.webpageUrl = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string only has to differ between requests; the current time in
        // milliseconds keeps it distinct.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends the card to a single chat rather than to moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        AppCtx.wxApi.sendReq(req);
    }
}
