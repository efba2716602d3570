/*
 * Runs an Alipay SDK payment and reports its outcome as an app-wide broadcast. The constructor
 * stores the order fields and a prebuilt payData string; pay2 calls PayTask.pay with payData on a
 * new thread and posts the result string to the handler, which parses it with PayResult and
 * broadcasts ACTION_PAY_RESULT with status 0 or -1. getOrderInfo, sign and getSignType build and
 * sign an order string on their own; pay2 does not call them.
 */
package com.brinetor.column.util.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brinetor.base.app.AppCtx;

/**
 * 阿里支付宝
 */
public class AlipayHelper {

  // 商户PID
  public static final String PARTNER_ID = "YOUR_PARTNER_ID";
  
  // 商户收款账号
  public static final String SELLER_EMAIL = "seller@shop.example";
  
  // 商户RSA秘钥
  public static final String RSA_PRIVATE_KEY = "";
  
  // 商户RSA公钥
  public static final String RSA_PUBLIC_KEY = "";

  /**
   * Message codes for the handler: MSG_PAY_RESULT carries the SDK result string in obj,
   * MSG_CHECK_RESULT carries text shown in a toast.
   */
  private static final int MSG_PAY_RESULT = 1;

  private static final int MSG_CHECK_RESULT = 2;
  
  //支付结果广播Action
  public static final String ACTION_PAY_RESULT = "WXPayEntryActivity";
  private String outTradeNo;
  // 异步通知地址
  private String notifyUrl;
  // 商品描述
  private String productDescription;
  // 商品名称
  private String productName;
  // 商品金额
  private String amount;
  /**
   * Handed to PayTask.pay unchanged by pay2.
   */
  private String payData;

  private Activity activity;

  public AlipayHelper(final Activity context, final String amount, final String outTradeNo,
      final String notifyUrl, final String productDescription, final String productName,
      final String payData) {
    activity =context;
    this.amount =amount;
    this.outTradeNo =outTradeNo;
    this.notifyUrl =notifyUrl;
    this.productDescription =productDescription;
    this.productName =productName;
    this.payData =payData;

  }

  public void pay2() {

    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(payData, true);

        Message msg = new Message();
        msg.what = MSG_PAY_RESULT;
        msg.obj = result;
        handler.sendMessage(msg);
      }
    };
    
    // 在子线程中调用
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }


  /**
   * Built with the no-argument Handler constructor while AlipayHelper is being constructed, so it
   * binds to that thread's Looper; the constructing thread must have one, and the toasts and
   * broadcasts below run on it.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_PAY_RESULT:
          PayResult result = new PayResult((String)msg.obj);
          result.parse();
          String status = result.getResultStatus();
          Intent intent = null;
          // Only status "9000" is broadcast as success with result_status 0; every other status,
          // "8000" included, is broadcast with -1, and "8000" also shows a toast first. result_des
          // is always empty.
          if (TextUtils.equals(status, "9000")) {
            intent = new Intent();
            intent.putExtra("result_status", 0);
            intent.putExtra("result_des", "");
            intent.setAction(ACTION_PAY_RESULT);
            AppCtx.getContext().sendBroadcast(intent);
          } else {
            // resultStatus 非“9000”时按失败广播
            // “8000”代表支付结果确认中
            if (TextUtils.equals(status, "8000")) {
              Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } 
            intent = new Intent();
            intent.putExtra("result_status", -1);
            intent.putExtra("result_des", "");
            intent.setAction(ACTION_PAY_RESULT);
            AppCtx.getContext().sendBroadcast(intent);
          }
          break;
        case MSG_CHECK_RESULT: {
          Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
          break;
        }
        default:
          break;
      }
    };
  };

  /**
   * create the order info. 创建订单信息
   * 
   */
  public String getOrderInfo(String subject, String body, String price) {

    // 签约合作者身份ID
    String orderInfo = "partner=" + "\"" + PARTNER_ID + "\"";

    // 签约卖家支付宝账号
    orderInfo += "&seller_id=" + "\"" + SELLER_EMAIL + "\"";

    // 商户网站唯一订单号
    orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

    // 商品名称
    orderInfo += "&subject=" + "\"" + subject + "\"";

    // 商品详情
    orderInfo += "&body=" + "\"" + body + "\"";

    // 商品金额
    orderInfo += "&total_fee=" + "\"" + price + "\"";

    // 服务器异步通知页面路径
    orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

    // 服务接口名称
    orderInfo += "&service=\"mobile.securitypay.pay\"";

    // 支付类型
    orderInfo += "&payment_type=\"1\"";

    // 参数编码
    orderInfo += "&_input_charset=\"utf-8\"";

    // 设置未付款交易的超时时间：30分钟
    orderInfo += "&it_b_pay=\"30m\"";

    // 支付完成后跳转页面的路径
    orderInfo += "&return_url=\"m.alipay.com\"";

    // Each value is wrapped in double quotes and pairs are joined with '&', so subject A becomes
    // &subject="A"; the values are inserted as given.
    return orderInfo;
  }

  /**
   * sign the order info. 对订单信息进行签名
   * 
   * @param content 待签名订单信息
   */
  public String sign(String content) {
    // Returns RsaSigner's Base64 signature of content using RSA_PRIVATE_KEY, or null when signing
    // fails.
    return RsaSigner.sign(content, RSA_PRIVATE_KEY);
  }

  /**
   * get the sign type we use. 获取签名方式
   * 
   */
  public String getSignType() {
    // Uses the same quoted key=value form that getOrderInfo builds.
    return "sign_type=\"RSA\"";
  }

}
