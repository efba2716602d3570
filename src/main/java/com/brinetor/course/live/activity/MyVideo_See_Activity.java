/*
 * Shows live-class playback in a WebView. onCreate applies the skin theme and, in theme mode 1,
 * adds a non-touchable translucent overlay window. On API 19+ it adds a status-bar placeholder,
 * then calls initView and addListener; when getNetworkType returns 2 it first shows a dialog and
 * waits for its button. initView resolves the class id, asks the room-type endpoint, and
 * setupWebView loads the playback URL with hardware layers only for room type 8. Rotation swaps
 * the action bar for a floating back icon and recolours the placeholder, and onDestroy removes the
 * overlay and resets the "mess" preference to 0.
 */
package com.brinetor.course.live.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.NetworkHelper;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.RoomType;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class MyVideo_See_Activity extends Activity {

    private WebView webView;
    private RelativeLayout actionBar;
    private TextView titleText;
    private ImageView backImage;
    private TextView settingText;
    /**
     * Set only on API 19+; applyThemeColor and applyGrayBackground return early while it or
     * statusBarView is null.
     */
    private ViewGroup decorView;

    /**
     * Placeholder of status-bar height under the translucent bar; its colour follows orientation
     * and themeMode.
     */
    private TextView statusBarView;
    /**
     * Added straight to the WindowManager rather than to the layout, so onDestroy has to remove it
     * explicitly; stays null outside theme mode 1.
     */
    private TextView mScreenView;
    private ProgressBar progressBar;

    /**
     * Sent as "id" to the room-type request and as "classid" in the playback URL.
     */
    private String classId;

    private int theme;
    PowerManager powerManager = null;
    /**
     * Created in onCreate, acquired in onResume and released in onPause, so the screen stays on
     * only while the page is in the foreground.
     */
    PowerManager.WakeLock wakeLock = null;

    private ImageView backIcon;
    /**
     * Read once in onCreate; 1 selects the night colours and the overlay.
     */
    private int themeMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window and the layout inflated below use
        // the skin's styles; the themecolor attribute read later depends on it.
        theme = new SkinSettings(this).getThemeResId();
        setTheme(theme);

        super.onCreate(savedInstanceState);
        SkinSettings themeUtil = new SkinSettings(this);
        themeMode = themeUtil.getThemeMode();
        if (themeMode == 1) {
            setTheme(themeUtil.getThemeResId());
            WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            wmParams.gravity = Gravity.TOP;
            wmParams.y = 200;
            mScreenView = new TextView(this);
            mScreenView.setBackgroundColor(0x55000000);
            mWindowManager.addView(mScreenView, wmParams);
        }
        setContentView(R.layout.course_activity_myvideo_see);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        if (Build.VERSION.SDK_INT >= 19) {
            // With a translucent status bar the content draws underneath it, so a coloured view of
            // status-bar height is added to the decor view and setview pads the root layout by the
            // same height.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 状态栏占位视图
            statusBarView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
            // Resolved from the theme set above; black is the fallback when the attribute is
            // missing.
            TypedArray typedArray = this.obtainStyledAttributes(new int[] { R.attr.themecolor });
            statusBarView.setBackgroundColor(typedArray.getColor(0, Color.BLACK));
            statusBarView.setLayoutParams(layoutParams);
            decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(statusBarView);

            setview();
        }
        MobclickAgent.onEvent(this, "Online_playback");
        try {
            // Loading is held back until the dialog's button is pressed when the type is 2; if the
            // network check throws, the page loads at once.
            if (NetworkHelper.getNetworkType(this)
                    == 2) {
                DialogUtil.showSingleButtonDialog(this, "您正在使用手机网络流量哦！", "继续逛", new DialogUtil.OnClickRightListener() {
                    @Override
                    public void onClickRight() {
                        DialogUtil.dismissDialog();
                        initView();
                        addListener();

                    }
                });

            } else {
                initView();
                addListener();
            }
        } catch (Exception e) {
            initView();
            addListener();
        }
    }

    /**
     * Pushes the root LinearLayout down by the status-bar height so the action bar is not hidden
     * behind the placeholder view.
     */
    public void setview() {

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout);
        linearLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    /**
     * Binds the views, resolves classId, and shows a loading dialog while the room-type request
     * runs; success, a parse failure and a request error all dismiss the dialog and end in
     * setupWebView, so the page is loaded in every case.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void initView() {

        actionBar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleText.setText("示例学堂直播课");

        backImage = (ImageView) findViewById(R.id.img_actionbar_main_back);
        settingText = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        settingText.setVisibility(View.VISIBLE);
        settingText.setText("全屏");
        backIcon = (ImageView) findViewById(R.id.iv_back);
        progressBar = (ProgressBar) findViewById(R.id.progress_web);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);

        // A non-zero "mess" preference wins over the intent extra, e.g. mess=42 gives classId "42"
        // whatever "classid" holds; onDestroy resets it to 0 so later openings fall back to the
        // extra.
        int mmess = PrefsHelper.getInt(MyVideo_See_Activity.this, "mess", 0);
        Intent intent = getIntent();
        if (mmess != 0) {
            classId = mmess + "";
        } else {
            classId = intent.getStringExtra("classid");
        }
        DialogUtil.showLoadingDialog(this, "加载中");
        new HttpRequest(ApiEndpoints.liveRoomTypeUrl).request(this, RoomType.class, new String[][]{
                {"id", classId}
        }, new HttpCallback() {
            @Override
            public void callback(Object obj) {
                handleRoomType((RoomType) obj);
            }

            public void handleRoomType(RoomType type) {
                DialogUtil.dismissDialog();
                try {

                    // Only roomtype 8 takes the hardware-layer path; any other number, and a null
                    // or non-numeric value that throws into the catch, uses software layers.
                    if (Integer.valueOf(type.data.roomtype) == 8) {
                        setupWebView(true);
                    } else {
                        setupWebView(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setupWebView(false);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismissDialog();
                setupWebView(false);
            }
        });
    }

    /**
     * Appends the uid directly to livePlaybackUrl, then "&classid=" and "&ver=3"; e.g. uid "1001"
     * and classId "42" give livePlaybackUrl + "1001&classid=42&ver=3", so the endpoint string must
     * end where the uid value goes.
     */
    private void setupWebView(boolean isH5) {
        String uid = new UserInfo(this).getUid();
        String requestUrl = ApiEndpoints.livePlaybackUrl + uid
                + "&classid=" + classId + "&ver=3";
        Log.e("url", requestUrl);
        WebSettings webSettings = webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= 17) {
            // Lets the video start without a tap on the page.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // 允许https页面加载http的图片和音视频
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setAppCacheEnabled(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // isH5 comes from the room type: hardware layers for type 8, software layers otherwise.
        if (Build.VERSION.SDK_INT >= 11) {
            // 根据房间类型选择硬件或软件渲染
            if (isH5) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        // Remote WebView debugging is turned on only for debuggable builds on API 19+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // 调试模式
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears on any lower value, so a later navigation
                // shows progress again.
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
        webView.setWebViewClient(new WebViewClient() {

            // Every link is loaded in this same WebView instead of being passed to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Third-party cookies are accepted for this WebView on API 21+, set again after
                // each finished page.
                CookieManager cookieManager = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT >= 21) {
                    cookieManager
                            .setAcceptThirdPartyCookies(webView, true);
                }
                cookieManager.getCookie(url);
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(requestUrl);
    }


    /**
     * The label only requests landscape; the view changes follow in onConfigurationChanged.
     */
    public void addListener() {

        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
    }

    /**
     * Portrait colour of the placeholder; does nothing below API 19 or when the placeholder was
     * never created.
     */
    private void applyThemeColor() {
        if (Build.VERSION.SDK_INT < 19 || statusBarView == null || decorView == null) {
            return;
        }
        if (themeMode == 1) {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.theme_night));
        } else {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.theme));
        }
    }

    /**
     * Landscape counterpart of applyThemeColor, using the grey colours.
     */
    private void applyGrayBackground() {
        if (Build.VERSION.SDK_INT < 19 || statusBarView == null || decorView == null) {
            return;
        }
        if (themeMode == 1) {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.bg_gray_night));
        } else {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        }
    }

    /**
     * Uses actionBar and backIcon bound in initView. Landscape hides the action bar and shows a
     * back icon that requests portrait; portrait restores the action bar in the theme colour.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBar.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
            applyGrayBackground();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            actionBar.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.GONE);
            if (themeMode == 1) {
                actionBar.setBackgroundColor(getResources().getColor(R.color.theme_night));
            } else {
                actionBar.setBackgroundColor(getResources().getColor(R.color.theme));
            }
            applyThemeColor();
        }
    }

    /**
     * webView is null until initView runs, e.g. while the network dialog is open; the
     * NullPointerException from getClass then lands in the catch and is only logged, like a failed
     * reflective call. The placeholder colour is reapplied because orientation may have changed
     * while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        wakeLock.acquire();
        try {
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPageStart("MyVideo_See_Activity");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyGrayBackground();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyThemeColor();
        }
    }

    /**
     * Releases the lock taken in onResume and pauses the WebView reflectively, logging any
     * failure.
     */
    @Override
    public void onPause() {
        super.onPause();
        wakeLock.release();
        try {
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPageEnd("MyVideo_See_Activity");
    }

    /**
     * Removes the overlay window, clears the WebView cache and destroys it, then resets "mess" so
     * the next opening reads the intent extra.
     */
    @Override
    protected void onDestroy() {
        if (mScreenView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mScreenView);
        }
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }
        PrefsHelper.putInt(MyVideo_See_Activity.this, "mess", 0);
        super.onDestroy();
    }

    /**
     * In landscape, Back rotates to portrait and is consumed; in portrait it finishes the activity
     * and still passes the event to super.
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            }
        }
        return super.onKeyDown(keyCoder, event);
    }

}
