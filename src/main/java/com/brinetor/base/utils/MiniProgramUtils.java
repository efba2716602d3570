/*
 * Asks WeChat to open a mini program at a page. When WeChat is not installed it shows a toast and
 * returns before any request is built.
 */
package com.brinetor.base.utils;

import android.content.Context;

import com.brinetor.base.app.AppCtx;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * 打开微信小程序: the mini program by its original id, at the given page path.
 */
public class MiniProgramUtils {

    public static void launchMiniProgram(Context context, String miniProgramId, String path) {
        if (!AppCtx.wxApi.isWXAppInstalled()) {
            ToastUtils.showMessage(context, "您还未安装微信客户端");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = path;
        // Always the released build: development and trial builds are never opened from here.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        AppCtx.wxApi.sendReq(req);
    }
}
