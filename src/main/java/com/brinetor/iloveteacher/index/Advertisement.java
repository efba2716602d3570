/*
 * Splash ad screen that shows a cached image from external storage and counts down to
 * MainActivity. onCreate reads the ad's type, source id and view type from PrefsHelper, makes a
 * tap on the image open the matching detail screen, and posts the first tick to countdownHandler.
 * The countdown field is shared by the handler and each exit path: a tick navigates only when
 * countdown reaches exactly 0, so exits set it to -1 or 0 to stop a pending tick from launching
 * MainActivity a second time. onDestroy clears any pending tick.
 */
package com.brinetor.iloveteacher.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.utils.AdStatUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.column.ui.acitvity.ColumnIntroduceActivity;
import com.brinetor.column.ui.acitvity.NewsDetailActivity;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.MainActivity;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;
import com.brinetor.question.exam.ExamActivity;
import com.brinetor.question.exam.MokaoDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Advertisement extends Activity {

    private LinearLayout jumpLayout;
    private TextView jumpButton;
    private ImageView adImage;
    private VideoView videoView;
    private TextView timerText;
    /**
     * Seconds shown on the skip label. Starting at 4, the ticks show 3, 2, 1 and 0, and the move
     * to MainActivity fires on the 0 tick, about 3.1 s after onCreate (100 ms + 3 × 1000 ms).
     */
    private int countdown = 4;
    private View.OnClickListener adClickListener;


    /**
     * Each message 1 decrements countdown and updates the label. While the value is still
     * positive, it schedules the next tick 1000 ms later; when it lands on exactly 0, the ad
     * closes and MainActivity starts. A negative value, set by the click handlers, ends the chain
     * without navigating.
     */
    final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                countdown--;
                timerText.setText("跳过" + countdown);
                if (countdown > 0) {
                    Message message = countdownHandler.obtainMessage(1);
                    countdownHandler.sendMessageDelayed(message, 1000);
                } else if (countdown == 0) {
                    // 跳转到首页
                    Advertisement.this.finish();
                    Advertisement.this.overridePendingTransition(R.anim.zoomin,
                            R.anim.zoomout);
                    Advertisement.this.startActivity(new Intent(
                            Advertisement.this, MainActivity.class));
                }
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only on API level 28 exactly, this lets the full-screen window lay out into the
        // short-edge display cutout.
        if (Build.VERSION.SDK_INT == 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.layout_advertisement);

        jumpButton = (TextView) findViewById(R.id.bt_jump);
        videoView = (VideoView) findViewById(R.id.videoview);
        jumpLayout = (LinearLayout) findViewById(R.id.ll_adv_jump);

        // Stored ad settings are read once. Each is null when absent, which the null checks in the
        // click listener treat as matching no type.
        final String adType = PrefsHelper.getString(this, "adv_type", null); // 广告类型
        final String adSourceId = PrefsHelper.getString(this, "adv_sourceid", null); // 广告资源ID
        final String adViewType = PrefsHelper.getString(this, "adv_viewtype", null); // item view type

        // Opens the screen for the ad's type. MainActivity is started first and the detail screen
        // second, so the detail sits on top and back leads to the home screen; then the ad
        // finishes. countdown = -1 keeps a pending tick from also launching MainActivity. Types 4
        // and 5, as well as null or any other value, leave the ad showing.
        adClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(Advertisement.this, "click_adv");
                if (adType != null && adType.equals("1")) {
                    countdown = -1;
                    Advertisement.this.startActivity(new Intent(Advertisement.this, MainActivity.class));
                    Intent intent = new Intent(Advertisement.this, My_Message_Detail.class);
                    intent.putExtra("messageid", adSourceId);
                    Advertisement.this.startActivity(intent);
                    Advertisement.this.finish();

                } else if (adType != null && adType.equals("2")) {
                    countdown = -1;
                    // Type 2 logs a startup event with the class id, then passes the view type and
                    // id to AdStatUtils.openClassDetail.
                    AnalyticsAgent.onEventWithParam(Advertisement.this, "startup", "class_detail", "classid", adSourceId);
                    Advertisement.this.startActivity(new Intent(Advertisement.this, MainActivity.class));
                    AdStatUtils.openClassDetail(Advertisement.this, adViewType, adSourceId);
                    Advertisement.this.finish();

                } else if (adType != null && adType.equals("3")) {
                    countdown = -1;
                    AnalyticsAgent.onEventWithParam(Advertisement.this, "startup", "mock_detail", "paperid", adSourceId);
                    Advertisement.this.startActivity(new Intent(Advertisement.this, MainActivity.class));
                    Intent intent = new Intent(Advertisement.this, MokaoDetailActivity.class);
                    intent.putExtra("id", adSourceId);
                    Advertisement.this.startActivity(intent);
                    Advertisement.this.finish();

                } else if (adType != null && adType.equals("4")) {

                } else if (adType != null && adType.equals("5")) {

                } else if (adType != null && adType.equals("6")) {
                    countdown = -1;
                    Advertisement.this.startActivity(new Intent(Advertisement.this, MainActivity.class));
                    Intent intent = new Intent(Advertisement.this, ColumnIntroduceActivity.class);
                    // column_id is sent as an int, so adSourceId must be a decimal integer string
                    // here; otherwise parseInt throws NumberFormatException.
                    intent.putExtra("column_id", Integer.parseInt(adSourceId));
                    Advertisement.this.startActivity(intent);
                    Advertisement.this.finish();

                } else if (adType != null && adType.equals("7")) {
                    countdown = -1;
                    Advertisement.this.startActivity(new Intent(Advertisement.this, MainActivity.class));
                    Intent intent = new Intent(Advertisement.this, NewsDetailActivity.class);
                    intent.putExtra("newsid", adSourceId);
                    Advertisement.this.startActivity(intent);
                    Advertisement.this.finish();
                } else if (adType != null && adType.equals("8")) {
                    countdown = -1;
                    Advertisement.this.startActivity(new Intent(Advertisement.this, MainActivity.class));
                    Intent intent = new Intent(Advertisement.this, ExamActivity.class);
                    intent.putExtra("paperid", adSourceId);
                    Advertisement.this.startActivity(intent);
                    Advertisement.this.finish();
                }

            }
        };

        // 获取Bitmap图片
        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator +
                "Woaijiaoshi" + File.separator + "ADCache" + File.separator + "advertisement.png");

        adImage = (ImageView) findViewById(R.id.iv_advertisement);
        timerText = (TextView) findViewById(R.id.tv_timer);

        // decodeFile returns null when the cached image is missing or cannot be decoded. In that
        // case the image gets no click listener, but the countdown still runs to MainActivity.
        if (bitmap != null) {
            adImage.setImageBitmap(bitmap);
            adImage.setOnClickListener(adClickListener);
        }

        // Skip: setting countdown to 0 means the pending tick decrements it to -1 and does
        // nothing, so MainActivity is started once, from here.
        jumpLayout.setOnClickListener(new View.OnClickListener() { // 跳转到首页

            @Override
            public void onClick(View v) {
                countdown = 0;
                Advertisement.this.finish();
                Advertisement.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                Advertisement.this.startActivity(new Intent(Advertisement.this, MainActivity.class));
            }
        });

        // The first tick comes after 100 ms, so the label shows 3 almost at once; later ticks are
        // 1000 ms apart.
        Message message = countdownHandler.obtainMessage(1);
        countdownHandler.sendMessageDelayed(message, 100);

    }

    /**
     * Together with onResume, this reports the "Advertisement" page and the session pause/resume
     * to Umeng analytics.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Advertisement");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Advertisement");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick, so the handler, which references this activity, does not fire
        // after it is destroyed.
        countdownHandler.removeMessages(1);
        super.onDestroy();
    }

}
