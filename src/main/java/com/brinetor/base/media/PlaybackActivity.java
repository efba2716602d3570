/*
 * Plays back a recorded video whose path comes in the launching intent, looping in a full-screen
 * texture view, with a seek bar and time label kept in step by a handler message that reschedules
 * itself each second. The user can discard the recording, copy it into a save directory on a
 * background thread, or upload it. Upload fetches a token, starts the uploader with this activity
 * as its listener, then reports the resulting media URL with the job id, broadcasts success and
 * finishes. The deleted, seeking and uploading flags are shared between the UI listeners and the
 * callbacks. When the activity is destroyed, the file at the given path is deleted if the discard
 * action has not already done so.
 */
package com.brinetor.base.media;


import com.brinetor.base.utils.ToastUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinetor.base.R;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.model.UploadToken;
import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.utils.ToastUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the uploader's result and progress interfaces so that onCreate can register the
 * activity itself as both listeners.
 */
public class PlaybackActivity extends Activity implements PLUploadResultListener, PLUploadProgressListener {
    private static final String TAG = "PlaybackActivity";
    /**
     * Intent extra keys written by start() and read back in onCreate.
     */
    private static final String EXTRA_MP4_PATH = "MP4_PATH";
    private static final String EXTRA_JOB_ID = "jobid";
    private static final int REQUEST_CODE = 200;

    /**
     * Message codes for the handler: the one-second progress tick and the two results of the
     * background save.
     */
    private static final int MSG_UPDATE_PROGRESS = 2;
    private static final int MSG_SAVED = 3;
    private static final int MSG_SAVE_FAILED = 4;

    private PLVideoTextureView videoView;
    private ImageView uploadButton;
    private PLShortVideoUploader uploadManager;
    private CustomProgressDialog progressDialog;
    private SeekBar progressBar;
    private TextView timeText;
    private String videoPath;
    private String jobId;
    /**
     * Set only after the discard confirmation. It blocks later saves and stops onDestroy from
     * deleting the file a second time.
     */
    private boolean deleted;
    /**
     * Cached by updateProgress and used by the seek bar to map its 0..1000 range to milliseconds.
     * It stays 0 until the first tick, so seeks before then go to position 0.
     */
    private long duration;
    /**
     * True while the user drags the seek bar. It stops the progress tick so the tick does not move
     * the thumb under the finger.
     */
    private boolean seeking;
    private AudioManager audioManager;
    /**
     * The one delayed seek still waiting to run; it is replaced on each drag step.
     */
    private Runnable pendingSeek;
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    /**
     * Prevents a second upload from starting while one is running.
     */
    private boolean uploading = false;
    /**
     * Includes the dot, e.g. "/x/clip.mp4" gives ".mp4". It is used both for saved copies and for
     * the upload key.
     */
    private String fileExtension = "";
    /**
     * Taken from the upload token in startUpload and later joined to the returned key to build the
     * media URL.
     */
    private String uploadHost = "";
    /**
     * Never reassigned here. When true, the video seeks while the thumb is dragged, with a delay
     * and the audio muted. When false, it seeks once on release.
     */
    private boolean seekOnDrag = true;


