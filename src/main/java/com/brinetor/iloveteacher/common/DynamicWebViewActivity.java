/*
 * Shows the page named by the "weburl" intent extra in a WebView. onCreate applies the theme and
 * can lay a dim layer over the window. It then reads the URL's "wantuser" query parameter to
 * choose between a login prompt, appending the saved token, and hiding the title bar, and it must
 * do this before initView reads hideTitle. initData sets up the WebView and exposes a
 * JavaScriptInterface as "appObj", so page scripts can read the token, close the screen, open
 * native screens or start WeChat and Alipay payments. Alipay results return through
 * AlipayResultCallback to webCallback, and a ReceiverHelper stays registered under
 * "WXPayEntryActivity" from the end of onCreate until onDestroy.
 */
package com.brinetor.iloveteacher.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.SettingsHelper;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ThemeHelper;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.view.LoginActivity;
import com.brinetor.course.live.activity.Activity_MyVideo_Details;
import com.brinetor.course.live.activity.Activity_Teacher_info;
import com.brinetor.iloveteacher.biz.Live.activity.AlipayMethodForH5.AlipayCallback;
import com.brinetor.iloveteacher.biz.Live.activity.AlipayMethodForH5;
import com.brinetor.iloveteacher.biz.Live.activity.WechatPayMethod;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;

