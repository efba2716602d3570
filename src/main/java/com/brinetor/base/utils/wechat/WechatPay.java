/*
 * Copies the server-signed order fields into a PayReq, adds the app's WeChat id and sends it
 * through the shared API. The fields go to WeChat unchanged, so each has to match what the server
 * signed.
 */
package com.brinetor.base.utils.wechat;

import com.brinetor.base.app.AppConfig;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.Wechat_Bean;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付: hands the order that the server signed to WeChat; the answer comes back through the
 * "WXPayEntryActivity" broadcast.
 */
public class WechatPay {

    public void pay(Wechat_Bean.Data data) {
        PayReq req = new PayReq();
        req.appId = AppConfig.WX_APP_ID;
        req.partnerId = data.machid;
        req.prepayId = data.prepay_id;
        // A constant package value that the WeChat app-pay request requires.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.nonce_str;
        req.timeStamp = data.timeStamp;
        req.sign = data.paysign;
        AppCtx.wxApi.sendReq(req);
    }
}
