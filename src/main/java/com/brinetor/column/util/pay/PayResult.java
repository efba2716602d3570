/*
 * Holds a raw Alipay result string and, once parse() has run, exposes only its resultStatus value.
 * getResultStatus returns null if parse() was never called, if the input was empty, or if no part
 * matched.
 */
package com.brinetor.column.util.pay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private final String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // If several resultStatus parts are present, the last one wins.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // Keeps the text between the braces, so "resultStatus={9000}" yields "9000".
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
