/*
 * Plays a live class in a WebView whose page URL joins LIVE_PLAY_URL, the signed-in user's id and
 * a class id. The class id comes from the stored int "mess" when that is nonzero, otherwise from
 * the "classid" extra. onDestroy resets "mess" to 0, so a later launch without it falls back to
 * the extra. onResume and onPause forward to the WebView's own lifecycle methods through
 * reflection, alongside Umeng page timing, and a dialog appears on open when NetworkUtils reports
 * network type 2.
 */
package com.brinetor.iloveteacher.biz.Live;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.NetworkUtils;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MyVideo_See_Activity extends BaseActivity {

    private WebView webView;
    private TextView titleView;
    private ImageView backButton;
    private String classId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_videp_see);
        // The status bar padding is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            setview();
        }
        // initView creates the WebView and starts the load before the network check, so the page
        // loads whether or not the dialog appears.
        initView();
        /**
         * 判断是否是网络环境
         */
        int i = NetworkUtils.getNetworkType(MyVideo_See_Activity.this);
        // The dialog's only button just dismisses it and does not stop playback.
        if (i == 2) {
            DialogUtil.showSingleImageDialog(MyVideo_See_Activity.this, new DialogUtil.OnClickRightListener() {
                @Override
                public void onClickRight() {
                    DialogUtil.dismissDialog();
                }
            });
        }
    }

    @Override
    public void setview() {
        LinearLayout m_lin = (LinearLayout) findViewById(R.id.head);
        m_lin.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("我爱教师网直播课");
        backButton = (ImageView) findViewById(R.id.header_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);

        int mess = UserInfoStore.getInt(MyVideo_See_Activity.this, "mess", 0);
        // A stored nonzero value overrides the intent extra.
        if (0 != mess) {
            // Converts the int to its decimal string, e.g. 42 becomes "42".
            classId = mess + "";
        } else {
            classId = getIntent().getStringExtra("classid");
        }

        final UserSession userSession = new UserSession(this);
        String userId = userSession.getUserId();

        // The user id is appended directly after LIVE_PLAY_URL; e.g. user "7" and class "42" give
        // LIVE_PLAY_URL + "7&classid=42".
        String playUrl = ApiUrls.LIVE_PLAY_URL + userId + "&classid=" + classId;

        webView.getSettings().setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Enables DOM storage for pages that use localStorage or sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // LOAD_NO_CACHE fetches every resource from the network and never serves the page from
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // On API 11 and above the WebView renders in a software layer instead of a hardware
            // layer.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new LiveWebViewClient(this));

        webView.loadUrl(playUrl);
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
            // Looks up the public no-argument onResume and invokes it on the WebView; any
            // reflection failure is only printed, and the analytics call below still runs.
            Method mMethodsOnResume = webView.getClass().getMethod(
                    "onResume");

            //执行语句，看venview有没有对应的onResume函数来进行下一步操作，执行作用在vedioView上面
            mMethodsOnResume.invoke(webView, new Object[]{});
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

            e.printStackTrace();
        }
        MobclickAgent.onPageStart("MyVideo_See_Activity");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Method mMethodsOnPause = webView.getClass().getMethod("onPause");
            mMethodsOnPause.invoke(webView, new Object[]{});
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        MobclickAgent.onPageEnd("MyVideo_See_Activity");
    }

    @Override
    protected void onDestroy() {
        // Clears the cache, including disk files because the flag is true, and destroys the
        // WebView before super.onDestroy.
        webView.clearCache(true);
        webView.destroy();
        // Resets "mess" so the next launch reads the class id from its intent.
        UserInfoStore.putInt(MyVideo_See_Activity.this, "mess", 0);
        super.onDestroy();
    }
}
