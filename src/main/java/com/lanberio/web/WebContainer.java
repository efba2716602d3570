/*
 * Connects a live-classroom session from DBYSDK to a web view inside a RelativeLayout, and relays
 * events between the session, the page and the host app. The SDK calls back on its own threads.
 * Each callback becomes a Message built by sendMessage2Main, and the single mhandler dispatches it
 * on the looper thread to the LiveMessageCallback, the presenter, the media publishers or the
 * page. setAuth and setPlayInfo must run before start(), which picks a URL-based or
 * credential-based connection and runs it on a worker thread. Page calls arrive through JsCallJava
 * and go to the SDK, while SDK events for the page are injected as JavaScript through callJs.
 */
package com.lanberio.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.WebEntry;
import com.lanberio.callback.AdminCallback;
import com.lanberio.callback.ClientCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.LiveAdminCallback;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.WebCallback;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.type.QuestionType;
import com.lanberio.type.VoteType;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.LoggerManager;
import com.lanberio.util.RoomPolicyConfig;
import com.lanberio.widget.JYVideoView;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every event of one session because it implements the SDK's admin, client, data and web
 * callbacks plus both publisher callbacks; release or onDestroy detaches it from the SDK.
 */
public class WebContainer extends RelativeLayout implements AdminCallback,ClientCallback,
        DBCallback,WebCallback, AudioPublisher.AudioCallback, VideoPublisher.FrameCallback, SendServerInterface {
    private AudioPublisher audioPublisher;
    private VideoPublisher videoPublisher;
    private LiveMessageCallback cb;
    /**
     * -1 means no role was set; start() refuses the credential path while it is still -1. A value
     * of 2 makes a successful connect and myselfOnline request the camera.
     */
    private int role = -1;
    WebContainerPresenter presenter;
    private Context mContext;
    private DBYSDK sdk;
    private String nickname;
    private String userId;
    private String roomId, lessonUrl;
    private DbX5Webview webView;
    /**
     * Passed unchanged as the timeout argument of both startDBYURL and startDBY.
     */
    private int timeout = 5000;
    /**
     * Static, so the chat rate limit in sendMessage is shared by every WebContainer in the
     * process, not kept per view.
     */
    private static long lastChatTime = 0L;
    private static long currentChatTime = 0L;
    private String pid,appkey;
    /**
     * Minimum gap between chats in seconds, re-read from the sendChatRate policy on every send.
     */
    private int rateTime = 1;
    /**
     * Running vote totals keyed "0".."4". processVoteInfo adds to them, and message 35 resets them
     * when a new vote starts.
     */
    private JSONObject voteResult;
    private Bitmap bitmap = null;
    private boolean canChat = true;
    /**
     * uid to video handler number; initVideoPlay fills it and destroyVideoPlayer or clear empties
     * it.
     */
    private HashMap<String, Integer> videoInfoMap = new HashMap<>();
    private HashMap<String, Integer> audioInfoMap = new HashMap<>();
    /**
     * Next handler number to hand out to a non-teacher uid; the audio counter below works the same
     * way.
     */
    private int videoHandler = 0;
    private int audioHandler = 0;
    private int questionType = 10;
    /**
     * When true, pushVideoData shows frames only while the presenter reports video open, and the
     * local camera and microphone publishers are never started.
     */
    private boolean isOne2More = true;//1v1 or more
    private int currentOnlineStudentCount = 0;
    /**
     * Each entry is a one-key map from handler number to AudioPlayer; pushPcmData scans all of
     * them for the number it receives.
     */
    private List<HashMap<Integer, AudioPlayer>> audioList = new ArrayList<>();
    /**
     * Set by jsloadSuccess once the page reports ready; until then message 66 keeps re-posting
     * itself.
     */
    private boolean isloadSuccess = false;

    public WebContainer(Context context) {
        super(context);
        init();
    }

    public WebContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Used only on the credential path of start(), where both values must be non-empty.
     */
    public void setAuth(String pid,String appkey){
        this.pid = pid;
        this.appkey = appkey;
    }

    /**
     * Sets up the URL path; a non-empty lessonUrl takes precedence over any room credentials in
     * start() and Connect().
     */
    public void setPlayInfo(String lessonUrl, String nick, boolean is1V1, LiveMessageCallback cb) {
        this.lessonUrl = lessonUrl;
        nickname = nick;
        this.cb = cb;
        isOne2More = is1V1;
    }

    public void setLiveMessageCallback(LiveMessageCallback cb) {
        this.cb = cb;
    }

    /**
     * Sets up the credential path, which also needs setAuth and a role other than -1 before
     * start().
     */
    public void setPlayInfo(String uid, String id, String nick, int role, boolean is1V1, LiveMessageCallback cb) {
        userId = uid;
        roomId = id;
        nickname = nick;
        this.cb = cb;
        isOne2More = is1V1;
        this.role = role;
    }

    public void setVideoView(JYVideoView videoView,JYVideoView large){
        presenter.setVideoView(videoView,large);
    }

    /**
     * 设置SurfaceView(onemore)
     */
    public void setSurfaceView(SurfaceView my) {
        // The surface given here is what message 40 needs before the video publisher can start.
        presenter.setmSurfaceView(my);
    }


    /**
     * Wires the SDK callbacks and the web view once per construction. The name
     * "dcwNativeInterface" is the object the page must use to reach JsCallJava.
     */
    private void init() {
        mContext = getContext().getApplicationContext();
        sdk = new DBYSDK();
        sdk.setUsingUdp(false);
        sdk.setCallback(this);
        sdk.setWebCallback(this);
        // All callbacks are registered before any connection is attempted, so no early event can
        // reach a null callback inside the SDK.
        sdk.setVersion("2.0");
        presenter = new WebContainerPresenter(this);
        webView = new DbX5Webview(getContext().getApplicationContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        this.addView(webView);
        webView.addJavascriptInterface(new JsCallJava(this),
                "dcwNativeInterface");
        sdk.setAdminCallback(this);
    }

    public void start() {
        // With no network only networkNotConnected is reported; no connection thread is started.
        if (!ConnectUtils.CheckNetWork(mContext)) {
            if (cb != null) cb.networkNotConnected();
        } else {
            if (!TextUtils.isEmpty(lessonUrl)) {
                Connect();
            } else if (!TextUtils.isEmpty(roomId) && role != -1 && !TextUtils.isEmpty(appkey)
                         && !TextUtils.isEmpty(pid) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickname)) {
                Connect();
            } else {
                // Neither configuration is complete. A fixed status code goes to the callback, or,
                // with no callback at all, the failure is raised as an exception.
                if (cb != null) {
                    cb.statusCode(300000);
                } else {
                    throw new RuntimeException("LiveMessageCallback不能为空");
                }
            }
        }
    }

    /**
     * Reports loading first, then runs the blocking SDK start on a new thread. The result goes out
     * as message 9, so it is handled exactly like codes that arrive through statusCode.
     */
    private void Connect() {
        if (cb != null) {
            cb.loading();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (sdk != null) {
                    int code = 0;
                    if (!TextUtils.isEmpty(lessonUrl))
                        code = sdk.startDBYURL(lessonUrl, timeout);
                    else {
                        // Partner id and app key are installed just before startDBY, which runs on
                        // the same thread right after.
                        sdk.initPartnerIdAndAppKey(pid,appkey);
                        code = sdk.startDBY(userId, nickname, roomId, role, timeout);
                    }
                    sendMessage2Main(9, code, 0, null);
                }
            }
        }).start();
    }

    /**
     * Adds one incoming tally to the running totals and reports letter-keyed totals. Example:
     * totals {"0":2,"1":1} plus incoming {"0":1,"2":3} gives A=3, B=1, C=3, D=0, E=0, because
     * optInt yields 0 for missing keys. Keys past "4" are ignored.
     */
    private void processVoteInfo(JSONObject jb) {
        JSONObject result = new JSONObject();
        if (voteResult == null) voteResult = new JSONObject();
        try {
            result.put("A", voteResult.optInt("0") + jb.optInt("0"));
            result.put("B", voteResult.optInt("1") + jb.optInt("1"));
            result.put("C", voteResult.optInt("2") + jb.optInt("2"));
            result.put("D", voteResult.optInt("3") + jb.optInt("3"));
            result.put("E", voteResult.optInt("4") + jb.optInt("4"));
            // The totals are rebuilt with numeric keys so the next call can add to them again.
            voteResult = new JSONObject();
            voteResult.put("0", result.optInt("A"));
            voteResult.put("1", result.optInt("B"));
            voteResult.put("2", result.optInt("C"));
            voteResult.put("3", result.optInt("D"));
            voteResult.put("4", result.optInt("E"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cb.voteInfo(result);
    }

    @Override
    public void teacherStatus(boolean online, String uid) {
        // The online flag travels as arg1 (1 or 0), and the handler turns it into one of two
        // status codes.
        sendMessage2Main(1, online ? 1 : 0, 0, uid);
    }

    @Override
    public void onlineUsers(int count) {
        //拒绝在线人数为true不显示，false的时候显示
        String denyOnlineNumber = RoomPolicyConfig.configMap.get("denyOnlineNumber");
        // Posts only when the room policy allows showing the count and the count has changed, so
        // repeated identical counts are dropped. clear() resets the stored count to 0 so the next
        // value is posted again.
        if ((denyOnlineNumber == null || denyOnlineNumber.equals("false")) && currentOnlineStudentCount != count) {
            currentOnlineStudentCount = count;
            sendMessage2Main(2, count, 0, null);
        }
    }

    @Override
    public void showMessage(ArrayList<HashMap<String, String>> messages) {
        if (cb != null) {
            ArrayList<ChatBean> infos = new ArrayList<>();
            for (HashMap<String, String> hashMap : messages) {
                String username = hashMap.get("username");
                Integer role = Integer.parseInt(hashMap.get("role"));
                String msg = hashMap.get("msg");
                long timestamp = Double.valueOf(hashMap.get("timestamp")).longValue();
                infos.add(new ChatBean(username, role, msg, timestamp));
            }
            cb.handleContent(infos);

        }
    }

    @Override
    public void initPPT(String uuid, int count, int page) {

    }

    @Override
    public void drawLine(HashMap<String, String> points) {
    }

    @Override
    public void presentationClean() {

    }

    @Override
    public void pptSlideChange(int page) {
    }

    @Override
    public void statusCode(final int code) {
        sendMessage2Main(9, code, 0, null);
    }

    @Override
    public void drawText(DrawTextBean drawTextBean) {

    }

    /**
     * Stores every policy except announceContent in the static RoomPolicyConfig map that
     * onlineUsers and sendMessage read. announceContent is only forwarded to the callback.
     */
    @Override
    public void initRoomActivityPolicy(HashMap<String, String> configMap) {
        for (String key : configMap.keySet()) {
            String value = configMap.get(key);
            if ("announceContent".equals(key)) {
                if (cb != null) {
                    cb.handleAnnounceMessage(value);
                }
            } else {
                RoomPolicyConfig.configMap.put(key, value);
            }
            // Message 21 is posted here, but the handler does nothing for it.
            if ("denyOnlineNumber".equals(key) && value.equals("true")) {
                sendMessage2Main(21, 0, 0, null);
            }
        }
    }

    @Override
    public void clientkickOff() {
        sendMessage2Main(17, 0, 0, null);
    }

    @Override
    public void pushVideoData(int uid, byte[] bytes, int length, int width, int height) {
        if (isOne2More){
            if (presenter.getisopenVideo()){
                bitmap = BitmapUtils.createMyBitmap(bytes,width,height);
                sendMessage2Main(20,uid,1,bitmap);
            }

        } else {
            if (uid == -1){
                bitmap = BitmapUtils.createTeacherBitmap(bytes,width,height);//s1v1 teacher
                sendMessage2Main(20,uid,0,bitmap);
            }else {
                bitmap = BitmapUtils.createMyBitmap(bytes,width,height);//s1v1 my
                sendMessage2Main(20,uid,0,bitmap);
            }
        }
    }

    @Override
    public void pushPcmData(int uid, byte[] bytes, int length) {
        // The key is the handler number from initAudioPcm, so the data reaches the player stored
        // under that number. A number with no player is dropped.
        for (HashMap<Integer, AudioPlayer> map : audioList) {
            AudioPlayer audioPlayer = map.get(uid);
            if (audioPlayer != null) {
                audioPlayer.addAudioData(bytes);
            }
        }
    }

    @Override
    public int initVideoPlay(String uid) {
        int videohandler;
        Log.d("ygs", "" + uid);
        if (!videoInfoMap.containsKey(uid)) {
            // The cast assumes getUserInfoByUid returns a HashMap. The second argument is 0 here
            // and 1 in initAudioPcm.
            HashMap<String, String> userInfoByUid = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 0);
            String role = userInfoByUid.get("role");
            if (role != null && role.equals("1")) {
                videoInfoMap.put(uid, -1);
                videohandler = -1;
            } else {
                videoInfoMap.put(uid, videoHandler);
                videoHandler++;
                videohandler = videoHandler - 1;
            }
        } else {
            videohandler = videoInfoMap.get(uid);
        }

        return videohandler;
    }

    @Override
    public int initAudioPcm(String uid) {
        int audioHandlerLocal;
        if (!audioInfoMap.containsKey(uid)) {
            HashMap<String, String> userInfoByUid = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 1);
            String role1 = userInfoByUid.get("role");
            if (role1 != null && role1.equals("1")) {
                AudioPlayer audioPlayer = new AudioPlayer();
                HashMap<Integer, AudioPlayer> map = new HashMap<>();
                map.put(-1, audioPlayer);
                audioList.add(map);
                audioPlayer.startPlayer();
                audioInfoMap.put(uid, -1);
                audioHandlerLocal = -1;
            } else {
                audioInfoMap.put(uid, audioHandler);
                audioHandler++;
                AudioPlayer audioPlayer = new AudioPlayer();
                HashMap<Integer, AudioPlayer> map = new HashMap<>();
                map.put(audioHandler - 1, audioPlayer);
                audioList.add(map);
                audioPlayer.startPlayer();
                audioHandlerLocal = audioHandler - 1;
            }
        } else {
            audioHandlerLocal = audioInfoMap.get(uid);
        }
        return audioHandlerLocal;
    }

    @Override
    public void destroyVideoPlayer(int videoHandler) {
        videoInfoMap.clear();
        this.videoHandler = 0;
        sendMessage2Main(22, videoHandler, 0, null);
    }

    @Override
    public void destroyPcmPlayer(int audioHandler) {
        audioInfoMap.clear();
        this.audioHandler = 0;
        for (HashMap<Integer, AudioPlayer> map : audioList) {
            for (Integer key : map.keySet()) {
                AudioPlayer audioPlayer = map.get(key);
                if (audioPlayer != null) {
                    audioPlayer.stopPlayer();
                }
            }
        }
        audioList = new ArrayList<>();
    }

    @Override
    public void clientCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    @Override
    public void presentationSlideScroll(double position) {

    }

    @Override
    public void clientBroadcast(HashMap<String, String> hashMap) {
        handleVoteType(hashMap.get("t"), hashMap.get("json"));
    }

    @Override
    public void myselfOnline() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isOne2More) {
                    if (role == 2) {
                        LoggerManager.e("dbytest", "学生端1v1推送视频和音频");
                        sdk.sendCamReq(true);
                        sdk.sendMicReq(true);
                    }
                }
            }
        }).start();
    }

    @Override
    public void initVideoRecord() {
        //启动VideoPublish视频推送
        if (!isOne2More) {
            if (videoPublisher == null)
                videoPublisher = new VideoPublisher(mContext);
            sendMessage2Main(40, 0, 0, null);
        }
    }

    @Override
    public void destoryVideoRecord() {
        if (!isOne2More)
            sendMessage2Main(41, 0, 0, null);
    }

    @Override
    public void initRecordPcm() {
        //开启AudioRecord
        if (!isOne2More) {
            if (audioPublisher == null) {
                audioPublisher = new AudioPublisher();
            }
            sendMessage2Main(48, 0, 0, null);
        }
    }

    @Override
    public void destroyRecordPcm() {
        if (!isOne2More)
            sendMessage2Main(49, 0, 0, null);
    }

    @Override
    public void totalTimeCallBack(long l) {

    }

    @Override
    public void durationCallBack(long l) {

    }

    @Override
    public void playEndCallBack() {

    }

    @Override
    public void teacherOnline() {
        // The obj value true is carried along, but case 65 does not read it.
        sendMessage2Main(65, 0, 0, true);
    }

    @Override
    public void clientDownHand(String uid) {

    }

    /**
     * Maps a broadcast type to a handler message through VoteType.voteMap. An unknown type falls
     * back to 39 and nothing is sent. If the JSON does not parse, the message still goes out with
     * a null object.
     */
    private void handleVoteType(String type, String json) {
        int messageType;
        if (VoteType.voteMap.get(type) != null) {
            messageType = VoteType.voteMap.get(type);

        } else {
            messageType = 39;
        }
        JSONObject jsonObject = null;
        if (messageType != 39) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessage2Main(messageType, 0, 0, jsonObject);
        }
    }

    /**
     * Posts message 24 when public chat is denied. Otherwise it rate-limits and truncates to 256
     * characters. Example: sendChatRate "3" gives a 3000 ms gap, so a send at 12000 after one at
     * 10000 posts message 18. lastChatTime is updated even then, so the next attempt is measured
     * from 12000.
     */
    public void sendMessage(String content) {
        String denyPublicChat = RoomPolicyConfig.configMap.get("denyPublicChat");
        if (content != null) {
            if (denyPublicChat != null && denyPublicChat.equals("true")) {
                Message message = Message.obtain();
                message.what = 24;
                mhandler.sendMessage(message);
            } else {
                currentChatTime = System.currentTimeMillis();
                String rateTimeStr = RoomPolicyConfig.configMap.get("sendChatRate");
                try {
                    // A missing or non-numeric rate falls back to one second.
                    rateTime = rateTimeStr == null ? 1 : Integer.parseInt(rateTimeStr);
                } catch (NumberFormatException e) {
                    rateTime = 1;
                }
                if (currentChatTime - lastChatTime > rateTime * 1000) {
                    String s;
                    if (content.length() < 256) {
                        s = content;
                    } else {
                        s = content.substring(0, 256);
                    }
                    if (sdk != null) {
                        int result = sdk.sendTextMsg(s);
                        Log.d("ygs", "" + result);
                        // The message is echoed locally as a role-2 ChatBean only when the SDK
                        // returns 0.
                        if (result == 0)
                            cb.handleContent(new ChatBean(nickname, 2, s, System.currentTimeMillis()));
                    }
                } else {
                    Message message = Message.obtain();
                    message.what = 18;
                    mhandler.sendMessage(message);
                }
                lastChatTime = currentChatTime;
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * every case below runs there, not on SDK threads.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 65://teacher online
                    cb.teacherOnline();
                    break;
                case 1:
                    if (cb != null) cb.statusCode(msg.arg1 == 1 ? 300001 : 300002);
                    break;
                case 2:
                    if (cb != null) cb.onlineUserCount(msg.arg1);
                    break;
                // Carries both the Connect result and statusCode callbacks. 0 means connected, and
                // a role-2 user also requests the camera. -1 and 1 map to timeout and failure, 12
                // clears chat, and any other code passes straight through.
                case 9:
                    int arg = msg.arg1;
                    Log.e("codes", arg + "");
                    switch (arg) {
                        case 0:
                            if (role == 2)
                                sdk.sendCamReq(true);
                            if (cb != null)
                                cb.connected();
                            break;
                        case -1:
                            if (cb != null)
                                cb.connectTimeout();
                            break;
                        case 1:
                            if (cb != null)
                                cb.connectFail("unknown reason");
                            break;
                        case 12:
                            if (cb != null)
                                cb.handleClearChat();
                            break;
                        default:
                            if (cb != null) {
                                cb.statusCode(arg);
                            }
                            break;
                    }

                    break;
                case 17:
                    if (cb != null)
                        cb.kickoff();
                    break;
                case 18:
                    cb.statusCode(300003);
                    break;
                case 20:
                    //onemore　和 1ｖ1不同添加多个frame
                    presenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
                    break;
                case 21:
                    break;
                case 22:
                    presenter.hideBmpFrame(msg.arg1);
                    break;
                case 24:
                    cb.statusCode(300005);
                    break;
                case 25:
                    cb.statusCode(300004);
                    break;
                case 35:
                    // The totals are reset before voteStart so the new vote counts from zero. The
                    // numeric qt is converted through QuestionType.questionMap.
                    voteResult = new JSONObject();
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    int qt = jsonObject.optInt("qt");

                    if (cb != null)
                        cb.voteStart(QuestionType.questionMap.get(qt));
                    break;
                case 36:
                    if (cb != null)
                        cb.voteEnd();
                    break;
                case 37:
                    if (cb != null)
                        cb.voteClose();
                    break;
                case 38:
                    JSONObject jsonObject1 = (JSONObject) msg.obj;
                    processVoteInfo(jsonObject1);
                    break;
                case 39:

                    break;
                case 40:
                    // Without a surface from setSurfaceView, the video publisher is not started at
                    // all.
                    if (presenter.getmSurfaceView() != null) {
                        videoPublisher.setSurfaceView(presenter.getmSurfaceView());
                        videoPublisher.setFrameCallback(WebContainer.this);
                        videoPublisher.startPublishVideo();
                    }
                    break;
                case 41:
                    videoPublisher.stopPublishVideo();
                    break;
                case 48:
                    audioPublisher.setAudioCallback(WebContainer.this);
                    audioPublisher.startPublishAudio();
                    break;
                case 49:

                    audioPublisher.stopPublishAudio();
                    break;
                case 66:
                    // Polls every 100 ms with the same entry until jsloadSuccess has run. The
                    // slide URL and uuid are escaped because they are placed inside single-quoted
                    // JavaScript strings.
                    final WebEntry entrys = (WebEntry) msg.obj;
                    if (entrys != null) {
                        if (isloadSuccess) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:window.setWebviewReady('android')");
                                    webView.loadUrl("javascript:window.jsInterface.openDynamicSlide('" + escapeJs(entrys.getSlideUrl()) + "','" + escapeJs(entrys.getUuid()) + "',2,true)");
                                }
                            });
                        } else {
                            // page not ready yet, retry shortly with the same entry
                            sendMessage2MainDelayed(66,0,0,entrys,100);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * Detaches the SDK callbacks before stopping it, so no new events are queued during shutdown.
     * It then stops the publishers and audio players and drops pending messages, including any
     * message-66 retry. The sdk reference is kept, so pause and recovery can still reach it.
     */
    public void release() {
        if (sdk != null) {
            sdk.setCallback(null);
        }
        if(sdk != null){
            sdk.setWebCallback(null);
        }


        if(sdk != null)
            sdk.stopDBY();
        if (videoPublisher != null) {
            videoPublisher.stopPublishVideo();
        }

        if (audioPublisher != null)
            audioPublisher.stopPublishAudio();
        destroyPcmPlayer(audioHandler);

        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        BitmapUtils.cleanBitmap();
        Runtime.getRuntime().gc();
    }

    public void vote(int arg) {
        if (sdk != null) {
            // The answer number is forwarded unchanged; tallies come back through broadcasts
            // handled as message 38.
            sdk.sendanswerbroadcast(arg);
        }
    }

    /**
     * Resets handler numbering and the online count without stopping audio players, so the next
     * initVideoPlay or initAudioPcm starts from 0 again.
     */
    public void clear() {
        currentOnlineStudentCount = 0;
        videoInfoMap.clear();
        videoHandler = 0;
        audioInfoMap.clear();
        audioHandler = 0;
        presenter.clear();
    }

    public void pause() {
        Runtime.getRuntime().gc();
        sdk.pauseApi();
    }

    public void recovery() {
        sdk.recoveryApi();
    }


    @Override
    public void onPreviewFrame(byte[] data, int yuvLen, int cameraNum) {
        sdk.recordVideoData(data, yuvLen, VideoPublisher.CURRENT_WIDTH, VideoPublisher.CURRENT_HEIGHT, cameraNum);
    }

    @Override
    public void onGetPcmFrame(byte[] data, int length) {
        if (sdk != null)
            sdk.recordAudioData(data, length);
    }

    /**
     * Every background callback reaches the looper thread through this method. Message.obtain
     * reuses pooled Message objects.
     */
    private void sendMessage2Main(int what,int arg1,int arg2,Object obj){
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        mhandler.sendMessage(message);
    }

    /**
     * The delay is in milliseconds, as used by the 100 ms retry of message 66.
     */
    private void sendMessage2MainDelayed(int what,int arg1,int arg2,Object obj,int time){
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        mhandler.sendMessageDelayed(message,time);
    }

    @Override
    public void publicDrawLineMsg(ArrayList<DrawPointBean> points) {
    }

    /**
     * Runs the SDK request on a new thread, as myselfOnline does.
     */
    public void sendMicReq(final boolean isopen) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sdk.sendMicReq(isopen);
            }
        }).start();
    }

    public void starturl() {
        if (webView != null) {
            // roomId is appended as-is; if it was never set, the query gets the text "null".
            loadUrl("http://api.classroom.example/test/dcw/iframe?roomId=" + roomId);
        }
    }


    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    // escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Escapes backslashes first so the backslashes added afterwards are not doubled. Example:
        // a'b\c becomes a\'b\\c. A percent sign becomes the \x25 escape, which still reads as a
        // percent sign inside the JavaScript string.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
    }

    //调js
    @JavascriptInterface
    public void callJs(final String js) {
        // Always posts to the web view's thread. Below API 18 it uses loadUrl with a javascript:
        // URL; from API 18 it uses evaluateJavascript and ignores the returned value. The
        // annotation also lets page script call this method.
        if (webView != null) {
            if (Build.VERSION.SDK_INT < 18) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(js);
                    }
                });
            } else
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                });
        }
    }

    /**
     * One WebEntry is reused for every slide, so a message-66 retry still waiting picks up the
     * newest uuid and URL.
     */
    WebEntry entry = new WebEntry();

    /**
     * 加载slide的URL到WebView
     */
    @Override
    public void loadslideurl(String uuid, String slideUrl) {
        if (entry != null) {
            entry.setUuid(uuid);
            entry.setSlideUrl(slideUrl);
        }
        // The slide is opened later by message 66, once the page has reported ready.
        sendMessage2Main(66, 0, 0, entry);
    }

    //调用了web页面的statusSet方法
    @Override
    public void sendclientStatusSet(String content) {
        // Content is escaped because it is placed inside a single-quoted argument.
        callJs("javascript:jsInterface.statusSet('" + escapeJs(content) + "')");
    }

    @Override
    public void sendclientBroadcastEvent(String content) {
        callJs("javascript:jsInterface.broadcastEvent('" + escapeJs(content) + "')");
    }

    @Override
    public void sendclientRetrieveStatus(String content) {
        callJs("javascript:jsInterface.retrieveStatus('" + escapeJs(content) + "')");
    }

    @Override
    public void jsloadSuccess() {
        // Set once and never reset in this class.
        isloadSuccess = true;
    }

    /**
     * Runs release first so the SDK stops before the web view is destroyed and removed from this
     * layout.
     */
    public void onDestroy() {
        release();
        if (webView != null) {
            webView.destory();
            this.removeView(webView);
        }
    }

    public boolean canGoBack() {
        return webView != null ? webView.canGoBack() : false;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }

    }

    //将Web页面的消息发送给服务端
    @Override
    public void statusSet(String result) {
        // These three methods carry page messages to the server. They are no-ops without an SDK,
        // and statusSet and broadcastEvent also log the payload.
        if(sdk != null){
            LoggerManager.e("statsss",result+"");
            sdk.sendStatusSet(result);
        }
    }
    @Override
    public void broadcastEvent(String result) {
        if(sdk != null){
            LoggerManager.e("statsss",result+"");
            sdk.sendBroadcastEvent(result);
        }
    }
    @Override
    public void retrieveStatus(String result) {
        if(sdk != null){
            sdk.sendRetrieveStatus(result);
        }
    }

    LiveAdminCallback liveAdmincallback;
    public void setLiveAdminCallback(LiveAdminCallback liveAdmincallback) {
        this.liveAdmincallback = liveAdmincallback;
    }

    /**
     * The type argument is ignored; only the content reaches the admin callback.
     */
    @Override
    public void showAdminMessage(String type, String content) {
        if (liveAdmincallback != null) {
            liveAdmincallback.showCMDResult(content);
        }
    }

    /**
     * isOn is "name,value". Example: cmd "x" with "mute,true" sends ["x",{"t":"mute","d":true}],
     * while "lvl,3" sends "d":"3" as a string. Input without a comma throws when split[1] is read.
     */
    public void sendCmd(String cmd,String isOn) {
        if (sdk != null) {
            String str = "";
            String[] split = isOn.split(",");
            if ("true".equals(split[1])) {
                str = "[\"" + cmd + "\",{\"t\":\"" + split[0] + "\",\"d\":true}]";
            } else if ("false".equals(split[1])) {
                str = "[\"" + cmd + "\",{\"t\":\"" + split[0] + "\",\"d\":false}]";
            }else {
                str = "[\"" + cmd + "\",{\"t\":\"" + split[0] + "\",\"d\":\"" + split[1] + "\"}]";
            }

                LoggerManager.e("admin_result",""+sdk.sendMsgByJson("call.handler.sendToClient", str));
        }
    }

    /**
     * Returns an empty string when there is no SDK; otherwise it returns the SDK's string and logs
     * it.
     */
    public String getOnlineUserInfo(){
        String str = "";
        if (sdk != null) {
            str = sdk.getOnlineUserInfo();
            LoggerManager.e("onlineUserInfo",str);
        }
        return str;
    }

}
