/*
 * Full-screen activity that plays a cached video file from external storage, counts down a number
 * of seconds read from preferences, and then opens MainActivity. Preference values read in
 * onCreate decide where a tap on the video leads. The skip area, a handled tap, a missing file,
 * any exception and the countdown reaching zero each finish this activity and start MainActivity.
 * countdownSeconds is shared by onCreate, both listeners and the Handler. Setting it to -1 stops
 * the countdown from launching MainActivity a second time, because the handler navigates only when
 * the decremented value is exactly zero.
 */
package com.brinetor.iloveteacher.biz.index;

import android.app.Activity;
import android.content.Intent;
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

import com.brinetor.base.utils.JumpUtils;
import com.brinetor.base.utils.PrefsUtils;
import com.brinetor.base.utils.VersionUtil;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.home.MainActivity;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Message_Detail;
import com.brinetor.question.exam.MokaoDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Advertisement_Video extends Activity{
	/**
	 * Seconds left before leaving automatically. A value of -1 marks that navigation already
	 * happened, because the next tick turns it into -2, which neither reschedules nor navigates.
	 */
	private int countdownSeconds;
	private TextView jumpButton, timerText;
	private LinearLayout adVideoLayout, skipLayout;
	private VideoView adVideoView;
	private View.OnClickListener adClickListener;
	private String adType;//广告类型（1：文章详情页，2：万能界面，3:模考考试）
	private String adSourceId;//显示广告的详细内容id
	private String adWebUrl;//广告的URL（可能为空）
	private String adVideoTime;
	private int versionCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_advertisement_video);
		skipLayout = (LinearLayout) findViewById(R.id.ll_adv_jump);
		jumpButton = (TextView) findViewById(R.id.bt_jump);
		adVideoView = (VideoView) findViewById(R.id.videoview);
		adVideoLayout = (LinearLayout) findViewById(R.id.ll_advvideo);

		VersionUtil vu = new VersionUtil(this);
		if(vu!=null){
			versionCode = vu.getVersionCode();
		}
		// adv_videotime must be a decimal integer string. An empty value leaves countdownSeconds
		// at 0, so the first tick makes it -1 and no automatic navigation follows. Any other
		// non-numeric text makes parseInt throw NumberFormatException.
		adVideoTime = PrefsUtils.getString(Advertisement_Video.this, "adv_videotime", "");
		if(!adVideoTime.equals("")) {
			countdownSeconds = Integer.parseInt(adVideoTime);
		}
		adType = PrefsUtils.getString(Advertisement_Video.this, "adv_type", null);
		adSourceId = PrefsUtils.getString(Advertisement_Video.this, "adv_sourceid", null);
		adWebUrl = PrefsUtils.getString(Advertisement_Video.this, "adv_weburl", null);
		// Declared final so the anonymous click listener below can read it.
		final String adw = PrefsUtils.getString(Advertisement_Video.this, "adv_viewtype", null);
		PrefsUtils.getString(Advertisement_Video.this, "adv_classname", null);

		adClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// 点击广告跳转目标界面
				MobclickAgent.onEvent(Advertisement_Video.this, "click_adv_video");//友盟统计访问
				// Each handled type first starts MainActivity and then its target screen, so the
				// target opens on top of the main screen. Setting -1 keeps a later tick from
				// starting MainActivity again. A null or unknown type makes the tap do nothing
				// beyond the analytics event.
				if(adType!=null&&adType.equals("1")){
					countdownSeconds = -1;
					startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
					Intent intent = new Intent(Advertisement_Video.this,
							My_Message_Detail.class);
					intent.putExtra("advid", adSourceId);
					startActivity(intent);
					Advertisement_Video.this.finish();
				}else if(adType!=null&&adType.equals("2")){
					countdownSeconds = -1;
					startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
					// JumpUtils chooses the destination from the stored view type together with
					// the source id.
					JumpUtils.jumpByViewType(Advertisement_Video.this, adw, adSourceId);
					Advertisement_Video.this.finish();
				}else if(adType!=null&&adType.equals("3")){
					countdownSeconds = -1;
					startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
					Intent intent = new Intent(Advertisement_Video.this,
							MokaoDetailActivity.class);
					// For type 3 the source id is passed under the key id, not advid.
					intent.putExtra("id", adSourceId);
					startActivity(intent);
					Advertisement_Video.this.finish();
				}

			}
		};
		
		// 设置VideoView的显示区域
		LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		adVideoView.setLayoutParams(videoParams);
		
		// The path is built from the external storage root plus
		// Woaijiaoshi/ADCache/advertisement.mp4. setVideoPath is called before the existence
		// check, and only an existing file is started.
		File videoFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Woaijiaoshi" + File.separator+ "ADCache" + File.separator, "advertisement.mp4");
		try {
			String videoPath = videoFile.getAbsolutePath();
			adVideoView.setVideoPath(videoPath);
			if(videoFile.exists()){
				adVideoView.start();
			} else {
				// Without the file, the countdown is disabled before finishing. The message posted
				// at the end of onCreate still arrives, but it only decrements -1 to -2.
				countdownSeconds = -1;
				Advertisement_Video.this.finish();
				Advertisement_Video.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				startActivity(new Intent(this, MainActivity.class));
			}
		}catch (Exception e) {
			// Any exception from setting the path or starting playback takes the same fallback as
			// a missing file.
			countdownSeconds = -1;
			Advertisement_Video.this.finish();
			Advertisement_Video.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			startActivity(new Intent(this, MainActivity.class));
		}
		timerText = (TextView) findViewById(R.id.tv_timer);
		adVideoLayout.setOnClickListener(adClickListener);
		skipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				countdownSeconds = -1;
				Advertisement_Video.this.finish();
				Advertisement_Video.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
			}
		});
		// The first tick comes after 100 ms and later ticks come every 1000 ms. For example, with
		// adv_videotime "5" the label shows 4, 3, 2, 1 and then 0, and at about 4.1 s the
		// countdown opens MainActivity.
		Message msg = countdownHandler.obtainMessage(1);
		countdownHandler.sendMessageDelayed(msg, 100);
	}
	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it runs
	 * its messages on the main thread's looper and may touch views.
	 */
	final Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					countdownSeconds--;
					// The label is updated before the branch, so the last visible value is 0 when
					// navigation happens.
					timerText.setText("跳过  " + countdownSeconds);
					if (countdownSeconds > 0) {
						Message msg1 = countdownHandler.obtainMessage(1);
						countdownHandler.sendMessageDelayed(msg1, 1000);// send message
					} else if (countdownSeconds == 0){
						Advertisement_Video.this.finish();
						Advertisement_Video.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
						startActivity(new Intent(Advertisement_Video.this, MainActivity.class));
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Page timing started here is closed in onPause.
		MobclickAgent.onPageStart("Advertisement");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Advertisement");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dropping pending ticks stops the loop from updating views or starting MainActivity after
		// this activity is destroyed.
		countdownHandler.removeMessages(1);
		super.onDestroy();
	}
}
