package com.brinetor.iloveteacher.biz.Live;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Payment-success screen. It offers to share the purchased class and to open its course details.
 */
public class Activity_Success extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private TextView viewCourseButton;
    private String shareClassName;
    String classId;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }

        // Both values have null defaults. The key strings must match the ones used when they were
        // stored.
        shareClassName = UserInfoStore.getString(this, "shareclassname", null);
        classId = UserInfoStore.getString(this, "classssssid", null);

        initView();
        initData();

    }

    @Override
    public void setview() {
        LinearLayout rl_color = (LinearLayout) findViewById(R.id.ll_color);

        rl_color.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }
    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.left_title_TV);
        titleView.setText("支付成功");
        backButton = (ImageView) findViewById(R.id.left_title_back);
        backButton.setOnClickListener(new Activity_Success$1(this));
        LinearLayout shareClassLayout = (LinearLayout) this.findViewById(R.id.share_class_layout);
        TextView sharedClass = (TextView) this.findViewById(R.id.course_content);
        //分享的课程名不为空
        if (shareClassName != null) {
            shareClassLayout.setVisibility(View.VISIBLE);
            shareClassLayout.setOnClickListener(new Activity_Success$2(this));
            sharedClass.setText(shareClassName);
        } else {
            shareClassLayout.setVisibility(View.INVISIBLE);
        }

        viewCourseButton = (TextView) findViewById(R.id.view_course_button);
        // classId may be null if nothing was stored. It is passed on unchanged.
        viewCourseButton.setOnClickListener(new Activity_Success$3(this));
    }

    @Override
    public void initData() {
        handler = new PaymentHandler(this);

    }

    @Override
    public void addListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onPageStart("Activity_Success");
    }
    @Override
    public void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPageEnd("Activity_Success");
    }
}
