/*
 * Runs one live class in an Android screen. It fetches the room's state by class id, then either
 * plays the stream, counts down to the start, or hands off to a replay screen. Once the stream
 * plays, LivePlayer pushes chat, connection and camera events back through the LiveMessageCallback
 * methods here. The one Handler, msgHandler, drives several self-rescheduling one-second loops:
 * auto-hiding the top controls, auto-hiding the teacher-video buttons, and flashing a watermark.
 * Those loops share the flags and counters declared through the class. Rotation is switched by
 * request and then laid out again in applyOrientation. A snapshot of the teacher video can be
 * animated into the "teacher image" button on an overlay attached to the window decor view.
 */
package com.brinetor.course.live.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.RequestCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.course.R;
import com.brinetor.course.live.util.ImageSaver;
import com.brinetor.course.live.util.LiveSetup;
import com.lanberio.adapter.ChatAdapter;
import com.brinetor.course.live.bean.RoomType;
import com.brinetor.course.widgets.CountDownTimerView;
import com.lanberio.bean.ChatBean;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.ReconnectionCallback;
import com.lanberio.callback.VideoCallback;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.LivePlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener, so every clickable view in the layout is routed to the single
 * onClick switch, which branches on the view id.
 */
public class CustomizedLiveActivity extends FragmentActivity implements
		View.OnClickListener, LiveMessageCallback {

	private ImageView liveBackBtn;
	private EditText msgEdit;
	private ScrollView scrollView;
	private FrameLayout teacherImageLayout;
	private ImageButton fullScreenBtn;
	private RelativeLayout rlPPT;
	private Button portraitBackBtn;
	private LinearLayout portraitNaviLayout;
	private Context appContext;
	private LivePlayer livePlayer;
	private ListView chatListView;
	/**
	 * Used only as the starting capacity of the two ArrayLists below. It does not cap how many
	 * chat items are kept.
	 */
	private int chatCapacity = 30;
	/**
	 * The backing list that the ChatAdapter reads. The add helpers change it only inside
	 * runOnUiThread.
	 */
	private List<ChatBean> chatList = new ArrayList<ChatBean>(chatCapacity);
	ChatAdapter chatAdapter;
	private List<ChatBean> pendingChatList = new ArrayList<ChatBean>(
			chatCapacity);
	private CountDownTimerView countDownView;
	private TextView tv_timer;
	private LinearLayout ll_timer;
	private RelativeLayout ll_live;
	private View rootView;
	private RelativeLayout ll_livewaiting;
	private TextView tv_classtitle;
	private TextView tv_classtime;
	private TextView tv_classteacher;
	private TextView tv_teacherimg;
	private JYVideoView myMjpegView;
	private ProgressBar progressBar;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Derived in showWaiting as the hours:minutes part of the end time, and shown after the start
	 * time.
	 */
	private String classEndTime;
	private String classid;
	private String teacherId;
	/**
	 * Number of one-second ticks shared by both auto-hide countdowns. recLen and teacherRecLen are
	 * reset to this value each time a countdown restarts.
	 */
	int defaultTime = 5;
	/**
	 * Countdown for hiding the portrait navigation bar and gradient. Handler message 4 decrements
	 * it.
	 */
	private int recLen = defaultTime;
	/**
	 * Countdown for hiding the size-switch and close icons over the teacher video. Handler message
	 * 3 decrements it.
	 */
	private int teacherRecLen = defaultTime;

	/**
	 * Duration in milliseconds shared by all four parts of the snapshot fly-away animation.
	 */
	private int popViewMillis = 300;

	/**
	 * True while the navigation bar and gradient are showing and may be hidden. toggleControls and
	 * the message-4 countdown both flip it.
	 */
	private boolean isHide = true;

	private TextView time;

	private Vibrator vibrate;
	private ImageView littleMyVideo;
	private ImageView bigImageView;
	private ImageView iv_close_teacherimg;

	PowerManager pm = null;
	PowerManager.WakeLock mWakeLock = null;
	private TextView sendMsgText;

	/**
	 * Stops the player and the countdown view first. It then removes every pending msgHandler
	 * message so the self-rescheduling loops 3, 4 and 5 cannot touch views after the activity is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		if (livePlayer != null)
			livePlayer.release();

		if (countDownView != null)
			countDownView.stop();

		msgHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * initViews must run before loadRoomInfo, because the request callback uses the views and
	 * fields that initViews assigns. The wake lock is only created here; onResume and onPause
	 * acquire and release it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_live_native);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		LiveSetup.init(this);
		appContext = getApplicationContext();
		initViews();
		loadRoomInfo();

	}

	/**
	 * Binds every view, wires click and focus listeners, sizes the player, and works out the
	 * bottom margin of the message bar and the keyboard-detection threshold.
	 */
	public void initViews() {
		liveRootView = findViewById(R.id.course_activity_live_native);
		vibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		ll_live = (RelativeLayout) findViewById(R.id.rl_live);
		ll_timer = (LinearLayout) findViewById(R.id.ll_timer);
		tv_timer = (TextView) findViewById(R.id.tv_timer);
		time = (TextView) findViewById(R.id.tv_onlinenumber);
		countDownView = (CountDownTimerView) this
				.findViewById(R.id.timer_countdown);
		liveBackBtn = (ImageView) findViewById(R.id.iv_back);
		liveBackBtn.setOnClickListener(this);
		tv_classtitle = (TextView) findViewById(R.id.tv_classtitle);
		tv_classtime = (TextView) findViewById(R.id.tv_classtime);
		tv_classteacher = (TextView) findViewById(R.id.tv_classteacher);
		ll_livewaiting = (RelativeLayout) findViewById(R.id.ll_livewaiting);
		bigImageView = (ImageView) findViewById(R.id.iv_big);
		littleMyVideo = (ImageView) findViewById(R.id.iv_small);
		iv_close_teacherimg = (ImageView) findViewById(R.id.iv_close_teacherimg);
		// Attaches a full-window transparent layer to the decor view. The snapshot animation draws
		// on it, above the content layout.
		overlayLayout = createOverlay();

		// 设置教师头像图层几点击事件监听 并添加自己的布局容器
		bigImageView.setOnClickListener(this);
		littleMyVideo.setOnClickListener(this);
		iv_close_teacherimg.setOnClickListener(this);

		rlPPT = (RelativeLayout) findViewById(R.id.pptLayout);
		livePlayer = (LivePlayer) findViewById(R.id.liveplayer);
		rlPPT.setOnClickListener(this);

		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		// Integer division comes first, so a 1080-pixel width gives 270 * 3 = 810, and a
		// 1081-pixel width also gives 810.
		double realWidth = screenWidth / 4 * 3;

		// 播放器高度为屏幕宽度的 3/4
		livePlayer.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
				(int) realWidth));

		// 摄像头隐藏后显示竖屏导航栏，播放窗口边界显示半透明隐藏
		portraitNaviLayout = (LinearLayout) findViewById(R.id.portrait_navi_layout);
		portraitBackBtn = (Button) findViewById(R.id.portrait_back);
		portraitBackBtn.setOnClickListener(this);
		fullScreenBtn = (ImageButton) findViewById(R.id.portrait_fullScreen);
		fullScreenBtn.setOnClickListener(this);
		fullScreenBtn.setClickable(true);
		jianbian = findViewById(R.id.view_jianbian);
		ll = (LinearLayout) findViewById(R.id.ll_live_bottom);

		// 老师镜头
		myMjpegView = (JYVideoView) findViewById(R.id.teacher);
		teacherImageLayout = (FrameLayout) findViewById(R.id.fl_teacherimg);
		tv_teacherimg = (TextView) findViewById(R.id.tv_teacherimg);
		myMjpegView.setOnClickListener(this);
		tv_teacherimg.setOnClickListener(this);

		// 摄像头关闭时显示提示，摄像头开启时隐藏
		if (cameraClosed) {
			tv_teacherimg.setVisibility(View.VISIBLE);
		} else {
			tv_teacherimg.setVisibility(View.GONE);
		}

		// 聊天区域
		chatListView = (ListView) findViewById(R.id.lv_chatitem);
		// With always-scroll transcript mode and stacking from the bottom, the list keeps its
		// newest entries at the bottom edge.
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatListView.setStackFromBottom(true);

		liveFrameLayout = (FrameLayout) findViewById(R.id.frame_live);
		sendMsgText = (TextView) findViewById(R.id.tv_sendmsg);
		msgEdit = (EditText) findViewById(R.id.msgEdit);
		msgEdit.clearFocus();
		msgEdit.setOnClickListener(this);
		sendMsgText.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		ll_msgMain = (LinearLayout) findViewById(R.id.ll_msgmain);

		// 缓冲圆环进度显示框
		progressBar = (ProgressBar) findViewById(R.id.load);

		// 为聊天列表绑定适配器
		chatAdapter = new ChatAdapter(this, chatList);
		chatListView.setAdapter(chatAdapter);

		// The first child of the content frame is the inflated layout. The orientation and camera
		// handlers set system UI flags on it.
		rootView = ((ViewGroup) this.findViewById(android.R.id.content))
				.getChildAt(0);
		// Every focus change on the input opens or closes the keyboard. Clicking the input to gain
		// focus and setting it unfocusable after sending both pass through here.
		msgEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard();
				} else {
					showKeyboard();
				}

			}
		});
		isShowBar = StatusBarUtil.hasNavigationBar(CustomizedLiveActivity.this);
		int h = StatusBarUtil.getBottomStatusHeight(CustomizedLiveActivity.this);
		int statusBarHeight = StatusBarUtil.getStatusBarHeight(CustomizedLiveActivity.this);
		Log.e("bottomStatusHeight", h + "");
		Log.e("statusBarHeight", statusBarHeight + "");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(CustomizedLiveActivity.this, 50));
		// Lifts the message bar by the status bar height, plus the navigation bar height when one
		// exists. For example, 72 + 144 gives a 216-pixel bottom margin.
		if (isShowBar) {
			lp.setMargins(0, 0, 0, h + statusBarHeight);
		} else {
			lp.setMargins(0, 0, 0, statusBarHeight);
		}
		ll_msgMain.setLayoutParams(lp);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度
		// A drop in the root view's bottom edge larger than a third of the screen counts as the
		// keyboard opening. On a 1920-pixel screen the threshold is 640.
		keyHeight = screenHeight / 3;// 阀值设置为屏幕高度的1/3
	}

	/**
	 * Reads classid and bigclassid from the launching intent and posts them as "id" and "classid".
	 * A progress dialog stays up until the request either succeeds or fails.
	 */
	private void loadRoomInfo() {
		Intent intent = getIntent();
		String bigClassid = intent.getStringExtra("bigclassid");
		classid = intent.getStringExtra("classid");

		DialogUtil.showProgressDialog(this, "加载中");
		// The response is parsed into RoomType. On error, only the stack trace is printed and the
		// dialog is dismissed, so the screen stays blank.
		HttpRequest request = new HttpRequest(ApiEndpoints.liveRoomTypeUrl);
		request.execute(
				this,
				RoomType.class,
				new String[][] { { "id", classid },
						{ "classid", bigClassid } }, new RequestCallback() {

					@Override
					public void callback(final Object response) {
						final RoomType roomType = (RoomType) response;
						onRoomInfo(roomType);
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						DialogUtil.dismissProgressDialog();
					}

					// Stores the teacher uid in the field, for the watermark text, and through
					// UserInfo. It then branches on the live state.
					protected void onRoomInfo(RoomType roomType) {
						DialogUtil.dismissProgressDialog();
						String nickname = roomType.data.nickname;
						String livefm = roomType.data.authurl;
						teacherId = roomType.data.uid;
						UserInfo userInfo = new UserInfo(appContext);
						userInfo.setUid(teacherId);
						int live = roomType.data.live;// 老师开启直播状态
						// State 1 plays now and state 3 shows the countdown. State 2 opens the
						// replay screen and closes this one. Any other value only sets the
						// background.
						if (live == 1) {
							startLive(livefm, nickname);

							liveRootView
									.setBackgroundColor(getResources().getColor(
											R.color.bg_white));
						} else if (live == 3) {

							showWaiting(roomType);

							liveRootView
									.setBackgroundColor(getResources().getColor(
											R.color.bg_white));
						} else if (live == 2) {

							// Opens the replay screen with the same class id and finishes this
							// activity, so back does not return here.
							Intent intent = new Intent(getApplicationContext(),
									MyVideo_See_Activity.class);
							intent.putExtra("classid", classid);
							startActivity(intent);
							CustomizedLiveActivity.this.finish();
						} else {
							liveRootView
									.setBackgroundColor(getResources().getColor(
											R.color.bg_white));
						}

					}
				});
	}

	/**
	 * Picks a random offset below `time` and moves it 150 toward the middle. With 1080, a draw of
	 * 300 (below 540) becomes 450 and a draw of 900 becomes 750, while exactly 540 is unchanged.
	 * If `time` is zero or negative, nextInt throws, and the catch returns 200.
	 */
	private int RandomNum(int time) {

		Random rand = new Random();

		int timeSize = 0;
		try {

			timeSize = rand.nextInt(time);
			if (timeSize < time / 2) {
				timeSize = timeSize + 150;
			} else if (timeSize > time / 2) {
				timeSize = timeSize - 150;
			}
		} catch (Exception e) {
			e.printStackTrace();
			timeSize = 200;
		}

		return timeSize;
	}

	private TextView timeView;

	/**
	 * Creates a new watermark TextView showing teacherId at random margins inside liveFrameLayout
	 * and stores it in timeView. Each call replaces the reference held by the field.
	 */
	private void addTimeView() {
		// 在随机位置生成显示用户 id 的水印文字
		timeView = new TextView(this);
		timeView.setTextColor(Color.parseColor("#666666"));
		timeView.setText(teacherId);
		timeView.setTextSize(10);
		int width = StatusBarUtil.getViewWidth(liveFrameLayout);
		int height = StatusBarUtil.getViewHeight(liveFrameLayout);
		int widthRandom = RandomNum(width);
		int heightRandom = RandomNum(height);
		Log.e("time", widthRandom + "-" + "width");
		Log.e("time", heightRandom + "-" + "height");

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(widthRandom, heightRandom, 0, 0);
		timeView.setLayoutParams(params);
		// The view made here is not attached. The case-5 tick in msgHandler adds it, and the next
		// tick removes it.
		liveFrameLayout.removeView(timeView);
	}

	/**
	 * Starts the watermark loop one second later and swaps the waiting panel for the live panel.
	 * It then configures the player, registers the camera and reconnection callbacks, and starts
	 * playback last, so that every callback is in place before any event can arrive.
	 */
	private void startLive(String livefm, String nickname) {
		MobclickAgent.onEvent(this, "Direct_seeding");// 直播
		Message m1 = msgHandler.obtainMessage(5);
		msgHandler.sendMessageDelayed(m1, 1000);
		ll_live.setVisibility(View.VISIBLE);
		ll_timer.setVisibility(View.GONE);
		// The teacher camera is rendered into the JYVideoView. Chat and connection events come
		// back to this activity as the LiveMessageCallback.
		livePlayer.setVideoView(myMjpegView, null);
		livePlayer.setPlayInfo(livefm, nickname, true);
		livePlayer.setLiveMessageCallback(this);
		livePlayer.setBeforePpt("", R.drawable.black_board);

		// 老师摄像头显示与隐藏回调
		livePlayer.setVideoCallback(new VideoCallback() {

			@Override
			public void showvideo() {
				cameraClosed = false;
				if (teacherImageClosed == false) {
					tv_teacherimg.setVisibility(View.GONE);
				}
				if (teacherImageMode) {
					teacherImageLayout.setVisibility(View.VISIBLE);
				} else {
					tv_teacherimg.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void hidenVideo() {
				cameraClosed = true;

				if (!teacherImageClosed) {

					// exited is set only by the back key. A camera-off event that arrives while
					// the screen is closing shows no toast.
					if (!exited)
						ToastUtils.show(CustomizedLiveActivity.this, "老师关闭了摄像头");
					if (teacherImageMode) {
						teacherImageLayout.setVisibility(View.GONE);
					}
					tv_teacherimg.setVisibility(View.VISIBLE);
					portraitNaviLayout.setVisibility(View.VISIBLE);
					jianbian.setVisibility(View.VISIBLE);
					if (rootView != null) {
						rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}

					// Showing the controls restarts the message-4 countdown, so they hide again
					// after about four seconds.
					recLen = defaultTime;
					Message message = Message.obtain();
					message.what = 4;
					msgHandler.sendMessage(message);
					isHide = true;
				}
			}
		});

		// 视频重连状态回调
		livePlayer.setReconnectionCallback(new ReconnectionCallback() {

			// Both counters limit each toast to once per run of the same event. Repeated errors
			// toast only once until a success resets times1, and the reverse holds for times2.
			int times1 = 0;
			int times2 = 0;

			@Override
			public void reconnectedSuccess() {
				progressBar.setVisibility(View.GONE);
				if (times2 < 1) {
					ToastUtils.show(appContext, "重连成功");
					times2++;
				}
				times1 = 0;
			}

			@Override
			public void reconnectError() {
				progressBar.setVisibility(View.VISIBLE);
				if (times1 < 1) {
					ToastUtils.show(appContext, "重连失败！请检查您的手机网络是否连接");
					times1++;
				}
				times2 = 0;
			}

			@Override
			public void reconnecting() {
				progressBar.setVisibility(View.VISIBLE);
				ToastUtils.show(appContext, "你的网络较差！正在音频重连");
			}

			@Override
			public void netIsPoor() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void netIsFine() {
				progressBar.setVisibility(View.GONE);
			}
		});

		// 开始播放
		livePlayer.start();
	}

	/**
	 * Shows the class title, time range and teacher. It splits the wait, in seconds, into days and
	 * a remainder below one day, and runs the countdown view on that remainder. Each finish spends
	 * one more day, until none remain and playback starts.
	 */
	private void showWaiting(final RoomType roomType) {
		ll_live.setVisibility(View.GONE);
		ll_timer.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DensityUtils.dip2px(this, 40));
		param.setMargins(0, DensityUtils.dip2px(this, 20), 0, 0);
		ll_livewaiting.setLayoutParams(param);

		tv_classtitle.setText(roomType.data.classname);
		String begintime = roomType.data.begintime;
		String endtime = roomType.data.endtime;
		// Keeps the first 16 characters of begintime, and the first 5 characters of the second
		// space-separated part of endtime. Both strings must be at least that long, and endtime
		// must contain a space.
		String str = begintime.substring(0, 16);
		String[] split = endtime.split(" ");
		for (int i = 0; i < split.length; i++) {
			classEndTime = split[1].substring(0, 5);
		}
		tv_classtime.setText("上课时间：" + str + "-" + classEndTime);
		tv_classteacher.setText("主讲：" + roomType.data.teacher);

		// Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second. The timer runs
		// 1:01:01, then one 24-hour run with the label at 0 days, and then startLive.
		long waittime = roomType.data.waittime;
		// 数组形式以便在倒计时回调中修改剩余天数
		final long[] day = { waittime / (24 * 60 * 60) };
		long hour = (waittime - day[0] * 24 * 60 * 60) / (60 * 60);
		long minute = (waittime - day[0] * 24 * 60 * 60 - hour * 60 * 60) / 60;
		long second = waittime - day[0] * 24 * 60 * 60 - hour * 60 * 60 - minute
				* 60;

		tv_timer.setText(day[0] + "天");
		// The timer runs the part below one day. When that part is zero, a whole day is used up
		// instead, and with no time left at all playback starts at once.
		if (hour > 0 || minute > 0 || second > 0) {
			countDownView.setTime((int) (hour), (int) minute, (int) second);
			countDownView.start();
		} else if (day[0] > 0) {
			day[0] = day[0] - 1;
			tv_timer.setText(day[0] + "天");
			countDownView.setTime(24, 0, 0);
			countDownView.start();
		} else {
			startLive(roomType.data.authurl, roomType.data.nickname);
		}
		// Registered after start() has been called. Each finish either starts another full day or
		// begins playback.
		countDownView.setOnFinishListener(new CountDownTimerView.CountDownFinishListener() {

			@Override
			public void onFinish() {
				if (day[0] > 0) {
					day[0] = day[0] - 1;
					tv_timer.setText(day[0] + "天");
					countDownView.setTime(24, 0, 0);
					countDownView.start();
				} else {
					startLive(roomType.data.authurl, roomType.data.nickname);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.portrait_fullScreen) {
			toggleOrientation();
		} else if (v.getId() == R.id.img_actionbar_main_back) {
			if (!isFinishing()) {

				finish();
			}
		} else if (v.getId() == R.id.landscape_back) {
			toggleOrientation();
		} else if (v.getId() == R.id.iv_back) {
			if (!isFinishing()) {

				finish();
			}
		} else if (v.getId() == R.id.pptLayout) {
			toggleControls();
		} else if (v.getId() == R.id.portrait_back) {
			// In portrait, the back button leaves the screen. In landscape, it first rotates back
			// to portrait.
			if (isPortrait(this)) {
				if (!isFinishing()) {
					finish();
				}
			} else {
				toggleOrientation();
			}
		} else if (v.getId() == R.id.teacher) {
			// showT tracks whether the size-switch icon and close icon sit over the teacher video.
			// Showing them restarts the message-3 countdown that hides them again.
			if (showT) {
				if (isBig) {
					bigImageView.setVisibility(View.GONE);
				} else {
					littleMyVideo.setVisibility(View.GONE);
				}
				iv_close_teacherimg.setVisibility(View.GONE);
				showT = false;
			} else {
				if (isBig) {
					bigImageView.setVisibility(View.VISIBLE);
				} else {
					littleMyVideo.setVisibility(View.VISIBLE);
				}
				iv_close_teacherimg.setVisibility(View.VISIBLE);
				showT = true;
				teacherRecLen = defaultTime;
				Message message = Message.obtain();
				message.what = 3;
				msgHandler.sendMessage(message);
			}
		} else if (v.getId() == R.id.tv_teacherimg) {
			// Restores the teacher video layer only if the camera is on. The overlay icons are
			// hidden, because the video is shown without them.
			if (cameraClosed) {
				ToastUtils.show(CustomizedLiveActivity.this, "老师摄像头未打开");
			} else {
				teacherImageMode = true;
				teacherImageLayout.setVisibility(View.VISIBLE);
				tv_teacherimg.setVisibility(View.GONE);
				iv_close_teacherimg.setVisibility(View.GONE);
				if (isBig) {
					bigImageView.setVisibility(View.GONE);
				} else {
					littleMyVideo.setVisibility(View.GONE);
				}
			}

		} else if (v.getId() == R.id.msgEdit) {
			// Making the input focusable and requesting focus fires the focus listener, which
			// opens the keyboard and shows the send button.
			msgEdit.setFocusable(true);
			msgEdit.setFocusableInTouchMode(true);
			msgEdit.requestFocus();
		} else if (v.getId() == R.id.tv_sendmsg) {
			// 发送文字之前判断文字内容是否为空
			if (TextUtils.isEmpty(msgEdit.getText())) {
				ToastUtils.show(this, "内容不能为空");
			} else {
				// The text is handed to the player. The list is only refreshed, so a sent message
				// appears once the player reports it back through handleContent.
				livePlayer.sendMessage(msgEdit.getText().toString());
				msgEdit.setText("");
				refreshChat();
				// Dropping focusability removes focus, so the focus listener runs hideKeyboard.
				msgEdit.setFocusable(false);
			}
		} else if (v.getId() == R.id.iv_big) {
			// Switches the teacher video to 160×120 dp at the bottom-end corner, shows the
			// iv_small icon, and restarts the icon-hiding countdown.
			isBig = false;
			bigImageView.setVisibility(View.GONE);
			littleMyVideo.setVisibility(View.VISIBLE);
			int width = DensityUtils.dip2px(this, 160);
			int height = DensityUtils.dip2px(this, 120);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width, height);
			params.gravity = Gravity.END | Gravity.BOTTOM;
			myMjpegView.setLayoutParams(params);
			teacherRecLen = defaultTime;
			Message message = Message.obtain();
			message.what = 3;
			msgHandler.sendMessage(message);

		} else if (v.getId() == R.id.iv_small) {
			// Switches the teacher video to 120×90 dp at the bottom-end corner and shows the
			// iv_big icon in its place.
			isBig = true;
			littleMyVideo.setVisibility(View.GONE);
			bigImageView.setVisibility(View.VISIBLE);
			int width1 = DensityUtils.dip2px(this, 120);
			int height1 = DensityUtils.dip2px(this, 90);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					width1, height1);
			params1.gravity = Gravity.END | Gravity.BOTTOM;
			myMjpegView.setLayoutParams(params1);
			teacherRecLen = defaultTime;
			Message message = Message.obtain();
			message.what = 3;
			msgHandler.sendMessage(message);
		} else if (v.getId() == R.id.iv_close_teacherimg) {
			// Setting isHide to false first makes toggleControls show the navigation bar and start
			// its countdown. teacherImageClosed then stops later camera-off events from changing
			// the layout.
			isHide = false;
			teacherImageMode = false;
			teacherImageClosed = true;
			toggleControls();
			// Records the video's window position as the snapshot's starting point, shifted 40
			// pixels right.
			myMjpegView.getLocationInWindow(loc);
			loc[0] += 40;
			// Saves the current video frame as image.png under picture/teacherimg on external
			// storage. It decodes that file back and animates it toward the button. A decode
			// failure is caught and only printed.
			ImageSaver.from(myMjpegView).setFolder("picture/teacherimg")
					.setCallback(new ImageSaver.SaveCallback() {

						@Override
						public void onSaved(boolean success, String error) {
							String pathname = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/picture/teacherimg/image.png";
							try {
								Bitmap newBitmap = BitmapFactory
										.decodeFile(pathname);
								BitmapDrawable bitmapDrawable = new BitmapDrawable(
										newBitmap);
								showTeacherImage(bitmapDrawable, loc);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).setFileName("image").build().save();
		}
	}

	/**
	 * 切换控件的显隐藏状态
	 */
	public void toggleControls() {
		// When isHide is true the controls are visible, so they are hidden. Otherwise they are
		// shown and the message-4 countdown restarts. Either way, the input loses focusability.
		if (isHide) {
			portraitNaviLayout.setVisibility(View.GONE);
			jianbian.setVisibility(View.GONE);
			isHide = false;
		} else {
			portraitNaviLayout.setVisibility(View.VISIBLE);
			jianbian.setVisibility(View.VISIBLE);
			recLen = defaultTime;
			Message message = Message.obtain();
			message.what = 4;
			msgHandler.sendMessage(message);
			isHide = true;
		}

		msgEdit.setFocusable(false);
	}

	/**
	 * 打开键盘
	 */
	public void showKeyboard() {
		Log.e("666", "showKeyBoard");
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(msgEdit, InputMethodManager.SHOW_IMPLICIT);
		sendMsgText.setVisibility(View.VISIBLE);
		msgEdit.setFocusable(true);
	}

	/**
	 * 关闭软键盘
	 */
	public void hideKeyboard() {
		Log.e("666", "closeKeyBoard");
		// Clears the input before hiding the keyboard, so any unsent text is dropped whenever the
		// input loses focus.
		msgEdit.setText("");
		sendMsgText.setVisibility(View.GONE);
		msgEdit.setFocusable(false);
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(msgEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The listener is added on every resume and drives the keyboard detection in
		// layoutChangeListener.
		liveRootView.addOnLayoutChangeListener(layoutChangeListener);

		// Paired with the release in onPause, so the screen stays on only while the activity is in
		// the foreground.
		mWakeLock.acquire();

		// The first resume clears the chat lists and the adapter. Later resumes ask the player to
		// recover the playback that onPause paused.
		if (!firstResume && null != livePlayer) {
			livePlayer.recovery();
		}
		if (firstResume) {
			firstResume = false;
			chatList.clear();
			pendingChatList.clear();
			chatAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		if (null != livePlayer) {
			livePlayer.pause();
		}
		super.onPause();
		// The player is paused before super.onPause, and the wake lock is released afterwards.
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

	/**
	 * Runs on the main thread. Messages 3, 4 and 5 each re-post themselves one second later,
	 * forming loops that onDestroy cancels.
	 */
	private Handler msgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Sent when the snapshot animation ends. It clears the overlay, shows the button again
			// and resets the preview flag.
			case 1:
				try {
					tv_teacherimg.setVisibility(View.VISIBLE);
					overlayLayout.removeAllViews();
				} catch (Exception e) {
					e.printStackTrace();
				}
				previewTaskFinished = false;
				break;
			// Sent when the snapshot animation starts, so the live teacher layer disappears while
			// the snapshot flies.
			case 2:
				teacherImageLayout.setVisibility(View.GONE);
				break;
			// A message sent at once with teacherRecLen 5 counts 4, 3, 2, 1 and 0 at one-second
			// steps, then hides the icons about four seconds later. A value of -1 ends the loop
			// without changes.
			case 3:
				teacherRecLen--;
				if (teacherRecLen > 0) {
					Log.e("recLen=", teacherRecLen + "");
					Message m = msgHandler.obtainMessage(3);
					msgHandler.sendMessageDelayed(m, 1000);
				} else if (teacherRecLen == 0) {
					if (showT) {
						if (isBig) {
							bigImageView.setVisibility(View.GONE);
						} else {
							littleMyVideo.setVisibility(View.GONE);
						}
						iv_close_teacherimg.setVisibility(View.GONE);
						showT = false;
					} else {
						teacherRecLen = -1;
					}

				}

				break;
			// Uses the same countdown scheme as message 3, applied to the navigation bar and
			// gradient through isHide.
			case 4:
				recLen--;
				if (recLen > 0) {
					Log.e("recLen=", recLen + "");
					Message m = msgHandler.obtainMessage(4);
					msgHandler.sendMessageDelayed(m, 1000);
				} else if (recLen == 0) {
					if (isHide) {
						portraitNaviLayout.setVisibility(View.GONE);
						jianbian.setVisibility(View.GONE);
						isHide = false;
					} else {
						recLen = -1;
					}

				}
				break;
			case 5:
				// 每隔 20 秒在随机位置显示一次水印
				recLenTime--;
				// The 20th tick, about every 20 seconds, places a new watermark. Every other tick
				// removes the current one, so it shows for roughly one second.
				if (recLenTime == 0) {
					addTimeView();
					liveFrameLayout.addView(timeView);
					recLenTime = 20;
				} else {
					liveFrameLayout.removeView(timeView);
				}
				Message m1 = msgHandler.obtainMessage(5);
				msgHandler.sendMessageDelayed(m1, 1000);

				break;
			default:
				break;
			}
		}
	};
	/**
	 * Counts down the watermark ticks. startLive sends the first tick one second after playback
	 * begins.
	 */
	private int recLenTime = 20;
	/**
	 * Window coordinates shared by the snapshot capture and the rotation handler. Index 0 is x and
	 * index 1 is y.
	 */
	private int[] loc = new int[2];
	private FrameLayout overlayLayout;
	private LinearLayout ll;
	private FrameLayout liveFrameLayout;

	private LinearLayout ll_msgMain;
	private int screenHeight = 0;// 屏幕高度

	/**
	 * Set in initViews to a third of the screen height.
	 */
	private int keyHeight = 0;// 软件盘弹起后所占高度阀值

	private View liveRootView;

	/**
	 * Zero bottoms, which come from the first layout pass, are ignored. A rise of the bottom edge
	 * larger than keyHeight counts as the keyboard closing, which hides the send button and
	 * restores the bar margin used in initViews.
	 */
	View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			int h = 0;
			LinearLayout.LayoutParams lp;
			// Example: on a 1920-pixel screen, a bottom falling from 1920 to 1100 is a change of
			// 820, which is more than 640. The bar's bottom margin is then set to 0 so it sits on
			// the keyboard.
			if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
				Log.e("444", "软键盘弹起");
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtils.dip2px(CustomizedLiveActivity.this, 50));
				lp.setMargins(0, 0, 0, 0);
				ll_msgMain.setLayoutParams(lp);
			} else if (oldBottom != 0 && bottom != 0
					&& (bottom - oldBottom > keyHeight)) {
				Log.e("444", "关闭");
				sendMsgText.setVisibility(View.GONE);
				msgEdit.setFocusable(false);
				h = StatusBarUtil.getBottomStatusHeight(CustomizedLiveActivity.this);
				int statusBarHeight = StatusBarUtil
						.getStatusBarHeight(CustomizedLiveActivity.this);
				Log.e("bottomStatusHeight", h + "");
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtils.dip2px(CustomizedLiveActivity.this, 50));
				if (isShowBar) {
					lp.setMargins(0, 0, 0, h + statusBarHeight);
				} else {

					lp.setMargins(0, 0, 0, statusBarHeight);
				}

				ll_msgMain.setLayoutParams(lp);
			}

		}
	};

	/**
	 * Called for configuration changes that the activity handles itself. The layout is then
	 * rebuilt for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyOrientation(newConfig);
	}

	/**
	 * Landscape hides the status bar and fills the screen with the player. Portrait restores the
	 * status bar and the 3/4-height player. Both orientations reset the teacher video to 120×90 dp
	 * and refresh the watermark position.
	 */
	private void applyOrientation(Configuration configuration) {
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 隐藏状态栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (rootView != null) {
					rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
				}
			}
			// Briefly shows the teacher layer so its window location can be read into loc, then
			// hides it again for landscape.
			teacherImageLayout.setVisibility(View.VISIBLE);
			myMjpegView.getLocationInWindow(loc);
			teacherImageLayout.setVisibility(View.GONE);
			int width = DensityUtils.dip2px(this, 120);
			int height = DensityUtils.dip2px(this, 90);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					width, height);
			params1.gravity = Gravity.END | Gravity.BOTTOM;
			myMjpegView.setLayoutParams(params1);
			livePlayer.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			portraitNaviLayout.setVisibility(View.GONE);
			jianbian.setVisibility(View.GONE);
			fullScreenBtn.setBackgroundResource(R.drawable.quanping);
			fullScreenBtn.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			ll_msgMain.setVisibility(View.GONE);

		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 显示状态栏
			if (rootView != null) {
				rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
			myMjpegView.getLocationInWindow(loc);
			int width = DensityUtils.dip2px(this, 120);
			int height = DensityUtils.dip2px(this, 90);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					width, height);
			params1.gravity = Gravity.END | Gravity.BOTTOM;
			myMjpegView.setLayoutParams(params1);
			// Recomputes the same integer 3/4-of-width player height that initViews uses.
			int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
			double realWidth = screenWidth / 4 * 3;
			livePlayer.setLayoutParams(new FrameLayout.LayoutParams(
					screenWidth, (int) realWidth));
			portraitNaviLayout.setVisibility(View.VISIBLE);
			jianbian.setVisibility(View.VISIBLE);
			fullScreenBtn.setBackgroundResource(R.drawable.quanping);
			fullScreenBtn.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
			ll_msgMain.setVisibility(View.VISIBLE);
		}
		addTimeView();
	}

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Requests a fixed orientation opposite to the current one. The new configuration then reaches
	 * applyOrientation.
	 */
	public void toggleOrientation() {
		if (isPortrait(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void loading() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void handleContent(ChatBean chat) {
		addChat(chat);

	}

	@Override
	public void handleContent(ArrayList<ChatBean> chats) {
		addChats(chats);
	}

	@Override
	public void handleClearChat() {

	}

	@Override
	public void handleAnnounceMessage(String msg) {

	}

	/**
	 * Once connected, the PPT area background becomes transparent and the navigation-bar countdown
	 * starts.
	 */
	@Override
	public void connected() {
		Toast.makeText(appContext, "连接成功", Toast.LENGTH_SHORT).show();
		progressBar.setVisibility(View.GONE);
		rlPPT.setBackgroundColor(getResources()
				.getColor(R.color.transparent));
		Message m = msgHandler.obtainMessage(4);
		msgHandler.sendMessage(m);

	}

	@Override
	public void connectFail(String error) {
		progressBar.setVisibility(View.GONE);
		Toast.makeText(appContext, "连接失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void connectTimeout() {
		Toast.makeText(appContext, "连接超时", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void kickoff() {
		Toast.makeText(appContext, "你的账号在其他地方登录", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void networkNotConnected() {
		Toast.makeText(appContext, "网络未连接", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void voteStart(int count) {

	}

	@Override
	public void voteEnd() {

	}

	@Override
	public void voteClose() {

	}

	@Override
	public void voteInfo(JSONObject voteinfo) {

	}

	@Override
	public void statusCode(int code) {

	}

	@Override
	public void exit() {

	}

	@Override
	public void teacherOnline() {

	}

	@Override
	public void pptMessage(int open, int index) {

	}

	/**
	 * Writes the count into the `time` TextView, which is bound to tv_onlinenumber.
	 */
	@Override
	public void onlineUserCount(int count) {// 显示当前直播间在线人数
		time.setText("当前在线人数：" + count + "人");
	}

	/**
	 * Player callbacks may arrive on any thread, so the list change and the adapter notification
	 * are posted together to the UI thread.
	 */
	private void addChat(final ChatBean chat) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chatList.add(chatList.size(), chat);
				chatAdapter.notifyDataSetChanged();
				chatListView.setSelection(130);
			}
		});
	}

	private void addChats(final ArrayList<ChatBean> chats) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chatList.addAll(chats);
				chatAdapter.notifyDataSetChanged();
				chatListView.setSelection(130);
			}
		});
	}

	/**
	 * Redraws the list without changing its data.
	 */
	private void refreshChat() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				chatAdapter.notifyDataSetChanged();
				chatListView.setSelection(130);
			}
		});
	}

	/**
	 * previewTaskFinished is true only between an animation ending and message 1 being handled. A
	 * snapshot that arrives in that window first clears the overlay. The finally block then leaves
	 * the flag set to true.
	 */
	private void showTeacherImage(Drawable drawable, int[] location) {
		if (!previewTaskFinished) {
			startAnimation(drawable, location);
		} else {
			try {
				overlayLayout.removeAllViews();
				previewTaskFinished = false;
				startAnimation(drawable, location);
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				previewTaskFinished = true;
			}

		}
	}

	/**
	 * The layer is added to the decor view rather than the content layout, so its origin is the
	 * window origin. Window coordinates can then be used directly as margins.
	 */
	private FrameLayout createOverlay() {
		ViewGroup decorView = (ViewGroup) this.getWindow().getDecorView();
		FrameLayout overlay = new FrameLayout(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		overlay.setLayoutParams(lp);
		overlay.setBackgroundResource(android.R.color.transparent);
		decorView.addView(overlay);
		return overlay;
	}

	/**
	 * isBig records which size icon currently applies: true after iv_small, false after iv_big.
	 * showT records whether the icons over the video are shown.
	 */
	private boolean isBig = true;
	private boolean showT = false;

	/**
	 * Places the view at loc by adding it and then setting its left and top margins. This works
	 * only when the parent is a FrameLayout whose origin is the window's, like the overlay.
	 */
	private View addViewAt(ViewGroup parent, View view, int[] loc) {
		int left = loc[0];
		int top = loc[1];
		parent.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = left;
		lp.topMargin = top;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Adds the snapshot to the overlay at loc. Over popViewMillis it spins once, shrinks from
	 * double size to 0.8, fades to 40% opacity and slides to the button. Fill-after keeps the
	 * final state until message 1 clears the overlay.
	 */
	private void startAnimation(Drawable drawable, int[] loc) {

		// 创建动画
		Animation big = new ScaleAnimation(2, 0.8f, 2, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		big.setDuration(popViewMillis);
		big.setFillAfter(true);
		AlphaAnimation animAlpha = new AlphaAnimation(1.0f, 0.4f);
		animAlpha.setDuration(popViewMillis);
		ImageView myImageView = new ImageView(CustomizedLiveActivity.this);
		myImageView.setImageDrawable(drawable);
		View addViewAt = addViewAt(overlayLayout, myImageView, loc);
		// The slide offset is the button's position minus the start, plus 20 in x. Starting at
		// (500, 300) with the button at (900, 100) gives (420, -200).
		int[] location = new int[2];
		tv_teacherimg.getLocationInWindow(location);

		// 图层移动到“老师头像”按钮的位置
		Animation animTranslate = new TranslateAnimation(0f, location[0]
				- loc[0] + 20, 0f, location[1] - loc[1]);
		Animation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		rotateAnimation.setDuration(popViewMillis);
		animTranslate.setDuration(popViewMillis);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(rotateAnimation);
		animationSet.addAnimation(big);
		animationSet.addAnimation(animTranslate);
		animationSet.addAnimation(animAlpha);

		// animCount counts the sets still running, so only the last one to finish clears the
		// overlay.
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animCount++;
				msgHandler.sendEmptyMessage(2);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animCount--;
				if (animCount == 0) {
					previewTaskFinished = true;
					msgHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		addViewAt.startAnimation(animationSet);
	}

	/**
	 * Number of snapshot animations in progress. It rises at start and falls at end.
	 */
	private int animCount = 0;
	private boolean previewTaskFinished = false;
	/**
	 * Set only when back closes the screen from portrait. It mutes the camera-off toast.
	 */
	private boolean exited = false;
	/**
	 * True while the teacher video layer is the current view mode. The close icon turns it off and
	 * the "teacher image" button turns it back on.
	 */
	private boolean teacherImageMode = true;
	/**
	 * Starts as true and follows the player's showvideo and hidenVideo callbacks.
	 */
	private boolean cameraClosed = true;
	private boolean vsout = false;
	/**
	 * Once the teacher image has been closed, hidenVideo makes no layout changes.
	 */
	private boolean teacherImageClosed = false;

	/**
	 * Lets onResume tell the first resume apart from resumes after a pause.
	 */
	private boolean firstResume = true;
	/**
	 * Set in initViews from StatusBarUtil.hasNavigationBar. It decides whether the navigation-bar
	 * height is added to the message-bar margin.
	 */
	private boolean isShowBar;

	private View jianbian;

	/**
	 * Drops any snapshot views from the overlay and leaves previewTaskFinished false.
	 */
	@Override
	public void onLowMemory() {
		previewTaskFinished = true;
		try {
			overlayLayout.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		previewTaskFinished = false;
		super.onLowMemory();
	}

	/**
	 * Only the first back-key event is handled here. In landscape it rotates to portrait, and in
	 * portrait it sets exited and finishes. Other keys and repeats go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (!isPortrait(CustomizedLiveActivity.this)) {
				toggleOrientation();
			} else {
				if (!isFinishing()) {
					exited = true;
					finish();
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the back key, so the default handling never also finishes the
		// activity.
		return true;
	}
}
