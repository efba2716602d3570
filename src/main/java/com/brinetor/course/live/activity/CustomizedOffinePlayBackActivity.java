/*
 * Plays a recorded lesson offline and keeps the chat list, player size, control bars, speed labels
 * and a moving user-name watermark in step with playback. The player reports progress, chat
 * messages and load state through the callback methods. Chat updates and completion are posted to
 * the handler, which also runs two one-second timers: one counts down to hide the control bars and
 * the other places and removes the watermark. Tapping the slide area toggles the bars, and the
 * play button starts both timers. Rotation is requested through setRequestedOrientation, and
 * onConfigurationChanged then resizes the player and swaps the portrait and landscape bar sets. A
 * full wake lock is held only between onResume and onPause.
 */
package com.brinetor.course.live.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.course.R;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.callback.OfflinePlaybackMessageCallback;
import com.lanberio.widget.OfflinePlaybackPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CustomizedOffinePlayBackActivity extends FragmentActivity implements View.OnClickListener, OfflinePlaybackMessageCallback {
	private String roomId;
	private OfflinePlaybackPlayer player;
	private ProgressBar loadingBar;
	private FrameLayout overlayFrame;
	private TextView watermarkView;
	private Context context;
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	private View contentView;

	private LinearLayout portraitNavLayout; //竖屏导航栏
	private Button portraitBackButton; //竖屏返回按钮
	private RelativeLayout landscapeNavLayout; //横屏导航栏
	private ImageView landscapeBackButton; //横屏返回按钮
	private TextView landscapeTitle; //横屏标题
	private RelativeLayout pptLayout;
	private RelativeLayout portraitControlLayout; //竖屏控制栏
	private ImageView portraitControl; //竖屏播放暂停图标
	private ImageButton portraitFullScreenButton; //竖屏全屏按钮
	private ImageView portraitFullScreen; //竖屏全屏按钮
	private SeekBar portraitSeekBar;
	private TextView portraitCurrentTime;
	private TextView portraitTotalTime;
	private RelativeLayout landscapeControlLayout; //横屏控制栏
	private ImageView landscapeControl; //播放暂停图标
	private TextView landscapeCurrentTime;
	private ImageView landscapeExitFullScreen;
	private TextView landscapeTotalTime;
	private SeekBar landscapeSeekBar;
	private ListView chatList;
	private ChatAdapter chatAdapter;
	private List<ChatBean> chatMessages;
	/**
	 * The slide-area tap toggle and the hide countdown both read and write this flag, so whichever
	 * hides the bars first makes the other path a no-op.
	 */
	private boolean controlsVisible = true;//是否控制栏可见
	private boolean isLoaded = false;//是否加载
	private boolean isPlaying = false;//是否正在播放

	private TextView teacherImgText;
	private final static int HANDLE_CHAT_LIST_AISLE = 1;//加载聊天消息
	private final static int HANDLE_CHAT_AISLE = 2;//加载每一条聊天消息
	private final static int HANDLE_COMPLETION = 3;//播放完毕
	private final static int HANDLE_IS_HIDE_CONTROL = 4;//控制栏隐藏
	private final static int HANDLE_SHOW_WATER_MARK = 5;//控制水印显示
	private static int controlHideSeconds = 5;//控制的可见时间s
	/**
	 * Starts at 5 and is reset to controlHideSeconds each time a tap shows the bars again. Only
	 * the HANDLE_IS_HIDE_CONTROL ticks lower it.
	 */
	private int hideCountdown = controlHideSeconds;

	/**
	 * Decremented once per watermark tick. A new watermark is placed when it reaches 0.
	 */
	private int watermarkCountdown = 20;
	private String watermarkText;
	private View gradientView;

	/**
	 * The no-argument Handler is bound to the thread that builds the activity, so every case below
	 * runs there, in the same order the messages were queued.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLE_CHAT_LIST_AISLE://播放历史消息队列
					// The player delivers the whole history as one list. Each item is inserted at
					// index 0, so the list is reversed and its last element ends up at the top.
					List<ChatBean> list = (List<ChatBean>) msg.obj;
					chatMessages.clear();
					for (ChatBean chat : list) {
						chatMessages.add(0, chat);
					}
					chatAdapter.notifyDataSetChanged();
					break;
				case HANDLE_CHAT_AISLE://播放聊天消息队列
					ChatBean chat = (ChatBean) msg.obj;
					// A live message also goes to index 0, so the newest message appears at the
					// top, above the history.
					chatMessages.add(0, chat);
					chatAdapter.notifyDataSetChanged();
					break;
				case HANDLE_COMPLETION://播放完毕
					// The chat list is emptied when playback finishes.
					chatMessages.clear();
					chatAdapter.notifyDataSetChanged();
					break;
				case HANDLE_IS_HIDE_CONTROL://控制栏隐藏
					// Example with the default of 5: the first message is sent with no delay and
					// brings the count to 4. Ticks at 1, 2, 3 and 4 s bring it to 3, 2, 1 and 0,
					// so the bars hide about 4 s after play or a tap.
					hideCountdown--;
					if(hideCountdown > 0){
						Log.e("recLen=",hideCountdown+"");
						Message message = handler.obtainMessage(HANDLE_IS_HIDE_CONTROL);
						handler.sendMessageDelayed(message, 1000);
					}else{
						// Reaching exactly 0 is the only trigger. Any other non-positive value
						// ends the chain, because no further message is sent.
						if(hideCountdown == 0){
							if(controlsVisible) {
								if (isPortrait(CustomizedOffinePlayBackActivity.this)) {
									portraitControlLayout.setVisibility(View.GONE);
									portraitNavLayout.setVisibility(View.GONE);
									gradientView.setVisibility(View.GONE);

									if (contentView != null) {
										// View.INVISIBLE has the value 4, which
										// setSystemUiVisibility reads as the fullscreen flag, so
										// the status bar is hidden along with the bars.
										// View.VISIBLE is 0 and clears it again.
										contentView.setSystemUiVisibility(View.INVISIBLE);
									}
								} else {
									landscapeControlLayout.setVisibility(View.GONE);
									landscapeNavLayout.setVisibility(View.GONE);
									gradientView.setVisibility(View.GONE);

									if (contentView != null) {
										contentView.setSystemUiVisibility(View.INVISIBLE);
									}
								}
								controlsVisible = false;
							}else{
								// The bars were already hidden by a tap, so the count is pushed to
								// -1 and this tick sends nothing more.
								hideCountdown = -1;
							}
						}

					}
					break;
				// Watermark tick, rescheduled every second until a pause or onDestroy removes it.
				// The counter starts at 20, so a new watermark appears about 20 s after play,
				// stays about 1 s, is removed on the next tick, and the cycle repeats.
				case HANDLE_SHOW_WATER_MARK:
					watermarkCountdown--;
					if(watermarkCountdown==0){
						// placeWatermark builds a fresh TextView at a random spot and stores it in
						// watermarkView. That new view is the one added here, and it is the one
						// the next non-zero tick removes.
						placeWatermark();
						overlayFrame.addView(watermarkView);
						watermarkCountdown = 20;
					}else{
						overlayFrame.removeView(watermarkView);
					}
					// The tick reschedules itself unconditionally, so only removeMessages in the
					// pause branch or removeCallbacksAndMessages in onDestroy stops the watermark.
					Message msg_ = handler.obtainMessage(HANDLE_SHOW_WATER_MARK);
					handler.sendMessageDelayed(msg_, 1000);
					break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records an analytics event each time this screen is created.
		MobclickAgent.onEvent(this, "Local_playback");
		// The translucent status bar flag exists from API 19 onward. Under it the content starts
		// at the very top of the screen.
		if (Build.VERSION.SDK_INT >= 19) {
			//设置状态栏透明
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.course_customized_offine_play_back);

		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// A full wake lock keeps the screen on at full brightness. It is created here but only
		// acquired while the activity is resumed.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		this.context = this;

		initViews();
		initPlayer();
		UserInfo userInfo = new UserInfo(this);
		// Read after initViews, and only used later when placeWatermark sets the watermark text.
		watermarkText = userInfo.getUserName();
	}

	public void initViews() {
		chatMessages = new ArrayList<>();
		portraitNavLayout = (LinearLayout) findViewById(R.id.portrait_navi_layout);
		// The same 40 dp high params object, with a 20 dp top margin, is applied to both
		// navigation bars. The margin pushes them down clear of the translucent status bar.
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 40));
		linearParams.setMargins(0, DensityUtils.dp2px(this, 20), 0, 0);
		portraitNavLayout.setLayoutParams(linearParams);
		portraitBackButton = (Button) findViewById(R.id.portrait_back);
		portraitBackButton.setOnClickListener(this);
		landscapeNavLayout = (RelativeLayout) findViewById(R.id.landscape_navi_layout);
		landscapeNavLayout.setLayoutParams(linearParams);
		landscapeBackButton = (ImageView) findViewById(R.id.landscape_back);
		landscapeBackButton.setOnClickListener(this);
		landscapeTitle = (TextView) findViewById(R.id.landscape_course_title);
		pptLayout = (RelativeLayout) findViewById(R.id.pptLayout);
		teacherImgText = (TextView) findViewById(R.id.tv_teacherimg);
		teacherImgText.setVisibility(View.GONE);
		portraitControlLayout = (RelativeLayout) findViewById(R.id.portrait_playback_control_layout);
		portraitControl = (ImageView) findViewById(R.id.portrait_control);
		portraitControl.setOnClickListener(this);
		portraitFullScreenButton = (ImageButton) findViewById(R.id.portrait_fullScreen);
		portraitFullScreenButton.setVisibility(View.GONE);
		portraitFullScreen = (ImageView) findViewById(R.id.ib_portrait_fullScreen);
		portraitFullScreen.setOnClickListener(this);
		portraitSeekBar = (SeekBar) findViewById(R.id.portrait_seekBar);
		portraitCurrentTime = (TextView) findViewById(R.id.portrait_current_time);
		portraitTotalTime = (TextView) findViewById(R.id.portrait_total_time);
		landscapeControlLayout = (RelativeLayout) findViewById(R.id.landscape_playback_control_layout);
		landscapeControl = (ImageView) findViewById(R.id.landscape_control);
		landscapeControl.setOnClickListener(this);
		landscapeCurrentTime = (TextView) findViewById(R.id.landscape_current_time);
		landscapeExitFullScreen = (ImageView) findViewById(R.id.landscape_exit_fullscreen);
		landscapeExitFullScreen.setOnClickListener(this);
		landscapeTotalTime = (TextView) findViewById(R.id.landscape_total_time);
		landscapeSeekBar = (SeekBar) findViewById(R.id.landscape_seekBar);
		chatList = (ListView) findViewById(R.id.chatList);
		loadingBar = (ProgressBar) findViewById(R.id.load);
		player = (OfflinePlaybackPlayer)findViewById(R.id.player);
		pptLayout.setOnClickListener(this);
		gradientView = findViewById(R.id.view_jianbian);

		chatAdapter = new ChatAdapter(this, chatMessages);
		chatList.setAdapter(chatAdapter);
		int width = getResources().getDisplayMetrics().widthPixels ;
		// The portrait player height is three quarters of the screen width. With width 1080: a =
		// 270 and b = 810. Integer division drops any remainder first, so width 1081 gives the
		// same 810.
		int a = width / 4;
		int b = a * 3 ;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				width, (int) (b));
		player.setLayoutParams(params);

		// This is the root view of the inflated layout. It is used to toggle the system UI flags
		// when the bars hide and show.
		contentView = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);

		speedText=(TextView) findViewById(R.id.tv_playspeed);
		speedText.setVisibility(View.VISIBLE);
		speedText.setOnClickListener(this);
		landSpeedText=(TextView) findViewById(R.id.tv_playspeed_land);
		landSpeedText.setVisibility(View.VISIBLE);
		landSpeedText.setOnClickListener(this);
		// This frame is the container the watermark TextViews are added to and removed from.
		overlayFrame = (FrameLayout) findViewById(R.id.frame_offline);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the release in onPause, so the lock is held only while the screen is in the
		// foreground.
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}

	@Override
	protected void onDestroy() {
		// The player is paused and the icon reset before the handler is cleared. Clearing the
		// queue stops the watermark and hide ticks and drops any pending chat updates before the
		// player is destroyed after super.onDestroy.
		if (player != null) {
			player.pause();
			showPlayIcon();
		}
		//移除所有的消息队列
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (player != null) {
			player.destroy();
		}

	}

	public void initPlayer() {
		// roomId stays null when the intent carries no extras. It is then passed on as-is to
		// setCallback.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			roomId = extras.getString("roomId");
		}
		Log.e("roomId",roomId);
		// The player is initialised first. Then this activity is registered for callbacks for the
		// room, and then both seek bars are handed over so the player can drive either
		// orientation's bar.
		player.init("FxAmNDB8");
		player.setCallback(roomId, this);
		player.setSeekBar(portraitSeekBar);
		player.setLanSeekBar(landscapeSeekBar);
	}
	/**
	 * One speed is shared by both orientations. Only the literals 1.0, 1.2 and 1.5 are ever
	 * assigned, so the exact float comparisons below always match one branch.
	 */
	private float playbackSpeed = 1.0f;
	private TextView speedText;
	private TextView landSpeedText;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.portrait_back) {
			if (!isFinishing()) {
				finish();
			}
		} else if (v.getId() == R.id.ib_portrait_fullScreen || v.getId() == R.id.landscape_exit_fullscreen) {
			toggleOrientation();
		}else if(v.getId() == R.id.tv_playspeed){
			// Each tap cycles 1.0 → 1.2 → 1.5 → 1.0 and updates only this orientation's label. The
			// other label is refreshed in onConfigurationChanged when the screen rotates.
			if(playbackSpeed == 1.0f){
				player.setPlaybackSpeed(1.2f);
				speedText.setText("1.2X");
				playbackSpeed = 1.2f;
			}else if(playbackSpeed == 1.2f){
				player.setPlaybackSpeed(1.5f);
				speedText.setText("1.5X");
				playbackSpeed = 1.5f;
			}else if(playbackSpeed == 1.5f){
				player.setPlaybackSpeed(1.0f);
				speedText.setText("1.0X");
				playbackSpeed = 1.0f;
			}
		}else if(v.getId() == R.id.tv_playspeed_land){
			if(playbackSpeed == 1.0f){
				player.setPlaybackSpeed(1.2f);
				landSpeedText.setText("1.2X");
				playbackSpeed = 1.2f;
			}else if(playbackSpeed == 1.2f){
				player.setPlaybackSpeed(1.5f);
				landSpeedText.setText("1.5X");
				playbackSpeed = 1.5f;
			}else if(playbackSpeed == 1.5f){
				player.setPlaybackSpeed(1.0f);
				landSpeedText.setText("1.0X");
				playbackSpeed = 1.0f;
			}
		} else if (v.getId() == R.id.landscape_back) {
			toggleOrientation();
		}else if(v.getId() == R.id.pptLayout){
			// Tapping the slide area hides the bars at once when they are shown. When they are
			// hidden, it shows them and starts a new countdown.
			if(controlsVisible) {
				if (isPortrait(CustomizedOffinePlayBackActivity.this)) {
					portraitControlLayout.setVisibility(View.GONE);
					portraitNavLayout.setVisibility(View.GONE);
					gradientView.setVisibility(View.GONE);
					if (contentView != null) {
						contentView.setSystemUiVisibility(View.INVISIBLE);
					}
				} else {
					landscapeControlLayout.setVisibility(View.GONE);
					landscapeNavLayout.setVisibility(View.GONE);
					gradientView.setVisibility(View.GONE);
					if (contentView != null) {
						contentView.setSystemUiVisibility(View.INVISIBLE);
					}
				}
				controlsVisible = false;
			}else{
				if (isPortrait(CustomizedOffinePlayBackActivity.this)) {
					portraitControlLayout.setVisibility(View.VISIBLE);
					portraitNavLayout.setVisibility(View.VISIBLE);
					gradientView.setVisibility(View.VISIBLE);
					if (contentView != null) {
						contentView.setSystemUiVisibility(View.VISIBLE);
					}
				} else {
					landscapeControlLayout.setVisibility(View.VISIBLE);
					gradientView.setVisibility(View.VISIBLE);
					landscapeNavLayout.setVisibility(View.VISIBLE);
					if (contentView != null) {
						contentView.setSystemUiVisibility(View.VISIBLE);
					}
				}
				// The countdown is reset to the full 5 s and a tick is sent with no delay, so the
				// bars hide again about 4 s later unless tapped.
				hideCountdown = controlHideSeconds;

				Message msg = Message.obtain();
				msg.what = HANDLE_IS_HIDE_CONTROL;
				handler.sendMessage(msg);
				controlsVisible = true;
			}
		}  else if (v.getId() == R.id.landscape_control || v.getId() == R.id.portrait_control) { //播放暂停按钮
			// isPlaying is tracked here, not read from the player, so it flips on every tap of
			// either play button.
			if (isPlaying) {
				player.pause();
				showPlayIcon();
				handler.removeMessages(HANDLE_SHOW_WATER_MARK);
			} else {

				// The first watermark tick fires 1 s after play. With watermarkCountdown at 20,
				// the first watermark shows about 20 s in.
				Message msg_ = handler.obtainMessage(HANDLE_SHOW_WATER_MARK);
				handler.sendMessageDelayed(msg_, 1000);
				player.play();
				showPauseIcon();
				Message msg = Message.obtain();
				msg.what = HANDLE_IS_HIDE_CONTROL;
				handler.sendMessage(msg);
				// Once playback starts, the slide area's background is made transparent.
				pptLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			isPlaying = !isPlaying;
		}
	}

	/**
	 * 获取一个随机值，用来确定水印的位置
	 */
	private int randomOffset(int max){
		Log.e("time",max+"-margin");
		// nextInt returns 0 to max-1. Draws below max/2 move 150 right or down and draws above it
		// move 150 back. Example with max 1000: 300 becomes 450, 800 becomes 650, and exactly 500
		// is unchanged.
		Random mR = new Random();
		int width = 0;
		try{
			width = mR.nextInt(max);
			if(width<max/2){
				width+=150;
			}else if(width>max/2){
				width-=150;
			}
		} catch(Exception e){
			e.printStackTrace();
			// nextInt throws when max is 0 or negative, for example before the frame has been
			// measured. The offset then falls back to 200.
			width = 200;
		}
		return width;
	}
	/**
	 * 布局水印
	 */
	private void placeWatermark(){
		// The frame is looked up again on each call, so it is valid even when this runs from
		// onConfigurationChanged.
		overlayFrame = (FrameLayout) findViewById(R.id.frame_offline);

		// Each call replaces watermarkView with a new TextView. A view already on screen stays
		// attached until a handler tick removes whichever view the field holds at that time.
		watermarkView = new TextView(context);
		watermarkView.setTextColor(Color.parseColor("#666666"));
		watermarkView.setText(watermarkText);
		watermarkView.setTextSize(10);

		// The x and y offsets become the left and top margins of the wrap-content text, placing it
		// inside the frame's current width and height.
		int width = randomOffset(StatusBarUtil.getWidth(overlayFrame)); // 用来确定原点的x坐标
		int height = randomOffset(StatusBarUtil.getHeight(overlayFrame)); // 用来确定原点的y坐标
		Log.e("time",width+"-width");
		Log.e("time",height+"-height");

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameParams.setMargins(width, height, 0, 0);
		watermarkView.setLayoutParams(frameParams);
		// The new TextView has no parent yet. This removeView call does not add or remove anything
		// on screen; the handler adds the view.
		overlayFrame.removeView(watermarkView);

	}
	private void showPlayIcon() {
		landscapeControl.setImageResource(R.mipmap.play);
		portraitControl.setImageResource(R.mipmap.play);

	}

	private void showPauseIcon() {
		landscapeControl.setImageResource(R.mipmap.stop);
		portraitControl.setImageResource(R.mipmap.stop);

	}

	/**
	 * The handler clears the current list before adding the history, so a delivered history
	 * replaces what was shown.
	 */
	@Override
	public void handleContentList(List<ChatBean> list) {
		Message msg = Message.obtain();
		msg.what = HANDLE_CHAT_LIST_AISLE;
		msg.obj = list;
		handler.sendMessage(msg);
	}

	@Override
	public void handleContent(ChatBean chat) {
		Message msg = Message.obtain();
		msg.what = HANDLE_CHAT_AISLE;
		msg.obj = chat;
		handler.sendMessage(msg);
	}

	@Override
	public void handleErrorMessage(Exception e) {
		// A load or play error is shown as a toast, and the spinner is hidden so it does not stay
		// on screen.
		ToastUtils.showToast(this,e.getMessage());
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void loadStart() { //开始加载
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadFinish() {  // 加载结束
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void playFinish() {
		Message msg = Message.obtain();
		msg.what = HANDLE_COMPLETION;
		handler.sendMessage(msg);
		// The chat list is cleared through the handler, and the finished notice is shown as a
		// toast straight away.
		Toast.makeText(context,"播放完毕",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void statusCode(int status) {

	}

	@Override
	public void exit() {

	}

	@Override
	public void currentTime(String timeStamp, int currentTime) {
		// Both orientations' time labels are updated on every report, so the hidden set is already
		// current when the screen rotates.
		landscapeCurrentTime.setText(timeStamp);
		portraitCurrentTime.setText(timeStamp);
	}

	@Override
	public void initPPT(String timeStamp, String pptContent, String pptName) {
		// The total-duration labels are set from the timestamp passed with the slide setup. The
		// slide content and name are not used here.
		portraitTotalTime.setText(timeStamp);
		landscapeTotalTime.setText(timeStamp);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The landscape speed label is set from the shared speed, since taps in portrait only
			// changed the portrait label.
			if(playbackSpeed == 1.0f){
				landSpeedText.setText("1.0X");
			}else if(playbackSpeed == 1.2f){
				landSpeedText.setText("1.2X");
			}else if(playbackSpeed == 1.5f){
				landSpeedText.setText("1.5X");
			}
			// In landscape the player fills the full screen size. Portrait goes back to the
			// width-by-three-quarters size.
			int width = getResources().getDisplayMetrics().widthPixels ;
			int height = getResources().getDisplayMetrics().heightPixels ;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width,height);
			player.setLayoutParams(params);
			landscapeNavLayout.setVisibility(View.VISIBLE);
			landscapeControlLayout.setVisibility(View.VISIBLE);
			landscapeTitle.setVisibility(View.VISIBLE);

			portraitNavLayout.setVisibility(View.GONE);
			// The hidden portrait full-screen button gets the back icon in landscape and the
			// fullscreen icon in portrait.
			portraitFullScreenButton.setBackgroundResource(R.mipmap.back);
			portraitControlLayout.setVisibility(View.GONE);
			chatList.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(playbackSpeed == 1.0f){
				speedText.setText("1.0X");
			}else if(playbackSpeed == 1.2f){
				speedText.setText("1.2X");
			}else if(playbackSpeed == 1.5f){
				speedText.setText("1.5X");
			}
			int width = getResources().getDisplayMetrics().widthPixels ;
			int a = width / 4;
			int b = a * 3 ;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width, (int) (b));
			player.setLayoutParams(params);
			landscapeNavLayout.setVisibility(View.GONE);
			landscapeControlLayout.setVisibility(View.GONE);
			landscapeTitle.setVisibility(View.GONE);

			portraitNavLayout.setVisibility(View.VISIBLE);
			portraitFullScreenButton.setBackgroundResource(R.mipmap.fullscreen);
			portraitControlLayout.setVisibility(View.VISIBLE);
			chatList.setVisibility(View.VISIBLE);
		}
		// The watermark is placed again for the new frame size.
		placeWatermark();
	}

	public void toggleOrientation() {
		// Only the requested orientation is set here. The bar swapping happens later in
		// onConfigurationChanged.
		if (isPortrait(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public static boolean isPortrait(Context c) {
		return c.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here; key-repeat events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// In landscape, back rotates to portrait instead of leaving. Only a back press in
			// portrait finishes the screen.
			if (!isPortrait(this)) {
				toggleOrientation();
			} else {
				if (!isFinishing()) {
					finish();
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
