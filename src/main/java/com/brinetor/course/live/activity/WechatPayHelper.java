/*
 * Builds a WeChat Pay PayReq from a server-created prepay order and hands it to the WeChat app.
 * Partner id, prepay id, nonce, timestamp and signature all come from Wechat_Bean.Data; the app id
 * and package value are fixed.
 */
package com.brinetor.course.live.activity;

import com.brinetor.base.app.AppCtx;
import com.brinetor.course.live.bean.Wechat_Bean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPayHelper {

    private PayReq payReq = new PayReq();

    /**
     * Created from the application context when the helper is built; sendPayRequest registers the
     * app id again before each send.
     */
    private final IWXAPI wxApi = WXAPIFactory.createWXAPI(AppCtx.getContext(), null);

    private static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public void sendPayRequest(Wechat_Bean.Data data) {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = data.machid;
        payReq.prepayId = data.prepay_id;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = data.nonce_str;
        payReq.timeStamp = data.timeStamp;
        payReq.sign = data.paysign;
        // 调用微信支付
        wxApi.sendReq(payReq);
    }
}
