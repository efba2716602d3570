/*
 * Splash video ad: plays advertisement.mp4 from the external ADCache folder and counts down for a
 * length read from PrefsHelper before moving to MainActivity. onCreate loads the duration, type,
 * source id, link and view type, makes a tap on the video area open the matching detail screen,
 * and starts playback. If the file is absent or setVideoPath throws, it leaves at once; it then
 * posts the first tick. countdown is shared by the handler and each exit: ticks navigate only when
 * it reaches exactly 0, and exits set it to -1 or 0 so a pending tick cannot open MainActivity a
 * second time.
 */
package com.brinetor.iloveteacher.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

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

public class Advertisement_Video extends Activity {

    private TextView jumpButton;
    private VideoView videoView;
    private View adView;

    private LinearLayout jumpLayout;
    private LinearLayout videoLayout;
    private TextView timerText;

    /**
     * Seconds left; it defaults to 0 and is set from adv_videotime. Example: "10" gives ticks 9
     * down to 0, and the move to MainActivity comes about 9.1 s after onCreate (100 ms + 9 × 1000
     * ms).
     */
    private int countdown;
    private String adType;
    private String adWebUrl;
    private String adVideoTime;
    private String adSourceId;

    private View.OnClickListener videoClickListener;

    /**
     * Each message 1 decrements countdown and shows it as "跳过  n". The handler reschedules itself
     * every 1000 ms while the value is positive; when it hits exactly 0, it finishes the ad and
     * starts MainActivity. Any negative value ends the chain with no navigation.
     */
    final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                countdown--;
                timerText.setText("跳过" + "  " + countdown);
                if (countdown > 0) {
                    Message message = countdownHandler.obtainMessage(1);
                    countdownHandler.sendMessageDelayed(message, 1000);
                } else if (countdown == 0) {
                    Advertisement_Video.this.finish();
                    Advertisement_Video.this.overridePendingTransition(R.anim.zoomin,
                            R.anim.zoomout);
                    Advertisement_Video.this.startActivity(new Intent(
                            Advertisement_Video.this, MainActivity.class));
                }
            }
            super.handleMessage(msg);
        }

        ;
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
        setContentView(R.layout.layout_advertisement_video);
        jumpLayout = (LinearLayout) findViewById(R.id.ll_adv_jump);
        jumpButton = (TextView) findViewById(R.id.bt_jump);
        videoView = (VideoView) findViewById(R.id.videoview);
        videoLayout = (LinearLayout) findViewById(R.id.ll_advvideo);

        // An empty value leaves countdown at its default 0; the first tick then takes it to -1, so
        // the screen leaves only through a tap. A non-empty value must be a decimal integer, or
        // parseInt throws NumberFormatException.
        adVideoTime = PrefsHelper.getString(this, "adv_videotime", ""); // 视频时间
        if (!adVideoTime.equals("")) {
            countdown = Integer.parseInt(adVideoTime);
        }

        // These are null when unset; the null checks in videoClickListener then match no type.
        adType = PrefsHelper.getString(this, "adv_type", null); // 广告类型
        adSourceId = PrefsHelper.getString(this, "adv_sourceid", null); // 广告资源id
        adWebUrl = PrefsHelper.getString(this, "adv_weburl", null); // 直接跳转的链接
        final String adViewType = PrefsHelper.getString(this, "adv_viewtype", null); // item view type
        PrefsHelper.getString(this, "adv_classname", null); // classname


        // Routes a tap by ad type: MainActivity is started first and the detail screen on top of
        // it, then the ad finishes. countdown = -1 makes a pending tick do nothing. Type 2 passes
        // the view type and id to AdStatUtils.openClassDetail. Types 4 and 5, as well as null or
        // unknown types, keep the ad on screen.
        videoClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(Advertisement_Video.this, "click_adv_video");
                if (adType != null && adType.equals("1")) {
                    countdown = -1;
                    Advertisement_Video.this.startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
                    Intent intent = new Intent(Advertisement_Video.this, My_Message_Detail.class);
                    intent.putExtra("messageid", adSourceId);
                    Advertisement_Video.this.startActivity(intent);
                    Advertisement_Video.this.finish();

                } else if (adType != null && adType.equals("2")) {
                    countdown = -1;
                    Advertisement_Video.this.startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
                    AdStatUtils.openClassDetail(Advertisement_Video.this, adViewType, adSourceId);
                    Advertisement_Video.this.finish();

                } else if (adType != null && adType.equals("3")) {
                    countdown = -1;
                    Advertisement_Video.this.startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
                    Intent intent = new Intent(Advertisement_Video.this, MokaoDetailActivity.class);
                    intent.putExtra("id", adSourceId);
                    Advertisement_Video.this.startActivity(intent);
                    Advertisement_Video.this.finish();

                } else if (adType != null && adType.equals("4")) {

                } else if (adType != null && adType.equals("5")) {

                } else if (adType != null && adType.equals("6")) {
                    countdown = -1;
                    Advertisement_Video.this.startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
                    Intent intent = new Intent(Advertisement_Video.this, ColumnIntroduceActivity.class);
                    // column_id is sent as an int, so adSourceId must be a decimal integer string
                    // here; otherwise parseInt throws NumberFormatException.
                    intent.putExtra("column_id", Integer.parseInt(adSourceId));
                    Advertisement_Video.this.startActivity(intent);
                    Advertisement_Video.this.finish();

                } else if (adType != null && adType.equals("7")) {
                    countdown = -1;
                    Advertisement_Video.this.startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
                    Intent intent = new Intent(Advertisement_Video.this, NewsDetailActivity.class);
                    intent.putExtra("newsid", adSourceId);
                    Advertisement_Video.this.startActivity(intent);
                    Advertisement_Video.this.finish();
                } else if (adType != null && adType.equals("8")) {
                    countdown = -1;
                    Advertisement_Video.this.startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
                    Intent intent = new Intent(Advertisement_Video.this, ExamActivity.class);
                    intent.putExtra("paperid", adSourceId);
                    Advertisement_Video.this.startActivity(intent);
                    Advertisement_Video.this.finish();
                }

            }
        };

        // 定义一个LayoutParams布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Stretches the VideoView to fill its parent layout.
        videoView.setLayoutParams(layoutParams);
        File videoFile = new File(Environment.getExternalStorageDirectory() + File.separator +
                "Woaijiaoshi" + File.separator + "ADCache" + File.separator, "advertisement.mp4");
        // setVideoPath runs before the existence check, and a missing file or any exception in
        // this block leaves for MainActivity straight away. countdown = -1 matters here because
        // onCreate continues after finish() and still posts the first tick; that tick then
        // decrements to -2 and does nothing.
        try {
            videoView.setVideoPath(videoFile.getAbsolutePath());
            if (videoFile.exists()) {
                videoView.start();
            } else { // 不存在，直接跳转
                countdown = -1;
                Advertisement_Video.this.finish();
                Advertisement_Video.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                Advertisement_Video.this.startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
            }
        } catch (Exception e) {
            countdown = -1;
            Advertisement_Video.this.finish();
            Advertisement_Video.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            Advertisement_Video.this.startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
        }

        timerText = (TextView) findViewById(R.id.tv_timer);
        // A tap anywhere on the video layout goes through videoClickListener; the listener is
        // attached even when the activity is already finishing because the file was missing.
        videoLayout.setOnClickListener(videoClickListener);

        // Skip: setting countdown to 0 means the pending tick decrements it to -1 and does
        // nothing, so MainActivity is started once, from here.
        jumpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                countdown = 0;
                Advertisement_Video.this.finish();
                Advertisement_Video.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                Advertisement_Video.this.startActivity(new Intent(Advertisement_Video.this, MainActivity.class));

            }
        });

        // The first tick comes after 100 ms, so the label shows the stored length minus one almost
        // at once.
        Message message = countdownHandler.obtainMessage(1);
        countdownHandler.sendMessageDelayed(message, 100);

    }

    /**
     * Reports the page under the same name, "Advertisement", as the image ad, together with the
     * Umeng session pause/resume in onResume.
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
