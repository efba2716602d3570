/*
 * Payment-failure screen with a title, a back button and a retry button, and both buttons simply
 * close the screen. The content view is set before setview and initView so that their findViewById
 * calls can find the views. Analytics page timing starts in onResume and ends in onPause.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付错误页面
 */
public class Activity_Error extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private TextView retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_page);
        // Top padding equal to the status bar height is added only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            setview();
        }
        initView();
        initData();
    }

    @Override
    public void setview() {
        LinearLayout ErrorPage = (LinearLayout) findViewById(R.id.activity_ErrorPage);
        ErrorPage.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText("支付失败");
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        retryButton = (TextView) findViewById(R.id.retry_pay);
        // Retry does nothing more than close this screen, returning the user to whichever screen
        // opened it.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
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
        MobclickAgent.onPageStart("Activity_Error");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_Error");
    }
}
