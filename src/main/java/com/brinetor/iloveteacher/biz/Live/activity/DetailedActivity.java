/*
 * Shows a course detail screen with a themed header, a WebView that loads the course page for the
 * id passed in the launching Intent, and a bottom action button whose text, colors and click
 * handler depend on the pay and enrollment fields. onCreate reads the extras, builds the views,
 * fills the button through initData, then asks the server for the purchase status through
 * RequestIspay, which hands this activity to IsPayCallback. Every click handler is a static nested
 * class that holds the activity and reads its fields or calls its methods, such as mydialog,
 * postdata and joinQQGroup. A JavaScript bridge named appObj lets the loaded page open a teacher
 * screen.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.app.Activity;
import android.content.Context;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.Bean.BaoMing_Bean;
import com.brinetor.iloveteacher.biz.Live.Bean.IsPay_Bean;
import com.brinetor.iloveteacher.biz.userInfo.SharedPrefUtil;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ThemeHelper;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 课程详情页
 */
public class DetailedActivity extends Activity{

    /**
     * Created in initView, which runs inside onCreate, so the WebView exists before onResume and
     * onPause first call into it.
     */
    WebView webView;
    String recommendId;
    /**
     * Kept as text and parsed with Float.valueOf in initData; BuyClickListener forwards the
     * unparsed text to the order screen.
     */
    String price;
    String recommendName;  //课程名
    String recommendTime;
    /**
     * payMode and enrollState choose the button layout in initData: payMode 1 gives the watch
     * button; otherwise enrollState 1 to 4 gives reserve, buy or free sign-up, stopped, or sold
     * out; any other value sets no text and no listener.
     */
    int payMode;
    int enrollState;
    /**
     * Read from the "handout" extra with default 0 and forwarded unchanged by BuyClickListener.
     */
    int handout;
    int loadFlag = 0;
    ProgressBar loadingBar;
    private int floatingMode = 0;
    /**
     * Applied before super.onCreate so the inflated layout and the later obtainStyledAttributes
     * calls resolve against this theme.
     */
    private int themeRes;

