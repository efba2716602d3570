/*
 * Plays back a recorded media file whose path arrives in the launching Intent, and lets the user
 * scrub it, save a copy, discard it or upload it. A self-rescheduling MSG_UPDATE_PROGRESS message
 * on progressHandler reads the player position and fills the seek bar, which is scaled to 0..1000,
 * and the time text. The seek listener pauses that loop while the bar is dragged. Upload fetches a
 * token through MediaUtils, hands the file to the uploader, then reports the resulting URL with
 * the job id before finishing. Saving copies the file on a background thread and posts the outcome
 * back to progressHandler, and onDestroy deletes the recording unless the delete button already
 * did.
 */
package com.brinetor.base.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinetor.base.R;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.model.UploadToken;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.FileUriUtils;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlaybackActivity extends AppCompatActivity implements PLUploadResultListener,PLUploadProgressListener {
    private static final String TAG = "AudioPlaybackActivity";
    /**
     * Intent extra keys written by start() and read back in onCreate.
     */
    private static final String EXTRA_MP4_PATH = "MP4_PATH";
    private static final String EXTRA_JOBID="jobid";
    private String jobId;
    private String mp4Path;
    /**
     * Extension of mp4Path including the dot, e.g. ".m4a" for "rec.m4a". It is appended to the
     * upload key and to the saved copy's name.
     */
    private String fileSuffix = "";
    private String uploadHost = "";
    private ImageView playButton;
    private ImageView uploadButton;
    private TextView timeText;
    private SeekBar recordProgress;
    private CustomProgressDialog progressDialog;
    /**
     * Created with the activity, prepared once in onCreate and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private PLShortVideoUploader uploader;


    /**
     * True while a finger is on the seek bar. It stops the progress loop from rescheduling and
     * makes updateProgress return 0 without touching the UI.
     */
    private boolean seeking;
    private boolean uploading = false;
    /**
     * Set when the delete dialog is confirmed. It blocks saving and stops onDestroy from deleting
     * the file a second time.
     */
    private boolean deleted;
    private View rootView;
    /**
     * Duration cached by updateProgress and used to turn seek bar positions into milliseconds. It
     * stays 0 until the first progress tick, so a drag before that targets position 0.
     */
    private long duration;

    private static final int SEEK_DELAY_MS = 200;
    /**
     * When true, seeks are debounced and the stream is muted during the drag. When false, a single
     * seek is made on release.
     */
    private boolean seekDelayed = true;

    private AudioManager audioManager;

    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    /**
     * The pending debounced seek, kept so the next drag change can cancel it.
     */
    private Runnable seekRunnable;

    /**
     * Created on the main thread, so the save results posted from the copy thread are handled
     * there and can show toasts.
     */
    private Handler progressHandler = new Handler()  {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVED:

                    ToastUtils.showMessage(AudioPlaybackActivity.this, "已保存");
                    File file = (File) msg.obj;
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUriUtils.getFileUri(file)));
                    break;
                case MSG_SAVE_FAILED:

                    ToastUtils.showMessage(AudioPlaybackActivity.this, "保存失败");
                    break;
                case MSG_UPDATE_PROGRESS:
                    long currentPosition = updateProgress();
                    if (!seeking) {
                        // Aligns the next tick to the next whole second of playback. At 3400 ms
                        // the delay is 1000 - 400 = 600 ms, so the tick lands near 4000 ms, where
                        // the shown seconds change.
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 1000 - (currentPosition % 1000));
                    }
                    break;
            }
        }
    };

    private static final int MSG_UPDATE_PROGRESS = 2;
    private static final int MSG_SAVED = 3;
    private static final int MSG_SAVE_FAILED = 4;

    /**
     * The play button's activated state mirrors whether the player is running.
     */
    private void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setActivated(false);
        } else {
            mediaPlayer.start();
            playButton.setActivated(true);
        }
    }

    private void startUpload(UploadToken token) {
        // Repeated taps during an upload are ignored until a failed upload (onUploadVideoFailed) or
        // onUploadVideoSuccess's report error clears the flag.
        if (!uploading) {
            uploadHost = token.data.host;
            // The key gets the local extension so the uploaded name keeps it. uploadHost is kept
            // for building the URL in onUploadVideoSuccess.
            uploader.startUpload(mp4Path, token.data.key + fileSuffix, token.data.uptoken);
            progressDialog.show();
            uploading = true;
        }
    }




    private void confirmDiscard() {
        // Confirming only finishes the activity. Because deleted stays false, onDestroy then
        // removes the recording.
        showConfirmDialog("确认丢弃重新录制吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }

            // Progress is in thousandths of the duration. With duration 90000 ms and progress 250,
            // the target is 22500 ms.
            final long targetPosition = duration * progress / 1000L;
            String text = formatTime(targetPosition);
            if(seekDelayed) {
                // Each change cancels the previous pending seek, so only a position held for
                // SEEK_DELAY_MS is actually sought.
                progressHandler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.seekTo((int) targetPosition);
                    }
                };
                progressHandler.postDelayed(seekRunnable, SEEK_DELAY_MS);
            }
            if (timeText != null)  {
                // The time text follows the finger before the delayed seek lands.
                timeText.setText(text);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
            // Stops the loop so it cannot move the thumb under the user's finger.
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);

            if(seekDelayed) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!seekDelayed) {
                // Immediate seek only in non-debounced mode; in debounced mode the posted runnable
                // does it.
                mediaPlayer.seekTo((int) (duration * seekBar.getProgress() / 1000L));
            }
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            // Unmuted on every release, whatever the mode.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
            // Restarts the loop after a second, whether or not playback is running.
            progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
        }
    };

    /**
     * Truncates to whole seconds. Minutes wrap at 60 only once hours appear: 65000 ms gives
     * "01:05" and 3725000 ms gives "01:02:05".
     */
    private static String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
        }
    }


    /**
     * Prepares synchronously with looping on. Any exception is only printed and is not rethrown.
     */
    private void prepareSource(String path) {
        try {
            File file = new File(path);
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0L;
        }

        long currentPosition = mediaPlayer.getCurrentPosition();
        // The duration is re-read on each tick and cached in the field for the seek listener.
        long duration = mediaPlayer.getDuration();
        if ((recordProgress != null) && (duration > 0)) {
            // The duration > 0 guard avoids dividing by zero. A position of 22500 in 90000 gives
            // 250 of 1000.
            int progress = (int) (1000 * currentPosition / duration);
            recordProgress.setProgress(progress);
        }
        this.duration = duration;
        if (timeText != null)  {
            timeText.setText(formatTime(currentPosition));
        }
        return currentPosition;
    }


    /**
     * The negative button has no listener, so it only closes the dialog.
     */
    private void showConfirmDialog(String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .create()
                .show();

    }

    public class UploadOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every tap fetches a new token. The uploading flag in startUpload drops taps made
            // during an upload.
            requestUploadToken();
        }
    }

    public static void start(Activity activity, String jobid, String mp4Path) {
        Intent intent = new Intent(activity, AudioPlaybackActivity.class);
        intent.putExtra(EXTRA_JOBID, jobid);
        intent.putExtra(EXTRA_MP4_PATH, mp4Path);
        activity.startActivity(intent);
    }

    private void requestUploadToken() {
        MediaUtils.fetchUploadToken(this, new ResultCallback<UploadToken>() {
            @Override
            public void callback(UploadToken uploadToken) {
                // Only a non-null token with code 200 proceeds. Other results and errors are
                // dropped, apart from the printed stack trace.
                if (uploadToken != null && uploadToken.code == 200) {
                        startUpload(uploadToken);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onUploadVideoFailed(final int statusCode, final String error) {
        // Posted to the UI thread because the dialog and the flag belong to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                uploading = false;
                ToastUtils.showMessage(AudioPlaybackActivity.this, "上传失败");
            }
        });
    }

    @Override
    public void onUploadVideoSuccess(JSONObject response) {
        try {
            // Disabled before reporting, and re-enabled only if the report fails.
            uploadButton.setEnabled(false);
            String id = response.getString("key");
            // The URL is the token's host, a slash and the key from the upload response: host H
            // and key K give "H/K".
            final String url = uploadHost + "/" + id;
            MediaUtils.reportResult(this, new ResultCallback<BaseResponse>() {
                @Override
                public void callback(BaseResponse result) {
                    progressDialog.dismiss();
                    ToastUtils.showMessage(AudioPlaybackActivity.this, "上传成功");
                    sendBroadcast(new Intent(UploadSuccessReceiver.ACTION_UPLOAD_SUCCESS));
                    // Finishing lets onDestroy delete the local file, since deleted is still
                    // false.
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    uploadButton.setEnabled(true);
                    uploading = false;
                    ToastUtils.showMessage(AudioPlaybackActivity.this, "上传失败");
                }
            }, jobId, url);
        } catch (JSONException e) {
            // A response without "key" only closes the dialog. Nothing is reported in that case.
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void onUploadProgress(String fileName, double percent) {
        // hold at 99% until the upload result has been reported
        if (1.0 == percent) {
            percent = 0.99;
        }
        // The percent is a fraction, so 0.5 shows as 50 on the 0..100 dialog.
        progressDialog.setProgress((int)(percent * 100));
    }

    public void onClickBack(View view) {
        // Same discard confirmation as the back key.
        confirmDiscard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_audio_playback);

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);

        // Keeps the device awake while the screen is in the foreground. It is acquired in onResume
        // and released in onPause.
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "born52:My Lock"); // 设置保持唤醒状态
        PLUploadSetting config = new PLUploadSetting();

        uploader = new PLShortVideoUploader(this, config);
        // The activity receives both the upload progress and the upload result.
        uploader.setUploadProgressListener(this);
        uploader.setUploadResultListener(this);

        rootView = findViewById(R.id.root);
        uploadButton = (ImageView) findViewById(R.id.upload);
        uploadButton.setOnClickListener(new UploadOnClickListener());

        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage("上传中...");
        progressDialog.setMax(100);

        recordProgress = (SeekBar) findViewById(R.id.record_progressbar);
        // A max of 1000 lets progress be stored in thousandths, matching the maths in
        // updateProgress and the seek listener.
        recordProgress.setMax(1000);
        recordProgress.setOnSeekBarChangeListener(seekListener);

        timeText = (TextView) findViewById(R.id.txt_time);

        jobId = getIntent().getStringExtra(EXTRA_JOBID);

        mp4Path = getIntent().getStringExtra(EXTRA_MP4_PATH);

        // Derived before prepareSource, from the last dot in the path.
        fileSuffix = mp4Path.substring(mp4Path.lastIndexOf("."));
        prepareSource(mp4Path);

        playButton = (ImageView) findViewById(R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            togglePlayback();
            // Drops any pending tick and sends a fresh one, so the display refreshes at once and
            // only one loop runs.
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        });

        View deleteButton = findViewById(R.id.delete);
        View saveButton = findViewById(R.id.save);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("确认丢弃重新录制吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        // Stopping and clearing the loop before deletion keeps the player from
                        // reading a file that is about to be removed.
                        mediaPlayer.stop();
                        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                        recordProgress.setProgress(0);
                        timeText.setText("00:00");
                        deleted = true;
                        // The success toast appears only when deletion worked. The activity
                        // finishes either way.
                        boolean deleteResult = MediaUtils.deleteFile(mp4Path);
                        if (deleteResult) {
                            ToastUtils.showMessage(AudioPlaybackActivity.this, "删除成功");
                        }

                        finish();
                    }
                });
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleted)  {

                    // After a delete there is no file left to copy.
                    ToastUtils.showMessage(AudioPlaybackActivity.this, "无法保存");
                } else {
                    // The copy runs off the main thread, and its outcome returns through
                    // progressHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long currentTimeMillis = System.currentTimeMillis();
                            String copyTargetPath = MediaPaths.SAVE_DIR;
                            boolean isSuccess = MediaUtils.copyFile(mp4Path, copyTargetPath, currentTimeMillis
                                    + fileSuffix);
                            if (isSuccess){
                                Message message = progressHandler.obtainMessage();
                                message.what = MSG_SAVED;
                                message.obj = new File(copyTargetPath + currentTimeMillis + fileSuffix);
                                progressHandler.sendMessage(message);
                            } else {
                                progressHandler.sendEmptyMessage(MSG_SAVE_FAILED);
                            }
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mediaPlayer.stop();
        // Pending ticks are cleared before release, so none reads the released player.
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mediaPlayer.release();
        if (!deleted)  {
            MediaUtils.deleteFile(mp4Path);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)  {
            confirmDiscard();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses when the screen leaves the foreground. It does not resume automatically.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        if (wakeLock != null) {
            wakeLock.release(); // 释放保持唤醒状态
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire(); // 申请保持唤醒状态
    }
}
