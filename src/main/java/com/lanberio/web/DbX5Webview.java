/*
 * A WebView set up for courseware pages, with destory to release it when the room is left.
 */
package com.lanberio.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示动态课件的网页：开启脚本与本地存储，页面内的跳转留在本视图里
 */
public class DbX5Webview extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public DbX5Webview(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient makes link navigation load inside this view instead of handing it
        // off to another app.
        setWebViewClient(new WebViewClient());
    }

    /**
     * 离开直播间时释放网页
     */
    public void destory() {
        stopLoading();
        // The view is taken out of its parent first, because WebView.destroy expects a view that
        // is no longer in the hierarchy.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
