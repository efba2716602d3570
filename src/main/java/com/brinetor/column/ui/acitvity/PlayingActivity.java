/*
 * Runs the full-screen player for the current audio lesson. It copies AudioPlayer's static
 * playback state (track name, author, cover, position, duration, sleep-timer text) into the views
 * and sends every button press back to AudioPlayer. onCreate binds the views and requests the
 * lesson details (like state, price, purchase flag). It also starts a background looper thread
 * that runs next/previous, then wires the listeners, and onResume refreshes the track info. Two
 * self-reposting runnables poll the playback position every 200 ms and the timer label every 500
 * ms. Downloads pass a network check and a storage-permission check, resolve a real URL and start
 * a FileDownloader task, whose progress comes back through a broadcast receiver that updates the
 * download label.
 */
package com.brinetor.column.ui.acitvity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.NetworkHelper;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.column.R;
import com.brinetor.column.download.DownloadConfig;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.ClassInfo;
import com.brinetor.column.model.ColumnModel;
import com.brinetor.column.model.GetTrueUrl;
import com.brinetor.column.receiver.AudioDownloadReceiver;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.util.AudioInfoConverter;
import com.brinetor.column.util.TimeFormatter;
import com.brinetor.column.util.TrueUrlLoader;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

/**
 * The activity is its own click listener, so the single onClick below tells the buttons registered
 * in addListener apart by view id.
 */
public class PlayingActivity extends ColumnBaseActivity implements View.OnClickListener {