public class DynamicWebViewActivity extends Activity implements View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;

    private String url;
    /**
     * Stays false unless the URL is on the home host with wantuser "2"; initView reads it to hide
     * the title bar.
     */
    private boolean hideTitle;

    private ImageView backButton;


    /**
     * Created only at the end of onCreate, so it stays null when onCreate returns early for a
     * missing URL, which is why onDestroy checks it.
     */
    private ReceiverHelper receiverHelper;

    /**
     * 请求微信支付或支付宝支付类型
     */
    private final String wechatType = "wechat";
    private final String alipayType = "alipay";

    /**
     * Written by the JavaScript payment methods: it holds the prepay id for WeChat and the order
     * string for Alipay.
     */
    String payType;

    @Override
    protected void onCreate(Bundle bundle) {

        // 主题模式为1时要显示一个暗色的遮罩
        setTheme(new ThemeHelper(this).getTheme());

        super.onCreate(bundle);

        if (new ThemeHelper(this).getMode() == 1) {
            WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The overlay is translucent, not touchable and not focusable, so it dims the screen
            // without taking input. Its colour 0x66000000 is black at 102/255 alpha, about 40
            // percent, and it is placed at the top with a y offset of 200.
            WindowManager.LayoutParams para = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            para.gravity = Gravity.TOP;
            para.y = 200;
            TextView tv = new TextView(this);
            tv.setBackgroundColor(0x66000000);
            wManager.addView(tv, para);
        }

        SettingsHelper settings = AppCtx.getInstance().getSettingsHelper();
        final boolean isLoggedIn = settings.isLogin();
        final String token = settings.getToken();

        url = getIntent().getStringExtra("weburl");
        // With no URL the method stops before setContentView and before registering the receiver,
        // leaving an empty screen.
        if (url == null) {
            return;
        }

        String realm = ApiUrls.getHomeUrl();
        String realmHost = Uri.parse(realm).getHost();
        String urlHost = Uri.parse(url).getHost();
        // The wantuser branches apply only when the page's host equals the home URL's host; pages
        // on other hosts load unchanged with the title bar shown.
        String wantuser = Uri.parse(url).getQueryParameter("wantuser");
        if (wantuser != null) {
            if (realmHost.equals(urlHost)) {
                switch (wantuser) {
                    // The dialog does not stop loading; the page still opens behind it, and only
                    // the right button leads to LoginActivity.
                    case "0": // 弹出登录提示
                        this.hideTitle = false;
                        DialogUtil.showTwoButtonDialog(this, "请您登录后再进入此页面", "取消", "确定",
                                new LoginPromptCancelListener(this), new LoginPromptOkListener(this));
                        break;
                    case "1":
                        this.hideTitle = false;
                        if (isLoggedIn) {
                            url = url + "&token=" + token + "&from=android";
                        }
                        break;
                    case "2"://仅仅在登录的时候使用参数
                        this.hideTitle = true;
                        if (isLoggedIn) {
                            url = url + "&token=" + token + "&from=android";
                        }
                        break;
                    default:
                        this.hideTitle = false;
                        break;
                }
            }
        }

        // Only the part before "&token=" is logged, so an appended token does not reach the log.
        Log.e("===>>>", url.split("&token=")[0]);
        setContentView(R.layout.activity_webview);

        //实现沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            TextView view = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
            TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
            view.setBackgroundColor(typedArray.getColor(0, Color.BLACK));
            typedArray.recycle();
            view.setLayoutParams(layoutParams);
            ((ViewGroup) getWindow().getDecorView()).addView(view);
            ((LinearLayout) findViewById(R.id.root)).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        // The order matters: initView must find webView before initData configures it and loads
        // the URL, and addListener sets the chrome client after loading has begun.
        initView();
        initData();
        addListener();

        receiverHelper = new ReceiverHelper(this);
        // The same key is passed to unregister in onDestroy.
        receiverHelper.register("WXPayEntryActivity");
    }

    /**
     * 初始化View
     */
    public void initView() {
        backButton = (ImageView) findViewById(R.id.back);
        final RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        if (hideTitle) {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        webView.setWebViewClient(new DynamicWebViewClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom stays on through the built-in controls, while the on-screen zoom buttons are
        // hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Page scripts call these methods by this name, for example appObj.getToken().
        webView.addJavascriptInterface(new JavaScriptInterface(this),
                "appObj");

        webView.loadUrl(url);
    }


    /**
     * 增加事件监听
     */
    public void addListener() {
        backButton.setOnClickListener(this);
        webView.setWebChromeClient(new DynamicWebChromeClient(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first walks the WebView's history; only when no earlier page exists does
                // the default handling finish the activity.
                if (webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回webView的上一页面
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != receiverHelper) {
            receiverHelper.unregister("WXPayEntryActivity");
        }
    }

    /**
     * 支付结果回调，投递到webView执行
     *
     * @param resultCode
     * @param outTradeNo
     * @param type
     */
    final void webCallback(String resultCode, String outTradeNo, String type) {
        // Posting runs CallbackRunnable on the WebView's UI thread, where WebView methods must be
        // called, whatever thread delivered the payment result.
        webView.post(new CallbackRunnable(this, resultCode, outTradeNo, type));
    }

    /**
     * Holds the activity but only closes the dialog; cancelling leaves the page open.
     */
    static class LoginPromptCancelListener implements DialogUtil.OnClickLeftListener {
        final DynamicWebViewActivity activity;

        LoginPromptCancelListener(DynamicWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClickLeft() {
            DialogUtil.dismissDialog();
        }
    }

    /**
     * Closes the dialog and then opens LoginActivity on top of this screen.
     */
    static class LoginPromptOkListener implements DialogUtil.OnClickRightListener {
        final DynamicWebViewActivity activity;

        LoginPromptOkListener(DynamicWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClickRight() {
            DialogUtil.dismissDialog();
            this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
        }
    }

    /**
     * The token is read once, when the object is built, and only if the start URL's host matches
     * the home host. Otherwise getToken gives page scripts null, even if the user logs in later.
     */
    static class JavaScriptInterface {
      private String token;

      final DynamicWebViewActivity activity;

      public JavaScriptInterface(DynamicWebViewActivity activity) {
        this.activity = activity;
        String weburl = activity.getIntent().getStringExtra("weburl");
        String realmHost = Uri.parse(ApiUrls.getHomeUrl()).getHost();
        if (weburl != null && realmHost != null && realmHost.equals(Uri.parse(weburl).getHost())) {
          this.token = AppCtx.getInstance().getSettingsHelper().getToken();
        }
      }

      @JavascriptInterface
      public String getToken() {
        return this.token;
      }

      @JavascriptInterface
      public String getDeviceType() {
        // Always the fixed string "2", whatever the device.
        return "2";
      }

      @JavascriptInterface
      public void finishWindow() {
        // Called from page script, and it closes this activity just as the back button does.
        this.activity.finish();
      }

      @JavascriptInterface
      public void payByWeChat(String appid, String partnerId, String prepayId) {
          // The prepay id goes only into payType; WechatPayMethod itself gets the app id and
          // partner id.
          this.activity.payType = prepayId;
          new WechatPayMethod(activity, appid, partnerId).pay();
      }

      @JavascriptInterface
      public void payByAlipay(String orderId, String orderString, String aliResultField, String orderImg, String payType) {
          this.activity.payType = orderString;
          // All five script arguments go to AlipayMethodForH5, and the callback is attached before
          // pay() so the result can reach the page.
          AlipayMethodForH5 ali = new AlipayMethodForH5(activity, orderId, orderString, aliResultField, orderImg, payType);
          ali.addCallback(new AlipayResultCallback(this));
          ali.pay();
       }

       @JavascriptInterface
      public void seeMyClassDeatil(String classid, String bigclassname, String bigclasstime) {
          Log.e("===>>>", "seeMyClassDeatil");
          Intent intent = new Intent(this.activity, Activity_MyVideo_Details.class);
          intent.putExtra("classid", classid);
          intent.putExtra("bigclassname", bigclassname);
          intent.putExtra("bigclasstime", bigclasstime);
          this.activity.startActivity(intent);
       }

       @JavascriptInterface
      public void showTeacherInfo(String teacherid) {
          // Opens the teacher screen with the id under the "teacherid" extra.
          Intent intent = new Intent(this.activity, Activity_Teacher_info.class);
          intent.putExtra("teacherid", teacherid);
          this.activity.startActivity(intent);
       }

        /**
         * Reaches the activity through the JavaScriptInterface it holds and tags each result with
         * type "alipay" before handing it to webCallback.
         */
        static class AlipayResultCallback implements AlipayCallback {
           final JavaScriptInterface jsInterface;

           AlipayResultCallback(JavaScriptInterface jsInterface) {
              this.jsInterface = jsInterface;
           }

           @Override
           public void onAlipayCallback(String resultCode, String outTradeNo) {
               jsInterface.activity.webCallback(resultCode, outTradeNo, "alipay");
           }
        }
    }

}
