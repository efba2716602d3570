/*
 * Runs an Alipay payment off the main thread and turns its outcome into an app-wide broadcast.
 * startPay hands the prebuilt payData string to PayTask on a new thread. The raw result comes back
 * through handler as a MSG_PAY_RESULT message. There it is parsed with PayResult and rebroadcast
 * with action PAY_RESULT_ACTION and an int result_status: 0 for success, -1 for everything else.
 * buildOrderParam, sign and getSignType are a separate path that produces a quoted key=value order
 * string and its signature; startPay does not call them and sends payData exactly as given.
 */
package com.brinetor.course.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brinetor.base.app.AppCtx;
import com.brinetor.course.alipay.PayResult;
import com.brinetor.course.alipay.SignUtils;

public class AlipayPayHelper {

    public static final String PARTNER_ID = "YOUR_ALIPAY_PARTNER_ID";

    public static final String SELLER_ID = "seller@merchant.example";

    public static final String PRIVATE_KEY = "";

    public static final String PUBLIC_KEY = "";

    private static final int MSG_PAY_RESULT = 1;

    private static final int MSG_CHECK_RESULT = 2;

    /**
     * Both the success and the failure branch broadcast with this action, so a single receiver
     * filter sees every outcome.
     */
    public static final String PAY_RESULT_ACTION = "WXPayEntryActivity";

    private String amount;
    private String outTradeNo;
    /**
     * Already formatted order string, passed unchanged to PayTask.pay.
     */
    private String payData;

    private String notifyUrl;
    private String productDescription;
    private String productName;

    private Activity activity;

    /**
     * Only stores the arguments; nothing runs until startPay is called. The Activity is kept for
     * PayTask and for the toasts the handler shows.
     */
    public AlipayPayHelper(Activity activity, String amount, String outTradeNo, String notifyUrl,
                           String productDescription, String productName, String payData) {
        this.activity = activity;
        this.amount = amount;
        this.outTradeNo = outTradeNo;
        this.notifyUrl = notifyUrl;
        this.productDescription = productDescription;
        this.productName = productName;
        this.payData = payData;
    }

    /**
     * Returns at once; the outcome arrives later through handler on the thread that built this
     * helper.
     */
    public void startPay() {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // pay blocks until the Alipay flow ends and returns its raw result string, which
                // is why it runs on this worker thread.
                String result = alipay.pay(payData, true);

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // Hands the result back to handler, so parsing, toasts and broadcasts run on
                // handler's looper thread instead of the worker.
                handler.sendMessage(msg);
            }
        };

        // Payment must not run on the main thread
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread running field initialization, so
     * this helper must be constructed on a thread with a Looper, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {

                    // PayResult parses the raw string; only resultStatus is used below.
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();


                    // "9000" means the payment succeeded
                    if (TextUtils.equals(resultStatus, "9000")) {


                        Intent intent = new Intent();
                        // Success is reported as result_status 0 with an empty result_des.
                        intent.putExtra("result_status", 0);
                        intent.putExtra("result_des", "");
                        intent.setAction(PAY_RESULT_ACTION);
                        AppCtx.getContext().sendBroadcast(intent);
                    } else {
                        // "8000" means the result is still being confirmed
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d",
                                    Toast.LENGTH_SHORT).show();

                        }
                        Intent intent = new Intent();
                        intent.putExtra("result_status", -1);
                        intent.putExtra("result_des", "");
                        intent.setAction(PAY_RESULT_ACTION);
                        AppCtx.getContext().sendBroadcast(intent);

                    }
                    break;
                }
                // Shows msg.obj in a toast; nothing in this class posts MSG_CHECK_RESULT.
                case MSG_CHECK_RESULT: {
                    Toast.makeText(activity, "\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * create the order info.
     */
    public String buildOrderParam(String subject, String body, String price) {
        // Each value is wrapped in double quotes and pairs are joined with &. For example,
        // outTradeNo 123 gives &out_trade_no="123". subject, body and price come from the
        // arguments; outTradeNo and notifyUrl come from the constructor.
        String orderInfo = "partner=" + "\"" + PARTNER_ID + "\"";

        orderInfo += "&seller_id=" + "\"" + SELLER_ID + "\"";

        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

        orderInfo += "&subject=" + "\"" + subject + "\"";

        orderInfo += "&body=" + "\"" + body + "\"";

        orderInfo += "&total_fee=" + "\"" + price + "\"";

        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // The pairs from here on are the same for every order, including the 30m it_b_pay value.
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        orderInfo += "&payment_type=\"1\"";

        orderInfo += "&_input_charset=\"utf-8\"";

        orderInfo += "&it_b_pay=\"30m\"";

        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * sign the order info.
     *
     * @param content the order info to sign
     */
    public String sign(String content) {
        // Delegates to SignUtils with PRIVATE_KEY; the signature matches only the exact text
        // passed, so the order string must not change after signing.
        return SignUtils.sign(content, PRIVATE_KEY);
    }

    /**
     * get the sign type we use.
     */
    public String getSignType() {
        // Returned already in quoted key=value form, matching the format of the pairs built by
        // buildOrderParam.
        return "sign_type=\"RSA\"";
    }

}
