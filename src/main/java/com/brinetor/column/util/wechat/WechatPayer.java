/*
 * Builds a WeChat Pay request from the server's signed order fields and hands it to the WeChat API
 * object made when the payer is constructed. Each pay call registers the app id again before
 * sending.
 */
package com.brinetor.column.util.wechat;

import com.brinetor.base.app.AppConfig;
import com.brinetor.base.app.AppCtx;
import com.brinetor.column.model.Wechat_Bean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务端下单返回的签名参数调起微信，结果由 "WXPayEntryActivity" 广播带回
 */
public class WechatPayer {

    /**
     * Created once per WechatPayer from the application context and the configured app id.
     */
    private final IWXAPI wxApi = WXAPIFactory.createWXAPI(AppCtx.getContext(), AppConfig.WX_APP_ID);

    public void pay(Wechat_Bean.Data data) {
        // Registration happens on every pay call, before sendReq.
        wxApi.registerApp(AppConfig.WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = AppConfig.WX_APP_ID;
        req.partnerId = data.machid;
        req.prepayId = data.prepay_id;
        // Fixed package value used for WeChat app payment requests.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.nonce_str;
        req.timeStamp = data.timeStamp;
        req.sign = data.paysign;
        wxApi.sendReq(req);
    }
}
