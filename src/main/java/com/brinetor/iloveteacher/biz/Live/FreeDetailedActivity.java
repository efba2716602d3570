/*
 * Shows a course's detail page in a WebView and drives one sign-up button from the intent extras.
 * onCreate copies the course id, group name, group key, payment flag and class state into fields
 * before initView and initData run, and both read them. initView loads the detail URL built from
 * the course id, and initData picks the button's text, color and click action. A click leads
 * either to a QQ group dialog (mydialog, then joinQQGroup) or to a join request posted through
 * HttpRequest to a SignUpListener. Users who have already paid get a dialog offering to open
 * My_Class.
 */
package com.brinetor.iloveteacher.biz.Live;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.BaoMing_Bean;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Class;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class FreeDetailedActivity extends BaseActivity {

    private TextView titleView, signUpButton;
    private ImageView backButton;
    WebView webView;
    //获取课程id
    String courseId, groupKey;
    /**
     * Shown inside the appointment dialog text built by mydialog.
     */
    private String groupName;
    /**
     * Read as 1 for already paid; a missing extra defaults to 0, which takes the unpaid branch in
     * initData.
     */
    private int isPaid;
    /**
     * initData handles values 1 to 4; the default 0, or any other value, matches no branch and
     * leaves the button as the layout defines it.
     */
    private int classState;

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing, paired with onPageEnd under the same page name in onPause.
        MobclickAgent.onPageStart("FreeDetailedActivity");
        // webView is assigned in initView during onCreate, so it is set before any onResume call.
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
        // Resets the stored "messageid" int to 0 whenever this page is destroyed.
        UserInfoStore.putInt(FreeDetailedActivity.this, "messageid", 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_detailed);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        groupName = intent.getStringExtra("appointgroup");
        groupKey = intent.getStringExtra("appointgroupkey");
        // Must be set before initView, which builds the page URL from it; if the extra is missing,
        // string concatenation turns the null into the text "null" at the end of the URL.
        courseId = id;
        isPaid = intent.getIntExtra("ispay", 0);
        classState = intent.getIntExtra("classstate", 0);

        initView();
        // The header is padded for the status bar only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            setview();
        }
        initData();
    }

    @Override
    public void setview() {
        RelativeLayout m_lin = (RelativeLayout) findViewById(R.id.head);
        // Pushes the header content down by the status bar height, so it does not sit under the
        // status bar.
        m_lin.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("课程详情");
        backButton = (ImageView) findViewById(R.id.header_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.course_webview);
        String url = ApiEndpoints.liveDetailUrl + courseId;
        webView.setWebViewClient(new CourseDetailWebViewClient(this));
        // Images load automatically only on KitKat and above; on older versions automatic image
        // loading is turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);   //开启js
        webView.getSettings().setSupportZoom(true);         //开启缩放
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Loaded after all the settings above, so they apply to the first page load.
        webView.loadUrl(url);


        //分享
        ImageView share = (ImageView) findViewById(R.id.share_img);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal "5" is passed to recordShare together with the course id.
                ShareUtil.recordShare(FreeDetailedActivity.this, courseId, "5");
            }
        });
    }

    @Override
    public void initData() {

        signUpButton = (TextView) findViewById(R.id.sign_up_button);

        // The paid flag takes precedence: a paid user sees the disabled state whatever classState
        // holds.
        if (isPaid == 1) {
            // The dialog appears as soon as the page opens, before the user touches anything.
            succeedDialog();

            signUpButton.setText("您已报名");
            signUpButton.setClickable(false);
            signUpButton.setTextColor(Color.parseColor("#cccccc"));
        } else {
            // State 1 opens the QQ group dialog, state 2 posts the free sign-up, and states 3 and
            // 4 disable the button without setting any listener.
            if (classState == 1) {
                signUpButton.setText("立即预约");
                signUpButton.setClickable(true);
                signUpButton.setTextColor(Color.parseColor("#ff6762"));
                signUpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog();
                    }
                });
            } else if (classState == 2) {
                signUpButton.setText("免费报名");
                signUpButton.setClickable(true);
                signUpButton.setTextColor(Color.parseColor("#ff6762"));
                signUpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //提交数据
                        postdata();
                    }
                });
            } else if (classState == 3) {
                signUpButton.setText("已停售");
                signUpButton.setClickable(false);
                signUpButton.setTextColor(Color.parseColor("#cccccc"));
            } else if (classState == 4) {
                signUpButton.setText("已售罄");
                signUpButton.setClickable(false);
                signUpButton.setTextColor(Color.parseColor("#cccccc"));
            }
        }
    }


    @Override
    public void addListener() {

    }


    /* 向后台提交数据
     */

    public void postdata() {
        final String classId = courseId;
        // params holds name/value pairs; row 0 carries the "classid" key with the course id as its
        // value.
        String[][] params = new String[2][2];
        params[0][0] = "classid";
        params[0][1] = classId;
        // The request uses the application context rather than the activity, and the reply is
        // parsed as BaoMing_Bean and handed to a SignUpListener built around this activity.
        new HttpRequest(ApiEndpoints.liveJoinUrl).request(FreeDetailedActivity.this.getApplication(), BaoMing_Bean.class, params, new SignUpListener(this));

    }


    /**
     * 自定义 弹出框
     */
    public void mydialog() {

        // The left button only closes the dialog. The right button closes it, then launches QQ
        // with groupKey, and the boolean result of joinQQGroup is not checked.
        DialogUtil.showTwoButtonDialog(this, "亲，我在QQ群:" + groupName + "欢迎您来预约", "我再想想", "加入群预约", new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                DialogUtil.dismissDialog();
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                DialogUtil.dismissDialog();
                joinQQGroup(groupKey);
            }
        });

    }

    /**
     * 报名成功后的弹出框
     */
    public void SuccessDialog() {
        // Unlike succeedDialog, the left "取消" button here also finishes the activity.
        DialogUtil.showTwoButtonDialog(this, "该课程您已报名，去看看吧！", "取消", "好的", new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                DialogUtil.dismissDialog();
                finish();
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                // Opens My_Class, closes this page, and only then dismisses the shared dialog.
                Intent intent = new Intent(getApplicationContext(), My_Class.class);
                startActivity(intent);
                finish();
                DialogUtil.dismissDialog();
            }
        });
    }


    public void succeedDialog() {
        // The left button only dismisses, so the user stays on the detail page; the right button
        // goes to My_Class.
        DialogUtil.showTwoButtonDialog(this, "该课程您已报名，去看看吧！", "取消", "好的", new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                DialogUtil.dismissDialog();
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                Intent intent = new Intent(getApplicationContext(), My_Class.class);
                startActivity(intent);
                finish();
                DialogUtil.dismissDialog();
            }
        });


    }

    /****************
     * 发起添加群流程，呼起手Q客户端申请加群
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回fals表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as-is to the end of the QQ deep-link URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws when no installed app handles the URI scheme; the catch then
            // shows a toast and returns false.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(this, "请先下载安装QQ哦~", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


}
