/*
 * Shows the invitation details page in a WebView. The URL comes from the url extra set by
 * InvitationActivity. initData checks it with UrlUtils.checkUrl, configures the WebView and loads
 * the page. onCreate calls initView before addListener because the back-button listener needs the
 * view that initView finds.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.BaseWebViewActivity;
import com.brinetor.iloveteacher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * @ 功 能：邀请好友详情
 */


public class InvitationDetailActivity extends BaseWebViewActivity {

    private TextView titleView;
    private ImageView backButton;
    private WebView webView;


    @Override
    public void addListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InvitationDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        String url = intent.getStringExtra("url");
        UrlUtils.checkUrl(url);
        webView = (WebView) findViewById(R.id.webview);
        WebChromeClient wvcc = new WebChromeClient();
        webView.setWebChromeClient(wvcc);
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        };
        webView.setWebViewClient(wvc);

        // Enables the long-press image saving provided by the base web-view activity.
        setLongClickSaveImg(webView);

        WebSettings webSettings = webView.getSettings();
        // Fixes the text scale at 100% regardless of the system font size setting.
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Lets the page's viewport meta tag decide the layout width.
        webSettings.setUseWideViewPort(true);
        // 安全页面不加载不安全的脚本等主动混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(url);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("活动详情");

        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_detail);
        initView();
        initData();
        addListener();
    }

    @Override
    public void onPause() {
        // Reloads the page every time the screen pauses. webView is assigned in initData, so this
        // relies on initData having already run.
        webView.reload();
        super.onPause();
        MobclickAgent.onPageEnd("InvitationDetailActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InvitationDetailActivity");
    }

}
