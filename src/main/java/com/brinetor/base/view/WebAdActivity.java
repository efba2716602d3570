/*
 * Shows an ad page in a WebView. The URL comes from the intent's "weburl" extra, passed through
 * UrlUtils.buildUrl, and the "id" extra is handed to the page's JavaScript bridge as a share id.
 * Link handling reuses BaseWebViewActivity's static host check, because this class extends plain
 * Activity. The back key steps through page history before the screen closes.
 */
package com.brinetor.base.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinetor.base.R;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.utils.UrlUtils;

public class WebAdActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_ad);
        initView();
        initData();
    }

    /**
     * 控件初始化
     */
    public void initView() {
        webView = (WebView) findViewById(R.id.web_ad);
    }

    /**
     * 数据加载
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void initData() {
        Intent intent = getIntent();
        String webUrl = intent.getStringExtra("weburl");
        // Passed to JSInterface.setShareId below, and is null when the extra is absent.
        String id = intent.getStringExtra("id");
        webUrl = UrlUtils.buildUrl(webUrl);
        // Only http or https links on the ad page's own host open here; any other goes to the system.
        final String pageHost = webUrl == null ? null : Uri.parse(webUrl).getHost();

        // 0 is a fully transparent color, so the layout behind shows until the page paints.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This fixed URL literal ends the screen instead of loading.
                if (url.equals("http://online.example/")) {
                    finish();
                    return true;
                }
                // Called statically because this activity does not extend BaseWebViewActivity.
                // pageHost is null when no URL was supplied.
                if (BaseWebViewActivity.opensInPage(WebAdActivity.this, pageHost, url)) {
                    view.loadUrl(url);
                }
                // Always true, so only links approved above get loaded.
                return true;
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);// 不显示放大、缩小按钮
        webSettings.setBuiltInZoomControls(true);// 可以缩放
        webSettings.setUseWideViewPort(true); // 这句话是的HTML界面的大小
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // WebSettings.LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // WebSettings.LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // WebSettings.LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // WebSettings.LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。

        CookieManager.getInstance().removeSessionCookie();
        // Page text stays at 100% whatever the system font size is.
        webSettings.setTextZoom(100);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // setShareId returns the interface, so the setup chains, and the page reaches it as
        // appObj.
        JSInterface jsInterface = new JSInterface(WebAdActivity.this, webView).setShareId(id);
        webView.addJavascriptInterface(jsInterface, "appObj");
        // The mixed-content setting needs API 21 or later.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(webUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through WebView history first, and only when no history is left does the
        // default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
