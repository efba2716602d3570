/*
 * Handles failed Volley requests for a result callback. Authorization failures are announced
 * through a local broadcast, and a failure while the network type is 0 shows a throttled toast.
 * The error is then passed on to the callback's onError. Nothing at all happens when the listener
 * was built without a callback.
 */
package com.brinetor.base.http;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.NetworkHelper;
import com.brinetor.base.utils.PrefUtils;

/**
 * 处理Volley错误的dispatcher
 *
 *
 */
public class AuthErrorListener<T> implements Response.ErrorListener {

    private ResultCallback<T> callback;

    public AuthErrorListener(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (callback != null) {
            if (volleyError != null) {
                // A 401 is recognised either as an AuthFailureError or, failing that, by one of
                // two exact IOException messages, and both routes send the same local broadcast
                // action.
                if (volleyError instanceof AuthFailureError) {
                    Intent intent = new Intent("com.brinetor.iloveteacher.UNAUTHORIZED_ACTION");
                    LocalBroadcastManager.getInstance(AppCtx.getContext()).sendBroadcast(intent);
                    Log.i("info","find 401 error");
                } else if (volleyError.getMessage() != null) {
                    if (volleyError.getMessage().equals("java.io.IOException: No authentication challenges found") ||
                            volleyError.getMessage().equals("java.io.IOException: Received authentication challenge is null")) {
                        Intent intent = new Intent("com.brinetor.iloveteacher.UNAUTHORIZED_ACTION");
                        LocalBroadcastManager.getInstance(AppCtx.getContext()).sendBroadcast(intent);
                        Log.i("info","find 401 error");
                    }
                }
            }
            final PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
            // 无网络时提示一次，3秒内不再重复提示
            if (NetworkHelper.getNetworkType(AppCtx.getContext()) == 0 && prefUtils.isNoNetwork()) {
                Toast.makeText(AppCtx.getContext(), "请检查您的网络状态", Toast.LENGTH_LONG).show();
                // Clearing the flag closes the gate before the timer starts. onFinish reopens it
                // after 3000 ms, and onTick does nothing because the interval equals the duration.
                prefUtils.setNoNetwork(false);
                new CountDownTimer(3 * 1000, 3 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        prefUtils.setNoNetwork(true);
                    }
                }.start();
            }
            // Runs for every error, including authorization ones, after the broadcast and toast
            // handling above.
            this.callback.onError(volleyError);
        }
    }
}
