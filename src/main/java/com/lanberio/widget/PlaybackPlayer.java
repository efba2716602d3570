/*
 * A playback view that drives a native SDK session and shows its slides, whiteboard, video frames,
 * audio and progress. The SDK reports events on its own threads through the DBCallback methods,
 * and each one packs its data into a Message posted to mhandler. mhandler runs the cases on the
 * main thread, updating the presenter and forwarding events to the PlaybackMessageCallback.
 * Callers pass credentials with authInit, supply session fields with one initPlayInfo overload,
 * then call startPlayback, whose result also arrives as message 24. The session start, seeks and
 * speed changes run on short-lived worker threads, while playing, currentTime and totalTime are
 * shared across those threads.
 */
package com.lanberio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.duobei.dbysdk.R;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlaybackBean;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.presenter.PlaybackPlayerPresenter;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.LoggerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PlaybackPlayer extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, DBCallback {
	private static final String TAG = "PlaybackPlayer";
	private Context mContext;
	// ------------------------------------------------ 播放器对象定义    --------------------------------------------------
	private PlaybackPlayerPresenter playbackPlayerPresenter;// 主播放器控制类
	private DBYSDK sDbysdk;// SDK
	/**
	 * Starts at 1 so the division in durationCallBack cannot divide by zero before
	 * totalTimeCallBack has stored the real length.
	 */
	private long totalTime = 1;// 总时长
	/**
	 * Holds the most recent seek worker so release can interrupt and join it; each seekTo replaces
	 * it without waiting for the earlier one.
	 */
	private Thread seekThrad;// 拖动进度条线程
	private int timeout = 10000;// 查看器登陆超时
	private String uuid;// 课件uuid
	private Bitmap bitmap = null;// 视频内存
	private int imageLoadCount = 1;// 失败重连次数
	private boolean shouldChangeCDN = false;// 切换CDN
	private HashMap<String, Integer> videoInfoMap = new HashMap<String, Integer>();// 判断视频播放数量
	/**
	 * Maps a uid to the handle returned by initAudioPcm: -1 for a role-1 user, otherwise the next
	 * value of audioHandler.
	 */
	private HashMap<String, Integer> audioInfoMap = new HashMap<String, Integer>();// 判断音频播放数量
	private int videoHandler = 0;// 控制视频播放器view显示的句柄
	private int audioHandler = 0;// 控制音频播放器view显示的句柄
	public boolean playing = false;// 播放状态
	private long currentTime = 0;// 当前播放时间
	private AudioPlayer audioPlayer0 = null;// 老师音频播放器
	private AudioPlayer audioPlayer1 = null;// 学生音频播放器
	/**
	 * Position on a 0 to 500 scale, for example currentTime 30000 of totalTime 120000 gives 125.
	 */
	private int progress = 0;// 当前curren/total-500
	private RelativeLayout layout_2;// 最外层布局类
	private float speed = 1;// 回放速度
	private PlaybackBean playbackBean;// 回放参数Bean
	private PlaybackMessageCallback cb;// 回放事件接口
	private int currentPage;
	private String pid;
	private String appkey;

	// -----------------------------------主线程handler---------------------------------------------
	private android.os.Handler mhandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds this view, so
		// these cases run there and can touch views that the SDK callback threads cannot.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:// 清除画板
				playbackPlayerPresenter.presentationClean();
				break;

			case 3:// 收到换页信息
				currentPage = msg.arg1;
				StringBuffer sb3 = new StringBuffer();
				// Mode 0 loads the slide through ImageLoader from uuid/slide-N.jpg and resets the
				// retry state. Mode 1 reads a local file: path "/sdcard/pb/", room "r1", uuid "u"
				// and page 3 give "/sdcard/pb/r1/u/slide-3.jpg".
				if (playbackBean.playMod == 0) {
					imageLoadCount = 1;
					shouldChangeCDN = false;
					ImageLoader.getinstance().setImageAndUrl(playbackPlayerPresenter.getDuobeiNativeView(), sb3.append(uuid).append("/slide-").append(msg.arg1).append(".jpg").toString()).load();
					playbackPlayerPresenter.presentationSlideChanged(msg.arg1);
				} else if (playbackBean.playMod == 1) {
					sb3.append(playbackBean.path).append(playbackBean.jroomId).append(File.separator).append(uuid).append(File.separator).append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));
					playbackPlayerPresenter.slideChange(currentPage, sb3.toString());
				}
				break;
			// Posted by initPPT with instanceId in arg1, slideId in arg2 and the uuid in obj;
			// later page changes in case 3 build their paths from the uuid stored here.
			case 4:// 初始化课件uuid
				StringBuffer sb = new StringBuffer();
				uuid = (String) msg.obj;
				currentPage = msg.arg2;
				if (playbackBean.playMod == 0) {
					imageLoadCount = 1;
					shouldChangeCDN = false;
					ImageLoader.getinstance().setImageAndUrl(playbackPlayerPresenter.getDuobeiNativeView(), sb.append(uuid).append("/slide-").append(msg.arg2).append(".jpg").toString()).load();
					cb.getPPTinfo(msg.arg2, msg.arg1);
				} else if (playbackBean.playMod == 1) {
					sb.append(playbackBean.path).append(playbackBean.jroomId).append(File.separator).append(uuid).append(File.separator).append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));
					playbackPlayerPresenter.pptChanged(currentPage, sb.toString());
				}
				break;
			// drawLine puts the points in the Bundle and the parsed line color in arg1.
			case 17: // 绘图指令
				Bundle date1 = msg.getData();
				if (date1 != null) {
					ArrayList resultList = date1.getParcelableArrayList("drawLine");
					playbackPlayerPresenter.presentationDrawLine(resultList, msg.arg1);
				}
				break;
			case 18:// 写字
				playbackPlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
				break;
			// Frame posted by pushVideoData; arg1 is the handle, -1 for a role-1 user.
			case 22:
				playbackPlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
				break;
			case 23:// 被踢下线
				if (cb != null)
					cb.kickoff();
				break;
			// arg1 is either the return value of the start call in startPlayback or a code passed
			// to statusCode.
			case 24:// 状态码
				switch (msg.arg1) {
				case 0: // 成功
					if (cb != null) {
						playing = true;
						cb.loadFinish();
					}
					// Runs even when cb is null, so a restarted session jumps back to the last
					// known currentTime, which is 0 after playback has ended.
					seekTo((int) currentTime);
					break;
				case 1: // 失败
					if (cb != null)
						cb.loadFail("unknown reason");
					break;
				case 100000: // 回放内部连接超时
					break;
				case -1: // sdk链接超时
					if (cb != null)
						cb.connectTimeout();
					break;
				case 100010: // 缓冲开始
					playbackPlayerPresenter.pauseView();
					cb.loadStart();
					break;
				case 100011://缓冲结束
					cb.loadFinish();
					break;
				// Any other code, including a start result other than 0, 1 or -1, reports failure
				// and stops the session.
				default:
					cb.loadFail("连接超时");
					sDbysdk.stopDBYPB();
					break;
				}
				break;
			// Posted by seekTo before its worker starts, so the view pauses and shows loading
			// while the seek runs.
			case 25: //拖动进度条
				playbackPlayerPresenter.pauseView();
				cb.loadStart();
				break;
			case 32: //拖动进度条结束调用播放
				cb.loadFinish();
				break;
			// arg1 carries the 0 to 500 progress and obj the formatted time.
			case 33: // 进度条滚动
				playbackPlayerPresenter.currentTime((String) msg.obj, msg.arg1);
				if (cb != null)
					cb.currentTime((String) msg.obj);
				break;
			case 34: // 总时长
				if (cb != null) {
					cb.getTotalTime((String) msg.obj);
				}
				break;
			case 35: // ppt滚动
				playbackPlayerPresenter.pptScroll((Double) msg.obj);
				break;
			case 36: // 试看结束
				imageLoadCount = 1;
				shouldChangeCDN = false;
				cb.statusCode(300004);
				break;
			case 40: // 显示黑屏
				playbackPlayerPresenter.hideBmpFrame(msg.arg1);
				break;
			// A failed seek stops the session and starts it again. When the restart succeeds, code
			// 0 seeks back to currentTime.
			case 41:
				cb.loadFail("跳转失败");
				sDbysdk.stopDBYPB();
				reconnect();
				break;
			case 49: // 回放暂停
				if (cb != null) {
					cb.playPuase();
				}
				break;
			case 7:// 回放结束
				// Resets currentTime to 0, so a later start followed by code 0 seeks to the
				// beginning.
				sDbysdk.stopDBYPB();
				playing = false;
				currentTime = 0;
				playbackPlayerPresenter.playFinish();
				break;
			}
		}
	};

	public PlaybackPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始view
	 *
	 * @param context 上下文
	 */
	private void init(Context context) {
		this.mContext = context;
		// inflate with this view as root attaches the layout to this view and returns this view,
		// so layout_2 refers to the player itself. The null check keeps it from being inflated
		// twice.
		if (layout_2 == null) {
			layout_2 = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.playback_player, this);
			playbackPlayerPresenter = new PlaybackPlayerPresenter(mContext, layout_2, this);
			sDbysdk = new DBYSDK();
			sDbysdk.setCallback(this);
			audioPlayer0 = new AudioPlayer();
			audioPlayer1 = new AudioPlayer();
		}
	}

	// -----------------------------------------主要接口函数---------------------------------------------
	public void authInit(String pid, String appkey) {
		this.pid = pid;
		this.appkey = appkey;
		sDbysdk.initPartnerIdAndAppKey(pid, appkey);
	}
	/**
	 * The checkParam result of this bean decides whether startPlayback uses the user and room
	 * fields or the URL.
	 */
	public void initPlayInfo(String juid, String jnickname, String jroomId, String path, int playMod, int jrole, int timeOut, PlaybackMessageCallback cb) {
		this.cb = cb;
		playbackBean = new PlaybackBean(juid, jnickname, jroomId, path, playMod, jrole, timeOut);
	}

	public void initPlayInfo(String jurl, String path, int playMod, int timeOut, PlaybackMessageCallback cb) {
		this.cb = cb;
		playbackBean = new PlaybackBean(jurl, path, playMod, timeOut);
	}

	/**
	 * 将关联的视频view放入播放器
	 */
	public void setVideoView(JYVideoView videoView, JYVideoView jyVideoView2) {
		playbackPlayerPresenter.setVideoView(videoView, jyVideoView2);
	}

	/**
	 * 开始视频播放
	 */
	public void startPlayback() {
		// Only notifies the callback; playback is still attempted without a network.
		if (!ConnectUtils.CheckNetWork(mContext) && cb != null)
			cb.networkNotConnected();
		if (playbackBean == null) {
			// cb is used without a null check here and in the else branch, so initPlayInfo must
			// have supplied a callback.
			cb.statusCode(300006);
		} else {
			final int checkResult = playbackBean.checkParam();
			if (checkResult == -1) {
				cb.statusCode(300000);
			} else {
				cb.loadStart();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// checkResult==1
						// 1: jUrl参数,
						// 2:appkey+uid
						int ret = 0;
						// A result of 1 selects the URL start. Any other value except -1, which
						// was handled above, selects the user and room start.
						if (checkResult == 1) {
							ret = sDbysdk.startDBYPBURL(playbackBean.jurl, playbackBean.path, playbackBean.playMod, playbackBean.timeOut);
						} else {
							ret = sDbysdk.startDBYPB(playbackBean.juid, playbackBean.jnickname, playbackBean.jroomId, playbackBean.path, playbackBean.playMod, playbackBean.jrole, playbackBean.timeOut);
						}
						sendMessage2Main(24, ret, 0, null);
					}
				}).start();
			}
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if (sDbysdk != null) {
			// Detaching the callback first stops new SDK events from posting messages during
			// teardown.
			sDbysdk.setCallback(null);
		}
		if (seekThrad != null) {
			seekThrad.interrupt();
			try {
				seekThrad.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			seekThrad = null;
		}
		if (sDbysdk != null) {
			LoggerManager.e("dbytest", "关闭回放教室");
			sDbysdk.stopDBYPB();
		}
		if (mhandler != null) {
			// Drops messages already queued, so no handler case runs against a stopped session
			// after release.
			mhandler.removeCallbacksAndMessages(null);
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * 清除缓存
	 */
	public void clear() {
		// Only the video state is reset here; the audio map and handles are reset in
		// destroyPcmPlayer.
		videoInfoMap.clear();
		videoHandler = 0;
		playbackPlayerPresenter.clear();
	}

	/**
	 * 重力变化
	 */
	public void onConfigChanged() {
		pause();
		playbackPlayerPresenter.hideBar();
	}

	/**
	 * 当前播放暂停
	 */
	public void pausePlayer() {
		sDbysdk.pausePBApi();
	}

	/**
	 * 当前播放恢复
	 */
	public void recoveryPlayer() {
		// playing becomes true only when start reports 0 with a callback set and becomes false at
		// the end of playback. Otherwise a full start is done instead of a resume.
		if (playing) {
			LoggerManager.e("dbytest", "回放界面继续播放");
			sDbysdk.recoveryPBApi();
		} else {
			startPlayback();
		}
	}

	public void setSpeedPlay(float speedPlay) {
		// Any value above 1.0 becomes 1.5 and everything else, including 0.5, becomes 1.0. The
		// chosen value is sent to the SDK on a worker thread.
		if (speedPlay > 1.0) {
			speed = 1.5f;
		} else {
			speed = 1.0f;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				sDbysdk.setPlaySpeed(speed);
			}
		}).start();
	}

	/**
	 * 设置拖动条
	 *
	 * @param pbProgressBar
	 */
	public void setSeekBar(SeekBar pbProgressBar) {
		if (pbProgressBar == null) {
			throw new RuntimeException("SeekBar不能为空");
		}
		playbackPlayerPresenter.setOutSeekbar(pbProgressBar);
	}

	// ---------- @MyInterfaces --------------------------------------------------------------------
	/**
	 * 拖动事件回调
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	/**
	 * 拖动事件回调
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		playbackPlayerPresenter.pauseView();
	}

	/**
	 * 拖动事件回调
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (playing) {
			playbackPlayerPresenter.setSeekProgress(seekBar.getProgress());
			// Treats 500 as the bar maximum. Progress 250 with totalTime 120000 gives 60000,
			// computed in long arithmetic before seekTo narrows it to int.
			currentTime = seekBar.getProgress() * totalTime / 500;// progress/SEEKBAR_MAX*total
			Log.e("seekbarprogress", "本地进度:" + seekBar.getProgress() + ",传递进度：" + currentTime + ",总进度：" + totalTime);
			seekTo((int) currentTime);
		} else {
			// While not playing, a drag is discarded and the bar snaps back to 0.
			playbackPlayerPresenter.setSeekProgress(0);
		}
	}

	/**
	 * [拖动进度条]
	 *
	 * @param time
	 */
	private void seekTo(final int time) {
		// A result of 0 or more posts 32 to end the loading state; a negative result posts 41,
		// which restarts the session.
		sendMessage2Main(25, 0, 0, null);
		seekThrad = new Thread(new Runnable() {
			@Override
			public void run() {
				// 返回值>=0：成功
				int re = sDbysdk.seekTo(time);
				if (re >= 0) {
					sendMessage2Main(32, re, 0, null);
				} else {
					sendMessage2Main(41, re, 0, null);
				}
			}

		});
		seekThrad.start();
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		Runtime.getRuntime().gc();
		// cb.playPuase is delivered through the handler so it runs on the main thread, while the
		// SDK pause is called directly on the caller's thread.
		sendMessage2Main(49, 0, 0, 0);
		LoggerManager.e("dbytest", "回放教室停");
		sDbysdk.pausePBApi();
	}

	public void recovery() {
		sDbysdk.recoveryPBApi();
	}

	private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
		// Message.obtain takes a message from the shared pool; every SDK callback except drawLine
		// reaches the main thread through this method.
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mhandler.sendMessage(msg);
	}

	/**
	 * 销毁音频播放器
	 */
	@Override
	public void destroyPcmPlayer(int peopleHandler) {
		// The handle argument is ignored. Both players stop and numbering restarts, so the next
		// non-role-1 uid gets handle 0 again.
		audioInfoMap.clear();
		audioHandler = 0;
		if (audioPlayer0 != null) {
			audioPlayer0.stopPlayer();
		}
		if (audioPlayer1 != null) {
			audioPlayer1.stopPlayer();
		}
	}

	/**
	 * 推送音频数据
	 */
	@Override
	public void pushPcmData(int peopleHandler, byte[] pcmData, int timeStamp) {
		// Handle -1 feeds the first player and handle 0 the second. Any other handle, such as 1
		// for the second non-role-1 uid, is dropped.
		if (peopleHandler == -1) {
			if (audioPlayer0 != null) {
				audioPlayer0.addAudioData(pcmData);
			}
		} else if (peopleHandler == 0) {
			if (audioPlayer1 != null) {
				audioPlayer1.addAudioData(pcmData);
			}
		}

	}

	/**
	 * 初始化音频播放器
	 */
	@Override
	public int initAudioPcm(String uid) {
		// A repeated uid returns its stored handle without restarting a player. New uids go to
		// audioPlayer0 with -1 if their role is 1; otherwise they start audioPlayer1 and take the
		// counter's current value, so the first two get 0 and 1.
		if (!audioInfoMap.containsKey(uid)) {
			if (sDbysdk.getRoleByUid(uid) == 1) {
				audioPlayer0.startPlayer();
				audioInfoMap.put(uid, -1);
				return -1;
			} else {
				audioPlayer1.startPlayer();
				audioInfoMap.put(uid, audioHandler);
				audioHandler++;
				return audioHandler - 1;
			}
		} else {
			return audioInfoMap.get(uid);
		}
	}

	@Override
	public int initVideoPlay(String uid) {
		// Returns -1 for a role-1 user and 1 for everyone else, with no per-uid bookkeeping.
		if (sDbysdk.getRoleByUid(uid) == 1) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * 推送视频数据
	 */
	@Override
	public void pushVideoData(int peopleHandler, byte[] videoData, int dataLength, int videoW, int videoH) {
		// Both branches post message 22 with the handle. The two tests cover every int, so only
		// the bitmap builder differs: the teacher builder for -1 and the other one otherwise.
		if (peopleHandler != -1) {
			bitmap = BitmapUtils.createMyBitmap(videoData, videoW, videoH);
			sendMessage2Main(22, peopleHandler, 0, bitmap);
		} else if (peopleHandler == -1) {
			bitmap = BitmapUtils.createTeacherBitmap(videoData, videoW, videoH);
			sendMessage2Main(22, peopleHandler, 0, bitmap);
		}
	}

	/**
	 * 销毁视频画面
	 */
	@Override
	public void destroyVideoPlayer(int peopleHandler) {
		sendMessage2Main(40, peopleHandler, 0, null);
	}

	/**
	 * 展示消息列表
	 */
	@Override
	public void showMessage(ArrayList<HashMap<String, String>> msgs) {
		if (cb != null) {
			ArrayList<ChatBean> lst = new ArrayList<>();
			for (HashMap<String, String> map : msgs) {
				String username = map.get("username");
				// A missing or non-numeric role or timestamp throws out of this method. A
				// timestamp such as "1234.9" is truncated to 1234.
				Integer role = Integer.parseInt(map.get("role"));
				String msg = map.get("msg");
				long timestamp = Double.valueOf(map.get("timestamp")).longValue();
				ChatBean bean = new ChatBean(username, role, msg, timestamp);
				lst.add(bean);
			}
			cb.handleContent(lst);
		}

	}

	/**
	 * 设置播放的课件uuid
	 */
	@Override
	public void initPPT(String uuid, int instanceId, int slideId) {
		sendMessage2Main(4, instanceId, slideId, uuid);
	}

	/**
	 * 复制绘图指令
	 */
	@Override
	public void drawLine(HashMap<String, String> drawMap) {
		Message msg = Message.obtain();
		msg.what = 17;
		Bundle bundle = new Bundle();

		// The clone lets LINECOLOR be removed without changing the caller's map, so getDrawPoints
		// sees only the point entries.
		HashMap<String, String> tmp = (HashMap<String, String>) drawMap.clone();

		String lineColor = tmp.get("LINECOLOR");
		int color = Color.RED;
		if (lineColor != null) {
			try {
				// A value such as "FF0000" becomes opaque red. If parsing throws
				// NumberFormatException, the default red is kept.
				color = Color.parseColor("#" + lineColor);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			tmp.remove("LINECOLOR");
		}
		msg.arg1 = color;
		ArrayList resultList = CommonUtils.getDrawPoints(tmp);
		bundle.putParcelableArrayList("drawLine", resultList);
		msg.setData(bundle);
		mhandler.sendMessage(msg);
	}

	/**
	 * 课件清空
	 */
	@Override
	public void presentationClean() {
		sendMessage2Main(2, 0, 0, null);
	}

	/**
	 * ppt翻页
	 */
	@Override
	public void pptSlideChange(int slideId) {
		sendMessage2Main(3, slideId, 0, null);
	}

	/**
	 * 状态码
	 */
	@Override
	public void statusCode(int code) {
		// SDK status codes share message 24 with the start result, so both go through the same
		// switch.
		sendMessage2Main(24, code, 0, null);
	}

	/**
	 * 写入白板文字
	 */
	@Override
	public void drawText(DrawTextBean bean) {
		sendMessage2Main(18, 0, 0, bean);
	}

	/**
	 * 客户踢下线
	 */
	@Override
	public void clientkickOff() {
		sendMessage2Main(23, 0, 0, null);
	}

	/**
	 * 获取ppt移动位置
	 */
	@Override
	public void presentationSlideScroll(double position) {
		sendMessage2Main(35, 0, 0, position);
	}

	/**
	 * 播放总时间
	 */
	@Override
	public void totalTimeCallBack(long totalTime) {
		// The raw length is stored before posting, because durationCallBack and
		// onStopTrackingTouch scale positions against it.
		this.totalTime = totalTime;
		sendMessage2Main(34, 0, 0, CommonUtils.long2TimeString(totalTime));
	}

	/**
	 * 播放详细时间
	 */
	@Override
	public void durationCallBack(long currentTime) {
		this.currentTime = currentTime;
		// Computed in long arithmetic before the int cast, for example 500 * 45000 / 90000 gives
		// 250.
		progress = (int) (500 * currentTime / totalTime);
		String currentTimeString = CommonUtils.long2TimeString(currentTime);
		sendMessage2Main(33, progress, 0, currentTimeString);
	}

	/**
	 * 回放结束
	 */
	@Override
	public void playEndCallBack() {
		sendMessage2Main(7, 0, 0, null);
	}

	/**
	 * This callback and the ones after it, up to reconnect, have empty bodies, so playback ignores
	 * these events.
	 */
	@Override
	public void initVideoRecord() {

	}

	@Override
	public void destoryVideoRecord() {

	}

	@Override
	public void teacherOnline() {

	}

	@Override
	public void onlineUsers(int size) {

	}

	@Override
	public void clientDownHand(String juid) {

	}

	@Override
	public void clientCanChat(boolean isCanChat) {

	}

	@Override
	public void initRecordPcm() {

	}

	@Override
	public void destroyRecordPcm() {

	}

	@Override
	public void initRoomActivityPolicy(HashMap<String, String> policy) {

	}

	@Override
	public void clientBroadcast(HashMap<String, String> bdMessage) {

	}

	@Override
	public void myselfOnline() {

	}

	@Override
	public void teacherStatus(boolean isonline, String uid) {

	}

	private void reconnect() {
		// Called only after a failed seek. It runs the full start again, so the same parameter
		// checks and network notice apply.
		startPlayback();
	}
}