    /**
     * Message codes for the handler on the looper thread; that handler also accepts a third code,
     * 3, which plays the item at the index carried in arg1.
     */
    private final static int MSG_NEXT = 0;
    private final static int MSG_PREVIOUS = 1;
    private ImageView backButton;
    private TextView titleText;
    private ImageView playlistButton;
    private ImageView bookCover;
    private LinearLayout timeOffLayout;
    private TextView countTimeText;
    private LinearLayout speedLayout;
    private TextView speedText;
    private TextView audioNameText;
    private TextView audioAuthorText;
    private SeekBar progressSeekBar;
    private TextView positionText;
    private TextView durationText;
    private ImageView back15Button;
    private ImageView previousButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView forwardButton;
    private ProgressBar loadingBar;
    private RelativeLayout bottomWordLayout;
    private RelativeLayout bottomLikeLayout;
    private RelativeLayout bottomDownloadLayout;
    private RelativeLayout bottomShareLayout;
    private PopupWindow timeOffPopup;
    /**
     * Owns the background looper; the handler field is assigned inside that thread's run, so it
     * stays null until the thread has started running.
     */
    private LooperThread looperThread;
    private Handler handler;
    /**
     * The clicked row's index in this array is passed straight to AudioPlayer.startTimer, so the
     * order must match what the player expects: three timed entries, then the entry that waits for
     * the current audio to finish.
     */
    private final String[] timeOffOptions = {"30分钟", "60分钟", "90分钟", "播放完当前音频再关闭"};
    /**
     * Cycled by nextSpeed; speedIndex starts at 1, which points at 1.0.
     */
    private final double[] playbackSpeeds = new double[]{0.7, 1.0, 1.25, 1.5, 2.0};
    // 倍速索引
    private int speedIndex = 1;
    /**
     * Step for the back/forward buttons in milliseconds (15 s); onClick negates it for the back
     * button.
     */
    private final long seekStepMs = 15000;
    /**
     * Lesson details from loadClassInfo; null until that request succeeds, and startDownload
     * converts it into the model it downloads.
     */
    private ClassInfo.Data classData;
    private TextView likeNumText;
    private ImageView likeIcon;
    private TextView progressText;
    private ImageView downloadIcon;
    private Context context;
    /**
     * Kept locally after the first fetch and changed only by the success callbacks of like and
     * cancelLike, so the count shown is never refetched after a toggle.
     */
    private int likeCount;
    /**
     * 0 means not liked; onClick reads it to choose between like and cancelLike.
     */
    private int likeStatus;
    private LinearLayout extraLayout;
    /**
     * Together with columnPrice, decides in onClick whether the like button may act: 1 allows it,
     * 0 allows it only when the price string is "0.00".
     */
    private int isBought;
    private String columnPrice;
    /**
     * Polls AudioPlayer and moves the seek bar and time labels; it reposts itself while audio
     * plays and stops once playback has stopped, so something else must post it again when
     * playback resumes.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (progressSeekBar != null) {
                long pos = AudioPlayer.getPosition();
                long dur = AudioPlayer.getDuration();
                // Only a positive duration below the fixed upper bound updates the UI; this also
                // keeps the division below from dividing by zero before a track is prepared.
                if (dur > 0 && dur < 627080716) {
                    // The seek bar max is 1000, so progress is per mille: position 30000 ms of
                    // 120000 ms gives 1000*30000/120000 = 250, and the labels receive 30 and 120
                    // seconds.
                    long progress = 1000L * pos / dur;
                    progressSeekBar.setProgress((int) progress);
                    positionText.setText(TimeFormatter.formatDuration(pos / 1000));
                    durationText.setText(TimeFormatter.formatDuration(dur / 1000));
                }
                // Posting on the seek bar keeps the loop on the UI thread; removing pending
                // callbacks when paused ends the chain rather than leaving a stale post.
                if (AudioPlayer.isPlaying()) {
                    progressSeekBar.postDelayed(progressUpdater, 200);
                } else {
                    progressSeekBar.removeCallbacks(progressUpdater);
                }
            }
        }
    };
    private boolean mobileDownloadAllowed;
    private int networkType;
    /**
     * Receives download events for the task started by startDownload and writes each state into
     * the label under the download icon; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private AudioDownloadReceiver downloadReceiver = new AudioDownloadReceiver() {
        @Override
        public void onCompleted(int msg) {
            progressText.setText("已下载");
            downloadIcon.setImageResource(R.drawable.z_icon_download_finish);
        }

        @Override
        public void onConnected(int msg) {
            progressText.setText("已连接");
        }

        @Override
        public void onError(int msg) {
            progressText.setText("网络错误");
        }

        @Override
        public void onPaused(int msg) {
            progressText.setText("暂停");
        }

        // A queued download disables the download button so the same lesson cannot be queued
        // twice.
        @Override
        public void onPending(int msg) {
            bottomDownloadLayout.setEnabled(false);
            progressText.setText("队列中");
        }

        // The second argument is shown as-is followed by a percent sign.
        @Override
        public void onProgress(int msg, float speed) {
            progressText.setText(speed + "%");
        }

        @Override
        public void onStarted(int msg) {
            progressText.setText("开始下载");
        }

        @Override
        public void onWarn(int msg) {
            progressText.setText("网络错误");
        }
    };
    /**
     * Polls the sleep-timer text from AudioPlayer every 500 ms; once the player reports the idle
     * label (the same text set when the timer is cancelled), polling stops.
     */
    private Runnable countTimeUpdater = new Runnable() {
        @Override
        public void run() {
            String countTime = AudioPlayer.getTimerText();
            countTimeText.setText(countTime);
            if (countTime.equals("定时")) {
                countTimeText.removeCallbacks(countTimeUpdater);
                return;
            }
            countTimeText.postDelayed(countTimeUpdater, 500);
        }
    };

