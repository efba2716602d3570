/*
 * Drives the settings screen, where each slide switch writes one preference, and the plain rows
 * open other screens, the app market, sharing or system settings. onCreate runs the steps in a
 * fixed order: initView looks up every view, then prefUtils is fetched from the app context, then
 * initData copies the stored preferences into the switches, and last addListener wires the
 * handlers. The notification switch also sends a PUT request, and it stores its option only when
 * the server answers with code 200. The host-selection handlers store the chosen host and then
 * clear the saved login.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.NotificationUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.widgets.SlideSwitch;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.activity.ReleaseActivity;
import com.brinetor.iloveteacher.userInfo.bean.OpenClass;
import com.umeng.analytics.MobclickAgent;

/**
 * Settings screen activity; prefUtils and themeManager are the shared state that both initData and
 * the switch listeners read and write.
 */
public class My_setup extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageView backImage;

    private PrefUtils prefUtils;
    private SlideSwitch notifySwitch;//通知
    private SlideSwitch columnSwitch;//接入流量提醒开关
    private SlideSwitch netSwitch;//网络选项开关
    private SlideSwitch themeSwitch;//主题切换开关
    /**
     * The three host rows sit inside switchHostLayout, which initData sets to GONE.
     */
    private LinearLayout evaluationLayout, protocolLayout, userProtocolLayout, aboutusLayout, switchHostLayout,
            realHostLayout, alphaHostLayout, testHostLayout, releaseLayout;
    /**
     * Check marks for the host rows; a host handler shows the chosen one and hides the other two.
     */
    private ImageView realHostImage, alphaHostImage, testHostImage;
    private View recommendView;
    private SkinSettings themeManager;

    // 打开软件市场
    private void openMarket() {
        try {
            // Builds a market URI from this app's package name so a store app can open its details
            // page.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent gotohome = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(gotohome);
        } catch (ActivityNotFoundException anfe) {
            // Reached when no installed app handles the market URI, so the tap ends with a toast
            // instead of an exception.
            Toast.makeText(this, "无可用平台", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示提示语，清除任务
     */
    private void showClearTaskHint() {
        // Blanks the token and marks the user logged out, so the next start needs a new login
        // against the newly chosen host.
        if (prefUtils != null) {
            prefUtils.setToken("");
            prefUtils.setLoginState(false);
        }
        Toast.makeText(this, "请从任务管理器清除应用", Toast.LENGTH_LONG).show();
    }

    private void reportNotifyOption(final String option) {
        // The request carries no parameters (null), and the chosen option is used only locally
        // once the reply arrives.
        new HttpRequest(ApiEndpoints.isOpenClassUrl)
                .put(this, OpenClass.class, null, new ResultCallback<OpenClass>() {

                    @Override
                    public void callback(OpenClass openClass) {
                        // The option is stored only on code 200; any other code, or an error,
                        // leaves the stored value as it was.
                        if (openClass.getCode() == 200) {
                                prefUtils.setIsOpenClass(option);

                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // On a failed request only the stack trace is printed, and the switch
                        // keeps the position the user slid it to.
                        e.printStackTrace();

                    }
                });
    }

    /**
     * Shown when the switch is slid on while the system has notifications turned off for this app;
     * nothing is stored at this point.
     */
    public void showNotifyDialog() {
        DialogUtil.showCustomDialog(this, "您还没打开显示通知，暂不能收到提醒", "不用了", "去打开",
                new DialogUtil.OnClickLeftListener() {

                    @Override
                    public void onClickLeft() {
                        DialogUtil.dismissTopDialog();
                        // Slides the switch back off because the user refused to enable
                        // notifications, so the switch matches the system setting.
                        notifySwitch.setState(false);

                    }
                }, new DialogUtil.OnClickRightListener() {

                    @Override
                    public void onClickRight() {
                        DialogUtil.dismissTopDialog();
                        Intent intent = new Intent();
                        // Opens the system detail page for this package, where the user can turn
                        // notifications on.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                    }
                });
    }

    @Override
    public void addListener() {
        aboutusLayout.setOnClickListener(this);
        evaluationLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        userProtocolLayout.setOnClickListener(this);
        recommendView.setOnClickListener(this);

        notifySwitch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                // The system notification check runs only on API 18 or higher; on older versions
                // the option is reported at once.
                if (Build.VERSION.SDK_INT >= 18) {
                    if (NotificationUtils.isNotificationEnabled(My_setup.this)) {
                        // "1" means on and "2" means off; initData reads the same two codes back
                        // into the switch.
                        reportNotifyOption("1");
                    } else {
                        showNotifyDialog();
                    }
                } else {
                    reportNotifyOption("1");
                }
            }

            @Override
            public void close() {
                reportNotifyOption("2");

            }
        });

        columnSwitch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                // Sends the broadcast only when the switch is turned on; turning it off just
                // clears the preference.
                Intent intent = new Intent("com.appdev.alwaysallowmobilenet");
                sendBroadcast(intent);
                prefUtils.setAllMobileNet(true);

            }

            @Override
            public void close() {
                prefUtils.setAllMobileNet(false);

            }
        });
        netSwitch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                // "2" stores on and "3" stores off; initData maps these two values back to the
                // switch position.
                prefUtils.setUseHttpPlayClass("2");

            }

            @Override
            public void close() {
                prefUtils.setUseHttpPlayClass("3");
            }
        });

        themeSwitch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                // Theme mode 1 is the on position and 0 the off position; both directions log the
                // same analytics event.
                themeManager.setThemeMode(1);
                MobclickAgent.onEvent(My_setup.this, "click_theme");


            }

            @Override
            public void close() {
                themeManager.setThemeMode(0);
                MobclickAgent.onEvent(My_setup.this, "click_theme");


            }
        });


        releaseLayout.setOnClickListener(this);
    }


    @Override
    public void initData() {
        themeManager = new SkinSettings(this);
        // A value other than "1" or "2" matches no case, so the switch keeps its layout default.
        switch (prefUtils.getIsOpenClass()) {
            case "1":

                notifySwitch.setState(true);
                break;
            case "2":

                notifySwitch.setState(false);
                break;
            default:
                break;
        }


        if (prefUtils.isAllMobileNet()) {
            columnSwitch.setState(true);
        } else {
            columnSwitch.setState(false);
        }
        String httpPlayType = prefUtils.getUseHttpPlayClass();
        // Same mapping as the net listener: "2" turns the switch on, "3" turns it off, and any
        // other value leaves it alone.
        if (httpPlayType.equals("2")) {
            netSwitch.setState(true);
        } else if (httpPlayType.equals("3")) {
            netSwitch.setState(false);
        }

        if (themeManager.getThemeMode() == 1) {
            themeSwitch.setState(true);
        } else {
            themeSwitch.setState(false);
        }
        // Hides the whole host-switching block on this screen.
        switchHostLayout.setVisibility(View.GONE);

    }

    @Override
    public void initView() {
        titleText = ((TextView) findViewById(R.id.txt_actionbar_main_title));
        titleText.setText("设置");
        backImage = ((ImageView) findViewById(R.id.img_actionbar_main_back));
        backImage.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // The switches must be found here before initData sets their state and addListener
        // attaches their listeners.
        notifySwitch = (SlideSwitch) findViewById(R.id.slideswitch);
        columnSwitch = (SlideSwitch) findViewById(R.id.slideswitch_column);
        netSwitch = (SlideSwitch) findViewById(R.id.slideswitch_net);
        themeSwitch = (SlideSwitch) findViewById(R.id.slideswitch_theme);
        evaluationLayout = (LinearLayout) findViewById(R.id.evaluation);
        recommendView = findViewById(R.id.recommend);
        protocolLayout = (LinearLayout) findViewById(R.id.protocol);
        userProtocolLayout = (LinearLayout) findViewById(R.id.user_protocol);
        aboutusLayout = (LinearLayout) findViewById(R.id.aboutus);
        switchHostLayout = (LinearLayout) findViewById(R.id.ll_switchhost);
        realHostLayout = (LinearLayout) findViewById(R.id.ll_real);
        alphaHostLayout = (LinearLayout) findViewById(R.id.ll_alpha);
        testHostLayout = (LinearLayout) findViewById(R.id.ll_test);
        realHostImage = (ImageView) findViewById(R.id.iv_real);
        alphaHostImage = (ImageView) findViewById(R.id.iv_alpha);
        testHostImage = (ImageView) findViewById(R.id.iv_test);
        releaseLayout = (LinearLayout) findViewById(R.id.release);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.evaluation:
                openMarket();
                break;

            case R.id.aboutus:
                startActivity(new Intent(this, My_version.class));
                break;

            case R.id.recommend:
                MobclickAgent.onEvent(this, "share_us");
                // Shares with empty content; ShareType.RecommendUs picks what is shared.
                ShareManager.getInstance().shareNewsContent(this, "", ShareType.RecommendUs);
                break;
            case R.id.protocol:
                // Both protocol rows open the same detail screen and differ only in their title
                // and sourceid extras.
                Intent intent = new Intent(this, My_Message_Detail.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("sourceid", "http://eduportal.example/user/privacy");
                startActivity(intent);
                break;
            case R.id.user_protocol:
                Intent intent1 = new Intent(this, My_Message_Detail.class);
                intent1.putExtra("title", "用户协议");
                intent1.putExtra("sourceid", "http://eduportal.example/index.php/Home/User/service.html");
                startActivity(intent1);
                break;
            case R.id.ll_real:
                // Each host row stores its own key ("realhost", "alphahost" or "testhost"), shows
                // only its own check mark, then logs the user out.
                prefUtils.setSwitchHost("realhost");
                realHostImage.setVisibility(View.VISIBLE);
                alphaHostImage.setVisibility(View.INVISIBLE);
                testHostImage.setVisibility(View.INVISIBLE);
                showClearTaskHint();
                break;
            case R.id.ll_alpha:
                prefUtils.setSwitchHost("alphahost");
                realHostImage.setVisibility(View.INVISIBLE);
                alphaHostImage.setVisibility(View.VISIBLE);
                testHostImage.setVisibility(View.INVISIBLE);
                showClearTaskHint();
                break;
            case R.id.ll_test:
                prefUtils.setSwitchHost("testhost");
                realHostImage.setVisibility(View.INVISIBLE);
                alphaHostImage.setVisibility(View.INVISIBLE);
                testHostImage.setVisibility(View.VISIBLE);
                showClearTaskHint();
                break;
            case R.id.release:
                startActivity(new Intent(this, ReleaseActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setup);
        // Views must exist before initData, because initData calls setState on the switches.
        initView();
        // prefUtils must be set before initData reads it and before any listener writes to it.
        prefUtils = AppCtx.getInstance().getPrefUtils();
        initData();
        // Listeners are attached after initData, so the starting setState calls run before any
        // slide listener is registered.
        addListener();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so analytics records how long this page is visible.
        MobclickAgent.onPageEnd("My_setup");

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_setup");

    }
}
