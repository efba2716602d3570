/*
 * Runs an Alipay payment for an order string that the caller has already built and signed, and
 * reports the outcome as an app-wide broadcast. startPay calls the blocking SDK PayTask on a new
 * thread, then hands the raw result to a Handler. The Handler parses the status and sends an
 * intent with action payResultAction and an int extra result_status of 0 for success or -1 for
 * anything else. buildOrderInfo, sign and getSignType help build such a string from the
 * constructor's trade number and notify URL plus a subject, body and fee.
 */
package com.brinetor.base.utils.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brinetor.base.app.AppCtx;
import com.brinetor.course.alipay.PayResult;

/**
 * 支付宝支付
 */
public class AlipayPayment {
    /**
     * Message codes for handler; MSG_PAY_RESULT carries the raw result string in obj.
     */
    private static final int    MSG_PAY_RESULT = 1;
    private static final int    MSG_CHECK_RESULT = 2;
    public static final String  partnerId = "YOUR_PARTNER_ID";//合作者身份ID
    public static final String  sellerEmail = "seller@shop.example"; //收款支付宝账号
    /**
     * Receivers must register for this exact action string to get the result_status and result_des
     * extras that are sent after each payment.
     */
    public static final String  payResultAction = "WXPayEntryActivity";//广播过滤器

    public static final String privateKey = "";//私钥
    public static final String publicKey = "";//公钥

    private Activity activity;
    private String amount;
    private String outTradeNo;
    private String notifyUrl;
    private String productDescription;
    private String productName;
    /**
     * The complete order string passed to PayTask.pay; startPay uses only this field and activity.
     */
    private String payData;

    public AlipayPayment(Activity activity, String amount, String outTradeNo, String notifyUrl, String productDescription, String productName, String payData) {
        this.activity = activity;
        this.amount = amount;
        this.outTradeNo = outTradeNo;
        this.notifyUrl = notifyUrl;
        this.productDescription = productDescription;
        this.productName = productName;
        this.payData = payData;
    }

    /**
     * The pay call blocks until the payment flow ends, so it runs on its own thread and its result
     * is posted back through handler.
     */
    public void startPay(){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payData,true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // sendMessage delivers the result on handler's looper, so result parsing and
                // Toasts run on the thread that created this object.
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so an
     * AlipayPayment must be created on a thread that has a Looper, normally the main thread.
     */
    private Handler handler = new Handler(){
        @SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    // 获取alipay_sdk的结果
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 获取alipay_sdk的状态码
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent paymentSuccessIntent = new Intent();
                        paymentSuccessIntent.putExtra("result_status", 0);
                        paymentSuccessIntent.putExtra("result_des","");
                        paymentSuccessIntent.setAction(payResultAction);
                        AppCtx.getContext().sendBroadcast(paymentSuccessIntent);
                    } else {
                        // "8000" 代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // 支付失败
                        Intent paymentSuccessIntent = new Intent();
                        paymentSuccessIntent.putExtra("result_status", -1);
                        paymentSuccessIntent.putExtra("result_des","");
                        paymentSuccessIntent.setAction(payResultAction);
                        AppCtx.getContext().sendBroadcast(paymentSuccessIntent);
                    }
                    break;
                }
                // Shows msg.obj in a Toast; handler is private, and startPay only ever sends
                // MSG_PAY_RESULT.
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
     * 构造支付订单参数列表
     *
     * @param subject      商品标题
     * @param body         商品详情
     * @param totalFee     商品价格
     */
    public String buildOrderInfo(String subject, String body, String totalFee) {
        // Fields are written in a fixed order as key="value" pairs joined by &, with every value
        // in double quotes; outTradeNo and notifyUrl come from the constructor, while the amount
        // and product fields stored there are not used here.
        StringBuilder orderInfo = new StringBuilder();
        // 签约合作者身份ID
        orderInfo.append("partner=" + "\"" + partnerId + "\"");
        // 签约卖家支付宝账号
        orderInfo.append("&seller_id=" + "\"" + sellerEmail + "\"");
        // 商户网站唯一订单号
        orderInfo.append("&out_trade_no=\"" + outTradeNo + "\"");
        // 商品标题
        orderInfo.append("&subject=\"" + subject + "\"");
        // 商品详情
        orderInfo.append("&body=\"" + body + "\"");
        // 商品金额
        orderInfo.append("&total_fee=\"" + totalFee + "\"");
        // 服务器异步通知页面路径
        orderInfo.append("&notify_url=\"" + notifyUrl + "\"");
        // 服务接口名称， 固定值
        orderInfo.append("&service=\"mobile.securitypay.pay\"");
        // 支付类型， 固定值
        orderInfo.append("&payment_type=\"1\"");
        // 参数编码， 固定值
        orderInfo.append("&_input_charset=\"utf-8\"");
        // 设置未付款交易的超时时间为30分钟
        orderInfo.append("&it_b_pay=\"30m\"");
        // 支付完成后返回的页面
        orderInfo.append("&return_url=\"m.alipay.com\"");
        return orderInfo.toString();
    }



    /**
     * sign the order info. 对订单信息进行签名
     */
    public String sign(String content) {
        // Signs with the privateKey constant through RsaSigner, which returns null if the key
        // cannot be read or signing fails.
        return RsaSigner.sign(content, privateKey);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Returns a key="value" fragment in the same quoted form that buildOrderInfo uses, ready
        // to append to the order string.
        return "sign_type=\"RSA\"";
    }
}
