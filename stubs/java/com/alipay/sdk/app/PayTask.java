// Stand-in for the Alipay SDK's PayTask (billing is not rebuilt): pay answers that the user
// cancelled (resultStatus 6001). Only a test may set another answer, through answerForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static String answer = CANCELLED;

    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored and no payment page opens, unlike Alipay's PayTask, which runs
     * the payment for orderInfo.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }

    /** For tests only: the next pay calls answer this; null restores the cancel. */
    public static void answerForTest(String result) {
        answer = result == null ? CANCELLED : result;
    }
}
