/*
 * Wraps a playback SDK session in a view that shows slides, whiteboard strokes, video frames, chat
 * and a seek bar, and plays the session's audio. Callers first call authInit, then one of the
 * initPlayInfo overloads, then startPlayback. SDK callbacks and worker-thread results are not
 * applied directly. They are packed into Messages with integer codes and posted to mhandler, which
 * drives the presenter, the chat lists and the host callback. The fields playing, currentTime and
 * totalTime are shared between the click, seek and status paths, so resuming after a pause or
 * reconnect seeks back to the last reported time.
 */
package com.lanberio.def.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.duobei.dbysdk.R;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.PlaybackBean;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.PlaybackMessageCallback;
import com.lanberio.def.presenter.DefPlaybackPlayerPresenter;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Besides its own control listeners, the view is the SDK callback target: init passes it to
 * sdk.setCallback, and reconnect does so again for each new SDK instance.
 */
public class  DefPlaybackPlayer extends RelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, DBCallback {

    private static final String TAG = "PlaybackPlayer";
    private Context mContext;
    private DefPlaybackPlayerPresenter playbackPlayerPresenter;
    private RelativeLayout rootLayout;
    private DBYSDK sdk;
    private String appkey;//秘钥
    private String pid;//合作方id
    private PlaybackMessageCallback cb;
    private PlaybackBean playbackBean;

    private String uuid;
    /**
     * Playback position scaled to 0..500 to match the seek bar, as computed in durationCallBack.
     */
    private int progress = 0;
    private int currentPage;//当前ppt页数
    private long currentTime = 0;
    private boolean shouldChangeCDN = false;
    private int imageLoadCount = 1;//当前已经换了几个cdn
    /**
     * Next handler id handed out by initAudioPcm to audio streams whose uid does not have role 1;
     * destroyPcmPlayer and clear reset it to 0.
     */
    private int audioHandler = 0;
    /**
     * Next handler id for video streams, handed out by initVideoPlay and reset by
     * destroyVideoPlayer.
     */
    private int videoHandler = 0;
    //--------播放状态-----------
    private boolean playing = false;//是否正在播放
    private boolean isPlayerStart = false;
    private long totalTime = 1;//总时间,初始化为1，防止除数为0

    private int timeout = 10 * 1000;
    private Bitmap bitmap = null;
    /**
     * Maps a stream uid to its handler id: -1 for role-1 uids, otherwise 0, 1, 2… in first-seen
     * order. Repeated lookups for the same uid return the stored id.
     */
    private HashMap<String, Integer> videoInfoMap = new HashMap<>();
    private HashMap<String, Integer> audioInfoMap = new HashMap<>();

    //----------- Audio Player -------------------
    private AudioPlayer audioPlayer0;
    private AudioPlayer audioPlayer1;
    private boolean isSpeed = false;
    private ChatAdapter adapter;
    /**
     * Upper bound for both chatList and teacherList, enforced in addChatItem.
     */
    private int chatCapacity = 30;
    private List<ChatBean> chatList = new ArrayList<>(chatCapacity);
    /**
     * Subset of chatList holding only role-1 messages; its counts go to the presenter together
     * with chatList's.
     */
    private List<ChatBean> teacherList = new ArrayList<>(chatCapacity);

    public DefPlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * sdk is created in init, which runs from the constructor, so this can be called any time
     * after construction.
     */
    public void authInit(String pid, String appkey) {
        this.pid = pid;
        this.appkey = appkey;
        sdk.initPartnerIdAndAppKey(pid, appkey);
    }

    /**
     * Room-based playback parameters; the stored bean is read by startPlayback and by slide path
     * building in local mode.
     */
    public void initPlayInfo(String juid, String jnickname, String jroomId, String path, int playMod, int jrole, int timeOut, PlaybackMessageCallback cb) {
        this.cb = cb;
        this.playbackBean = new PlaybackBean(juid, jnickname, jroomId, path, playMod, jrole, timeOut);
    }

    /**
     * URL-based variant; checkParam in startPlayback decides which SDK entry point the bean leads
     * to.
     */
    public void initPlayInfo(String path, String jurl, int playMod, int timeOut, PlaybackMessageCallback cb) {
        this.cb = cb;
        this.playbackBean = new PlaybackBean(jurl, path, playMod, timeOut);
    }

