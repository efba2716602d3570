/*
 * Embeds a live-classroom view that drives a native live SDK, turns its callbacks into UI updates
 * and exposes student actions such as chat, raising a hand, voting and mic or camera requests. The
 * host sets credentials and callbacks with the setters, calls start() to connect on a worker
 * thread, and later calls pause(), recovery() and release(). Most SDK callbacks implemented here
 * wrap their data in a Message for mhandler, whose switch updates LivePlayerPresenter and forwards
 * events to the host's callback interfaces, so view work runs on the thread the handler is bound
 * to. Per-user audio and video handler numbers, the vote tally and the room policy values are
 * state shared between those callbacks and the handler.
 */
package com.lanberio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.duobei.dbysdk.R;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.LogMessage;
import com.lanberio.callback.AdminCallback;
import com.lanberio.callback.AnswerCallback;
import com.lanberio.callback.ClientCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.LiveAdminCallback;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.MicRequestCallback;
import com.lanberio.callback.RaiseHandCallback;
import com.lanberio.callback.ReconnectionCallback;
import com.lanberio.callback.VideoCallback;
import com.lanberio.common.DBYHelper;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.presenter.LivePlayerPresenter;
import com.lanberio.type.QuestionType;
import com.lanberio.type.VoteType;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.utils.Constants;
import com.lanberio.util.FileUtil;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.LogMessageUtil;
import com.lanberio.util.LoggerManager;
import com.lanberio.util.RoomPolicyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the SDK callbacks itself: init registers it as callback and admin callback, and the
 * handler registers it as frame or audio callback of a publisher when publishing starts.
 */
public class LivePlayer extends RelativeLayout implements AdminCallback, ClientCallback, DBCallback, AudioPublisher.AudioCallback, VideoPublisher.FrameCallback {

    private Context mContext;
    private LivePlayerPresenter livePlayerPresenter;// 處理UI事件
    private LiveMessageCallback cb;
    private RaiseHandCallback raiseHandCallback;// 举手的回调
    private MicRequestCallback micRequestCallback;// 申请连麦回调
    private AnswerCallback answerCallback;// 学生答题回调
    private ReconnectionCallback reconnectcb;// 重连状态的回调
    private String nickname;// 用户昵称
    private String roomId;// 直播间id
    private String userId;// 学生id
    private String pid;// 渠道号
    private String appkey;// 授权吗
    /**
     * Stays -1 until the credential setPlayInfo is called; start() treats -1 as incomplete
     * credentials when neither a lesson URL nor an invitation code is set. The handler and
     * myselfOnline compare it with 2 to decide on student-only camera and mic requests.
     */
    private int role = -1;// 角色，学生是2,老师是1
    /**
     * Passed unchanged to whichever of the three SDK start calls Connect makes.
     */
    private int timeout = 5000;// 超时时间
    private DBYSDK sdk;// 直播的sdk
    private int rateTime = 1;// 聊天发送间隔，单位为秒
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this view. Every sendMessage2Main call lands in this switch, keyed by
     * msg.what; arg1, arg2 and obj mean different things in each case.
     */
    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 carries either the return value of a start call from Connect or a code
                // passed to statusCode, so both paths share these cases.
                case 9:// 连接状态的回调
                    int code = msg.arg1;
                    Log.e("codess", code + "");
                    switch (code) {
                        // On success the room and user ids are read back from the SDK because URL
                        // and invitation-code logins do not supply them; clientDownHand and pause
                        // rely on userId.
                        case 0:// 直播连接成功
                            isreconnect = false;
                            if (role == 2) {
                                sdk.sendCamReq(true);
                            }
                            roomId = sdk.getRoomId();
                            userId = sdk.getUid();
                            if (cb != null) {
                                cb.connected();
                            }
                            break;
                        case 1:// 直播信息请求失败
                            if (cb != null) {
                                cb.connectFail("unknown reason");
                            }
                            break;
                        case -1:// 直播信息请求超时
                            if (cb != null) {
                                cb.connectTimeout();
                            }
                            break;
                        // 重连中
                        case 102:
                            // This flag lets case 100 report a reconnect success. Codes 102,
                            // 200000 and 101 set it, and only a successful connect (0) clears it.
                            isreconnect = true;
                            if (reconnectcb != null) {
                                reconnectcb.reconnecting();
                            }
                            break;
                        // 重连成功
                        case 100:
                            if (reconnectcb != null && isreconnect) {
                                reconnectcb.reconnectedSuccess();
                            }
                            break;
                        // 网络不好
                        case 200000:
                            isreconnect = true;
                            if (reconnectcb != null) {
                                reconnectcb.netIsPoor();
                            }
                            break;
                        // 网络恢复正常
                        case 200001:
                            if (reconnectcb != null) {
                                reconnectcb.netIsFine();
                            }
                            break;
                        // 重连失败
                        case 101:
                            isreconnect = true;
                            if (reconnectcb != null) {
                                reconnectcb.reconnectError();
                            }
                            break;
                        // 清空聊天内容
                        case 12:
                            if (cb != null) {
                                cb.handleClearChat();
                            }
                            // Besides telling the host, wipes the drawings on the presentation.
                            livePlayerPresenter.presentationClean();
                            break;
                        default:
                            // Any code without its own case goes to the host unchanged.
                            if (cb != null) {
                                cb.statusCode(code);
                            }
                            break;

                    }
                    break;
                case 1:// 老师的在线状态
                    if (cb == null) {
                        break;
                    }
                    // Turns the teacher status into host status codes: arg1 1 gives 300001, any
                    // other value gives 300002.
                    if (msg.arg1 == 1) {
                        cb.statusCode(300001);
                    } else {
                        cb.statusCode(300002);
                    }
                    break;
                // onlineUsers posts this only when the count changed and the room policy allows
                // showing it; the presenter is updated even when no host callback is set.
                case 2://在线人数的回调
                    livePlayerPresenter.onlineUserCount(msg.arg1);
                    if (cb != null) {
                        cb.onlineUserCount(msg.arg1);
                    }
                    break;
                case 4:// ppt
                    // Comes from initPPT: arg1 is the slide count, arg2 the current page and obj
                    // the deck uuid, which is kept for slide changes in case 6. The image URL is
                    // uuid + "/slide-" + page + ".jpg", so uuid u1 and page 3 give u1/slide-3.jpg.
                    // The load counter and CDN flag are reset for each new image.
                    imageLoadCount = 1;
                    shouldChangeCDN = false;
                    uuid = (String)msg.obj;
                    currentPage = msg.arg2;
                    StringBuffer pptUrl = new StringBuffer();
                    ImageLoader.getinstance().setImageAndUrl(livePlayerPresenter.getDuobeiNativeView(),pptUrl.append(uuid).append("/slide-").append(msg.arg2).append(".jpg").toString()).load();
                    livePlayerPresenter.initPresentation(msg.arg2, msg.arg1);
                    if (cb != null) {
                        cb.pptMessage(msg.arg2, msg.arg1);
                    }
                    break;
                case 6:
                    // Slide change: builds the URL from the uuid stored by case 4, so an earlier
                    // initPPT is needed for a complete URL; arg1 is the new page.
                    imageLoadCount = 1;
                    shouldChangeCDN = false;
                    currentPage = msg.arg1;
                    StringBuffer pptUrl2 = new StringBuffer();
                    ImageLoader.getinstance().setImageAndUrl(livePlayerPresenter.getDuobeiNativeView(),pptUrl2.append(uuid).append("/slide-").append(msg.arg1).append(".jpg").toString()).load();
                    livePlayerPresenter.presentationSlideChanged(msg.arg1);
                    break;
                case 5:
                    // The line points arrive in the Bundle built by drawLine, with the parsed
                    // colour in arg1.
                    Bundle data = msg.getData();
                    if (data != null) {
                        ArrayList<DrawPointBean> drawLine = data.getParcelableArrayList("drawLine");
                        livePlayerPresenter.presentationDrawLine(drawLine, msg.arg1);
                    }
                    break;
                case 7:
                    livePlayerPresenter.presentationClean();
                    break;
                case 8:
                    livePlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
                    break;
                case 32:
                    // obj is the boxed double posted by presentationSlideScroll.
                    livePlayerPresenter.pptScroll((Double) msg.obj);
                    break;
                case 17:// 被踢下线
                    if (cb != null) {
                        cb.kickoff();
                    }
                    break;
                case 18:// 发送消息过于频繁
                    cb.statusCode(300003);
                    break;
                case 25:
                    imageLoadCount = 1;
                    shouldChangeCDN = false;
                    cb.statusCode(300004);
                    break;
                case 65:// 老师在线
                    cb.teacherOnline();
                    break;
                case 20:
                    // arg1 is the handler number from initVideoPlay (-1 for the teacher), arg2 is
                    // 1 in one-to-many rooms and 0 in one-to-one rooms, and obj is the decoded
                    // frame.
                    livePlayerPresenter.showBmpFrame(msg.arg1, msg.arg2, (Bitmap) msg.obj);
                    if (videoCallback != null) {
                        videoCallback.showvideo();
                    }

