/*
 * Shows a confirmation screen that, besides a back button, offers an optional share row for a
 * class, a button that opens that class's detail screen and a button that opens My_Class. The
 * class name and id come from SharedPrefUtil before the views are built, so whatever stored them
 * must run first. The stored class name alone decides whether sharing is offered. Page-level
 * analytics start on resume and end on pause.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.SharedPrefUtil;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Class;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class Activity_Success extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private String shareClassName;
    private TextView classDetailButton;
    /**
     * Read from preferences in onCreate and used unchanged by both the share action and the detail
     * intent; stays null if nothing was stored under that key.
     */
    String classId;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        // The title padding is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            setview();
        }
        // Both preference reads must come before initView, whose visibility branch and click
        // handlers read these fields.
        shareClassName = SharedPrefUtil.getString(this, "shareclassname", null);
        classId = SharedPrefUtil.getString(this, "classssssid", null);

        initView();
        initData();
    }

    @Override
    public void setview() {
        LinearLayout title_layout = (LinearLayout) findViewById(R.id.title_layout);
        // Pushes the title row down by the status bar height so its content starts below the
        // status bar area.
        title_layout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.title_textview);
        titleText.setText("\u652f\u4ed8\u6210\u529f");

        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout share_layout = (LinearLayout) findViewById(R.id.share_layout);
        TextView share_tv1 = (TextView) findViewById(R.id.share_tv1);
        TextView share_tv2 = (TextView) findViewById(R.id.share_tv2);
        LinearLayout share_linearLayout = (LinearLayout) findViewById(R.id.share_linearLayout);
        // A stored class name turns on sharing; without one, the row and its second label become
        // INVISIBLE, which keeps their space in the layout, and no click handler is attached.
        if (shareClassName != null) {
            share_layout.setVisibility(View.VISIBLE);
            share_tv2.setVisibility(View.VISIBLE);
            share_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.share(Activity_Success.this, classId,"5");
                }
            });
            share_tv1.setText(shareClassName);

        } else {
            share_layout.setVisibility(View.INVISIBLE);
            share_tv2.setVisibility(View.INVISIBLE);
        }
        classDetailButton = (TextView) findViewById(R.id.classdetail_button);
        classDetailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Success.this, Activity_MyVideo_Details.class);
                intent.putExtra("classid", classId);
                startActivity(intent);

            }
        });

        TextView appointmentbutton = (TextView) findViewById(R.id.appointment_button);
        appointmentbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Success.this, My_Class.class);
                startActivity(intent);
            }

        });


    }

    @Override
    public void initData() {
        handler = new SuccessHandler(this);
    }

    @Override
    public void addListener() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period of
        // this screen is counted once.
        MobclickAgent.onPageStart("Activity_Success");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_Success");
    }
}