    /**
     * The rootLayout null check makes the inflate and the creation of the presenter, SDK, adapter
     * and both audio players happen once per view.
     */
    private void init(Context context) {
        this.mContext = context;
        if (rootLayout == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootLayout = (RelativeLayout) mInflater.inflate(R.layout.def_playback_player, this);

            playbackPlayerPresenter = new DefPlaybackPlayerPresenter(mContext, rootLayout, this);
            sdk = new DBYSDK();
            sdk.setCallback(this);

            adapter = new ChatAdapter(mContext, chatList);
            playbackPlayerPresenter.setAdapter(adapter);

            audioPlayer0 = new AudioPlayer();
            audioPlayer1 = new AudioPlayer();
        }
    }

    public void startPlayback() {
        // Reports a missing network but does not return, so validation and the start attempt still
        // follow.
        if (!ConnectUtils.CheckNetWork(mContext)) {
            if (cb != null) {
                cb.networkNotConnected();
            }
        }

        if (playbackBean == null) {
            if (cb != null) {
                cb.statusCode(300006);
            }
        } else {
            // A result of -1 rejects the parameters with 300000. A result of 1 selects
            // startDBYPBURL. Any other value selects the room-based startDBYPB.
            int checkResult = playbackBean.checkParam();
            if (checkResult == -1) {// 合法性校验
                cb.statusCode(300000);
            } else {// 合法
                cb.loadStart();
                // The SDK start call runs on its own thread. Its return value is posted as code
                // 24, the same path statusCode uses, so 0 means loaded, -1 means timeout, and so
                // on.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int result;
                        if (checkResult == 1) {// 通过url播放
                            result = sdk.startDBYPBURL(playbackBean.jurl, playbackBean.path, playbackBean.playMod, playbackBean.timeOut);
                        } else {
                            result = sdk.startDBYPB(playbackBean.juid, playbackBean.jnickname, playbackBean.jroomId, playbackBean.path, playbackBean.playMod, playbackBean.jrole, playbackBean.timeOut);
                        }
                        sendMessage2Main(24, result, 0, null);
                    }
                }).start();
            }
        }
    }

    /**
     * 解析聊天信息
     *
     * @param chatInfo
     */
    @Override
    public void showMessage(final ArrayList<HashMap<String, String>> chatInfo) {
        if (cb != null) {
            HashMap<String, String> info;
            String username;
            Integer role;
            String msg;
            long timeStamp;
            ArrayList<ChatBean> chats = new ArrayList<>();

            // The role goes through Integer.parseInt, and the timestamp is parsed as a double and
            // truncated, so "12.9" becomes 12. A missing or non-numeric role throws
            // NumberFormatException before anything is posted.
            for (int i = 0; i < chatInfo.size(); i++) {
                info = chatInfo.get(i);
                username = info.get("username");
                role = Integer.parseInt(info.get("role"));
                msg = info.get("msg");
                timeStamp = Double.valueOf(info.get("timestamp")).longValue();

                chats.add(new ChatBean(username, role, msg, timeStamp));
            }

            // The batch goes to the main thread, which adds it to the lists and refreshes the
            // adapter once per batch, not once per message.
            sendMessage2Main(64, 0, 0, chats);
        }
    }

    /**
     * When chatList already holds 30 items, its oldest entry is dropped first, and it is also
     * removed from teacherList if it has role 1. The new item is then appended. teacherList has
     * its own cap for role-1 items. Example: 30 items, oldest from role 1: size goes 30→29→30, and
     * teacherList loses that same entry.
     */
    private void addChatItem(ChatBean chatBean) {
        if (chatList.size() >= chatCapacity) {
            ChatBean item = chatList.get(0);
            if (chatList.get(0).getRole() == 1) {
                teacherList.remove(item);
            }
            chatList.remove(0);
        }

        chatList.add(chatBean);
        if (chatBean.getRole() == 1) {
            if (teacherList.size() >= chatCapacity) {
                teacherList.remove(0);
            }
            teacherList.add(chatBean);
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        audioInfoMap.clear();
        audioHandler = 0;
        playbackPlayerPresenter.clear();
        chatList.clear();
        teacherList.clear();
        // A null payload makes code 64 skip adding items and only refresh the adapter, which
        // reports counts 0 and 0.
        sendMessage2Main(64, 0, 0, null);
    }

    /**
     * 暂停
     */
    public void pause() {
        sdk.pauseApi();
        playbackPlayerPresenter.presentationClean();
        chatList.clear();
        teacherList.clear();
        sendMessage2Main(64, 0, 0, null);

        playbackPlayerPresenter.pause();
        sdk.pausePBApi();
        Runtime.getRuntime().gc();
    }

    //      DBYCallback implements
    @Override
    public void initPPT(String uuid, int totoal, int current) {
        // Total page count travels in arg1, current page in arg2 and the uuid in obj; code 4 in
        // the handler reads them in that layout.
        sendMessage2Main(4, totoal, current, uuid);
    }

    @Override
    public void drawLine(HashMap<String, String> pts) {
        Message lineMsg = Message.obtain();
        lineMsg.what = 17;
        Bundle pointDataBundle = new Bundle();
        int color = Color.RED;
        HashMap<String, String> dataLists  = (HashMap<String, String>)pts.clone();

        String lineColor = dataLists.get("LINECOLOR");
        if (lineColor != null) {
            try {
                color = Color.parseColor("#" + lineColor);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            dataLists.remove("LINECOLOR");
        }

        lineMsg.arg1 = color;
        pointDataBundle.putParcelableArrayList("drawLine", CommonUtils.getDrawPoints(dataLists));
        lineMsg.setData(pointDataBundle);

        mhandler.sendMessage(lineMsg);
    }

    @Override
    public void presentationClean() {
        sendMessage2Main(2, 0, 0, null);
    }

    @Override
    public void pptSlideChange(int totoal) {
        sendMessage2Main(3, totoal, 0, null);
    }

    @Override
    public void statusCode(int code) {
        sendMessage2Main(24, code, 0, null);
    }

    @Override
    public void drawText(DrawTextBean drawTextBean) {
        sendMessage2Main(18, 0, 0, drawTextBean);
    }

    @Override
    public void clientkickOff() {
        sendMessage2Main(23, 0, 0, null);
    }

    @Override
    public void pushVideoData(int handler, byte[] data, int size, int width, int height) {
        // Each frame replaces the bitmap field; the handler receives the same object through obj,
        // together with the stream handler in arg1.
        bitmap = BitmapUtils.createMyBitmap(data, width, height);
        sendMessage2Main(22, handler, 0, bitmap);
    }

    @Override
    public int initVideoPlay(String videoUID) {
        int handler = -1;

        if (!videoInfoMap.containsKey(videoUID)) {
            if (sdk.getRoleByUid(videoUID) == 1) {
                videoInfoMap.put(videoUID, -1);
            } else {
                videoInfoMap.put(videoUID, videoHandler);
                handler = videoHandler;
                videoHandler++;
            }
        } else {
            handler = videoInfoMap.get(videoUID);
        }
        return handler;
    }

    @Override
    public void destroyVideoPlayer(int handler) {
        videoInfoMap.clear();
        videoHandler = 0;
        sendMessage2Main(40, handler, 0, null);
    }

    @Override
    public void presentationSlideScroll(double pptScroll) {
        sendMessage2Main(35, 0, 0, pptScroll);
    }

    @Override
    public void totalTimeCallBack(long totalTime) {
        this.totalTime = totalTime;
        sendMessage2Main(34, 0, 0, CommonUtils.long2TimeString(totalTime));
    }

    @Override
    public void durationCallBack(long currentTime) {
        this.currentTime = currentTime;
        // The multiplication happens in long before the cast. Example: 30000 of 120000 gives
        // 30000*500/120000 = 125. totalTime starts at 1 so an early call does not divide by zero.
        this.progress = (int) (currentTime * 500 / totalTime);
        String time = CommonUtils.long2TimeString(currentTime);
        sendMessage2Main(33, progress, 0, time);
    }

    @Override
    public void playEndCallBack() {
        sendMessage2Main(7, 0, 0, null);
    }

    @Override
    public void teacherOnline() {
    }

    @Override
    public void clientBroadcast(HashMap<String, String> message) {
    }

    @Override
    public void clientDownHand(String uid) {
    }

    @Override
    public void clientCanChat(boolean canChat) {
    }

    @Override
    public void initRoomActivityPolicy(HashMap<String, String> policy) {
    }

    @Override
    public void onlineUsers(int onlines) {
    }

    @Override
    public void teacherStatus(boolean online, String uid) {
    }

    @Override
    public void myselfOnline() {
    }

    @Override
    public void initVideoRecord() {
    }

    @Override
    public void destoryVideoRecord() {
    }

    @Override
    public void initRecordPcm() {
    }

    @Override
    public void destroyRecordPcm() {
    }

    /**
     * Created in the field initializer with the no-argument Handler constructor, so it binds to
     * the Looper of the thread that builds the view. All presenter and chat-list work below runs
     * there.
     */
    private mHandler mhandler = new mHandler();

    @SuppressWarnings("all")
    private class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                //结束
                case 7:
                    // End of playback: currentTime is reset so the next status 0 seeks to the
                    // start rather than to the old position.
                    sdk.stopDBY();
                    playing = false;
                    currentTime = 0;
                    playbackPlayerPresenter.playFinish();
                    break;

                //初始化PPT
                case 4:
                    // Online mode loads a relative URL built from uuid and page: uuid "abc", page
                    // 3 gives "abc/slide-3.jpg". Local mode uses path + jroomId + separator + uuid
                    // + separator + "slide-3.jpg". Nothing is inserted between path and jroomId,
                    // so path must end with a separator.
                    StringBuffer pptSlideUrl = new StringBuffer();
                    uuid = (String) msg.obj;
                    currentPage = msg.arg2;
                    if (playbackBean.playMod == 0) {// 在线播放
                        // Starting a new image resets the counters read during CDN switching; code
                        // 36 resets them the same way.
                        imageLoadCount = 1;
                        shouldChangeCDN = false;
                        ImageLoader.getinstance().setImageAndUrl(
                                playbackPlayerPresenter.getDuobeiNativeView(), pptSlideUrl.append(uuid)
                                        .append("/").append("slide-").append(msg.arg2).append(".jpg").toString()).load();

                        playbackPlayerPresenter.initPresentation(msg.arg2, msg.arg1);
                    } else if (playbackBean.playMod == 1) {// 本地播放
                        pptSlideUrl.append(playbackBean.path)
                                .append(playbackBean.jroomId)
                                .append(File.separator)
                                .append(uuid)
                                .append(File.separator)
                                .append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));

                        playbackPlayerPresenter.pptChanged(currentPage, pptSlideUrl.toString());
                    }
                    break;

                //翻页
                case 3:
                    // Same path building as code 4, but for a page change, so the presenter's
                    // slide-change methods are used instead of the init ones.
                    currentPage = msg.arg1;
                    StringBuffer url = new StringBuffer();
                    if (playbackBean.playMod == 0) {// 在线播放
                        imageLoadCount = 1;
                        shouldChangeCDN = false;
                        url.append(uuid).append("/").append("slide-").append(msg.arg1).append(".jpg");

                        ImageLoader.getinstance().setImageAndUrl(
                                playbackPlayerPresenter.getDuobeiNativeView(), url.toString()).load();
                        playbackPlayerPresenter.presentationSlideChanged(msg.arg1);
                    } else if (playbackBean.playMod == 1) {// 本地播放
                        url.append(playbackBean.path)
                                .append(playbackBean.jroomId)
                                .append(File.separator)
                                .append(uuid)
                                .append(File.separator)
                                .append(String.format(Locale.CHINA, "slide-%d.jpg", currentPage));
                        playbackPlayerPresenter.slideChange(currentPage, url.toString());
                    }
                    break;

                //清除PPT
                case 2:
                    playbackPlayerPresenter.presentationClean();
                    break;

                case 17:
                    Bundle b = msg.getData();
                    if (b != null) {
                        ArrayList drawDatas = b.getParcelableArrayList("drawLine");
                        playbackPlayerPresenter.presentationDrawLine(drawDatas, msg.arg1);
                    }
                    break;

                case 18:
                    playbackPlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
                    break;

                case 22:
                    playbackPlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                    break;

                case 23:
                    if (cb != null) {
                        cb.kickoff();
                    }
                    break;

                case 24:
                    int code = msg.arg1;
                    System.out.println("code---->" + code);
                    switch (code) {
                        // Status 0 covers both a first load and a restart after pause or
                        // reconnect. Seeking to the stored currentTime resumes where playback
                        // stopped; it is 0 after code 7.
                        case 0:
                            if (cb != null) {
                                playing = true;
                                isPlayerStart = true;
                                cb.loadFinish();
                            }
                            // 加载完成后，跳转到播放位置
                            seekTo((int) currentTime);
                            break;

                        case 1:
                            if (cb != null) {
                                cb.loadFail("unknown reason");
                            }
                            break;

                        case 100000:
                            break;

                        // Buffering start and end map to presenter pause/play and to
                        // loadStart/loadFinish on the host callback.
                        case 100010:// 缓冲
                            playbackPlayerPresenter.pause();
                            cb.loadStart();
                            break;

                        case 100011:// 缓冲完成
                            playbackPlayerPresenter.play();
                            cb.loadFinish();
                            break;

                        case -1:
                            if (cb != null) {
                                cb.connectTimeout();
                            }
                            break;

                        // Any unlisted code is treated as a failure: the current SDK is stopped
                        // and reconnect builds a new one and starts again.
                        default:
                            cb.loadFail("解析错误");
                            sdk.stopDBY();
                            reconnect();
                            break;
                    }
                    break;

                case 35:
                    playbackPlayerPresenter.pptScroll((Double) msg.obj);
                    break;

                case 34:
                    playbackPlayerPresenter.setTotalTime((String) msg.obj);
                    break;

                case 33:
                    playbackPlayerPresenter.currentTime((String) msg.obj, msg.arg1);
                    break;

                // Seek succeeded (posted by seekTo): the view resumes and the host is told loading
                // is done.
                case 32://拖动时间轴，播放
                    playbackPlayerPresenter.play();
                    cb.loadFinish();
                    break;

                // Posted by seekTo before the SDK seek, so the view shows a paused, loading state
                // while the worker thread seeks.
                case 25://拖动时间轴，暂停
                    playbackPlayerPresenter.pause();
                    cb.loadStart();
                    break;

                case 36:
                    imageLoadCount = 1;
                    shouldChangeCDN = false;
                    cb.statusCode(300004);
                    break;

                case 40:// 销毁VideoPlayer
                    playbackPlayerPresenter.hideBmpFrame(msg.arg1);
                    break;

                // Seek failed: handled like an unknown status, with a stop and a reconnect.
                case 41://跳转失败
                    cb.loadFail("跳转失败");
                    sdk.stopDBY();
                    reconnect();
                    break;

                case 64:// 刷新聊天记录
                    // Payload is the batch from showMessage, or null from clear/pause to refresh
                    // only; counts are read after the adapter update so they match the lists it
                    // shows.
                    if (msg.obj != null) {
                        for (ChatBean chatBean : (List<ChatBean>) msg.obj) {
                            addChatItem(chatBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    int totalSize = chatList.size();
                    int teacherSize = teacherList.size();
                    playbackPlayerPresenter.updateChatCount(totalSize, teacherSize);
                    break;
            }
        }
    }

    /**
     * The callback is removed before stopDBY, so the stop cannot post new messages. Pending
     * messages are then dropped so none touch the presenter after release.
     */
    public void release() {
        if (sdk != null) {
            sdk.setCallback(null);
        }
        if (sdk != null) {
            sdk.stopDBY();
        }
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        Runtime.getRuntime().gc();
    }

    public void onConfigChanged(Configuration newConfig) {
        // Paused before the presenter applies the new configuration; playback resumes only through
        // startPlayback or recovery.
        pause();
        playbackPlayerPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.portrait_back || view.getId() == R.id.landscape_back) {
            if (cb != null) {
                cb.exit();
            }
        } else if (view.getId() == R.id.portrait_fullScreen) {
            changeScreen();
        } else if (view.getId() == R.id.portrait_playback_speed || view.getId() == R.id.landscape_playback_speed) {
            // The speed change runs on a worker thread, toggling between 1.5 and 1.0; the button
            // state is updated right away without waiting for the SDK.
            isSpeed = !isSpeed;
            if (isSpeed) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sdk.setPlaySpeed(1.5f);
                    }
                }).start();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sdk.setPlaySpeed(1.0f);
                    }
                }).start();
            }

            playbackPlayerPresenter.setPlaybackSpeed(isSpeed);
        } else if (view.getId() == R.id.landscape_control || view.getId() == R.id.portrait_control) {
            // Before the first successful load, the control always calls startPlayback. After
            // that, it alternates: pause if playing, else start, then flips playing. Status 0 also
            // sets playing to true when the restart finishes.
            if (!isPlayerStart) {
                startPlayback();
            } else {
                if (playing) {
                    pause();
                } else {
                    startPlayback();
                }

                playing = !playing;
            }
        } else if (view.getId() == R.id.landscape_exit_fullscreen) {
            changeScreen();
        } else if (view.getId() == R.id.drawView) {
            // cb is cast to Context here and to Activity in changeScreen, so the host callback
            // must be that Activity for these paths.
            playbackPlayerPresenter.switchControlLayout((Context) cb);
        }
    }

    public void changeScreen() {
        Activity activity = (Activity) cb;
        if (activity == null) {
            return;
        }
        // When CommonUtils.getOrientation returns true, the activity is switched to landscape,
        // otherwise to portrait; onConfigChanged then pauses and relays the new configuration.
        if (CommonUtils.getOrientation(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        playbackPlayerPresenter.pauseView();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (playing) {
            playbackPlayerPresenter.setSeekProgress(seekBar.getProgress());
            //seek
            currentTime = seekBar.getProgress() * totalTime / 500;
            seekTo((int) currentTime);
        } else {
            playbackPlayerPresenter.setSeekProgress(0);
        }
    }

    private void seekTo(final int currentTime) {
        // The pause message is queued before the worker thread starts, so the handler always shows
        // the paused state before code 32 or 41 arrives.
        sendMessage2Main(25, 0, 0, null);//在拖动发出后暂停播放
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = sdk.seekTo(currentTime);
                // A non-negative SDK result counts as success and resumes via code 32; a negative
                // one goes to code 41, which stops and reconnects.
                if (result >= 0) {
                    sendMessage2Main(32, result, 0, null);
                } else {
                    sendMessage2Main(41, result, 0, null);
                }
            }
        }).start();
    }



    public void recovery() {
        sdk.recoveryPBApi();
        playbackPlayerPresenter.play();
    }

    /**
     * Every cross-thread update goes through here; Message.obtain reuses pooled messages, and the
     * handler runs them in posting order.
     */
    private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;

        mhandler.sendMessage(message);
    }

    @Override
    public void destroyPcmPlayer(int playerId) {
        // Resets uid-to-handler numbering and stops both players whatever playerId is passed;
        // initAudioPcm restarts them for the next uids.
        audioInfoMap.clear();
        audioHandler = 0;

        if (audioPlayer0 != null) {
            audioPlayer0.stopPlayer();
        }
        if (audioPlayer1 != null) {
            audioPlayer1.stopPlayer();
        }
    }

    @Override
    public void pushPcmData(int playerId, byte[] data, int size) {
        long curTime = System.currentTimeMillis();
        // playerId -1, the role-1 id, feeds audioPlayer0 and id 0 feeds audioPlayer1. Any other id
        // is ignored.
        if (playerId == -1) {
            if (audioPlayer0 != null) {
                audioPlayer0.addAudioData(data);
            }
        } else if (playerId == 0) {
            if (audioPlayer1 != null) {
                audioPlayer1.addAudioData(data);
            }
        }
    }

    @Override
    public int initAudioPcm(String audioUID) {
        int handler = -1;

        // A role-1 uid starts audioPlayer0 and gets -1. Other new uids start audioPlayer1 and take
        // the next id from audioHandler. A known uid only returns its stored id and starts
        // nothing.
        if (!audioInfoMap.containsKey(audioUID)) {
            if (sdk.getRoleByUid(audioUID) == 1) {
                audioPlayer0.startPlayer();
                audioInfoMap.put(audioUID, -1);
            } else {
                audioPlayer1.startPlayer();
                audioInfoMap.put(audioUID, audioHandler);
                handler = audioHandler;
                audioHandler++;
            }
        } else {
            handler = audioInfoMap.get(audioUID);
        }
        return handler;
    }

    private void reconnect() {
        // A new SDK instance replaces the old one and is wired to this view. startPlayback then
        // reuses the stored playbackBean. currentTime is kept, so the status-0 path seeks back to
        // where playback failed.
        sdk = new DBYSDK();
        sdk.setCallback(this);

        startPlayback();
    }
}