    private TextView statusBarView;
    /**
     * themeAttrs holds only the status bar color; themeColors holds five colors by index, in the
     * order requested in initView: 0 top text blue, 1 action red, 2 action blue, 3 action yellow,
     * 4 status bar.
     */
    private TypedArray themeAttrs,themeColors;
    private ImageView backButton,shareButton;
    private TextView titleView,actionButton,priceView;
    private View priceDivider;
    /**
     * recommendImage, levelList, discount and examLevel are only forwarded by BuyClickListener;
     * qqNumber fills the reservation dialog text and qqKey is appended to the group join link.
     */
    String recommendImage,qqNumber,qqKey,levelList,discount;
    int examLevel;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so analytics measure each span while this page is in
        // the foreground, and the WebView is paused and resumed along with it.
        MobclickAgent.onPageStart("DetailedActivity");
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DetailedActivity");
        webView.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the views would
        // inflate with the manifest theme.
        themeRes = new ThemeHelper(this).getThemeRes();
        setTheme(themeRes);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // With a translucent status bar the content draws underneath it, so a view of status
            // bar height is added to the decor view and setview pads the top layout by the same
            // height.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView =new TextView(this);
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this)));
            // getColor falls back to black when status_bar_color is not defined in the current
            // theme.
            themeAttrs = this.obtainStyledAttributes(new int[] {
                    R.attr.status_bar_color
            });
            statusBarView.setBackgroundColor(themeAttrs.getColor(0,Color.BLACK));

            ViewGroup frameLayout = (ViewGroup)(getWindow().getDecorView());
            frameLayout.addView(statusBarView);
        }

        //浮窗模式下，在窗口上覆盖一层半透明遮罩
        ThemeHelper theme = new ThemeHelper(this);
        // Only the value 1 adds the overlay; any other value skips this block.
        floatingMode = theme.getFloatingMode();
        if(floatingMode == 1) {
            setTheme(theme.getThemeRes());

            WindowManager windom = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // A full-size window that takes neither focus nor touches, so input passes through to
            // the activity below; TRANSLUCENT lets the view's alpha show.
            WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            windowManagerParams.gravity = Gravity.TOP;
            // Offsetting the window down by 60dp leaves that top band, the header area, without
            // the dim layer.
            windowManagerParams.y = DensityUtil.dp2px(this,60);
            TextView view = new TextView(this);
            // ARGB black with alpha 0x55 out of 0xFF, about one third opaque.
            view.setBackgroundColor(0x55000000);
            windom.addView(view, windowManagerParams);
        }

        //初始化sharesdk
        ShareSDK.initSDK(this);
        // The extras must be read before initView, because the page URL is built there from
        // recommendId; a missing string extra comes back as null.
        Intent intent = getIntent();
        recommendId = intent.getStringExtra("recommendid");  //获取课程包ID
        recommendName = intent.getStringExtra("recommendname"); //获取课程包名称
        recommendImage = intent.getStringExtra("recommendimage"); //获取课程包图片
        recommendTime = intent.getStringExtra("recommendtime"); //获取课程包时间
        handout = intent.getIntExtra("handout",0);
        qqNumber = intent.getStringExtra("qqnumber");
        qqKey=intent.getStringExtra("qqkey");
        initView();
        // Uses the same KITKAT test as the translucent flag above, so padding is added only when
        // the content actually draws under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
        // Must follow initView, since it reads priceView, priceDivider and themeColors assigned
        // there.
        initData();
        //创建监听器
        addListener();

        // The loading dialog is shown just before the purchase status request is sent.
        DialogUtil.showLoading(this, "努力加载中...");
        //获取数据
        RequestIspay();

    }

    /**
     * 请求课程购买状态
     */
    public void RequestIspay(){
        String url = ApiUrls.IS_PAY;
        String[][] param = {
                {"classid", this.recommendId},
                {"from", "android"}
        };
        // Sends classid and from=android, maps the reply to IsPay_Bean and passes it to
        // IsPayCallback, which holds this activity.
        new HttpRequest(url).request(this, IsPay_Bean.class, param,new IsPayCallback(this));
    }


    /**
     * 透明状态栏下，使用该方法为顶部布局留出状态栏的高度
     */
    public void setview(){
        LinearLayout li = (LinearLayout)findViewById(R.id.top_layout);
        // Left, right and bottom padding are set to 0 here, replacing any padding the layout gave
        // them.
        li.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    /**
     * 初始化视图对象
     */
    public void initView(){
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText("课程详情");

        backButton = (ImageView) findViewById(R.id.title_iv_left);
        backButton.setOnClickListener(new BackClickListener(this));
        shareButton = (ImageView) findViewById(R.id.share_button);

        webView = (WebView) findViewById(R.id.box_wb);//网页
        loadingBar = (ProgressBar) findViewById(R.id.pg_detailed);
        priceView = (TextView)findViewById(R.id.tv_detailed_prize);
        priceDivider = findViewById(R.id.tv_detailed_divider);

        //课程网页
        String url = ApiUrls.CLASS_DETAIL+recommendId+"&from=android";
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        webView.setWebViewClient(new DetailWebViewClient(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        //控制webview的缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Built-in zoom with hidden display controls gives pinch zoom without on-screen buttons;
        // the wide viewport lets the page's viewport settings apply.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true); //设定支持viewport
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //滚动条的设置
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //注册一个JS调用Android的接口
        webView.addJavascriptInterface(new JavaScriptInterface(this), "appObj");

        // The id is appended directly after CLASS_DETAIL and followed by &from=android, so for id
        // 42 the URL ends in 42&from=android; the base string must already open the query and end
        // where the id value goes.
        webView.loadUrl(url);

        //分享按钮点击事件
        ImageView share = (ImageView)(findViewById(R.id.share_button));
        share.setOnClickListener(new ShareClickListener(this));

        // The order of this array fixes the indices that initData and changestate pass to
        // getColor; reordering it changes every color those methods choose.
        themeColors = this.obtainStyledAttributes(new int[] {
                R.attr.top_text_color_blue,
                R.attr.detailed_activity_action_button_bg_color_red,
                R.attr.detailed_activity_action_button_bg_color_blue,
                R.attr.detailed_activity_action_button_bg_color_yellow,
                R.attr.status_bar_color
        });
    }

    /**
     * 标题 +  destine按钮数据处理
     */
    public void initData(){
        // actionButton is first assigned here, so changestate cannot run before initData.
        actionButton= (TextView)findViewById(R.id.tv_detailed_action);
        if (payMode == 1) {
            // Float.valueOf throws on null or non-numeric text, so price must hold a number
            // whenever these branches run; "0" gives 0.0 and takes the else branch, while "9.9"
            // shows "￥ 9.9" with the divider.
            if (Float.valueOf(price).floatValue()>0) {
                actionButton.setText("观看课程");
                actionButton.setVisibility(View.VISIBLE);
                priceView.setText("￥ "+price);
                changestate(0);
                priceDivider.setVisibility(View.VISIBLE);
            }else{
                actionButton.setText("观看课程");
                actionButton.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.GONE);
                priceDivider.setVisibility(View.GONE);
            }
            // Set after changestate(0), so these override its colors: price and button text use
            // index 1 and the background uses index 3.
            priceView.setTextColor(themeColors.getColor(1,Color.BLACK));
            actionButton.setTextColor(themeColors.getColor(1,Color.BLACK));
            actionButton.setBackgroundColor(themeColors.getColor(3,Color.BLACK));
            actionButton.setOnClickListener(new WatchCourseClickListener(this));
        }else{
            // Index 1 is the default background for every enrollState; the free sign-up branch
            // later replaces it with index 3.
            actionButton.setBackgroundColor(themeColors.getColor(1,Color.BLACK));
            // With the defaults still in place when onCreate calls this (payMode 0, enrollState
            // 0), no branch matches, so the button gets only this background and no listener.
            if (enrollState ==1) {
                actionButton.setText("立即预约");
                actionButton.setOnClickListener(new ReserveClickListener(this));
            }else if(enrollState == 2){
                if (Float.valueOf(price).floatValue()>0) {
                    actionButton.setText("立即购买");
                    changestate(1);
                    priceView.setText("￥ "+price);
                    actionButton.setOnClickListener(new BuyClickListener(this));
                }else{
                    actionButton.setText("免费报名");
                    actionButton.setClickable(true);
                    priceView.setVisibility(View.GONE);
                    actionButton.setBackgroundColor(themeColors.getColor(3,Color.BLACK));
                    actionButton.setTextColor(themeColors.getColor(1, Color.BLACK));
                    priceDivider.setVisibility(View.GONE);
                    actionButton.setOnClickListener(new SignUpClickListener(this));
                }
            }else if(enrollState == 3){
                actionButton.setText("已停售");
                actionButton.setClickable(false);
                actionButton.setBackgroundColor(themeColors.getColor(0,Color.BLACK));
                actionButton.setTextColor(themeColors.getColor(3,Color.BLACK));
                priceView.setText("￥ "+price);
                changestate(0);
                // Must come after changestate(0), which makes the price visible; the end state is
                // a hidden price with its divider colored by index 0.
                priceView.setVisibility(View.GONE);
            }else if(enrollState == 4){
                actionButton.setText("已售罄");
                actionButton.setBackgroundColor(themeColors.getColor(0,Color.BLACK));
                priceView.setText("￥ "+price);
                actionButton.setTextColor(themeColors.getColor(3,Color.BLACK));
                changestate(0);
                priceView.setVisibility(View.GONE);
                // Clearing clickable after the other settings leaves the sold-out button inert,
                // since no listener is set in this branch.
                actionButton.setClickable(false);
            }
        }
    }

    /**
     *  更改按钮上 价格与按钮背景的值
     */
    public void changestate(int tag){
        // Both tags make the price visible, color the button text with index 2 and the divider
        // with index 0; tag 0 colors the price with index 2 and tag 1 with index 1. Any other tag
        // changes nothing.
        switch (tag){
            case 0:
                actionButton.setTextColor(themeColors.getColor(2, Color.BLACK));
                priceView.setVisibility(View.VISIBLE);
                priceView.setTextColor(themeColors.getColor(2,Color.BLACK));
                priceDivider.setBackgroundColor(themeColors.getColor(0,Color.BLACK));
                break;
            case 1:
                actionButton.setTextColor(themeColors.getColor(2, Color.BLACK));
                priceView.setVisibility(View.VISIBLE);
                priceView.setTextColor(themeColors.getColor(1,Color.BLACK));
                priceDivider.setBackgroundColor(themeColors.getColor(0,Color.BLACK));
                break;
        }
    }

    /**
     * 提示预约的Dialog
     */
    public void mydialog(){
        // qqNumber is concatenated as is, so a missing extra shows the text "null" in the message;
        // the left button only dismisses, and the right one dismisses and then opens the group
        // link.
        DialogUtil.showDialog(this, "亲，我在QQ群:" + qqNumber + "欢迎您来预约",
                "我再想想", "加入群预约", new ReserveDialogLeftListener(this), new JoinGroupRightListener(this));
    }

    /**
     * 免费报名数据上传
     */
    public void postdata(){
        String classid = recommendId;
        String url = ApiUrls.FREE_SIGN_UP;
        String[][] param = {
                {"classid", classid},
                {null, null}
        };
        // The request gets the application context while SignUpCallback gets this activity.
        new HttpRequest(url).request(getApplication(), BaoMing_Bean.class, param,new SignUpCallback(this));
    }

    /**
     *  免费报名成功的Dialog 用来提示转向 我的视频 页面
     */
    public void SuccessDialog(){
        DialogUtil.showDialog(this, "该课程您已报名，去看看吧！",
                "取消", "好的", new SignUpDialogLeftListener(this), new WatchCourseRightListener(this));
    }

    /**
     * 加入QQ群的方法
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended raw after the percent-encoded query, so it is only valid if it needs
        // no escaping itself.
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws ActivityNotFoundException when no installed app handles this
        // scheme; the catch turns any exception into a toast and a false return.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {

            Toast.makeText(this, "请先下载安装QQ哦~", Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    public void addListener() {
    }

    @Override
    protected void onDestroy() {
        // Pairs with initSDK in onCreate.
        ShareSDK.stopSDK(this);
        // Resets the stored "messageid" to 0 every time this screen is destroyed, whatever the
        // purchase or sign-up outcome.
        SharedPrefUtil.putInt(DetailedActivity.this, "messageid", 0);
        super.onDestroy();
    }

    /**
     * Each listener holds the activity as a final field and reaches it only through that
     * reference, so it stays valid for as long as the registering view or dialog lives.
     */
    static class BackClickListener implements View.OnClickListener {
        final DetailedActivity activity;

        BackClickListener(DetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {
            activity.finish();
        }
    }

    static class ShareClickListener implements View.OnClickListener {
        final DetailedActivity activity;

        ShareClickListener(DetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {
            // Shows a loading dialog before sharing; share receives the course id and the fixed
            // argument "5".
            DialogUtil.showLoading(activity, "努力加载中...");
            ShareUtil.share(activity, activity.recommendId, "5");
        }
    }

    static class WatchCourseClickListener implements View.OnClickListener {
        final DetailedActivity activity;

        WatchCourseClickListener(DetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {
            // Opens the video details screen with the course id, name and time, then finishes, so
            // Back from there skips this page.
            Intent intent = new Intent(activity, Activity_MyVideo_Details.class);
            intent.putExtra("classid", activity.recommendId);
            intent.putExtra("bigclassname", activity.recommendName);
            intent.putExtra("bigclasstime", activity.recommendTime);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    static class ReserveClickListener implements View.OnClickListener {
        final DetailedActivity activity;

        ReserveClickListener(DetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {
            activity.mydialog();
        }
    }

    static class BuyClickListener implements View.OnClickListener {
        final DetailedActivity activity;

        BuyClickListener(DetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {
            // Builds the Intent from the application context; the order screen's keys carry a 1
            // suffix, unlike the video screen's keys, and the price goes over as its original
            // text.
            Intent intent = new Intent(activity.getApplicationContext(), Confirmation_order.class);
            intent.putExtra("recommendid1", activity.recommendId);
            intent.putExtra("recommendname1", activity.recommendName);
            intent.putExtra("recommendimage1", activity.recommendImage);
            intent.putExtra("recommendprice1", activity.price);
            intent.putExtra("recommendtime1", activity.recommendTime);
            intent.putExtra("handout", activity.handout);
            intent.putExtra("examlevel", activity.examLevel);
            intent.putExtra("levellist", activity.levelList);
            intent.putExtra("discount", activity.discount);
            activity.startActivity(intent);
        }
    }

    static class SignUpClickListener implements View.OnClickListener {
        final DetailedActivity activity;

        SignUpClickListener(DetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {
            activity.postdata();
        }
    }

    static class ReserveDialogLeftListener implements DialogUtil.OnClickLeftListener {
        final DetailedActivity activity;

        ReserveDialogLeftListener(DetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClickLeft() {
            DialogUtil.dismiss();
        }
    }

    static class JoinGroupRightListener implements DialogUtil.OnClickRightListener {
        final DetailedActivity activity;

        JoinGroupRightListener(DetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClickRight() {
            DialogUtil.dismiss();
            // The dialog is already closed, so if QQ is missing only the toast from joinQQGroup
            // remains visible.
            activity.joinQQGroup(activity.qqKey);
        }
    }

    static class SignUpDialogLeftListener implements DialogUtil.OnClickLeftListener {
        final DetailedActivity activity;

        SignUpDialogLeftListener(DetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClickLeft() {
            DialogUtil.dismiss();
        }
    }

    static class WatchCourseRightListener implements DialogUtil.OnClickRightListener {
        final DetailedActivity activity;

        WatchCourseRightListener(DetailedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClickRight() {
            // Same target and extras as WatchCourseClickListener; dismissing after finish still
            // works, because finish only schedules the activity's destruction.
            Intent intent = new Intent(activity, Activity_MyVideo_Details.class);
            intent.putExtra("classid", activity.recommendId);
            intent.putExtra("bigclassname", activity.recommendName);
            intent.putExtra("bigclasstime", activity.recommendTime);
            activity.startActivity(intent);
            activity.finish();
            DialogUtil.dismiss();
        }
    }

    static class JavaScriptInterface {
        final DetailedActivity activity;

        JavaScriptInterface(DetailedActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void showTeacherInfo(final String teacherId) {
            // WebView calls bridge methods on its own background thread, not the UI thread, so
            // this body should stay limited to calls that may run off the main thread.
            Intent intent = new Intent(activity, Activity_Teacher_info.class);
            intent.putExtra("teacherid", teacherId);
            activity.startActivity(intent);
        }
    }
}