    /**
     * Click listener for the upload button; it only starts the token fetch.
     */
    public class UploadOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            upload();
        }
    }

    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread that creates the activity. The save results posted from the worker
     * thread therefore run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    long pos = updateProgress();
                    if (!seeking) {
                        // Aligns the next tick to the next whole second of playback. For example,
                        // at position 2350 it waits 1000 - 350 = 650 ms. While seeking the loop is
                        // not rescheduled, and onStopTrackingTouch restarts it.
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS),
                                1000 - pos % 1000);
                    }
                    break;
                case MSG_SAVED:
                    ToastUtils.showMessage(PlaybackActivity.this, "已保存");
                    File saved = (File) msg.obj;
                    // Asks the media scanner to index the new copy so that gallery apps can see
                    // it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            FileUriUtils.getFileUri(saved)));
                    break;
                case MSG_SAVE_FAILED:
                    ToastUtils.showMessage(PlaybackActivity.this, "保存失败");
                    break;

            }
        }
    };


    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Without this early return, the setProgress calls in updateProgress would re-enter
            // this method and schedule seeks to the position the video already has.
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // The bar runs from 0 to 1000. For example, with a duration of 90000 ms, progress 250
            // gives 90000 * 250 / 1000 = 22500 ms.
            final long seekPosition = duration * progress / 1000L;


            String time = formatTime(seekPosition);
            if (seekOnDrag) {
                // Cancels the previous pending seek, so that during a fast drag only the position
                // held for 200 ms is actually sought.
                handler.removeCallbacks(pendingSeek);
                pendingSeek = new Runnable() {

                    @Override
                    public void run() {
                        videoView.seekTo(seekPosition);
                    }
                };
                handler.postDelayed(pendingSeek, 200);
            }

            if (timeText != null) {
                timeText.setText(time);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
            // Removes any queued tick, so the stale position is not drawn over the thumb while the
            // user drags.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            if (seekOnDrag) {
                // Mute the audio.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!seekOnDrag) {
                // In seek-on-release mode this is the only seek, computed from the final thumb
                // position.
                videoView.seekTo(duration * seekBar.getProgress() / 1000L);
            }
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            // Unmutes even when onStartTrackingTouch did not mute, which leaves the music stream
            // unmuted after any drag.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
            // Restarts the progress loop after one second, giving the player time to settle at the
            // new position.
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000L);
        }
    };


    private MediaController.OnClickSpeedAdjustListener speedListener = new MediaController.OnClickSpeedAdjustListener() {
        @Override
        public void onClickNormal() {
            videoView.setPlaySpeed(65537);
        }

        @Override
        public void onClickFaster() {
            videoView.setPlaySpeed(131073);
        }

        @Override
        public void onClickSlower() {
            videoView.setPlaySpeed(65538);
        }
    };

    /**
     * Only logs frame details; the frame data is not used.
     */
    private PLOnVideoFrameListener videoFrameListener = new PLOnVideoFrameListener() {
        @Override
        public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
            Log.i(TAG, "onVideoFrameAvailable: " + size + ", " + width + " x " + height + ", " + format + ", " + ts);
        }
    };

    /**
     * Only logs audio frame details; the samples are not used.
     */
    private PLOnAudioFrameListener audioFrameListener = new PLOnAudioFrameListener() {
        @Override
        public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channels, int datawidth, long ts) {
            Log.i(TAG, "onAudioFrameAvailable: " + size + ", " + samplerate + ", " + channels + ", " + datawidth + ", " + ts);
        }
    };

    /**
     * Reacts to player info codes. Most cases only log. The rotation case turns the view the
     * opposite way, e.g. extra 90 gives setDisplayOrientation(270).
     */
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case 3:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                case 200:
                    Log.i(TAG, "Connected !");
                    break;
                case 340:
                    Log.i(TAG, videoView.getMetadata().toString());
                    break;
                case 802:
                    Log.i(TAG, "Hardware decoding failure, switching software decoding!");
                    break;
                case 10001:
                    Log.i(TAG, "Rotation Changed: " + extra);
                    videoView.setDisplayOrientation(360 - extra);
                    break;
                case 20001:
                case 20002:
                    Log.i(TAG, "FPS: " + extra);
                    break;
                case 10003:
                    Log.i(TAG, "Gop Time: " + extra);
                    break;
                case 10004:
                    Log.i(TAG, "video frame rendering, ts = " + extra);
                    break;
                case 10005:
                    Log.i(TAG, "audio frame rendering, ts = " + extra);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Code -3 only logs and returns false, leaving the activity open. Every other code shows a
     * toast on the UI thread, finishes the activity and returns true.
     */
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            String msg = "unknown error !";
            switch (errorCode) {
                case -3:
                    Log.e(TAG, "IO Error!");
                    return false;
                case -2:
                    msg = "failed to open player !";
                    break;
                case -4:
                    msg = "failed to seek !";
                    break;
                default:
                    msg = "unknown error !";
                    break;
            }
            final String toastMsg = msg;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessage(PlaybackActivity.this, toastMsg);
                }
            });
            finish();
            return true;
        }
    };

    /**
     * Finishes the activity when the player reports completion.
     */
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.i(TAG, "Play Completed !");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            finish();
        }
    };

    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            Log.i(TAG, "onBufferingUpdate: " + percent);
        }
    };


    private PLOnVideoSizeChangedListener videoSizeListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };

    /**
     * Public with a single View parameter so it fits the click-handler signature. It asks for the
     * same confirmation as the back key.
     */
    public void onClickBack(View v) {
        confirmDiscard();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_playback);

        //get an instance of the PowerManager
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        //create a WakeLock that keeps the screen on
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "exampleapp:My Lock");

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Get parameters or savedInstanceState.
        Intent i = getIntent();
        this.videoPath = i.getStringExtra(EXTRA_MP4_PATH);
        this.jobId = i.getStringExtra(EXTRA_JOB_ID);
        // Needs a dot in the path. lastIndexOf returns -1 without one, and substring(-1) throws.
        this.fileExtension = videoPath.substring(videoPath.lastIndexOf("."));


        PLUploadSetting setting = new PLUploadSetting();
        // Uses a default PLUploadSetting. Registering this activity routes progress to
        // onUploadProgress and results to the two onUploadVideo callbacks.
        uploadManager = new PLShortVideoUploader(this, setting);
        uploadManager.setUploadProgressListener(this);
        uploadManager.setUploadResultListener(this);
        // 上传 按钮
        uploadButton = (ImageView) findViewById(R.id.upload);
        uploadButton.setOnClickListener(new UploadOnClickListener());

        // 上传中提示框
        progressDialog = new CustomProgressDialog(this);

        progressDialog.setMessage("上传中...");
        // The maximum of 100 matches the percent * 100 value that onUploadProgress passes in.
        progressDialog.setMax(100);

        progressBar = (SeekBar) findViewById(R.id.record_progressbar);
        // A per-mille scale that updateProgress and the seek listener both assume when converting
        // to and from milliseconds.
        progressBar.setMax(1000);
        progressBar.setOnSeekBarChangeListener(seekBarListener);

        timeText = (TextView) findViewById(R.id.txt_time);

        videoView = findViewById(R.id.video);
        //根据播放器的需求配置option
        AVOptions options = new AVOptions();
        // The first tap hides the button, starts playback and starts the progress tick loop. After
        // that, the video view's touch listener toggles playback.
        final ImageView playButton = (ImageView) findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始播放视频
                playButton.setVisibility(View.GONE);
                togglePlayback();
                handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        });
        //循环播放
        videoView.setLooping(true);
        //设置AVOptions
        videoView.setAVOptions(options);

        //设置视频地址
        videoView.setVideoPath(videoPath);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnVideoFrameListener(videoFrameListener);
        videoView.setOnAudioFrameListener(audioFrameListener);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                togglePlayback();
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
        final View deleteView = findViewById(R.id.delete);
        final View saveView = findViewById(R.id.save);

        //删除本地保存的视频文件
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stops the player and the tick loop and resets the bar and label. It sets deleted
                // before deleting, so onDestroy skips the file. The toast appears only if deletion
                // succeeded, but the activity finishes either way.
                showConfirmDialog("确认丢弃重新录制吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        videoView.pause();
                        videoView.stopPlayback();
                        handler.removeMessages(MSG_UPDATE_PROGRESS);
                        progressBar.setProgress(0);
                        timeText.setText("00:00");
                        deleted = true;
                        if (MediaUtils.deleteFile(videoPath)) {
                            ToastUtils.showMessage(PlaybackActivity.this, "删除成功");
                        }
                        finish();
                    }
                });
            }
        });

        //保存视频到相册
        saveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Once the file has been discarded there is nothing to copy.
                if (deleted) {
                    ToastUtils.showMessage(PlaybackActivity.this, "无法保存");
                    return;
                }


                // The file copy blocks, so it runs on a new thread and hands its result to the
                // handler for the toast and the scanner broadcast.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        long timestamp = System.currentTimeMillis();
                        String saveDir = MediaPaths.SAVE_DIR;
                        if (MediaUtils.copyFile(videoPath, saveDir, timestamp + fileExtension)) {
                            Message message = handler.obtainMessage();
                            message.what = MSG_SAVED;
                            // The name is the current millisecond time plus the extension, e.g.
                            // "<millis>.mp4". saveDir and the name are joined with no separator,
                            // so this File matches the copy only when SAVE_DIR ends with one.
                            message.obj = new File(saveDir + timestamp + fileExtension);
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(MSG_SAVE_FAILED);
                        }
                    }
                }).start();
            }
        });

    }

    /**
     * Only finishes the activity on confirmation. deleted stays false, so onDestroy removes the
     * file.
     */
    private void confirmDiscard() {
        showConfirmDialog("确认丢弃重新录制吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

    }

    /**
     * Drops partial seconds. For example, 65000 ms gives "01:05", and 3725000 ms gives 3725 s = 1
     * h 2 min 5 s, shown as "01:02:05". The hours field appears only when the time is at least one
     * hour.
     */
    private static String formatTime(long time) {
        int secondsTotal = (int) (time / 1000L);
        int seconds = secondsTotal % 60;
        int minutes = (secondsTotal / 60) % 60;
        int hours = secondsTotal / 60 / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes,
                    seconds).toString();
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds)
                .toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player and clears the pending tick so that no handler message calls
        // updateProgress after teardown.
        videoView.stopPlayback();
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        if (!deleted) { // 如果没点删除则删除未保存到本地的视频文件
            MediaUtils.deleteFile(videoPath);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key opens the same discard confirmation as onClickBack.
            case KeyEvent.KEYCODE_BACK:
                confirmDiscard();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here keeps audio from continuing in the background. Releasing the wake lock
        // balances the acquire in onResume.
        videoView.pause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        // Pairs with the release in onPause, so the lock is held once per resume.
        super.onResume();
        //When this code is running, the screen will not be switched off.
        wakeLock.acquire();
    }

    /**
     * Reads position and duration from the player, moves the bar and label, and caches the
     * duration for the seek listener. It returns the position so the handler can align its next
     * tick. It returns 0 while seeking or when there is no view.
     */
    private long updateProgress() {
        if (videoView == null || seeking) {
            return 0;
        }

        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (progressBar != null) {
            // Skips the thumb update until the player reports a length, which avoids dividing by
            // zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = videoView.getBufferPercentage();
            // Scales the 0..100 buffer percentage to the bar's 0..1000 range.
            progressBar.setSecondaryProgress(percent * 10);
        }

        this.duration = duration;
        if (timeText != null) {
            timeText.setText(formatTime(position));
        }
        return position;
    }

    /**
     * The positive button runs the given listener. The negative button has no listener and only
     * dismisses the dialog.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener yesListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", yesListener)
                .setNegativeButton("取消", null)
                .create().show();
    }

    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    /**
     * Entry point that packs the two extras onCreate reads. The path must be non-null and contain
     * a dot.
     */
    public static void start(Activity context, String jobid, String mp4Path) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra(EXTRA_JOB_ID, jobid);
        intent.putExtra(EXTRA_MP4_PATH, mp4Path);
        context.startActivity(intent);

    }

    /**
     * Only a non-null token with code 200 leads to an upload. Errors are printed, and no message
     * is shown to the user.
     */
    private void upload() {

        MediaUtils.fetchUploadToken(this, new ResultCallback<UploadToken>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void callback(UploadToken token) {
                if (token != null && token.code == 200) {
                    startUpload(token);
                }
            }
        });

    }

    private void startUpload(UploadToken token) {
        // Guards against a second upload while one is in flight. The flag is cleared when the
        // upload or reporting the result fails.
        if (!uploading) {
            // The upload key is the server-supplied key plus the local extension, e.g. key "K"
            // gives "K.mp4".
            String filekey = token.data.key + fileExtension;
            this.uploadHost = token.data.host;
            uploadManager.startUpload(videoPath, filekey, token.data.uptoken);
            // The dialog and the flag are set right after the upload starts. Later callbacks
            // dismiss the dialog and clear the flag.
            progressDialog.show();
            uploading = true;
        }
    }

    @Override
    public void onUploadVideoFailed(final int code, final String info) {
        // Moves to the UI thread before touching the dialog, and clears the flag so the user can
        // retry.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                uploading = false;
                ToastUtils.showMessage(PlaybackActivity.this, "上传失败");
            }
        });
    }

    @Override
    public void onUploadVideoSuccess(JSONObject jsonObject) {

        try {
            // Disabled before reporting so the button cannot start a second upload while the
            // report is in flight. The report's error path re-enables it.
            uploadButton.setEnabled(false);
            // 媒体访问地址
            String mediaUrl = uploadHost + "/" + jsonObject.getString("key");
            MediaUtils.reportResult(PlaybackActivity.this, new ResultCallback<BaseResponse>() {

                @Override
                public void callback(BaseResponse result) {
                    progressDialog.dismiss();
                    // 上传成功，刷新
                    ToastUtils.showMessage(PlaybackActivity.this, "上传成功");
                    // Notifies any registered UploadSuccessReceiver before this activity closes.
                    sendBroadcast(new Intent(UploadSuccessReceiver.ACTION_UPLOAD_SUCCESS));
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    uploadButton.setEnabled(true);
                    uploading = false;
                    ToastUtils.showMessage(PlaybackActivity.this, "上传失败");
                }
            }, jobId, mediaUrl);
        } catch (JSONException e) {
            // A response without a "key" field lands here; the dialog is dismissed and the media
            // is not reported.
            progressDialog.dismiss();
            e.printStackTrace();
        }


    }

    @Override
    public void onUploadProgress(String key, double percent) {
        if (1.0 == percent) {
            // 替代最后一部分保存时间
            percent = 0.99;
        }
        // Truncates to a whole percent, e.g. 0.456 gives 45, so the dialog reaches at most 99
        // during transfer.
        progressDialog.setProgress((int)(percent * 100));
    }


}
