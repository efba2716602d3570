/*
 * Shows an activity-detail web page whose address comes from the "url" intent extra. The page is
 * loaded into a WebView with JavaScript and plugins enabled and the wide viewport turned on. Page
 * navigation goes through InvitationWebViewClient, built with this activity, and WebChromeClient
 * covers browser UI events. onCreate runs setview (API 19 and later), initView, initData and
 * addListener in that order. The webView field is set only in initData, which onPause depends on.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class InvitationDetailActivity extends BaseActivity {
    
    
    private WebView webView;
    
    private ImageView backButton;
    private TextView titleText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
        initView();
        initData();
        addListener();
    }
    
    @Override
    public void setview() {
        LinearLayout title = (LinearLayout) findViewById(R.id.ll_title);
        title.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
    }
    
    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("活动详情");
        
        backButton = (ImageView) findViewById(R.id.iv_back);
    }
    
    @Override
    public void initData() {
        // This is null when the extra is missing.
        String url = getIntent().getStringExtra("url");
        
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebChromeClient (new WebChromeClient());
        webView.setWebViewClient(new InvitationWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // With the wide viewport on, the page's viewport meta tag sets the layout width instead of
        // the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(url);
    }
    
    @Override
    public void addListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
    @Override
    public void onPause() {
        // The page reloads on every pause, before the superclass call, so it starts again from its
        // loaded state when the user comes back.
        webView.reload();
        super.onPause();
        MobclickAgent.onPageEnd("InvitationDetailActivity");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InvitationDetailActivity"); //统计页面
    }
}
