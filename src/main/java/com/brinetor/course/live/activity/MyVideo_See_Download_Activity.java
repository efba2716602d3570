/*
 * Plays a downloaded class in a WebView. onCreate calls LanbeRioClient.startServer, logging an
 * IOException and carrying on, keeps the screen on with a window flag, and pads the layout on API
 * 19+. initView then loads LanbeRioClient.playUrl for the "roomId" extra, with the "classname"
 * extra as title. The theme-mode-1 overlay is added in onResume, guarded so repeated resumes add
 * it once, and onDestroy removes it and destroys the WebView. initData and addListener override
 * the base class with empty bodies.
 */
package com.brinetor.course.live.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.course.R;
import com.lanberio.LanbeRioClient;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Method;

public class MyVideo_See_Download_Activity extends BaseActivity {

    private WebView webView;
    private TextView titleText;
    private ImageView backImage;
    /**
     * Null means no overlay has been added; onResume checks it and onDestroy resets it after
     * removal.
     */
    private TextView mScreenView;

    private String roomId;
    private String className;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Runs before initView asks LanbeRioClient for the play URL; a failure is only logged
            // and the page is still loaded.
            LanbeRioClient.startServer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MobclickAgent.onEvent(this, "Local_playback");
        // The window flag keeps the screen on while this window is visible, with no lock to
        // acquire or release.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.course_activity_my_video__see__download_);
        if (Build.VERSION.SDK_INT >= 19) {
            setview();
        }
        initView();

        initData();
        addListener();
    }

    public void setview() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout);
        linearLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    /**
     * Reads both extras, sets the title, configures the WebView and loads the play URL for roomId.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void initView() {

        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        className = intent.getStringExtra("classname");

        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleText.setText(className);

        backImage = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //优先渲染
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= 11) {
            // Software layers are used unconditionally here.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {

            // Every link is loaded in this same WebView instead of being passed to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(LanbeRioClient.playUrl(roomId));
        Log.e("roomid_download", roomId);

    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

    /**
     * The theme mode is read again on each resume, so the overlay can appear after a skin change
     * made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        SkinSettings themeUtil = new SkinSettings(this);
        int themeMode = themeUtil.getThemeMode();
        if (themeMode == 1) {
            int theme = themeUtil.getThemeResId();
            setTheme(theme);
            WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            wmParams.gravity = Gravity.TOP;
            wmParams.y = 200;
            // Without this guard every resume would add another overlay view to the window
            // manager.
            if (mScreenView == null) {
                mScreenView = new TextView(this);
                mScreenView.setBackgroundColor(0x55000000);
                mWindowManager.addView(mScreenView, wmParams);
            }
        }
        try {
            // The WebView's onResume is called through reflection; any failure is only logged.
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPageStart("MyVideo_See_Download_Activity");

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPageEnd("MyVideo_See_Download_Activity");
    }

    /**
     * webView is always bound because initView runs in onCreate; the overlay is removed first and
     * the field cleared.
     */
    @Override
    protected void onDestroy() {
        if (mScreenView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mScreenView);
            mScreenView = null;
        }
        webView.clearCache(true);
        webView.destroy();
        super.onDestroy();
    }
}
