/*
 * Shows the coupon usage guide as a web page under a titled top bar. onCreate runs the
 * BaseActivity hooks in a fixed order: top-bar padding on API 19 and above, then the title and
 * back button, then the WebView setup that loads the guide URL, then the back-button listener. The
 * WebView runs JavaScript, has plugins on, uses a wide viewport and has a WebClient built with
 * this activity as its WebViewClient.
 */
package com.brinetor.iloveteacher.biz.youhuiquan;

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
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.umeng.analytics.MobclickAgent;

/** 优惠券使用说明界面 */
public class YouhuiquanShuomingActivity extends BaseActivity {

    private WebView webView;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhuiquan_shuoming);
        // 设置界面
        if(Build.VERSION.SDK_INT >= 19)
            setview();
        // 初始化界面
        initView();
        // 初始化数据
        initData();
        // 设置监听
        addListener();
    }

    @Override
    public void setview() {
        ((LinearLayout) findViewById(R.id.uyhq_topView))
                .setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.g_tv_top_menu_title);
        titleView.setText("优惠券使用说明");
        backButton = (ImageView) findViewById(R.id.g_iv_top_menu_left);
    }

    @Override
    public void initData() {
        // The WebView is looked up here rather than in initView, so onPause depends on initData
        // having run first.
        webView = (WebView) findViewById(R.id.youhuiquan_shuoming_web);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(ApiUrls.COUPON_GUIDE_URL);
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouhuiquanShuomingActivity.this.finish();
            }
        });
    }

    @Override
    public void onPause() {
        // Reloads the current page every time the screen pauses, before the base class handles the
        // pause.
        webView.reload();
        super.onPause();
        MobclickAgent.onPageEnd("YouhuiquanShuomingActivity");
    }

    /**
     * The page start sent here pairs with the page end in onPause under the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("YouhuiquanShuomingActivity");
    }
}
