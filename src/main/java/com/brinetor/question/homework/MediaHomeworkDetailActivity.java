/*
 * Shows one homework job's detail: a web page for the job, then either a record/upload button or
 * the submitted result with its score, per-item scores, audio comment and text comment. onCreate
 * reads the job id and builds the views. onResume takes a wake lock and, until a record is known
 * to exist, fetches the detail, which routes to showRecordButton or showSubmitted. The button
 * starts image picking through Matisse or recording through MediaUtils, and onActivityResult
 * forwards picked images. One MediaPlayer plays the audio comment, while progressHandler and the
 * seek listener share the seeking flag and audioDuration to keep the bar and clock in step.
 */
package com.brinetor.question.homework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.javascript.JSInterface;
import com.brinetor.base.media.MediaUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ImageSizeFilter;
import com.brinetor.base.utils.PermissionChecker;
import com.brinetor.base.utils.UrlUtils;
import com.brinetor.base.view.BaseWebViewActivity;
import com.brinetor.question.R;
import com.brinetor.question.homework.model.JobScoreTitles;
import com.brinetor.question.homework.model.MediaHomeworkDetail;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaHomeworkDetailActivity extends BaseWebViewActivity {
    private WebView webView;
    private TextView recordButton;

    /**
     * While dragging, seeks are debounced by this delay, so only the last position held for 200 ms
     * reaches the player.
     */
    private static final int SEEK_DELAY_MS = 200;

    /**
     * Message code that drives the progress refresh loop, about once per second.
     */
    private static final int MSG_UPDATE_PROGRESS = 2;
    /**
     * Runtime permission requests only run at or above this API level.
     */
    private static final int ANDROID_M_API = 23;

    /**
     * Set by initData's callback; once true, onResume stops refetching the detail.
     */
    private boolean hasRecord;
    private String jobId;

    private ImageView playButton;
    private SeekBar seekBar;
    private TextView currentTimeView;
    /**
     * Audio comment length in milliseconds; it is first parsed from the record, then replaced by
     * the player's own duration once known, and seek math maps bar progress 0..1000 onto it.
     */
    private long audioDuration;

    /**
     * When true, dragging seeks live (debounced) with the music stream muted; when false, one seek
     * happens when the drag ends.
     */
    private boolean seekOnDrag = true;
    /**
     * True from touch start to touch stop; while set, updateProgress leaves the bar alone and the
     * refresh loop stops rescheduling.
     */
    private boolean seeking;
    private Runnable seekRunnable;

    /**
     * Created with the activity and nulled in onDestroy; every playback call shares this instance.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Public so subclasses can add their own views here, as ImageHomeworkDetailActivity does.
     */
    public FrameLayout frameRoot;
    PowerManager powerManager = null;
    /**
     * Acquired in onResume and released in onPause.
     */
    PowerManager.WakeLock wakeLock = null;

    @SuppressLint("HandlerLeak")

    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_PROGRESS) {
                long pos = updateProgress();
                if (!seeking) {
                    // Aligns the next refresh to the next whole second of playback: at 2350 ms the
                    // delay is 1000 - 350 = 650 ms. When updateProgress returns 0 the delay is a
                    // full second.
                    sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 1000 - (pos % 1000));
                }
            }
        }
    };

    private AudioManager audioManager;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }

            // Bar progress is per mille of the duration: progress 250 on an 80000 ms clip gives
            // 20000 ms.
            final long newPosition = (audioDuration * progress) / 1000;
            String time = formatTime(newPosition);
            if (seekOnDrag) {
                // Dropping the previous pending seek means a fast drag issues one seekTo, 200 ms
                // after the last move.
                progressHandler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.seekTo((int) newPosition);
                    }
                };
                progressHandler.postDelayed(seekRunnable, SEEK_DELAY_MS);
            }

            // The time label follows the thumb at once, even though the seek itself is delayed.
            if (currentTimeView != null) {
                currentTimeView.setText(time);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            seeking = true;
            // Stops the refresh loop so it does not move the thumb under the finger.
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            if (seekOnDrag) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (!seekOnDrag) {
                // Without live seeking, this is the only seek, taken from where the drag ended.
                mediaPlayer.seekTo((int) ((audioDuration * bar.getProgress()) / 1000));
            }
            // Clears any pending refresh before restarting with a one-second delay, so only one
            // loop runs. The stream is unmuted whether or not it was muted.
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
            progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
        }
    };

    @Override
    public boolean needSkin() {
        return true;
    }

    /**
     * A ViewStub inflates only once and is then replaced in the hierarchy, so this must run at
     * most once. That holds because initData stops fetching once a record exists.
     */
    private void showComment(String comment) {
        ViewStub viewStub = (ViewStub) findViewById(R.id.comment_text);
        View view = viewStub.inflate();
        TextView text = (TextView) view.findViewById(R.id.comment);
        text.setText(comment);
    }

    /**
     * 检测权限
     */
    private boolean checkPermissions() {
        // Below API 23 no runtime request is made and the result is true. Otherwise the checker's
        // answer decides, and a false result also shows a toast asking for camera, microphone and
        // storage access.
        PermissionChecker permissionChecker = new PermissionChecker(this);
        boolean isPermissions = true;
        if (Build.VERSION.SDK_INT >= ANDROID_M_API) {
            isPermissions = permissionChecker.requestCameraAndAudioAndStorage("试讲");
        }

        if (!isPermissions) {
            ToastUtils.show(this, "请授予相机、麦克风、存储权限！");
        }

        return isPermissions;
    }

    /**
     * Only when is_expired equals 1 is the button enabled and bound to an action chosen by
     * data.type. Any other value greys it out with the expired label. A type other than "1", "2"
     * or "3" leaves it enabled with empty text and no click action. The click handlers capture
     * data for the recording duration.
     */
    private void showRecordButton(final MediaHomeworkDetail.Data data) {
        if (data.is_expired == 1) {
            setRecordButton(true, "");
            switch (data.type) {
                //1.图片 2.视频 3.音频
                case "1":
                    recordButton.setText("上传试讲图片");
                    recordButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //请求开启相机，文件读写权限
                            if (checkPermissions())
                                openMatisse();
                        }
                    });
                    break;
                case "2":
                    recordButton.setText("录制试讲视频");
                    recordButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkPermissions()) {
                                MediaUtils.startVideoRecord(MediaHomeworkDetailActivity.this, jobId, data.duration);
                            }
                        }
                    });
                    break;
                case "3":
                    recordButton.setText("录制试讲音频");
                    recordButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkPermissions())
                                MediaUtils.startAudioRecord(MediaHomeworkDetailActivity.this, jobId, data.duration);
                        }
                    });
                    break;
            }
        } else {
            setRecordButton(false, "已过期");
        }
    }

    /**
     * Hook that showSubmitted calls with the record; it does nothing here, and subclasses override
     * it to show the record's media.
     */
    public void showRecordImages(MediaHomeworkDetail.Record record) {
        //子类实现
    }

    /**
     * Opens the picker for up to 6 images with camera capture. Request code 999 must match the
     * checks in onActivityResult.
     */
    private void openMatisse() {
        Matisse.from(MediaHomeworkDetailActivity.this)//
                .choose(MimeType.ofImage(), false)//
                .theme(R.style.Matisse_Dracula)//
                .countable(true)//
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.brinetor.iloveteacher.fileProvider", "test"))//
                .maxSelectable(6)//
                .addFilter(new ImageSizeFilter(320, 320, 5242880))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//
                .thumbnailScale(0.85F)//
                .imageEngine(new com.zhihu.matisse.d.b.b_2())//
                .originalEnable(true)
                .autoHideToolbarOnSingleTap(true)
                .maxOriginalSize(10)//
                .showSingleMediaType(true)//
                .forResult(999);
    }


    /**
     * Returns 0 and leaves the views alone while seeking or after release. Progress is per mille:
     * 30000 of 120000 ms sets 250. A positive player duration replaces audioDuration, so seeks use
     * the real length; at zero duration the bar is left unchanged.
     */
    private long updateProgress() {
        if ((mediaPlayer == null) || seeking) {
            return 0;
        }
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();

        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setProgress((int) (1000 * position / duration));
            }
        }

        if (duration > 0) {
            audioDuration = duration;
        }

        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }

        return position;
    }

    @Override
    public void addListener() {

    }

    private void initWebView() {
        final WebSettings settings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // On systems where images start disabled (the pre-KitKat branch below), they are
                // turned on once the page has finished.
                if (!settings.getLoadsImagesAutomatically()) {
                    settings.setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every link itself.
                return false;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断系统版本
            settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        // 允许图片、音视频等被动混合内容
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setLongClickSaveImg(webView);

        settings.setJavaScriptEnabled(true);
        // Page scripts reach JSInterface under the name appObj.
        webView.addJavascriptInterface(new JSInterface(MediaHomeworkDetailActivity.this,
                webView), "appObj");
        settings.setSupportZoom(true);  //是否可以缩放，默认true
        settings.setDisplayZoomControls(false);  //是否显示缩放按钮，默认false
        settings.setTextZoom(100);

        settings.setBuiltInZoomControls(true);  //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Needs jobId, which onCreate reads before initView runs this.
        String url = ApiEndpoints.homeworkJobDetail40Url + "?jobid=" + jobId;
        url = UrlUtils.buildUrl(url);
        webView.loadUrl(url);
    }

    /**
     * Disables the button and passes the record to showRecordImages. Only for state "2" does it
     * show the score, audio comment and text comment, each only when its field is non-empty.
     * record.state must be non-null, or equals throws.
     */
    private void showSubmitted(MediaHomeworkDetail.Data data) {
        //根据不同的提交展示状态操作
        setRecordButton(false, "已提交");
        MediaHomeworkDetail.Record record = data.record;
        showRecordImages(record);

        if (record.state.equals("2")) {    //评语
            if (!TextUtils.isEmpty(record.score)) {
                showScore(record);
            }
            if (!TextUtils.isEmpty(record.audio_url)) {
                //显示音频
                showAudioComment(record.audio_url, record.audio_length);
            }
            if (!TextUtils.isEmpty(record.comment)) {
                showComment(record.comment);
            }
        }
    }

    /**
     * Index 0 of the styled array is the green background and index 1 the grey one: enabled gets
     * green, disabled gets grey. The array is recycled at the end, so it must not be read
     * afterwards.
     */
    private void setRecordButton(boolean can, String text) {
        TypedArray ta = obtainStyledAttributes(new int[]{
                R.attr.drawable_button_green,  //绿色按钮背景色
                R.attr.drawable_classdetail_greey,//灰色按钮背景色
        });
        if (can) {
            recordButton.setEnabled(true);
            Drawable gray = ta.getDrawable(0);
            recordButton.setBackgroundDrawable(gray);
        } else {
            recordButton.setEnabled(false);
            Drawable gray = ta.getDrawable(1);
            recordButton.setBackgroundDrawable(gray);
        }
        recordButton.setText(text);
        ta.recycle();
    }


    /**
     * Pauses or starts the player and swaps the icon to match; the click handler then restarts the
     * progress loop.
     */
    private void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.icon_audio_play_2);
        } else {
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.icon_audio_suspend);
        }
    }


    /**
     * Example: 3725000 ms is 3725 s, giving minutes (3725 / 60) % 60 = 2, seconds 5 and hours 1,
     * so "01:02:05". Under an hour the format is mm:ss, so 65000 gives "01:05". Locale.US keeps
     * the digits ASCII.
     */
    private static String formatTime(long millis) {
        int seconds = (int) (millis / 1000);
        int minutes = (seconds / 60) % 60;
        seconds %= 60;
        int hours = (int) (millis / 1000) / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * audio_length is read as milliseconds. A null or non-numeric value throws in Long.valueOf and
     * falls back to 0 and "00:00". Like showComment, this inflates its stub, so it must run only
     * once.
     */
    private void showAudioComment(String audioComment, String audioDuration) {

        ViewStub viewStub = (ViewStub) findViewById(R.id.comment_audio);
        View inflate = viewStub.inflate();
        playButton = (ImageView) inflate.findViewById(R.id.play);
        seekBar = (SeekBar) inflate.findViewById(R.id.seekbar);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(seekListener);

        currentTimeView = (TextView) inflate.findViewById(R.id.current_time);

        TextView durationView = (TextView) inflate.findViewById(R.id.duration);
        try {
            this.audioDuration = Long.valueOf(audioDuration);
            durationView.setText(formatTime(Long.valueOf
                    (audioDuration)));
        } catch (Exception e) {
            e.printStackTrace();
            durationView.setText(formatTime(0));
            this.audioDuration = 0;
        }

        // Stays disabled until onPrepared fires, so start is never called before the player is
        // prepared.
        playButton.setEnabled(false);
        preparePlayer(audioComment);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
                progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                // Restarts the refresh loop at once, so the clock updates right after the toggle.
                progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        });

    }

    /**
     * reset returns the shared player to idle so a new source can be set. Looping makes the audio
     * start over when it ends. Any failure is only logged, and the play button then stays
     * disabled.
     */
    private void preparePlayer(String audioUrl) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playButton.setEnabled(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示分数
     */
    private void showScore(final MediaHomeworkDetail.Record record) {
        // The ring clamps the score to 0..100, but the label shows record.score unchanged: 120
        // draws a full ring labelled 120, and a non-number draws an empty ring.
        ViewStub viewStub = (ViewStub) findViewById(R.id.comment_grade);
        final ViewGroup container = (ViewGroup) viewStub.inflate();

        CircleProgressBar progressBar = (CircleProgressBar) container.findViewById(R.id.progress_grade);
        progressBar.setMax(100);

        TextView scoreTextView = (TextView) container.findViewById(R.id.tv_grade);

        final View titleView = container.findViewById(R.id.grade_list_title);
        titleView.setVisibility(View.GONE);
        try {
            Integer score = Integer.valueOf(record.score);
            if (score > 100) {
                score = 100;
            }
            if (score < 0) {
                score = 0;
            }
            progressBar.setProgress(score);
            scoreTextView.setText(record.score);
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setProgress(0);
            scoreTextView.setText(record.score);
        }

        // Fetches the per-item titles. Title i (0 to 5) gets a row showing record.score(i+1).
        // Titles past the sixth get a row with no score text. Rows are appended after the
        // container's existing children.
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.homeworkJobScoreTitlesUrl);
        httpRequest.post(this, JobScoreTitles.class, null, new ResultCallback<JobScoreTitles>() {

            @Override
            public void callback(JobScoreTitles data) {
                if (data.code == 200) {
                    if (data.data != null && data.data.size() > 0) {
                        titleView.setVisibility(View.VISIBLE);

                        LayoutInflater inflater = LayoutInflater.from(MediaHomeworkDetailActivity.this);

                        for (int i = 0; i < data.data.size(); i++) {
                            View view = inflater.inflate(R.layout.question_media_homework_comment_score, container, false);
                            TextView titleTv = (TextView) view.findViewById(R.id.tv_score_title);
                            TextView scoreTv = (TextView) view.findViewById(R.id.tv_score);
                            titleTv.setText(data.data.get(i));
                            switch (i) {
                                case 0:
                                    scoreTv.setText(record.score1);
                                    break;
                                case 1:
                                    scoreTv.setText(record.score2);
                                    break;
                                case 2:
                                    scoreTv.setText(record.score3);
                                    break;
                                case 3:
                                    scoreTv.setText(record.score4);
                                    break;
                                case 4:
                                    scoreTv.setText(record.score5);
                                    break;
                                case 5:
                                    scoreTv.setText(record.score6);
                                    break;
                            }
                            container.addView(view);
                        }
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    //加载数据
    @Override
    public void initData() {
        // Sends a PUT with jobid. No record leads to the record button; a record leads to the
        // submitted view. Because this runs on every resume until a record exists, coming back
        // from recording or picking refetches the state.
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.homeworkJobDetailUrl);
        String[][] params = {{"jobid", jobId}};

        httpRequest.put(this, MediaHomeworkDetail.class, params, new ResultCallback<MediaHomeworkDetail>() {

            @Override
            public void callback(MediaHomeworkDetail data) {
                if (data != null && data.code == 200) {
                    if (data.data.record == null) {
                        hasRecord = false;
                        showRecordButton(data.data);
                    } else {
                        hasRecord = true;
                        showSubmitted(data.data);
                    }

                }

            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
            }
        });

    }

    //加载UI
    @Override
    public void initView() {
        // Must run after setContentView and before any data callback, since showRecordButton and
        // showSubmitted use recordButton, and subclasses use frameRoot set here.
        TextView txtTitle = (TextView) findViewById(R.id.txt_actionbar_main_title);
        txtTitle.setText("题目详情");
        ImageView back = (ImageView) findViewById(R.id.img_actionbar_main_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        frameRoot = (FrameLayout) findViewById(R.id.frame_media_root);

        webView = (WebView) findViewById(R.id.webview);
        recordButton = (TextView) findViewById(R.id.txt_record);
        initWebView();
    }

    /**
     * Two paths forward images. ImagePicker's result code with request 999 and data forwards the
     * item list. Matisse's RESULT_OK with 999 turns the chosen paths into ImageItems and forwards
     * them the same way. ImagePicker's result code without data, or with another request code,
     * shows a no-data toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 999) {
                //文件或图像
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    MediaUtils.startImagePick(MediaHomeworkDetailActivity.this, jobId, images);
                }
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 999 && resultCode == RESULT_OK) {
            List<String> strs = Matisse.obtainPathResult(data);
            ArrayList<ImageItem> temp = new ArrayList<>();
            for (int i = 0; i < strs.size(); i++) {
                ImageItem item = new ImageItem();
                item.path = strs.get(i);
                temp.add(item);
            }
            MediaUtils.startImagePick(MediaHomeworkDetailActivity.this, jobId, temp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_media_homework_detail);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A full wake lock keeps the screen on while the page is visible.
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "born52:My Lock");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        Intent intent = getIntent();
        jobId = intent.getStringExtra("jobid");
        initView();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending seeks and refreshes are cancelled so none touches the released player. They run
        // on the main thread, so nothing queued can run between these steps.
        progressHandler.removeCallbacks(seekRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulled so updateProgress and onPause see the release and skip the player.
            mediaPlayer = null;
        }
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Pausing on leave keeps audio from playing in the background and resets the icon to play.
        if (mediaPlayer != null && playButton != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.icon_audio_play_2);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause.
        wakeLock.acquire();
        if (!hasRecord)
            initData();
    }

}
