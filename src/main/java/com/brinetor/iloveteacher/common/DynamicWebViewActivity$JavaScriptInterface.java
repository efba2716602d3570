package com.brinetor.iloveteacher.common;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.course.live.activity.Activity_MyVideo_Details;
import com.brinetor.course.live.activity.Activity_Teacher_info;
import com.brinetor.iloveteacher.biz.Live.activity.AlipayMethodForH5;
import com.brinetor.iloveteacher.biz.Live.activity.WechatPayMethod;
import com.brinetor.base.api.ApiUrls;

class DynamicWebViewActivity$JavaScriptInterface {
  private String token;

  final DynamicWebViewActivity activity;

  public DynamicWebViewActivity$JavaScriptInterface(DynamicWebViewActivity activity) {
    this.activity = activity;
    String weburl = activity.getIntent().getStringExtra("weburl");
    String realmHost = Uri.parse(ApiUrls.getHomeUrl()).getHost();
    if (weburl != null && realmHost != null && realmHost.equals(Uri.parse(weburl).getHost())) {
      this.token = AppCtx.getInstance().getSettingsHelper().getToken();
    }
  }

  @JavascriptInterface
  public String getToken() {
    return this.token;
  }

  @JavascriptInterface
  public String getDeviceType() {
    return "2";
  }

  @JavascriptInterface
  public void finishWindow() {
    this.activity.finish();
  }

  @JavascriptInterface
  public void payByWeChat(String appid, String partnerId, String prepayId) {
      this.activity.payType = prepayId;
      new WechatPayMethod(activity, appid, partnerId).pay();
  }

  @JavascriptInterface
  public void payByAlipay(String orderId, String orderString, String aliResultField, String orderImg, String payType) {
      this.activity.payType = orderString;
      AlipayMethodForH5 ali = new AlipayMethodForH5(activity, orderId, orderString, aliResultField, orderImg, payType);
      ali.addCallback(new DynamicWebViewActivity$JavaScriptInterface$1(this));
      ali.pay();
   }

   @JavascriptInterface
  public void seeMyClassDeatil(String classid, String bigclassname, String bigclasstime) {
      Log.e("===>>>", "seeMyClassDeatil");
      Intent intent = new Intent(this.activity, Activity_MyVideo_Details.class);
      intent.putExtra("classid", classid);
      intent.putExtra("bigclassname", bigclassname);
      intent.putExtra("bigclasstime", bigclasstime);
      this.activity.startActivity(intent);
   }

   @JavascriptInterface
  public void showTeacherInfo(String teacherid) {
      Intent intent = new Intent(this.activity, Activity_Teacher_info.class);
      intent.putExtra("teacherid", teacherid);
      this.activity.startActivity(intent);
   }
}
