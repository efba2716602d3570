/*
 * Shows a web page, whose address comes from the launching Intent, inside a WebView under a custom
 * action bar. onCreate runs initView, initData and addListener in that order. The views must be
 * looked up first, because initData reads the extras and configures the WebView, and addListener
 * attaches click handlers and a progress client to those same views. contentId is read in initData
 * and used again in onClick, where it is passed to ShareManager. Back navigation, from the button
 * or the hardware key, steps through the WebView history before the activity closes.
 */
package com.brinetor.base.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.UrlUtils;

import java.lang.reflect.Method;

/**
 * - 显示动态web页面
 */
public class DynamicWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private ImageView shareButton;
    private TextView settingButton;

    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout actionBar;

    /**
     * Comes from the "id" extra and is null when that extra is absent.
     */
    private String contentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_web_view);
        initView();
        initData();
        addListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Looks up the public no-argument onPause on the WebView's runtime class and invokes
            // it. Any exception, such as the method not being found, is printed and the activity
            // still pauses.
            Method method = this.webView.getClass().getMethod("onPause");
            method.invoke(this.webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Same reflective call for onResume, matching the one in onPause.
            Method method = this.webView.getClass().getMethod("onResume");
            method.invoke(this.webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void initView() {
        backButton = findViewById(R.id.img_actionbar_main_back);

        titleText = findViewById(R.id.txt_actionbar_main_title);

        shareButton = findViewById(R.id.img_actionbar_main_share);

        settingButton = findViewById(R.id.txt_actionbar_main_setting);

        webView = findViewById(R.id.webview_dynamic_webview);
        progressBar = findViewById(R.id.progress_web);
        actionBar = findViewById(R.id.rl_actionbar);
    }

    @Override
    public void initData() {
        final Intent i = getIntent();
        final String url = i.getStringExtra("url");
        contentId = i.getStringExtra("id"); // 动态或资讯的id
        // A state of 1 hides the action bar; any other value, including the default 0 when the
        // extra is missing, shows it.
        int state = i.getIntExtra("state", 0);
        if (state == 1) {
            actionBar.setVisibility(View.GONE);
        } else {
            actionBar.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(contentId) || contentId.equals("0")) {
            shareButton.setVisibility(View.GONE);
        }

        // With no url nothing below runs, so the WebView gets no client, settings, JS interface or
        // load. The action bar and share button visibility set above still apply.
        if (url == null) return;

        // 客户端重定向
        final String pageHost = Uri.parse(url).getHost();
        // pageHost is taken once from the starting url and handed to opensInPage for every later
        // link, so it stays the same across navigations.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is set only when non-empty, so a page without a title keeps the
                // previous text.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 点击的链接是首页地址时关闭页面; an http or https link on the page's own host opens
                // in this page, any other link goes to the system.
                if (url.equals("http://online.school.example/")) {
                    finish();
                    return true;
                }
                // Every branch returns true, so the WebView never navigates on its own; a link
                // loads here only through this explicit loadUrl.
                if (opensInPage(DynamicWebViewActivity.this, pageHost, url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        WebSettings settings = webView.getSettings();

        // enable javascript
        settings.setJavaScriptEnabled(true);

        // enable zoom
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        // Text zoom is fixed at 100 percent, so the system font size does not rescale page text.
        settings.setTextZoom(100);

        // enable large view port
        settings.setUseWideViewPort(true);

        // default cache mode
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置滚动条不占位,直接覆盖在内容上
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // JS Interface
        webView.addJavascriptInterface(new JSInterface(this, webView), "appObj");

        // 长按事件
        setLongClickSaveImg(webView);

        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode exists only from API 21. Compatibility mode lets an https page
            // load some http resources.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The built address is what loads, while the raw url only supplied pageHost.
        String UrlWithToken = UrlUtils.buildUrl(url);

        webView.loadUrl(UrlWithToken);
        Log.e("weburl", UrlWithToken);
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows the bar again if it was hidden and
                // sets its progress, so a new load after a finished one brings the bar back.
                if (newProgress == 100) {
                    DynamicWebViewActivity.this.progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (DynamicWebViewActivity.this.progressBar.getVisibility() == View.INVISIBLE) {
                        DynamicWebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
                    }

                    DynamicWebViewActivity.this.progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        });

        // The setting text closes the page at once, without walking the WebView history.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_actionbar_main_back) {
            // Goes back through the page history first and closes the activity only when there is
            // none.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.img_actionbar_main_share) {
            // A null or empty id skips sharing. An id of "0" is not checked here, because initData
            // already hid the button for it.
            if (!TextUtils.isEmpty(contentId)) {
                ShareManager.getInstance().shareNewsContent(
                        DynamicWebViewActivity.this, contentId, ShareType.H5
                );
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is released before the activity's own teardown in super.onDestroy.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With history, going back consumes the key. Without history, finish is called and the
            // event still passes to super.onKeyDown.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
