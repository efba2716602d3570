/*
 * Settings page that shows the push-notification switch from the user session, opens the app's
 * store listing for rating, and opens the about page. onCreate sets the layout and wires the two
 * rows to this activity's onClick. It then runs setview, initView, initData and addListener in
 * that order. Switch changes go to PushSwitchListener, and updateSetting posts to the push-setting
 * endpoint with the outcome handled by PushSettingCallback.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.bean.OpenClass;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.common.widgets.SlideSwitch;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

//setting page
public class My_setup extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private LinearLayout versionLayout;
    private LinearLayout rateLayout;

    UserSession userConfig;
    private SlideSwitch pushSwitch;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_setup");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_setup");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_setup);
        rateLayout = (LinearLayout) findViewById(R.id.setup_rateus);
        versionLayout = (LinearLayout) findViewById(R.id.setup_version);

        versionLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        setview();
        initView();
        // initData and addListener both use pushSwitch, which initView assigns, so they must run
        // after it.
        initData();
        addListener();
    }

    @Override
    public void setview() {
        LinearLayout topLayout = (LinearLayout) this
                .findViewById(R.id.my_topbar_ly);
        topLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText("设置");
        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new SetupBackListener(this));

        pushSwitch = (SlideSwitch) findViewById(R.id.setup_push);

    }

    @Override
    public void initData() {
        userConfig = AppCtx.getInstance().getUserSession();
        // Push state "1" turns the switch on and "2" turns it off; any other value leaves the
        // switch in whatever state the layout gave it.
        switch (userConfig.getPushState()) {
            case "1":
                pushSwitch.setState(true);
                break;

            case "2":
                pushSwitch.setState(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void addListener() {
        pushSwitch.setSlideListener(new PushSwitchListener(this));
    }

    final void updateSetting(final String isAllowNotiStr) {
        // The request carries no parameters; isAllowNotiStr reaches only the callback, which also
        // receives this activity.
        new HttpRequest(ApiUrls.PUSH_SETTING)
                .post(this, OpenClass.class, null,
                        new PushSettingCallback(this, isAllowNotiStr));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id between the two rows registered in onCreate; a click from any
        // other view does nothing.
        switch (v.getId()) {
            case R.id.setup_rateus:
                openMarket();
                break;

            case R.id.setup_version:
                startActivity(new Intent(this, My_version.class));
                break;
        }
    }

    private void openMarket() {
        try {
            // Builds a store details URI from this app's package name. If no installed app can
            // handle it, startActivity throws ActivityNotFoundException and a short toast is shown
            // instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(this, "无可用平台", Toast.LENGTH_SHORT).show();
        }
    }

}
