/*
 * Built with the activity, the page's order id and signed order string, then given a callback and
 * started with pay. pay runs the Alipay SDK on a new thread, parses the raw result with PayResult,
 * and posts the status string and the order id back through a main-looper handler.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.brinetor.column.util.pay.PayResult;

/**
 * Pays an order that a web page prepared: orderString is the signed order for Alipay. Alipay's
 * result status goes back, with the order id, to the page's callback on the main thread.
 */
public class AlipayMethodForH5 {

    public interface AlipayCallback {
        void onAlipayCallback(String resultCode, String outTradeNo);
    }

    private final Activity activity;
    private final String orderId;
    private final String orderString;
    private AlipayCallback callback;

    public AlipayMethodForH5(Activity activity, String orderId, String orderString, String aliResultField,
                             String orderImg, String payType) {
        this.activity = activity;
        this.orderId = orderId;
        this.orderString = orderString;
    }

    public void addCallback(AlipayCallback callback) {
        this.callback = callback;
    }

    /** PayTask.pay blocks until the payment flow ends, so it runs on its own thread. */
    public void pay() {
        // Bound to the main looper rather than the caller's, so pay may be called from any thread
        // and the callback still runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument true asks the SDK to show its loading view; parse must run
                // before getResultStatus can read the status.
                PayResult result = new PayResult(new PayTask(activity).pay(orderString, true));
                result.parse();
                final String status = result.getResultStatus();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // callback is read when the posted task runs, so one set after pay started
                        // still receives the result; without one the result is dropped.
                        if (callback != null) {
                            callback.onAlipayCallback(status, orderId);
                        }
                    }
                });
            }
        }).start();
    }
}