                    break;
                case 22:
                    livePlayerPresenter.hideBmpFrame(msg.arg1);
                    if (videoCallback != null) {
                        videoCallback.hidenVideo();
                    }
                    break;
                case 40:
                    // Publishing starts only if the host has given a SurfaceView through
                    // setSurfaceView; the publisher then delivers frames to onPreviewFrame.
                    // initVideoRecord created videoPublisher before posting this message.
                    if (livePlayerPresenter.getSurfaceView() != null) {
                        videoPublisher.setSurfaceView(livePlayerPresenter.getSurfaceView());
                        videoPublisher.setFrameCallback(LivePlayer.this);
                        videoPublisher.startPublishVideo();
                    }
                    break;
                case 41:
                    // Relies on videoPublisher having been created by an earlier initVideoRecord.
                    videoPublisher.stopPublishVideo();
                    break;
                case 24:// 教室禁言
                    cb.statusCode(300005);
                    break;
                case 21:// 隐藏在线人数
                    livePlayerPresenter.hideOnlineUserCount();
                    break;
                case 48:// 开始连麦
                    if (micRequestCallback != null) {
                        micRequestCallback.startSendMic();
                    }
                    // Registers this view so captured PCM reaches onGetPcmFrame and goes to the
                    // SDK; initRecordPcm created audioPublisher just before posting this message.
                    audioPublisher.setAudioCallback(LivePlayer.this);
                    audioPublisher.startPublishAudio();
                    break;
                case 49:// 连麦取消
                    if (micRequestCallback != null) {
                        micRequestCallback.closeMic();
                    }
                    audioPublisher.stopPublishAudio();
                    break;
                case 68:// 举手
                    // arg1 is the raiseHand result: 1 is success and any other value is failure.
                    int isArrive = msg.arg1;
                    if (raiseHandCallback != null) {
                        if (isArrive == 1) {
                            raiseHandCallback.handSuccess();
                        } else {
                            raiseHandCallback.handFail();
                        }
                    }
                    break;
                case 69:// 放下举手
                    if (raiseHandCallback != null) {
                        raiseHandCallback.downHand();
                    }
                    break;
                case 70:// 学生答题
                    // arg1 is the result of the answer broadcast from vote(): 1 is success and any
                    // other value is failure.
                    int status_answer = msg.arg1;
                    if (answerCallback != null) {
                        if (status_answer == 1) {
                            answerCallback.answerSuccess();
                        } else {
                            answerCallback.answerFial();
                        }
                    }
                    break;
                case 35:// 投票开始
                    /**
                     * 清掉上一次的投票数据
                     */
                    voteResult = new JSONObject();
                    JSONObject startInfo = (JSONObject) msg.obj;
                    // The qt number is mapped through QuestionType.questionMap before it reaches
                    // the host.
                    int qt = startInfo.optInt("qt");
                    if (cb != null) {
                        cb.voteStart(QuestionType.questionMap.get(qt));
                    }
                    break;
                case 36:// 投票结束
                    if (cb != null) {
                        cb.voteEnd();
                    }
                    break;
                case 37:// 投票关闭
                    if (cb != null) {
                        cb.voteClose();
                    }
                    break;
                case 38:// 投票的信息
                    // Each result message is added to the running tally; see processVoteInfo.
                    JSONObject resultInfo = (JSONObject) msg.obj;
                    processVoteInfo(resultInfo);
                    break;
                case 71: // 发送聊天消息的结果
                    // Only a successful send (0) is echoed to the host, as a chat entry under this
                    // user's nickname with role 2 and the local time.
                    int code_privateChat = msg.arg1;
                    String message = (String) msg.obj;
                    if (cb != null && code_privateChat == 0) {
                        cb.handleContent(new ChatBean(nickname, 2, message, System.currentTimeMillis()));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    boolean isreconnect;// 是否是重连
    private String yaoqingCode;// 邀请码
    private String lessonUrl;// 直播链接的url
    private Bitmap bitmap = null;// 视频帧图片
    private int imageLoadCount = 1;// 请求次数
    private String uuid;// ppt的uuid
    private int currentPage;// 当前ppt页码
    private VideoPublisher videoPublisher;// 视频录制
    private VideoCallback videoCallback;// 显示视频和隐藏视频的回调
    private boolean shouldChangeCDN = false;// 是否需要切换ppt的CDN
    private AudioPublisher audioPublisher;// 音频录制
    private boolean canChat = true;// 教室是否允许聊天
    LiveAdminCallback liveAdmincallback;// 管理员
    /**
     * Map each remote uid to the handler number the SDK passes to pushVideoData and pushPcmData;
     * the teacher maps to -1.
     */
    private HashMap<String, Integer> videoInfoMap = new HashMap<String, Integer>();// 存储video的map
    private HashMap<String, Integer> audioInfoMap = new HashMap<String, Integer>();// 存储audio的map
    private AudioPlayer audioPlayer0;// 音频播放
    private AudioPlayer audioPlayer1;// 音频播放
    /**
     * Next handler number for a non-teacher stream; it is reset to 0 whenever its map is cleared.
     */
    private int videoHandler = 0;// 视频的handler计数
    private int audioHandler = 0;// 音频的handler技术
    private int questionType = 10;// 题目类型
    private boolean isOne2More = true;// 是否是一对多(小班课)
    private int currentOnlineStudentCount = 0;// 当前的在线人数
    private String clientDrawColor = "#0F8CE8";// 学生端画笔
    /**
     * Each entry holds one handler-to-player pair; pushPcmData scans every entry for the handler
     * it receives.
     */
    private List<HashMap<Integer, AudioPlayer>> audioList = new ArrayList<HashMap<Integer, AudioPlayer>>();// 音频播放的集合
    /**
     * Running vote counts keyed "0" to "4"; case 35 resets it when a vote starts.
     */
    private JSONObject voteResult;
    /**
     * Limit the onPreviewFrame and onGetPcmFrame logs to their first two calls.
     */
    int pushvideocount;
    int pushpcmcount;
    private boolean isOPevideo = true;
    private RelativeLayout layout_2;

    /**
     * The layout_2 guard makes inflation and the creation of the presenter, SDK and players happen
     * once per instance, and this view registers as both SDK callback and admin callback. The log
     * path is set on a separate thread. Device info and the init log entry are refreshed on every
     * call.
     */
    private void init(Context context) {
        this.mContext = context;
        if (layout_2 == null) {
            layout_2 = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.live_player, this);
            livePlayerPresenter = new LivePlayerPresenter(mContext, layout_2, this);
            sdk = new DBYSDK();
            sdk.setUsingUdp(false);
            sdk.setVersion("2.0");
            sdk.setCallback(this);
            audioPlayer0 = new AudioPlayer();
            audioPlayer1 = new AudioPlayer();
            LoggerManager.checkMode(mContext);
            sdk.setAdminCallback(this);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String filePath = FileUtil.getFilePath(Constants.LOGPATH, "android_jni.log");
                    sdk.setLogPath(filePath, true);
                }
            }).start();

        }
        DBYHelper.devInfo = CommonUtils.getDevInfo(context);
        getLogInfo("normal", "init", "context");
    }

    /**
     * Used only by the credential login in Connect, through initPartnerIdAndAppKey.
     */
    public void setAuth(String partId, String appKey) {
        this.pid = partId;
        this.appkey = appKey;
    }

    /**
     * A non-empty lesson URL takes priority over every other login in start and Connect.
     */
    public void setPlayInfo(String lessonUrl, String nickName, boolean isOne2More) {
        this.lessonUrl = lessonUrl;
        this.nickname = nickName;
        this.isOne2More = isOne2More;
    }

    /**
     * Invitation-code login; used when no lesson URL is set.
     */
    public void setPlayInfo(String yaoqingCode, String nickName, boolean isOne2More, LiveMessageCallback cb) {
        this.yaoqingCode = yaoqingCode;
        this.nickname = nickName;
        this.cb = cb;
        this.isOne2More = isOne2More;
    }

    public void setLiveMessageCallback(LiveMessageCallback cb) {
        this.cb = cb;
    }

    public void setReconnectionCallback(ReconnectionCallback reconnectcb) {
        this.reconnectcb = reconnectcb;
    }


    public void setRaiseHandCallback(RaiseHandCallback handCallback) {
        this.raiseHandCallback = handCallback;
    }

    public void setMicRequestCallback(MicRequestCallback micCallback) {
        this.micRequestCallback = micCallback;
    }

    public void setAnswerCallback(AnswerCallback answerCallback) {
        this.answerCallback = answerCallback;
    }

    /**
     * Credential login; start also needs the pid and app key from setAuth when no URL or code is
     * set.
     */
    public void setPlayInfo(String userId, String roomId, String nickName, int role, boolean isOne2More, LiveMessageCallback cb) {
        this.userId = userId;
        this.roomId = roomId;
        this.nickname = nickName;
        this.cb = cb;
        this.isOne2More = isOne2More;
        this.role = role;
    }

    public void setVideoView(JYVideoView teacherVideoView, JYVideoView clientVideoView) {
        livePlayerPresenter.setVideoView(teacherVideoView, clientVideoView);
    }

    public void setSurfaceView(SurfaceView clientVideoView) {
        livePlayerPresenter.setSurfaceView(clientVideoView);
    }

    public void setVideoCallback(VideoCallback callback) {
        this.videoCallback = callback;
    }

    /**
     * Used when the view is inflated from XML; init runs here, so the SDK and presenter exist
     * before any setter is called.
     */
    public LivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Without network only networkNotConnected is reported. Otherwise the login is chosen in this
     * order: lesson URL, then invitation code, then the full set of credentials.
     */
    public void start() {
        boolean isConnected = ConnectUtils.CheckNetWork(mContext);
        if (isConnected) {
            if (!TextUtils.isEmpty(lessonUrl)) {// 判断直播链接的url是否为空，为空的话在判断角色，appkey
                // 不为空，开始连接直播
                Connect();
            } else if (!TextUtils.isEmpty(yaoqingCode)) {
                Connect();
            } else if (TextUtils.isEmpty(roomId) || role == -1 || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(nickname)) {
                if (cb == null) {
                    getLogInfo("exception", "start", "LiveMessageCallback==null");
                    throw new RuntimeException("LiveMessageCallback不能为空");
                }
                cb.statusCode(300000);
                getLogInfo("exception", "start", "roomId:"+roomId, "role:"+role, "appkey:"+appkey,
                        "pid:"+pid, "userId:"+userId, "nickname:"+nickname);
            } else {
                Connect();
            }
        } else {// 提示用户请设置有效的网络环境
            if (cb != null) {
                cb.networkNotConnected();
            }
        }
    }

    /**
     * Reports loading, then runs the SDK start call on a new thread using the same order of choice
     * as start. The returned code is posted as message 9, so 0 ends in cb.connected() and 1 or -1
     * in the failure or timeout callbacks.
     */
    private void Connect() {
        if (cb != null) {
            cb.loading();
        }

        LoggerManager.e("dbytest", "开始连接获取authorinfo");

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (sdk != null) {
                    int result;
                    if (!TextUtils.isEmpty(lessonUrl)) {
                        result = sdk.startDBYURL(lessonUrl, timeout);
                        getLogInfo("normal", "startDBYURL", "lessonUrl:"+lessonUrl, "timeout:"+timeout);
                    } else if (!TextUtils.isEmpty(yaoqingCode)) {
                        result = sdk.startDBYCode(yaoqingCode, nickname, timeout);
                        getLogInfo("normal", "startDBYURL", "yaoqingCode:"+yaoqingCode, "nickname:"+nickname, "timeout:"+timeout);
                    } else {
                        sdk.initPartnerIdAndAppKey(pid, appkey);
                        result = sdk.startDBY(userId, nickname, roomId, role, timeout);
                        getLogInfo("normal", "startDBYURL", "userId:"+userId, "nickname:"+nickname, "roomId:"+roomId,
                                "role:"+role, "timeout:"+timeout);
                    }
                    sendMessage2Main(9, result, 0, null);
                }

            }
        }).start();
    }


    /**
     * 老师在线与否
     *
     * @param status
     * @param content
     */
    @Override
    public void teacherStatus(boolean status, String content) {
        LoggerManager.e("dbytest", "获取老师的状态" + content);
        // The boolean becomes arg1 1 or 0 for case 1 of the handler.
        sendMessage2Main(1, status ? 1 : 0, 0, content);
    }

    /**
     * 在线人数
     *
     * @param count
     */
    @Override
    public void onlineUsers(int count) {
        LoggerManager.e("dbytest", "获取教室人数");
        // A count is forwarded only while the room policy does not deny showing it, and only when
        // it differs from the last one sent. clear() resets the last value to 0, so a count of 0
        // right after clear() is not forwarded.
        String denyOnlineNumber = RoomPolicyConfig.configMap.get("denyOnlineNumber");
        if (denyOnlineNumber == null || denyOnlineNumber.equals("false")) {
            if (currentOnlineStudentCount != count) {
                currentOnlineStudentCount = count;
                sendMessage2Main(2, count, 0, null);
            }
        }
    }

    /**
     * 聊天消息
     *
     * @param messages
     */
    @Override
    public void showMessage(ArrayList<HashMap<String, String>> messages) {
        // Each raw map becomes a ChatBean: role is parsed as an integer and the timestamp as a
        // double truncated to long, so "12.9" gives 12. A missing or non-numeric role throws
        // NumberFormatException. Nothing is built when no LiveMessageCallback is set.
        LoggerManager.e("dbytest", "聊天消息的回调");
        if (cb != null) {
            ArrayList<ChatBean> chatlist = new ArrayList<ChatBean>();
            for (HashMap<String, String> map : messages) {
                String userName = map.get("username");
                Integer role = Integer.parseInt(map.get("role"));
                String msg = map.get("msg");
                long timestamp = Double.valueOf(map.get("timestamp")).longValue();

                chatlist.add(new ChatBean(userName, role, msg, timestamp));
            }
            cb.handleContent(chatlist);
        }
    }

    /**
     * ppt起始
     *
     * @param pptUUid
     * @param pptCount
     * @param pptPageID
     */
    @Override
    public void initPPT(String pptUUid, int pptCount, int pptPageID) {
        LoggerManager.e("dbytest", "获取ppt先关的操作");
        // The page count goes in arg1 and the page id in arg2, the order case 4 reads them in.
        sendMessage2Main(4, pptCount, pptPageID, pptUUid);
        getLogInfo("normal", "initPPT", "uuid:"+pptUUid, "slideCount:"+pptCount, "pageID:"+pptPageID);
    }


    /**
     * 画线的回调
     *
     * @param drawlineMap
     */
    @Override
    public void drawLine(HashMap<String, String> drawlineMap) {
        LoggerManager.e("dbytest", "划线时间的回调");
        Message msg = Message.obtain();
        msg.what = 5;
        Bundle b = new Bundle();
        // Works on a shallow clone, so removing LINECOLOR leaves the caller's map unchanged. The
        // colour is hex without '#', so "FF0000" becomes Color.parseColor("#FF0000"); red is kept
        // when the key is absent or parsing throws NumberFormatException. The remaining entries
        // become the DrawPointBean points.
        HashMap<String, String> data = (HashMap<String, String>) drawlineMap.clone();
        String lineColor = data.get("LINECOLOR");
        int color = Color.RED;
        if (lineColor != null) {
            try {
                color = Color.parseColor("#" + lineColor);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            data.remove("LINECOLOR");
        }
        msg.arg1 = color;
        b.putParcelableArrayList("drawLine", CommonUtils.getDrawPoints(data));
        msg.setData(b);
        mhandler.sendMessage(msg);
    }

    /**
     * ppt清屏
     */
    @Override
    public void presentationClean() {
        LoggerManager.e("dbytest", "ppt清屏");
        sendMessage2Main(7, 0, 0, null);
    }

    /**
     * 切换ppt逻辑
     *
     * @param pageID
     */
    @Override
    public void pptSlideChange(int pageID) {
        sendMessage2Main(6, pageID, 0, null);
        getLogInfo("normal", "pptSlideChange", "pageID:"+pageID);
    }

    int appserrcount = 0;// 状态码11或101的上报次数，达到5次后不再上报
    int logvideocount = 0, logpcmcount = 0;// 视频和音频数据只记录前两次日志

    /**
     * 状态码
     *
     * @param code
     */
    @Override
    public void statusCode(int code) {
        // Every code goes to case 9 of the handler. Codes 11 and 101 are logged at most five times
        // until a code 10 resets the count: six 101s in a row log five entries, and after a 10 the
        // next 101 is logged again.
        sendMessage2Main(9, code, 0, null);
        if (11 == code || 101 == code) {
            if (appserrcount < 5) {
                appserrcount++;
                getLogInfo("normal", "statusCode", "code:"+code);
            } 
        }else {
            getLogInfo("normal", "statusCode", "code:"+code);
        }
        if (10 == code){
            appserrcount = 0;
        }
        
    }

    /**
     * 绘制文字
     *
     * @param drawTextBean
     */
    @Override
    public void drawText(DrawTextBean drawTextBean) {
        sendMessage2Main(8, 0, 0, drawTextBean);
    }

    /**
     * 初始化策略
     */
    @Override
    public void initRoomActivityPolicy(HashMap<String, String> policyMap) {
        // announceContent goes only to the host and is not stored; every other key is stored in
        // the shared RoomPolicyConfig.configMap, which onlineUsers, sendMessage and
        // publicDrawLineMsg read later. A denyOnlineNumber of "true" also hides the count through
        // case 21.
        Set<String> keys = policyMap.keySet();
        for (String key : keys) {
            String value = policyMap.get(key);

            if ("announceContent".equals(key)) {
                // 教室公告
                if (cb != null) {
                    cb.handleAnnounceMessage(value);
                }
            } else {
                RoomPolicyConfig.configMap.put(key, value);
            }

            if ("denyOnlineNumber".equals(key)) {
                // 关闭显示在线的人数
                if (value.equals("true")) {
                    sendMessage2Main(21, 0, 0, null);
                }
            }
        }
    }

    /**
     * 学生被踢下线通知
     */
    @Override
    public void clientkickOff() {
        sendMessage2Main(17, 0, 0, null);
        getLogInfo("normal", "clientkickOff", "");
    }

    /**
     * 解析视频帧推流
     *
     * @param handler 视频对应的发布者
     * @param data    视频帧数据
     * @param length  视频帧数据长度
     * @param width   视频画面宽
     * @param height  视频画面高
     */
    @Override
    public void pushVideoData(int handler, byte[] data, int length, int width, int height) {
        // In one-to-many rooms a frame is decoded only while the presenter's open-video flag is
        // set, and it is tagged with arg2 1. In one-to-one rooms handler -1, which initVideoPlay
        // gives the teacher, is decoded with createTeacherBitmap and every other handler with
        // createMyBitmap, tagged with arg2 0.
        if (isOne2More) {
            boolean isopenVideo = livePlayerPresenter.getisopenVideo();
            if (isopenVideo) {
                bitmap = BitmapUtils.createMyBitmap(data, width, height);
                sendMessage2Main(20, handler, 1, bitmap);
            }
        } else {
            if (handler == -1) {
                bitmap = BitmapUtils.createTeacherBitmap(data, width, height);
                sendMessage2Main(20, handler, 0, bitmap);
            } else {
                bitmap = BitmapUtils.createMyBitmap(data, width, height);
                sendMessage2Main(20, handler, 0, bitmap);
            }
        }
        
        if (logvideocount < 2){
            getLogInfo("normal", "pushVideoData", "hand:"+handler, "videodata:byte[]", "len:"+length);
            logvideocount++;
        }
        
    }

    @Override
    public void pushPcmData(int handler, byte[] data, int length) {
        // The data goes to the player that initAudioPcm registered under this handler; entries for
        // other handlers return null and are skipped.
        for (HashMap<Integer, AudioPlayer> audioplayer : audioList) {
            AudioPlayer play = audioplayer.get(handler);
            if (play != null) {
                play.addAudioData(data);
            }
        }
        if (logpcmcount < 2){
            getLogInfo("normal", "pushPcmData", "hand:"+handler, "audiodata:byte[]", "len:"+length);
            logpcmcount++;
        }
       
    }

    /**
     * 需要关闭显示视频
     *
     * @param handler
     */
    @Override
    public void destroyVideoPlayer(int handler) {
        // Clears every uid mapping and restarts the numbering at 0 whatever handler is passed, so
        // later initVideoPlay calls hand out numbers from 0 again.
        videoInfoMap.clear();
        videoHandler = 0;
        sendMessage2Main(22, handler, 0, null);
        getLogInfo("normal", "destroyVideoPlayer", "handle:"+handler);
    }

    /**
     * 需要关闭音频播放
     *
     * @param handler
     */
    @Override
    public void destroyPcmPlayer(int handler) {
        // Stops every player and replaces audioList instead of clearing it in place; the uid
        // mappings and the counter reset as they do for video.
        getLogInfo("normal", "destroyPcmPlayer", "handle:"+handler);
        audioInfoMap.clear();
        audioHandler = 0;
        for (HashMap<Integer, AudioPlayer> audioplayer : audioList) {
            Set<Integer> keys = audioplayer.keySet();
            for (Integer key : keys) {
                AudioPlayer play = audioplayer.get(key);
                if (play != null) {
                    play.stopPlayer();
                }
            }
        }
        audioList = new ArrayList<HashMap<Integer, AudioPlayer>>();
    }

    /**
     * 客户端是否允许聊天的回调
     *
     * @param canChat true为允许
     */
    @Override
    public void clientCanChat(boolean canChat) {
        LoggerManager.e("dbytest", "教室是否禁言");
        this.canChat = canChat;
    }

    /**
     * ppt的滚动
     *
     * @param position
     */
    @Override
    public void presentationSlideScroll(double position) {
        LoggerManager.e("dbytest", "ppt滚动时间的调用");
        sendMessage2Main(32, 0, 0, position);
    }

    /**
     * 处理广播消息
     *
     * @param stringStringHashMap
     */

    @Override
    public void clientBroadcast(HashMap<String, String> stringStringHashMap) {
        // The t entry selects the message type through handleVoteType, and the json entry carries
        // its payload.
        String jsContent = stringStringHashMap.get("json");

        String voteType = stringStringHashMap.get("t");
        handleVoteType(voteType, jsContent);
    }


    /**
     * 自己上线后，1v1教室的学生端请求推送视频和音频
     */
    @Override
    public void myselfOnline() {
        // The camera and mic requests run on a new thread, and only for a student in a one-to-one
        // room.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (!isOne2More){//1vs1教室
                    if (role == 2) {
                        LoggerManager.e("dbytest", "学生端1v1推送视频和音频");
                        sdk.sendCamReq(true);
                        sdk.sendMicReq(true);
                    }
                }
            }
        }).start();
        getLogInfo("normal", "myselfOnline", "");
    }

    /**
     * 打开视流推送
     */
    @Override
    public void initVideoRecord() {
        // One-to-one rooms only. The publisher is created on first use, before message 40 is
        // posted, so the handler finds it; later calls reuse it.
        if (!isOne2More) {
            if (videoPublisher == null) {
                videoPublisher = new VideoPublisher(mContext);
            }
            sendMessage2Main(40, 0, 0, null);
            getLogInfo("normal", "initVideoRecord", "");
        }
    }

    /**
     * 关闭终端推流
     */
    @Override
    public void destoryVideoRecord() {
        if (!isOne2More) {
            sendMessage2Main(41, 0, 0, null);
            getLogInfo("normal", "destoryVideoRecord", "");
        }
    }

    /**
     * 打开声音推流
     */
    @Override
    public void initRecordPcm() {
        // Unlike video this runs in any room type; the publisher is created once, and message 48
        // starts capture.
        if (audioPublisher == null) {
            audioPublisher = new AudioPublisher();
        }
        sendMessage2Main(48, 0, 0, null);
        getLogInfo("normal", "initRecordPcm", "");
    }

    /**
     * 关闭声音推流
     */
    @Override
    public void destroyRecordPcm() {
        sendMessage2Main(49, 0, 0, null);
        getLogInfo("normal", "destroyRecordPcm", "");
    }


    @Override
    public void totalTimeCallBack(long totalTime) {
    }

    @Override
    public void durationCallBack(long duration) {

    }

    @Override
    public void playEndCallBack() {
    }

    @Override
    public void teacherOnline() {
        sendMessage2Main(65, 0, 0, true);
        getLogInfo("normal", "teacherOnline", "");
    }

    @Override
    public void clientDownHand(String uuid) {
        // Only a down-hand for this user's own id reaches the host; userId stays null until
        // setPlayInfo or a successful connect sets it.
        if (userId != null) {
            if (userId.equals(uuid)) {
                sendMessage2Main(69, 0, 0, null);
            }
        }
    }


    /**
     * 根据广播类型把消息转发到主线程，39表示不需要回调
     *
     * @param t
     * @param content
     */
    private void handleVoteType(String t, String content) {

        // A type absent from VoteType.voteMap keeps 39 and is dropped, and so is a type mapped to
        // 39. Any other type has its content parsed as JSON and posted under the mapped what; if
        // parsing fails, the message carries null.
        int what = 39;

        if (VoteType.voteMap.get(t) != null) {
            what = VoteType.voteMap.get(t);
        }

        if (what == 39) {
            return;
        }
        JSONObject message = null;
        try {
            message = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage2Main(what, 0, 0, message);
    }

    /**
     * Null content is ignored. When the denyPublicChat policy is "true", message 24 is posted and
     * nothing is sent. Otherwise the interval in seconds comes from sendChatRate, or 1 when it is
     * missing or not a number, and the send goes ahead only when more than that many milliseconds
     * have passed since the previous call: with 3, a gap of 3000 ms is rejected with message 18
     * and 3001 ms passes.
     */
    public void sendMessage(final String content) {
        String ditypublic = RoomPolicyConfig.configMap.get("denyPublicChat");
        if (content == null) {
            return;
        }
        if (ditypublic != null && ditypublic.equals("true")) {
            Message msg = Message.obtain();
            msg.what = 24;
            mhandler.sendMessage(msg);
        } else {
            currentChatTime = System.currentTimeMillis();
            String ratetime = RoomPolicyConfig.configMap.get("sendChatRate");

            try {
                rateTime = (ratetime == null) ? 1 : Integer.parseInt(ratetime);
            } catch (NumberFormatException e) {
                rateTime = 1;
            }
            if (currentChatTime - lastChatTime > rateTime * 1000) {
                String chatContent = content;
                // Content of 256 characters or more is cut to its first 256, so 300 characters
                // become 256.
                if (chatContent.length() >= 256) {
                    chatContent = chatContent.substring(0, 256);
                }
                if (sdk != null) {
                    final String chatInfo = chatContent;
                    // The SDK send runs on a new thread; its result and the text actually sent
                    // come back as message 71.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LoggerManager.e("dbytest", "学生发送消息");
                            int result = sdk.sendTextMsg(chatInfo);
                            sendMessage2Main(71, result, 0, chatInfo);
                        }
                    }).start();
                }
            } else {
                Message msg = Message.obtain();
                msg.what = 18;
                mhandler.sendMessage(msg);
            }
            // The time of the last call is updated whether or not the send went ahead, so a
            // rejected call also restarts the interval.
            lastChatTime = currentChatTime;
        }

    }

    /**
     * Static, so one interval is shared by every LivePlayer in the process.
     */
    private static long lastChatTime = 0;
    private static long currentChatTime = 0;

    /**
     * Detaches the SDK callback first and swaps in an empty audioList, so later pushPcmData calls
     * find no players. The old players and the two spare players are stopped on a separate thread.
     * It then stops the SDK and both publishers, drops queued handler messages so no pending UI
     * update runs after release, and frees the cached bitmaps and the image loader.
     */
    public void release() {
        if (sdk != null) {
            sdk.setCallback(null);
        }
        final List<HashMap<Integer, AudioPlayer>> players = audioList;
        audioList = new ArrayList<HashMap<Integer, AudioPlayer>>();
        audioInfoMap.clear();
        audioHandler = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (HashMap<Integer, AudioPlayer> audioplayer : players) {
                    for (AudioPlayer play : audioplayer.values()) {
                        if (play != null) {
                            play.stopPlayer();
                        }
                    }
                }
                if (audioPlayer0 != null) {
                    audioPlayer0.stopPlayer();
                }
                if (audioPlayer1 != null) {
                    audioPlayer1.stopPlayer();
                }
            }
        }).start();
        if (sdk != null) {
            LoggerManager.e("dbytest", "关闭直播教室");
            sdk.stopDBY();
        }
        if (videoPublisher != null) {
            videoPublisher.stopPublishVideo();
        }
        if (audioPublisher != null) {
            audioPublisher.stopPublishAudio();
        }

        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }

        BitmapUtils.cleanBitmap();
        ImageLoader.getinstance().destoryImageLoader();
        Runtime.getRuntime().gc();
    }

    /**
     * The answer is broadcast on a new thread, and the result comes back as message 70.
     */
    public void vote(final int answer) {
        LoggerManager.e("dbytest", "学生答题");
        if (sdk != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int result = sdk.sendanswerbroadcast(answer);
                    sendMessage2Main(70, result, 0, null);
                }
            }).start();
        }
    }

    //清除所有的画面
    public void clear() {
        // Resets the last online count and all audio and video handler numbering, so streams are
        // numbered from 0 again, then clears the presenter.
        currentOnlineStudentCount = 0;
        videoInfoMap.clear();
        videoHandler = 0;
        audioInfoMap.clear();
        audioHandler = 0;
        livePlayerPresenter.clear();
        getLogInfo("normal", "clear", "");
    }

    public void pause() {
        getLogInfo("normal", "pause", "");
        // Hands the collected log entries to LogMessageUtil with the room and user ids before
        // pausing the SDK.
        LogMessageUtil.getRoomInfo(roomId, userId, logMessageBeanList);
        sdk.pauseApi();
        Runtime.getRuntime().gc();
    }

    public void recovery() {
        LoggerManager.e("dbytest", "教室界面重新获取焦点");
        sdk.recoveryApi();
        getLogInfo("normal","recovery","");
    }

    /**
     * Adds a result message to the running tally and passes the totals to the host under letters A
     * to E. For example, a tally {"0":2} plus a message {"0":1,"2":4} gives A=3, B=0, C=4, D=0,
     * E=0, and the tally becomes those numbers under "0" to "4".
     */
    private void processVoteInfo(JSONObject tempvoteJSON) {
        JSONObject temp = new JSONObject();
        if (tempvoteJSON != null) {
            try {
                if (voteResult == null) {
                    voteResult = new JSONObject();
                }

                temp.put("A", (voteResult.optInt("0") + tempvoteJSON.optInt("0")));
                temp.put("B", (voteResult.optInt("1") + tempvoteJSON.optInt("1")));
                temp.put("C", (voteResult.optInt("2") + tempvoteJSON.optInt("2")));
                temp.put("D", (voteResult.optInt("3") + tempvoteJSON.optInt("3")));
                temp.put("E", (voteResult.optInt("4") + tempvoteJSON.optInt("4")));

                voteResult = new JSONObject();
                voteResult.put("0",temp.optInt("A"));
                voteResult.put("1",temp.optInt("B"));
                voteResult.put("2",temp.optInt("C"));
                voteResult.put("3",temp.optInt("D"));
                voteResult.put("4",temp.optInt("E"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // temp reaches the host even when tempvoteJSON is null, and in that case it is an empty
        // object.
        cb.voteInfo(temp);
    }

    @Override
    public void onPreviewFrame(byte[] data, int length, int type) {
        LoggerManager.e("dbytest", "学生端推送视频");
        // The frame size comes from VideoPublisher's static width and height, not from the frame.
        sdk.recordVideoData(data, length, VideoPublisher.CURRENT_WIDTH, VideoPublisher.CURRENT_HEIGHT, type);
        if (pushvideocount < 2){
            getLogInfo("normal", "onPreviewFrame", "data:byte[]", "length:"+length, "type:"+type);
            pushvideocount++;
        }
    }

    @Override
    public void onGetPcmFrame(byte[] data, int size) {
        if (sdk != null) {
            LoggerManager.e("dbytest", "推送音频数据");
            sdk.recordAudioData(data, size);
        }
        if (pushpcmcount < 2){
            getLogInfo("normal", "onPreviewFrame", "data:byte[]", "size:"+size);
            pushpcmcount++;
        }
    }

    @Override
    public int initVideoPlay(String uid) {
        int what;

        // The teacher (role "1") always maps to -1; every other uid gets the next number. Students
        // A then B get 0 and 1, and a later call for A returns 0 from the map without asking the
        // SDK again.
        if (!videoInfoMap.containsKey(uid)) {
            LoggerManager.e("dbytest", "获取用户相关的信息");
            HashMap<String, String> userInfo = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 0);
            String role = userInfo.get("role");
            getLogInfo("normal", "initVideoPlay", "uid"+uid);
            if (role != null && role.equals("1")) {
                videoInfoMap.put(uid, -1);
                what = -1;
            } else {
                videoInfoMap.put(uid, videoHandler);
                videoHandler++;
                what = videoHandler - 1;
            }
        } else {
            what = videoInfoMap.get(uid);
        }
        return what;
    }

    @Override
    public int initAudioPcm(String uid) {
        getLogInfo("normal", "initAudioPcm" ,"uid"+uid);
        int what;

        if (!audioInfoMap.containsKey(uid)) {
            HashMap<String, String> userInfo = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 1);
            String role = userInfo.get("role");
            if (role != null && role.equals("1")) {
                AudioPlayer teacherPlayer = new AudioPlayer();
                HashMap<Integer, AudioPlayer> teacher = new HashMap<Integer, AudioPlayer>();
                teacher.put(-1, teacherPlayer);
                audioList.add(teacher);
                teacherPlayer.startPlayer();
                audioInfoMap.put(uid, -1);
                what = -1;
            } else {
                audioInfoMap.put(uid, audioHandler);
                audioHandler++;
                AudioPlayer clientPlayer = new AudioPlayer();
                HashMap<Integer, AudioPlayer> audiomap = new HashMap<Integer, AudioPlayer>();
                audiomap.put(audioHandler - 1, clientPlayer);
                audioList.add(audiomap);
                clientPlayer.startPlayer();
                what = audioHandler - 1;
            }
        } else {
            what = audioInfoMap.get(uid);
        }
        return what;
    }


    /**
     * All posts to mhandler pass through here; Message.obtain takes a message from the platform's
     * pool.
     */
    private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {

        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mhandler.sendMessage(msg);

    }


    @Override
    public void publicDrawLineMsg(ArrayList<DrawPointBean> points) {
        // One-to-one rooms only. The points are flattened into x,y pairs, so three points give six
        // floats [x0,y0,x1,y1,x2,y2], and they are sent on a new thread unless the denyDraw policy
        // is set to anything but "false".
        if (!isOne2More) {
            if (points != null && points.size() > 0) {
                final float[] lineInfo = new float[points.size() * 2];
                for (int i = 0; i < points.size(); i++) {
                    lineInfo[i * 2] = points.get(i).drawX;
                    lineInfo[i * 2 + 1] = points.get(i).drawY;
                }
                if (sdk != null) {
                    String denyDraw = RoomPolicyConfig.configMap.get("denyDraw");
                    if (denyDraw == null || denyDraw.equals("false")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sdk.publicDrawLineMsg(lineInfo, lineInfo.length);
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * The request runs on a new thread and its result is not reported; the handler's cases 48 and
     * 49 react to the later initRecordPcm and destroyRecordPcm callbacks.
     */
    public void sendMicReq(final boolean open) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sdk.sendMicReq(open);
            }
        }).start();
    }

    /**
     * 举手
     */
    public void raiseHand() {
        // The SDK call runs on a new thread, and its result comes back as message 68.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = sdk.raiseHand();
                sendMessage2Main(68, result, 0, null);
            }
        }).start();

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Passes the new orientation to the video publisher when one exists.
        if (videoPublisher != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoPublisher.isLand(true);
            } else {
                videoPublisher.isLand(false);
            }
        }
    }

    /**
     * Applies only in one-to-one rooms that have a surface and a publisher.
     */
    public void exchangeCamera(int cameraFlag) {
        if (!isOne2More) {
            if (livePlayerPresenter.getSurfaceView() != null) {
                if (videoPublisher != null) {
                    videoPublisher.exchangeCamera(cameraFlag);
                }
            }
        }
    }

    public void openVideo(boolean isOpen) {
        livePlayerPresenter.setisOpenVideo(isOpen);
    }

    public void setBeforePpt(String pptUrl, int resId) {
        // Shows a placeholder image from pptUrl and resId in the presentation view.
        ImageLoader.getinstance().setImageAndUrl(livePlayerPresenter.getDuobeiNativeView(),pptUrl,resId).loadPlaceHolderImage();
    }

    public void canClientDraw(boolean canDraw) {
        // Drawing on the presentation can be switched only in one-to-one rooms.
        if (!isOne2More) {
            if (livePlayerPresenter != null) {
                livePlayerPresenter.getDuobeiNativeView().setCanDrawable(canDraw);
            }
        }
    }

    public void setLiveAdminCallback(LiveAdminCallback admincallback) {
        this.liveAdmincallback = admincallback;
    }

    public void sendCmd(final String cmd, final String cmdpams) {
        if (sdk != null) {
            // cmdpams must contain a comma; the text after it becomes d, as a JSON boolean for
            // "true" or "false" and as a string otherwise. For example, cmd c with "k,true" gives
            // ["c",{"t":"k","d":true}], and "k,v" gives ["c",{"t":"k","d":"v"}].
            String[] cmdinfo = cmdpams.split(",");
            String msg;
            if ("true".equals(cmdinfo[1])) {
                msg = "[\"" + cmd + "\",{\"t\":\"" + cmdinfo[0] + "\",\"d\":true}]";
            } else if ("false".equals(cmdinfo[1])) {
                msg = "[\"" + cmd + "\",{\"t\":\"" + cmdinfo[0] + "\",\"d\":false}]";
            } else {
                msg = "[\"" + cmd + "\",{\"t\":\"" + cmdinfo[0] + "\",\"d\":\"" + cmdinfo[1] + "\"}]";
            }
            LoggerManager.e("admin_result", "" + sdk.sendMsgByJson("call.handler.sendToClient", msg));
        }
    }


    /**
     * Returns an empty string when no SDK exists.
     */
    public String getOnlineUserInfo() {
        String onlineUserInfo = "";
        if (sdk != null) {
            onlineUserInfo = sdk.getOnlineUserInfo();
            LoggerManager.e("onlineUserInfo", onlineUserInfo);
        }
        return onlineUserInfo;
    }

    @Override
    public void showAdminMessage(String type, String content) {
        if (liveAdmincallback != null) {
            liveAdmincallback.showCMDResult(content);
        }
    }

    //*************************SDK日志用**********************************
    private List<LogMessage.MessageBean> logMessageBeanList = new ArrayList<LogMessage.MessageBean>();

    /**
     * Records one entry with its type, method name and argument strings in logMessageBeanList; the
     * entries accumulate until pause hands the list to LogMessageUtil.
     */
    public void getLogInfo(String logType, String methodName, String... values) {
        LogMessage.MessageBean messageBean = new LogMessage.MessageBean();
        messageBean.setLogType(logType);
        messageBean.setMethodName(methodName);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < values.length; i++) {
            list.add(i, values[i]);
        }
        messageBean.setArgv(list);
        logMessageBeanList.add(messageBean);
    }

}
