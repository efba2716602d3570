/*
 * Builds a PayReq from the app id and partner id given at construction and sends it through the
 * WeChat open SDK. Each pay call creates and registers a fresh IWXAPI for that app id before
 * sending, and the result never comes back to this class.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a payment that a web page prepared to the WeChat app, which reports the result to the
 * app's WeChat pay entry.
 */
public class WechatPayMethod {

    private final Activity activity;
    private final String appId;
    private final String partnerId;

    public WechatPayMethod(Activity activity, String appId, String partnerId) {
        this.activity = activity;
        this.appId = appId;
        this.partnerId = partnerId;
    }

    public void pay() {
        // A new API object per call, tied to the activity and appId; registerApp runs before
        // sendReq so the request goes out under this app id.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.packageValue = "Sign=WXPay";
        api.sendReq(req);
    }
}
