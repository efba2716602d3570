package com.brinetor.iloveteacher.common;

import com.brinetor.iloveteacher.biz.Live.activity.AlipayMethodForH5.AlipayCallback;

class DynamicWebViewActivity$JavaScriptInterface$1 implements AlipayCallback {
   final DynamicWebViewActivity$JavaScriptInterface jsInterface;

   DynamicWebViewActivity$JavaScriptInterface$1(DynamicWebViewActivity$JavaScriptInterface jsInterface) {
      this.jsInterface = jsInterface;
   }

   @Override
   public void onAlipayCallback(String resultCode, String outTradeNo) {
       jsInterface.activity.webCallback(resultCode, outTradeNo, "alipay");
   }
}
