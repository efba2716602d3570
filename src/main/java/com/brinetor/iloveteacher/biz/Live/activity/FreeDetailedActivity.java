/*
 * Course detail screen for a free live class: a themed web view shows the class page for the id
 * passed in the intent, and a bottom button offers watching, reserving, free sign-up, or a
 * disabled stopped or sold-out state. onCreate applies the skin, may lay a translucent dim overlay
 * window over the screen, and builds the views. It then posts a pay check whose answer rewrites
 * watchFlag, sellState and the group fields and rebuilds the button. Free sign-up posts a join
 * request whose success dialog leads to the video details screen, reserving opens a group-join
 * link in an external app, and the page can call back through the appObj script bridge.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.course.live.bean.BaoMing_Bean;
import com.brinetor.course.live.bean.IsPay_Bean;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ShareUtil;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.course.live.activity.Activity_MyVideo_Details;
import com.umeng.analytics.MobclickAgent;

public class FreeDetailedActivity extends Activity {
    private TextView titleView;
    private ImageView backButton;
    WebView webView;
    ProgressBar progressBar;
    /**
     * Class id from the "id" extra; used in the page URL, the pay check, sign-up, sharing and the
     * extras passed to the video details screen.
     */
    String classId;
    String bigClassTime;
    String bigClassName;
    /**
     * Sale state from the pay check: 1 reserve through the group, 2 free sign-up, 3 stopped, 4
     * sold out; it stays 0 until the answer arrives, and 0 matches no branch in initData.
     */
    int sellState;
    /**
     * 1 when the pay check reports the class as paid for, which puts the watch button ahead of
     * every sale state.
     */
    int watchFlag;
    private TextView actionButton;
    private View bottomView;
    /**
     * Group number shown in the reserve dialog; starts from the "appointgroup" extra and is
     * replaced by the pay check answer.
     */
    private String appointGroup;
    private int themeId;
    private TextView statusBarView;
    private TypedArray styleAttrs;
    private TypedArray statusBarAttrs;
    /**
     * Skin type read in onCreate; 1 adds the dim overlay window.
     */
    private int overlayFlag;
    /**
     * Overlay view added straight to the window manager rather than to the layout, so onDestroy
     * has to remove it or the window would outlive the activity.
     */
    private TextView dimView;
    String appointGroupKey;
    private ImageView shareButton;


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FreeDetailedActivity");
        // Resumes the page that onPause paused, so the web content follows the screen's lifecycle.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FreeDetailedActivity");
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after removal keeps the view from being removed a second time.
        if (dimView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(dimView);
            dimView = null;
        }
        // Resets the stored "messageid" preference to 0 whenever this screen is destroyed.
        PrefsHelper.putInt(this,"messageid",0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so the layout and the styled
        // attributes read later come from the chosen skin.
        SkinSettings mThemeHelper = new SkinSettings(this);
        themeId = mThemeHelper.getThemeId();
        setTheme(themeId);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_detailed);
        // From KitKat on, the status bar is made translucent so content draws under it; a plain
        // view of the status bar's height, tinted with the theme's colorPrimaryDark (black if
        // unset), is added to the decor view to color that strip, and setview later pads the title
        // layout by the same height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            statusBarView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
            statusBarAttrs = this.obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
            statusBarView.setBackgroundColor(statusBarAttrs.getColor(0, Color.BLACK));
            statusBarView.setLayoutParams(layoutParams);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(statusBarView);
        }

        SkinSettings themeHelper = new SkinSettings(this);
        overlayFlag = themeHelper.getSkinType();
        // Skin type 1 lays a full-screen translucent black view over the app in its own window;
        // being neither focusable nor touchable, it lets input reach the activity beneath, and
        // with top gravity it starts 200 pixels below the top.
        if (overlayFlag == 1) {
            setTheme(themeHelper.getThemeId());
            WindowManager winManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            params.y = 200;
            TextView button = new TextView(this);
            button.setBackgroundColor(0x77000000);
            winManager.addView(button, params);
            dimView = button;
        }
        // Extras: the class id and the group fields; the two bigclass values are only passed on to
        // the video details screen.
        Intent intent = getIntent();
        classId = intent.getStringExtra("id");
        appointGroup = intent.getStringExtra("appointgroup");
        appointGroupKey = intent.getStringExtra("appointgroupkey");
        bigClassName = intent.getStringExtra("bigclassname");
        bigClassTime = intent.getStringExtra("bigclasstime");

        // Order matters: initView creates styleAttrs and the web view, and initData reads
        // styleAttrs, so initView must come first.
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
        // This first initData call runs with watchFlag and sellState still 0, so it only finds the
        // views and hides the bottom bar; the pay check answer calls it again with real values.
        initData();

        addListener();

        // The loading dialog stays up until the pay check answers or fails; both paths in
        // IsPayResponseListener dismiss it.
        DialogUtil.showLoadingDialog(this, "努力加载中...");
        RequestIspay();
    }

    /***
     * 询问是否付款的请求
     */
    public void RequestIspay() {
        // Posts classid and from=android; the answer is handled by IsPayResponseListener on the
        // activity's behalf.
        final HttpRequest request = new HttpRequest(ApiEndpoints.coursePayCheckUrl);
        request.post(FreeDetailedActivity.this, IsPay_Bean.class,
                new String[][]{{"classid", classId}, {"from", "android"}}, new IsPayResponseListener(FreeDetailedActivity.this));
    }

    public void setview() {
        // Pads the title layout down by the status bar height so it is not drawn under the
        // translucent status bar.
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        top.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }


    /***
     * 初始化
     */
    public void initView() {
        titleView = (TextView) findViewById(R.id.titlebar_title_txt);
        titleView.setText("课程详情");
        backButton = (ImageView) findViewById(R.id.titlebar_back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        shareButton = (ImageView) findViewById(R.id.share);
        // The class id is appended right after the endpoint string, followed by a from=android
        // parameter.
        String url = ApiEndpoints.liveFreeDetailUrl + classId + "&from=android";
        webView.setWebChromeClient(new DetailChromeClient(this));
        webView.setWebViewClient(new DetailWebViewClient2(this));
        // Images load automatically only from KitKat on; below that they are not fetched
        // automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        // JavaScript has to be on for the page to reach the appObj bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Registered before loadUrl so the bridge is present when the page loads; the page sees it
        // as appObj.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "appObj");

        webView.loadUrl(url);


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading dialog, then hands the class id and the fixed argument "5" to
                // ShareUtil.
                DialogUtil.showLoadingDialog(FreeDetailedActivity.this, "努力加载中...");
                ShareUtil.fetchAndShare(FreeDetailedActivity.this, classId, "5");

            }
        });

        // Index map used by initData: 0 colorPrimary, 1 textColorPrimaryInverse, 2
        // textColorSecondaryInverse, 3 colorAccent; each getColor falls back to black.
        styleAttrs = this.obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.textColorPrimaryInverse, R.attr.textColorSecondaryInverse, R.attr.colorAccent});

    }

    /***
     * 初始化数据
     */
    public void initData() {
        actionButton = (TextView) findViewById(R.id.action);
        bottomView = findViewById(R.id.bottom);
        // The bottom bar is hidden on every call, and only IsPayResponseListener makes it visible
        // again after rebuilding the button.
        bottomView.setVisibility(View.INVISIBLE);
        // An owned class gets a watch button that opens the video details screen with the class
        // id, name and time and closes this one.
        if (watchFlag == 1) {
            actionButton.setText("观看课程");
            actionButton.setBackgroundColor(styleAttrs.getColor(3, Color.BLACK));
            actionButton.setTextColor(styleAttrs.getColor(1, Color.BLACK));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FreeDetailedActivity.this, Activity_MyVideo_Details.class);
                    intent.putExtra("classid", classId);
                    intent.putExtra("bigclassname", bigClassName);
                    intent.putExtra("bigclasstime", bigClassTime);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // Otherwise the sale state picks the button: 1 reserve via dialog, 2 free sign-up, 3
            // and 4 not clickable with the secondary text color on colorPrimary; any other value
            // leaves text, colors and listener as they were.
            if (sellState == 1) {
                actionButton.setText("立即预约");
                actionButton.setClickable(true);
                actionButton.setTextColor(styleAttrs.getColor(1, Color.BLACK));
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mydialog();
                    }
                });
            } else if (sellState == 2) {
                actionButton.setText("免费报名");
                actionButton.setClickable(true);
                actionButton.setBackgroundColor(styleAttrs.getColor(3, Color.BLACK));
                actionButton.setTextColor(styleAttrs.getColor(1, Color.BLACK));
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        postdata();
                    }
                });
            } else if (sellState == 3) {
                actionButton.setText("已停售");
                actionButton.setClickable(false);
                actionButton.setTextColor(styleAttrs.getColor(2, Color.BLACK));
                actionButton.setBackgroundColor(styleAttrs.getColor(0, Color.BLACK));
            } else if (sellState == 4) {
                actionButton.setText("已售罄");
                actionButton.setClickable(false);
                actionButton.setTextColor(styleAttrs.getColor(2, Color.BLACK));
                actionButton.setBackgroundColor(styleAttrs.getColor(0, Color.BLACK));
            }
        }
    }

    /***
     * 监听事件
     */
    public void addListener() {

    }

    public void postdata() {
        String classid = classId;
        // Posts the class id to the join endpoint; success goes to SignUpResponseListener, which
        // shows SuccessDialog, and failure only prints the stack trace.
        final HttpRequest request = new HttpRequest(ApiEndpoints.liveJoinUrl);
        request.post(getApplication(), BaoMing_Bean.class,
                new String[][]{{"classid", classid},
                        {null, null}
                }, new SignUpResponseListener(FreeDetailedActivity.this));
    }

    public void mydialog() {
            // Right button dismisses the dialog and opens the group link with appointGroupKey;
            // left only dismisses.
            DialogUtil.showCustomDialog(this, "亲，我在QQ群:" + appointGroup + "欢迎您来预约", "我再想想", "加入群预约", new DialogUtil.OnClickLeftListener() {
                @Override
                public void onClickLeft() {
                    DialogUtil.dismissDialog();
                }
            }, new DialogUtil.OnClickRightListener() {
                @Override
                public void onClickRight() {
                    DialogUtil.dismissDialog();
                    joinQQGroup(appointGroupKey);
                }
            });
    }

    public void SuccessDialog() {
        // Left button closes the dialog and the screen; right opens the video details screen with
        // the same extras as the watch button, then finishes and dismisses.
        DialogUtil.showCustomDialog(this, "该课程您已报名，去看看吧！","取消" ,"好的", new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft()
            {
                DialogUtil.dismissDialog();
                finish();
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                Intent intent = new Intent(FreeDetailedActivity.this, Activity_MyVideo_Details.class);
                intent.putExtra("classid", classId);
                intent.putExtra("bigclassname", bigClassName);
                intent.putExtra("bigclasstime", bigClassTime);
                startActivity(intent);
                finish();
                DialogUtil.dismissDialog();
            }

        });
    }
    /**
     * Returns true when an activity accepted the group-join link, and false when none could handle
     * it, after a toast asks the user to install the app.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unencoded as the last parameter of the encoded link inside the URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // mqqopensdkapi scheme, and the catch below turns that into the toast.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(FreeDetailedActivity.this, "请先下载安装QQ哦~", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /** Pay state of the class: whether it is owned (watchFlag) and its sale state pick the bottom button. */
    static class IsPayResponseListener implements ResultCallback<IsPay_Bean> {
        final FreeDetailedActivity activity;

        IsPayResponseListener(FreeDetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callback(IsPay_Bean bean) {
            DialogUtil.dismissDialog();
            // The answer is copied into the activity first because initData reads these fields
            // when it rebuilds the button.
            activity.watchFlag = bean.data.ispay;
            activity.sellState = bean.data.classstate;
            activity.appointGroup = bean.data.appointgroup;
            activity.appointGroupKey = bean.data.appointgroupkey;
            activity.initData();
            // Made visible after initData, which hides the bar on each call; swapping the two
            // lines would leave the bar hidden.
            activity.bottomView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // On failure the bottom bar stays hidden, so no action button is offered.
            DialogUtil.dismissDialog();
        }
    }

    /** Answer to the free sign-up: the class is now the user's, so offer to watch it. */
    static class SignUpResponseListener implements ResultCallback<BaoMing_Bean> {
        final FreeDetailedActivity activity;

        SignUpResponseListener(FreeDetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callback(BaoMing_Bean bean) {
            // The join answer's contents are not checked; any successful response shows the
            // dialog.
            activity.SuccessDialog();
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the page's loading progress and hides the bar once it is complete. */
    static class DetailChromeClient extends WebChromeClient {
        final FreeDetailedActivity activity;

        DetailChromeClient(FreeDetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100; the bar shows each step and is removed from the layout
            // at 100, returning when a later load reports less.
            activity.progressBar.setProgress(newProgress);
            activity.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
        }
    }

    /** Keeps the links of the page inside the web view. */
    static class DetailWebViewClient2 extends WebViewClient {
        final FreeDetailedActivity activity;

        DetailWebViewClient2(FreeDetailedActivity activity) {
            this.activity = activity;
        }
    }
}
