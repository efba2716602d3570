/*
 * Parses an Alipay result string in the constructor by splitting on semicolons, keeping the
 * resultStatus and result values. Memo and any other parts are ignored. Both fields stay null for
 * empty input, or when a part lacks the key={value} form.
 */
package com.brinetor.course.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Must be tested before "result", because "resultStatus={9000}" also starts with
            // "result". In the other order, the status part would go to valueOf with key "result",
            // fail the prefix test, and be lost.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    /**
     * key={value} 中的 value
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // Returns null for a part without braces, such as "result=abc". A later part with the same
        // key overwrites the field even when it yields null.
        if (!part.startsWith(prefix) || !part.endsWith("}")) {
            return null;
        }
        return part.substring(prefix.length(), part.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
