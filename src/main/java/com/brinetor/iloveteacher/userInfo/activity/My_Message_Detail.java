/*
 * Shows a single message as a web page in a WebView. The page address is built from intent extras
 * plus the stored token and device id. onCreate reads the extras and then calls initView, which
 * binds the views, configures the WebView through initWebView and creates the wake lock. It then
 * calls initData, which builds the URL, records its host and loads it. Links are kept in the view
 * or sent outside by comparing against that host, while onResume and onPause pair the wake lock,
 * the WebView pause state and page statistics.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.view.BaseWebViewActivity;
import com.brinetor.iloveteacher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息详情
 */
@SuppressWarnings("deprecation")
public class My_Message_Detail extends BaseWebViewActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView settingView;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Read from the "messageid", "sourceid" and "title" extras in onCreate; any of them may be
     * null.
     */
    private String messageId;
    private String title;
    private String sourceId;
    /**
     * Host of the first loaded URL, set in initData and used to decide which clicked links stay in
     * this view.
     */
    private String pageHost;

    private void initWebView() {
        // 设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {
            // 获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value makes it visible again if needed and
                // updates its progress, so later navigations show the bar again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // 设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                CookieManager cookieManager = CookieManager.getInstance();

                // setAcceptThirdPartyCookies exists only from API 21, so older devices keep the
                // default cookie behaviour.
                if (Build.VERSION.SDK_INT >= 21) {
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }
                cookieManager.getCookie(url);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("next url=", url);
                // 只有本站的http/https链接在此WebView中加载，其他链接交给手机自带浏览器
                return !opensInPage(My_Message_Detail.this, pageHost, url);
            }

        });
        final WebSettings webSettings = webView.getSettings();
        // Below API 19 images are not loaded automatically when the page loads.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true); //设置自动加载图片
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        setLongClickSaveImg(webView);
        webSettings.setTextZoom(100); // 重写 TextZoom,忽略系统默认的AutoSize
        webSettings.setJavaScriptEnabled(true);
        // 与js交互，暴露给js的对象名为appObj
        webView.addJavascriptInterface(new JSInterface(this, webView), "appObj");
        // 允许JS 弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        //支持那种编码方式
        webSettings.setDefaultTextEncodingName("utf-8");
        //启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        //隐藏webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        //设置适应性
        webSettings.setUseWideViewPort(true);
        //滚动条覆盖在内容外侧
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 提高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置webview的缓存机制，优先加载缓存数据，如果没有缓存数据，则去服务器请求数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Remote debugging of web content is turned on only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //使所有的WebView的内容调试成为可能
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //浏览器支持对音频的播放, 不需要用户交互。 对交互式应用程序的可能需要设置为真，这样的音频可以开始自动播放页面加载。
        if (Build.VERSION.SDK_INT >= 17) {
            // This setter is called only on API 17 and above.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    // 保持屏幕常亮
    PowerManager.WakeLock wakeLock = null;

    @Override
    public void initData() {
        // initData needs webView and the other views bound, so onCreate calls it after initView.
        PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
        String token = prefUtils.getToken();
        String clientId = prefUtils.getDeviceToken();
        String url = "";
        if (TextUtils.isEmpty(sourceId)) {
            // 初始url
            url = ApiEndpoints.newsDetailUrl + messageId + "&token=" + token + "&from=android" + "&ver=" + clientId + "&version=" + AppVersionUtils.getVersionName(this);
        } else {
            // A sourceId that already has a query gets "&", otherwise "?". For example,
            // "page?id=7" becomes "page?id=7&token=..." and "page" becomes "page?token=...".
            String join = sourceId.contains("?") ? "&" : "?";
            url = sourceId + join + "token=" + token + "&from=android" + "&ver="
                    + clientId + "&version=" + AppVersionUtils.getVersionName(this);
        }

        // The host is taken from the full built URL, so for a sourceId page it is that page's
        // host, not the news endpoint's.
        pageHost = Uri.parse(url).getHost();
        webView.loadUrl(url);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        settingView = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        // This action closes the screen at once, ignoring any web history.
        settingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        // The back arrow steps back through WebView history and finishes only when there is
        // nothing left to go back to.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) { // 表示按返回键 时的操作
                    webView.goBack(); // 后退
                } else {
                    finish();
                }
            }
        });
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_web);
        // The WebView must be bound before initWebView, which configures this field.
        webView = (WebView) findViewById(R.id.webview);
        initWebView();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        //亮屏
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "born52:My Lock");
    }

    @Override
    public void addListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_detail);
        Intent intent = getIntent();
        messageId = intent.getStringExtra("messageid");
        sourceId = intent.getStringExtra("sourceid");
        title = intent.getStringExtra("title");
        // Order matters: views and the WebView first, then the URL load, then listeners.
        initView();
        initData();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            //清除缓存
            webView.clearCache(true);
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When history exists the key is consumed by returning true. Otherwise the activity is
            // finished and the event still goes on to the superclass.
            if (webView.canGoBack()) { // 表示按返回键 时的操作
                webView.goBack(); // 后退
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_Message_Detail"); // 统计页面
        // 当前web执行此方法时可以暂停程序
        try {
            // The WebView's onPause is looked up and called by name. Any failure is printed, so
            // the rest of onPause still runs.
            webView.getClass()
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Releases the lock taken in onResume so the screen may turn off while this page is not in
        // front.
        wakeLock.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_Message_Detail");
        // 当前web执行此方法时恢复程序
        try {
            // Resumes the WebView by the same reflective call, the counterpart of the one in
            // onPause.
            webView.getClass()
                    .getMethod("onResume", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Taken each time the screen comes to the front, matching the release in onPause.
        wakeLock.acquire();
    }
}
