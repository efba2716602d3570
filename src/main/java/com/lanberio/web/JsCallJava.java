/*
 * Bridges page JavaScript to native code. The @JavascriptInterface instance methods receive
 * strings from the page, trim wrapper characters where needed, and forward them to a
 * SendServerInterface. The static callJs overloads push script back into a web view. The
 * forwarding target is the only shared state, and it is set only through the one-argument
 * constructor.
 */
package com.lanberio.web;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tencent.smtt.sdk.ValueCallback;

public class JsCallJava {

    /**
     * Receiver of every forwarded call. The bridge methods use it without a null check, so an
     * instance built with the no-argument constructor fails on its first bridge call.
     */
    SendServerInterface sendServerInterface;
    public JsCallJava() {
    }

    public JsCallJava(SendServerInterface sendServerInterface) {
        this.sendServerInterface = sendServerInterface;
    }

    @JavascriptInterface
    public void setDCWContainerReady(String msg) {
        sendServerInterface.jsloadSuccess();
    }

    @JavascriptInterface
    public void statusSet(String content) {
        Log.e("msg", content);
        // Drops the first and last character, so "\"on\"" (length 4) becomes substring(1, 3) =
        // "on". An empty string throws StringIndexOutOfBoundsException.
        String str = formatStr(content, 1, content.length() - 1);
        sendServerInterface.statusSet(str);
    }
    @JavascriptInterface
    public void broadcastEvent(String content) {
        Log.e("broadcastEvent", content);
        // Passed on untrimmed, unlike statusSet and retrieveStatus.
        sendServerInterface.broadcastEvent(content);
    }
    @JavascriptInterface
    public void retrieveStatus(String content) {
        // Drops two characters from each end, so "ab12cd" becomes substring(2, 4) = "12". Input of
        // length 4 yields an empty string, and anything shorter throws.
        String str = formatStr(content, 2, content.length() - 2);
        sendServerInterface.retrieveStatus(str);
    }

    /**
     * Plain substring from index b inclusive to i exclusive; the callers compute both bounds from
     * the content length.
     */
    public String formatStr(final String str, int b, int i) {
        return str.substring(b, i);
    }

    //客户端页面加载完成之后可以直接使用这种callJs()方法通知客户端
    @JavascriptInterface
    public static void callJs(final DbX5Webview webView, final String url) {
        // A null view is silently ignored. The work is posted to the view's thread because bridge
        // calls arrive off the UI thread. Below JELLY_BEAN_MR2 the string goes through loadUrl;
        // otherwise it goes through X5 evaluateJavascript, whose result is discarded.
        if (webView != null) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            } else {

                webView.post(new Runnable() {

                    @Override
                    public void run() {

                        webView.evaluateJavascript(url, new com.tencent.smtt.sdk.ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public static void callJs(final WebView webView, final String url) {
        // Same dispatch as the X5 overload, but the cutoff is KITKAT and the platform
        // ValueCallback is used.
        if (webView != null) {
            // evaluateJavascript is only available from KITKAT on
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            } else {

                webView.post(new Runnable() {

                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void run() {

                        webView.evaluateJavascript(url, new android.webkit.ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                });
            }
        }
    }
}
