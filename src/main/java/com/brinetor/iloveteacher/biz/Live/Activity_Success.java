/*
 * Shows the payment-success screen from a class name and class id saved in UserInfoStore. It
 * offers a share row only when a class name exists, and links to the class's course list in
 * Activity_MyVideo_Details. onCreate loads the stored values before initView, which sets the share
 * row's visibility from them. The click listeners hold the activity and act through its classId
 * field. The two dialog listeners dismiss the DialogUtil dialog, the right one after opening
 * My_Class and closing this screen.
 */
package com.brinetor.iloveteacher.biz.Live;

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
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Class;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class Activity_Success extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private TextView viewCourseButton;
    private String shareClassName;
    /**
     * Read from the "classssssid" key in UserInfoStore; used for both the share record and the
     * course screen.
     */
    String classId;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }

        // Loaded before initView because the share row's setup reads shareClassName; null is the
        // default when nothing was stored.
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
        backButton.setOnClickListener(new BackClickListener(this));
        LinearLayout shareClassLayout = (LinearLayout) this.findViewById(R.id.share_class_layout);
        TextView sharedClass = (TextView) this.findViewById(R.id.course_content);
        //分享的课程名不为空
        if (shareClassName != null) {
            shareClassLayout.setVisibility(View.VISIBLE);
            shareClassLayout.setOnClickListener(new ShareClassClickListener(this));
            sharedClass.setText(shareClassName);
        } else {
            // INVISIBLE rather than GONE, so the hidden row still takes up its space in the
            // layout.
            shareClassLayout.setVisibility(View.INVISIBLE);
        }

        viewCourseButton = (TextView) findViewById(R.id.view_course_button);
        viewCourseButton.setOnClickListener(new ViewCourseClickListener(this));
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

    static class BackClickListener implements View.OnClickListener {
        final Activity_Success activity;

        BackClickListener(Activity_Success success) {
            activity = success;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static class ShareClassClickListener implements View.OnClickListener {
        final Activity_Success activity;

        ShareClassClickListener(Activity_Success success) {
            activity = success;
        }

        @Override
        public void onClick(View v) {
            // Passes the stored class id and the fixed code "5" to ShareUtil.recordShare; the
            // shown class name is not sent.
            ShareUtil.recordShare(activity, activity.classId, "5");
        }
    }

    static class ViewCourseClickListener implements View.OnClickListener {
        final Activity_Success activity;

        ViewCourseClickListener(Activity_Success success) {
            activity = success;
        }

        @Override
        public void onClick(View v) {
            // 查看课程
            Intent intent = new Intent(activity.getApplicationContext(), Activity_MyVideo_Details.class);
            // Only the class id is sent, so the details screen falls back to state 3 and a null
            // class name and time.
            intent.putExtra("classid", activity.classId);
            activity.startActivity(intent);
        }
    }

    /**
     * The left button only dismisses the dialog and leaves this screen open.
     */
    static class DismissDialogLeftListener implements DialogUtil.OnClickLeftListener {
        @Override
        public void onClickLeft() {

            DialogUtil.dismissDialog();
        }
    }

    static class OpenMyClassRightListener implements DialogUtil.OnClickRightListener {
        Activity_Success activity;

        @Override
        public void onClickRight() {

            // Opens My_Class, closes this screen, then dismisses the dialog; the activity field
            // must be assigned before this runs, since no constructor sets it.
            Intent intent = new Intent(activity, My_Class.class);
            activity.startActivity(intent);
            activity.finish();
            DialogUtil.dismissDialog();
        }
    }
}
