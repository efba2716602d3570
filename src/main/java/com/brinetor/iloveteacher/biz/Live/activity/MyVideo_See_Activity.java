/*
 * Plays a live class in a WebView, loading a URL built from a stored signature and a class id.
 * When the theme type is 1, onCreate first places a translucent full-screen overlay window over
 * the screen. It then inflates the layout, pads the status bar area and loads the page through
 * initView. The class id comes from the "mess" shared preference when that value is nonzero, and
 * otherwise from the "classid" intent extra; onDestroy resets "mess" to 0, so later launches fall
 * back to the extra. onResume and onPause forward the lifecycle to the WebView by reflection and
 * bracket analytics page timing.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.SharedPrefUtil;
import com.brinetor.iloveteacher.common.record.TimeRecorder;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.NetworkHelper;
import com.brinetor.iloveteacher.common.utils.SettingsHelper;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ThemeHelper;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.umeng.analytics.MobclickAgent;

public class MyVideo_See_Activity extends BaseActivity {
    WebView webView = null;
    private TextView titleView;
    private ImageView backButton;
    private String classId;
    private String bigClassId;

    private TimeRecorder timeRecorder;
    /**
     * Overlay window added straight to the WindowManager; it stays null unless the theme type is
     * 1, and onDestroy uses it to remove the overlay.
     */
    private TextView dimView;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Keeps the screen awake for as long as this activity's window is visible, so playback is
        // not cut by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ThemeHelper themeUtil = new ThemeHelper(this);
        // setTheme runs before setContentView so that the chosen theme applies to the inflated
        // layout.
        if (themeUtil.getThemeType() == 1) {
            setTheme(themeUtil.getThemeRes());
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            // The overlay matches the parent in both directions as an application window, and it
            // is neither focusable nor touchable, so input passes through to the activity below.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            // 调整悬浮窗口至顶部
            params.gravity = Gravity.TOP;
            // With TOP gravity, the y value pushes the overlay 200 pixels down from the top edge.
            params.y = 200;
            // 半透明遮罩视图
            TextView view = new TextView(this);
            // The ARGB alpha of 0x55 (85 of 255, about one third) gives a light black tint.
            view.setBackgroundColor(0x55000000);
            // Once added, the view outlives the layout, so it must be removed in onDestroy;
            // without that the window would leak.
            wm.addView(view, params);
            dimView = view;
        }
        this.setContentView(R.layout.activity_teacher_video_see);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
        initView();
        initData();
        addListener();

        //非wifi网络提示
        if (NetworkHelper.getNetworkType(this) == 2) {
            DialogUtil.showDialog(this, "您正在使用手机网络流量哦！", "继续逛", new DialogUtil.OnClickRightListener() {
                @Override
                public void onClickRight() {
                    DialogUtil.dismissDialog();
                }
            });
        }
    }


    @Override
    public void setview() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.statusbar);
        // Top padding equals the status bar height, so the title bar starts below the system bar.
        linearLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText("示例学堂直播课");
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyVideo_See_Activity.this.finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        // For example, if "mess" holds 42, classId becomes "42" and the intent extra is ignored;
        // if it holds 0, the "classid" extra is used instead.
        int intValue = SharedPrefUtil.getInt(this, "mess", 0);
        Intent intent = getIntent();
        if (intValue != 0) {
            classId = intValue + "";
        } else {
            classId = intent.getStringExtra("classid");
        }
        bigClassId = intent.getStringExtra("bigclassid");
        SettingsHelper settings = new SettingsHelper(this);

        String signature = settings.getStoredValue();
        // The signature is appended directly after ApiUrls.liveUrl, followed by classid as a query
        // parameter; a null classId is concatenated as the text "null".
        String url = ApiUrls.liveUrl + signature + "&classid=" + classId;
        Log.e("url",url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  //支持多窗口
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // On API 11 and above the WebView is drawn with a software layer instead of hardware
        // acceleration.
        if (Build.VERSION.SDK_INT >= 11)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);   //软件渲染
        // 允许调试网页内容，4.4以上才支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);
        // The page is loaded only after every setting and the client are in place, so the first
        // request already uses them.
        webView.setWebViewClient(new LiveWebViewClient(this));
        webView.loadUrl(url);
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Calls WebView.onResume by reflection; any failure is only printed, so the activity
            // still resumes.
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //友盟统计
        MobclickAgent.onPageStart("MyVideo_See_Activity");
        // Each resume creates a fresh recorder keyed by the current class id and starts it.
        timeRecorder = new TimeRecorder();
        timeRecorder.setBizId(classId);
        timeRecorder.start();
    }
    @Override
    public void onPause() {
        super.onPause();
        try {
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //友盟统计
        MobclickAgent.onPageEnd("MyVideo_See_Activity");
    }

    @Override
    protected void onDestroy() {
        // The overlay is removed before the activity is torn down, because it is attached to the
        // WindowManager and not to the activity's view tree.
        if (dimView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(dimView);
            dimView = null;
        }
        // clearCache(true) also deletes the disk cache; destroy must come after it, because the
        // WebView cannot be used once destroyed.
        webView.clearCache(true);
        webView.destroy();
        // Resetting "mess" to 0 makes the next launch take its class id from the intent again.
        SharedPrefUtil.putInt(this, "mess", 0);
        super.onDestroy();
    }
}