    /**
     * Sends the unlike request for the current class; on code 200 it switches the icon and colour
     * back to the unliked style, decrements the local count and clears likeStatus. The loading
     * dialog opened by onClick is dismissed on both success and error.
     */
    private void cancelLike() {
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.classLikeDelUrl);
        String[][] maps = new String[1][2];
        maps[0][0] = "class_id";
        // The current class id is cast to int and sent as a string form value.
        maps[0][1] = "" + (int) AudioPlayer.getCurrentClassId();
        httpRequest.put(this, simpleResponse_bean.class, maps, new ResultCallback<simpleResponse_bean>() {
            @Override
            public void callback(final simpleResponse_bean bean) {
                DialogUtil.dismiss();
                if (bean.code == 200) {
                    likeIcon.setImageResource(R.drawable.z_icon_dianzan);
                    likeNumText.setTextColor(context.getResources().getColor(R.color.txt_gray));
                    likeCount -= 1;
                    likeNumText.setText(likeCount + "");
                    likeStatus = 0;
                } else {
                    ToastUtils.show(context, bean.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismiss();
            }

        });
    }

    /**
     * Converts classData into a ColumnModel and saves it, then resolves the playable URL and
     * starts a FileDownloader task that writes to the model's path. It relies on loadClassInfo
     * having filled classData.
     */
    private void startDownload() {
        DialogUtil.showLoading(context, "努力加载中...");
        final ColumnModel model = AudioInfoConverter.classDataToColumnModel(classData);
        // Saved before the URL is resolved so TasksManager already knows the model when its
        // listener receives events for the tag.
        TasksManager.getInstance().saveModel(model);
        String source_path = model.getSource_path();
        TrueUrlLoader.loadTrueUrl(context, source_path, new ResultCallback<GetTrueUrl>() {
            @Override
            public void callback(GetTrueUrl bean) {
                DialogUtil.dismiss();
                // The download URL comes from the resolved response, not from the model's own
                // source path.
                final BaseDownloadTask task = FileDownloader.getImpl().create(bean.getData().getSource_path());
                // The model is set as the task tag and the shared TasksManager listener is
                // attached, so progress reaches the receiver; failed attempts are retried twice.
                task.setPath(model.getPath())
                        .setListener(TasksManager.getInstance().getListener())
                        .setTag(model)
                        .setAutoRetryTimes(2)
                        .start();
                // The task id only exists after create, so the model is saved a second time with
                // it; updateDownloadState later finds this id through the audio id.
                model.setId(task.getId());
                Log.e("getId", "****" + TasksManager.getInstance().saveModel(model).getId());
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismiss();
            }
        });

    }

    @Override
    protected void setControlVisible(boolean isAllow) {

    }

    /**
     * 获取下一个播放速度
     *
     * @return 下一档播放速度的值（如1.0, 1.25, 1.5, 2.0, 0.7）
     */
    private double nextSpeed() {
        // Advances cyclically: from index 1 (1.0) presses give 1.25, 1.5, 2.0, then index 5
        // exceeds 4 and wraps to 0 (0.7), then back to 1.0.
        speedIndex++;
        if (speedIndex > playbackSpeeds.length - 1) {
            speedIndex = 0;
        }
        return playbackSpeeds[speedIndex];
    }

    /**
     * Fetches the current lesson's details; on code 200 it stores classData, the like, price and
     * purchase flags used by onClick, draws the like state, and decides whether the download
     * button shows downloaded or live task state. Other codes only show the server message.
     */
    private void loadClassInfo() {
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.classInfoUrl);
        String[][] maps = new String[1][2];
        maps[0][0] = "class_id";
        maps[0][1] = "" + (int) AudioPlayer.getCurrentClassId();
        httpRequest.put(this, ClassInfo.class, maps, new ResultCallback<ClassInfo>() {
            @Override
            public void callback(final ClassInfo classInfo) {
                if (classInfo.getCode() == 200) {
                    classData = classInfo.getData();
                    likeCount = classData.getLike_num();
                    likeStatus = classData.getLike_status();
                    columnPrice = classData.getColumn_price();
                    likeCount = classInfo.getData().getLike_num();
                    likeStatus = classInfo.getData().getLike_status();
                    isBought = classData.getIs_buy();
                    if (likeStatus == 0) {
                        likeIcon.setImageResource(R.drawable.z_icon_dianzan);
                        likeNumText.setTextColor(context.getResources().getColor(R.color.txt_gray));
                    } else {
                        // A liked lesson reported with zero likes is shown as 1, so the count
                        // cannot read 0 while the icon shows liked.
                        if (likeCount == 0) {
                            likeCount += 1;
                        }
                        likeIcon.setImageResource(R.drawable.z_icon_dianzan_finish);
                        likeNumText.setTextColor(context.getResources().getColor(R.color.bg_batchdelete));
                    }
                    likeNumText.setText(likeCount + "");

                    // A locally stored model flagged "1" is treated as downloaded and the button
                    // is disabled; otherwise the downloader is asked whether a task for this audio
                    // already exists.
                    ColumnModel localAudio = TasksManager.getInstance().getModelByAudioId(classData.getId());
                    if (localAudio != null && localAudio.getIsLocal().equals("1")) {
                        progressText.setText("已下载");
                        downloadIcon.setImageResource(R.drawable.z_icon_download_finish);
                        bottomDownloadLayout.setEnabled(false);
                    } else {
                        progressText.setText("下载");
                        downloadIcon.setImageResource(R.drawable.z_icon_download);
                        bottomDownloadLayout.setEnabled(true);
                        updateDownloadState(classData.getSource_path(), classData.getId());
                    }
                } else {
                    ToastUtils.showMessage(context, classInfo.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends the like request for the current class; on code 200 it shows the liked icon and
     * colour, increments the local count and sets likeStatus to 1. The dialog opened by onClick is
     * dismissed in both callbacks.
     */
    private void like() {
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.classLikeAddUrl);
        String[][] maps = new String[1][2];
        maps[0][0] = "class_id";
        maps[0][1] = "" + (int) AudioPlayer.getCurrentClassId();
        httpRequest.put(this, simpleResponse_bean.class, maps, new ResultCallback<simpleResponse_bean>() {
            @Override
            public void callback(final simpleResponse_bean bean) {
                DialogUtil.dismiss();
                if (bean.code == 200) {
                    likeIcon.setImageResource(R.drawable.z_icon_dianzan_finish);
                    likeNumText.setTextColor(context.getResources().getColor(R.color.bg_batchdelete));
                    likeCount += 1;
                    likeNumText.setText(likeCount + "");
                    likeStatus = 1;
                } else {
                    ToastUtils.show(context, bean.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismiss();
            }

        });
    }

    /**
     * Rebuilds the expected file path (save dir + name derived from the source path + ".mp3"),
     * finds the download id stored for this audio id, and asks FileDownloader for that task's
     * status.
     */
    private void updateDownloadState(String source_path, int object_id) {
        String saveFilePath = DownloadConfig.saveDir + AudioInfoConverter.getFileName(source_path) + ".mp3";
        int tempid = TasksManager.getInstance().getIdByAudioId(object_id);
        final int status = FileDownloader.getImpl().getStatus(tempid, saveFilePath);
        // No known task means nothing is in progress, so the download button stays enabled; any
        // other status disables it and shows the matching label.
        if (status == FileDownloadStatus.INVALID_STATUS) {
            downloadIcon.setImageResource(R.drawable.z_icon_download);
            bottomDownloadLayout.setEnabled(true);
        } else {
            bottomDownloadLayout.setEnabled(false);
            switch (status) {
                // The actual percentage only arrives later through the receiver, so a running task
                // starts out showing 0%.
                case FileDownloadStatus.progress:
                    progressText.setText("0%");
                    break;
                case FileDownloadStatus.started:
                    progressText.setText("开始下载");
                    break;
                case FileDownloadStatus.paused:
                    progressText.setText("暂停");
                    break;
                case FileDownloadStatus.warn:
                    progressText.setText("网络错误");
                    break;
                case FileDownloadStatus.completed:
                    progressText.setText("已下载");
                    downloadIcon.setImageResource(R.drawable.z_icon_download_finish);
                    break;
                case FileDownloadStatus.error:
                    progressText.setText("网络错误");
                    break;
                case FileDownloadStatus.pending:
                    progressText.setText("队列中");
                    break;
                case FileDownloadStatus.connected:
                    progressText.setText("已连接");
                    break;
            }
        }
    }

    /**
     * Must run after initView, since every listener here is attached to a view field that initView
     * assigns.
     */
    @Override
    public void addListener() {
        setupSeekBarListener();
        backButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        timeOffLayout.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        back15Button.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        bottomWordLayout.setOnClickListener(this);
        bottomLikeLayout.setOnClickListener(this);
        bottomDownloadLayout.setOnClickListener(this);
        bottomShareLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The max of 1000 gives the per-mille scale that progressUpdater and the seek listener
        // both assume.
        progressSeekBar.setIndeterminate(false);
        progressSeekBar.setProgress(1);
        progressSeekBar.setMax(1000);
        // Starts the background thread whose handler runs next/previous away from the UI thread.
        looperThread = new LooperThread();
        looperThread.start();
        int totalCount = AudioPlayer.getPlaylistSize();
        int currentIndex = AudioPlayer.getCurrentIndex();
        // Indexes are zero-based, so index 0 of a 5-item playlist is shown as 1/5.
        titleText.setText("正在播放" + (currentIndex + 1) + "/" + totalCount);
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_playing_back);
        titleText = (TextView) findViewById(R.id.txt_playing_title);
        playlistButton = (ImageView) findViewById(R.id.playing_playlist);
        bookCover = (ImageView) findViewById(R.id.img_playing_book);
        timeOffLayout = (LinearLayout) findViewById(R.id.linear_playing_time);
        countTimeText = (TextView) findViewById(R.id.txt_playing_count_time);
        speedLayout = (LinearLayout) findViewById(R.id.linear_playing_speed);
        speedText = (TextView) findViewById(R.id.txt_playing_speed);
        audioNameText = (TextView) findViewById(R.id.txt_playing_audio_name);
        audioAuthorText = (TextView) findViewById(R.id.txt_playing_audio_author);
        progressSeekBar = (SeekBar) findViewById(R.id.seekbar_playing);
        positionText = (TextView) findViewById(R.id.txt_playing_position);
        durationText = (TextView) findViewById(R.id.txt_playing_duration);
        back15Button = (ImageView) findViewById(R.id.img_playing_back15);
        previousButton = (ImageView) findViewById(R.id.img_playing_previous);
        playButton = (ImageView) findViewById(R.id.img_playing_play);
        nextButton = (ImageView) findViewById(R.id.img_playing_next);
        forwardButton = (ImageView) findViewById(R.id.img_playing_forward);
        loadingBar = (ProgressBar) findViewById(R.id.progressbar_playing);
        bottomWordLayout = (RelativeLayout) findViewById(R.id.relative_playing_bottom_word);
        bottomLikeLayout = (RelativeLayout) findViewById(R.id.relative_playing_bottom_fabulous);
        bottomDownloadLayout = (RelativeLayout) findViewById(R.id.relative_playing_bottom_download);
        bottomShareLayout = (RelativeLayout) findViewById(R.id.relative_playing_bottom_share);
        likeIcon = (ImageView) findViewById(R.id.iv_good);
        likeNumText = (TextView) findViewById(R.id.tv_like_num);
        downloadIcon = (ImageView) findViewById(R.id.iv_download);
        progressText = (TextView) findViewById(R.id.tv_progress);
    }

    /**
     * While loading, the spinner takes the play button's place and the button is disabled, so the
     * user cannot toggle playback mid-load.
     */
    @Override
    public void loading(boolean isLoading) {
        loadingBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        playButton.setEnabled(!isLoading);
        playButton.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_playing_back) {
            finish();
        } else if (id == R.id.playing_playlist) {
            // The playlist is refreshed before the list screen opens.
            AudioPlayer.refreshPlaylist();
            startActivity(new Intent(this, PlayListActivity.class));
        } else if (id == R.id.linear_playing_time) {//开启定时
            showTimeOffPopup();
        } else if (id == R.id.linear_playing_speed) {
            // nextSpeed updates speedIndex first, so the label reads the same entry that was just
            // applied.
            AudioPlayer.setSpeed((float) nextSpeed());
            speedText.setText(playbackSpeeds[speedIndex] + "x");
        } else if (id == R.id.img_playing_back15) {
            AudioPlayer.seekBy(-seekStepMs);
        } else if (id == R.id.img_playing_play) {
            // The icon is chosen from the state before toggling: a playing track gets the paused
            // icon because playOrPause is about to pause it.
            if (AudioPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.z_icon_play_page_off);
            } else {
                playButton.setImageResource(R.drawable.z_icon_play_page_on);
            }
            // The updater runs 200 ms later, after the toggle, and keeps looping only if audio is
            // then playing.
            progressSeekBar.postDelayed(progressUpdater, 200);
            // With an empty playlist the icon still changes but nothing is played.
            if (AudioPlayer.getPlaylistSize() != 0) {
                AudioPlayer.playOrPause();
            }
        } else if (id == R.id.img_playing_next) {
            // Next and previous are sent to the looper thread's handler rather than called here.
            Message msg = new Message();
            msg.what = MSG_NEXT;
            handler.sendMessage(msg);
        } else if (id == R.id.img_playing_previous) {
            Message msg = new Message();
            msg.what = MSG_PREVIOUS;
            handler.sendMessage(msg);
        } else if (id == R.id.img_playing_forward) {
            AudioPlayer.seekBy(seekStepMs);
        } else if (id == R.id.relative_playing_bottom_word) {//跳转目录
            Intent intent = new Intent(context, SectionsDetailActivity.class);
            intent.putExtra("class_id", (int) AudioPlayer.getCurrentClassId());
            startActivity(intent);
        } else if (id == R.id.relative_playing_bottom_fabulous) {//点赞
            // A bought lesson, or an unbought one in a column priced "0.00", toggles the like
            // based on likeStatus; the loading dialog opened here is closed in the request
            // callbacks.
            if (isBought == 1) {//已订阅的
                if (likeStatus == 0) {
                    DialogUtil.showLoading(context, "努力加载中...");
                    like();
                } else {
                    DialogUtil.showLoading(context, "努力加载中...");
                    cancelLike();
                }
            } else if (isBought == 0 && "0.00".equals(columnPrice)) {
                if (likeStatus == 0) {
                    DialogUtil.showLoading(context, "努力加载中...");
                    like();
                } else {
                    DialogUtil.showLoading(context, "努力加载中...");
                    cancelLike();
                }
            } else if (isBought == 0 && columnPrice != null && (!columnPrice.equals("0.00"))) {//未订阅的
                ToastUtils.show(context, "请您先订阅栏目哦");
            }

        } else if (id == R.id.relative_playing_bottom_download) {
            // Network type and the mobile-data preference are read fresh at each click. Type 0
            // gets a connect-to-network toast and type 1 goes straight to the permission step.
            networkType = NetworkHelper.getNetworkType(context);
            mobileDownloadAllowed = AppCtx.getInstance().getPrefUtils().isAllMobileNet();
            // When mobile data is always allowed, any connected type proceeds without asking.
            if (mobileDownloadAllowed) {
                if (networkType == 0) {
                    ToastUtils.show(context, "请先连接网络");
                } else {//允许下载
                    RequestWritePermission();
                }
            } else {
                if (networkType == 0) {
                    ToastUtils.show(context, "请先连接网络");
                } else if (networkType == 1) {
                    RequestWritePermission();
                } else if (networkType == 2) {

                    //如果处于流量网络，提示需要流量下载或者直接忽略提示
                    DialogUtil.showColumnDialog(context, "当前无WIFI,是否允许流量下载", "允许本次", "总是允许"
                            , new DialogUtil.OnClickLeftListener() {
                                @Override
                                public void onClickLeft() {
                                    DialogUtil.dismiss();
                                    RequestWritePermission();
                                }
                            }
                            , new DialogUtil.OnClickRightListener() {
                                @Override
                                public void onClickRight() {
                                    //发送广播，总是允许流量下载
                                    sendBroadcast(new Intent("com.rick.alwaysallowmobilenet"));
                                    AppCtx.getInstance().getPrefUtils().setAllMobileNet(true);
                                    DialogUtil.dismiss();
                                    RequestWritePermission();
                                }
                            }, new DialogUtil.TopClickListener() {
                                @Override
                                public void onTopClick() {
                                    DialogUtil.dismiss();
                                }
                            });
                }
            }

        } else if (id == R.id.relative_playing_bottom_share) {
            // Shares the current class id as column-class content.
            ShareManager.getInstance().shareColumnContent(context, AudioPlayer.getCurrentClassId() + "", ShareType.Column_Class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before loadClassInfo because its callback writes into them; initData
        // then starts the looper thread and addListener wires the clicks. The receiver is
        // registered last, once the label views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_playing);
        context = this;
        // Connects the download service here and disconnects it in onDestroy.
        TasksManager.getInstance().connectService();
        initView();
        loadClassInfo();
        initData();
        addListener();
        downloadReceiver.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TasksManager.getInstance().disconnectService();
        downloadReceiver.unregister(this);
        if (handler != null) {
            // Quitting the looper ends LooperThread's loop, so the thread stops with the activity.
            handler.getLooper().quit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Handles request code 3, the same code RequestWritePermission uses for storage access.
        // The granted action is empty, and a denial shows a toast saying permission is needed to
        // download.
        com.nobrain.android.permissions.AndroidPermissions.result().addPermissions(3, "android.permission.WRITE_EXTERNAL_STORAGE")
                .putActions(3, new com.nobrain.android.permissions.Result.Action0() {
                    @Override
                    public void call() {

                    }
                }, new com.nobrain.android.permissions.Result.Action1() {
                    @Override
                    public void call(String[] grantedPermissions, String[] deniedPermissions) {
                        ToastUtils.show(PlayingActivity.this, "点击允许才能下载哦");
                    }
                })
                .result(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so changes made on the playlist screen appear when returning.
        updateTrackInfo();
    }

    @Override
    public void updateTrackInfo() {
        if (AudioPlayer.isPlaying()) {
            // Pending posts are removed before reposting, so only one polling chain exists after
            // repeated resumes or track changes.
            progressSeekBar.removeCallbacks(progressUpdater);
            progressSeekBar.postDelayed(progressUpdater, 200);
            playButton.setImageResource(R.drawable.z_icon_play_page_on);
        } else {
            progressSeekBar.removeCallbacks(progressUpdater);
            playButton.setImageResource(R.drawable.z_icon_play_page_off);
        }
        // Duration is converted from milliseconds to seconds for the formatter.
        durationText.setText(TimeFormatter.formatDuration(AudioPlayer.getDuration() / 1000));
        audioNameText.setText(AudioPlayer.getTrackName());
        audioAuthorText.setText(AudioPlayer.getAuthor());

        int totalCount = AudioPlayer.getPlaylistSize();
        int currentIndex = AudioPlayer.getCurrentIndex();
        titleText.setText("正在播放" + (currentIndex + 1) + "/" + totalCount);

        String url = AudioPlayer.getCoverUrl();

        // The same loading drawable is shown while the cover loads and if it fails to load.
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.column_play_loading)    //加载中的占位图
                .error(R.drawable.column_play_loading)      //加载失败占位图
                .into(bookCover);//ImageView
    }

    /**
     * Builds and shows a bottom popup listing the timer options, with a cancel row that only
     * closes it and a close-timer row that cancels the player's timer and resets the label.
     */
    private void showTimeOffPopup() {
        View timeOffLayout = LayoutInflater.from(this).inflate(R.layout.column_layout_popup_time_off, null);
        ListView listView = (ListView) timeOffLayout.findViewById(R.id.list_popup_time_off);
        listView.setAdapter(new TimeOffAdapter(this, timeOffOptions));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is handed to the player as the timer choice, and any earlier
                // polling is removed so two chains never run at once.
                AudioPlayer.startTimer(position);
                timeOffPopup.dismiss();
                countTimeText.removeCallbacks(countTimeUpdater);
                // Positions 0–2 are countdowns, so polling starts after 100 ms; position 3 has no
                // countdown, so a fixed label is set instead.
                if (position >= 0 && position < 3) {
                    countTimeText.postDelayed(countTimeUpdater, 100);
                } else {
                    countTimeText.setText("播完这条");
                }
            }
        });

        TextView cancelText = (TextView) timeOffLayout.findViewById(R.id.txt_popup_time_off_cancel);
        TextView closeCountText = (TextView) timeOffLayout.findViewById(R.id.txt_popup_time_off_close_count);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeOffPopup != null) {
                    timeOffPopup.dismiss();
                }
            }
        });
        closeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops the player's timer, stops polling and sets the idle label that
                // countTimeUpdater also treats as its stop signal.
                AudioPlayer.cancelTimer();
                countTimeText.removeCallbacks(countTimeUpdater);
                countTimeText.setText("定时");
                if (timeOffPopup != null) {
                    timeOffPopup.dismiss();
                }
            }
        });
        // Focusable and outside-touchable let a tap outside or the back key dismiss the popup; it
        // is anchored at the bottom of the window through the download layout.
        timeOffPopup = new PopupWindow(timeOffLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeOffPopup.setAnimationStyle(R.style.column_popup);
        timeOffPopup.setFocusable(true);
        timeOffPopup.setOutsideTouchable(true);
        timeOffPopup.showAtLocation(bottomDownloadLayout, Gravity.BOTTOM, 0, 0);
    }

    private void setupSeekBarListener() {
        if (progressSeekBar != null) {
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps the per-mille bar position back to milliseconds: progress 500 on a
                    // 200000 ms track gives target 100000, shown as 100 seconds.
                    int target = (int) (AudioPlayer.getDuration() * progress / 1000L);
                    // Only drags by the user seek; the calls to setProgress from progressUpdater
                    // also trigger this callback and would otherwise keep seeking to the current
                    // position.
                    if (fromUser) {
                        AudioPlayer.seekTo(target);
                        positionText.setText(TimeFormatter.formatDuration(target / 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * Starts the download directly when AndroidPermissions.b() returns false; otherwise it checks
     * storage write permission and starts the download only when it is granted.
     */
    public void RequestWritePermission() {
        if (com.nobrain.android.permissions.AndroidPermissions.b()) {
            com.nobrain.android.permissions.AndroidPermissions.check(this).permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .hasPermissions(new com.nobrain.android.permissions.Checker.Action0() {
                        @Override
                        public void call(String[] permissions) {
                            startDownload();
                        }
                    })
                    .noPermissions(new com.nobrain.android.permissions.Checker.Action1() {
                        @Override
                        public void call(String[] permissions) {
                            // 权限被拒绝
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // 如果用户以前拒绝过权限申请, 给出需要权限的说明
                                Activity activity = PlayingActivity.this;
                                // When the system says a rationale should be shown, a dialog
                                // explains the need first, and only its right button requests the
                                // permission again with code 3.
                                DialogUtil.showCustomDialog(activity,
                                        activity.getResources().getString(com.brinetor.base.R.string.checkpermission),
                                        "不用了", "去打开", new DialogUtil.OnClickLeftListener() {
                                            @Override
                                            public void onClickLeft() {
                                                DialogUtil.dismiss();
                                            }
                                        }, new DialogUtil.OnClickRightListener() {
                                            @Override
                                            public void onClickRight() {
                                                requestPermissions(
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        3);
                                                DialogUtil.dismiss();
                                            }
                                        });
                            } else {
                                // Without a rationale the permission is requested directly, with
                                // the same code 3 that onRequestPermissionsResult handles.
                                ActivityCompat
                                        .requestPermissions(PlayingActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                3);
                            }
                        }
                    })
                    .check();

        } else {
            startDownload();
        }
    }

    /**
     * Gives next/previous their own looper thread; the handler created in run is bound to this
     * thread's looper because it is built after Looper.prepare on this thread.
     */
    public class LooperThread extends Thread {
        @Override
        public void run() {
            // Prepares a looper only if the thread has none, since preparing twice on one thread
            // throws.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            handler = new Handler() {  //创建handler 接收消息
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_NEXT:
                            AudioPlayer.next();
                            break;
                        case MSG_PREVIOUS:
                            AudioPlayer.previous(PlayingActivity.this, true);
                            break;
                        // Code 3 plays the playlist item whose index is carried in arg1.
                        case 3:
                            AudioPlayer.playAt(msg.arg1);
                            break;
                        default:
                            break;
                    }
                }
            };
            // Blocks here handling messages until onDestroy quits the looper.
            Looper.loop();
        }
    }

    /**
     * Feeds the timer options into the popup list, one text row per option, reusing recycled rows
     * through a ViewHolder.
     */
    private class TimeOffAdapter extends BaseAdapter {

        private Context context;
        private String[] options;
        private int lastPosition;

        public class ViewHolder {
            TextView textView;
        }

        public TimeOffAdapter(Context context, String[] data) {
            this.context = context;
            this.options = data;
        }

        @Override
        public int getCount() {
            // A null options array yields an empty list rather than a crash.
            int count = 0;
            if (options != null) {
                count = options.length;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            if (options != null) {
                object = options[position];
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            // The item id is the row position itself, 0 when options is null.
            int index = 0;
            if (options != null) {
                index = position;
            }
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and tagged with its holder only when no recycled view is
            // passed; otherwise the tagged holder is reused and only the text changes.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.column_item_popup_time_off, parent, false);
                viewHolder.textView = (TextView) convertView
                        .findViewById(R.id.txt_popup_time_off);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(options[position]);
            return convertView;
        }
    }


}
