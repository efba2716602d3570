/*
 * The only state is whether recorder is null: null means idle, so the button starts a recording;
 * otherwise it stops one. Stopping, by hand or by the duration limit, releases the recorder, hands
 * the jobid and file path to AudioPlaybackActivity and closes this screen. onDestroy releases a
 * recorder that is still running.
 */
package com.brinetor.base.media;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinetor.base.utils.ToastUtils;

import java.io.File;

/**
 * 录音作业: one button starts and stops the microphone recording (an AAC file, stopped by itself
 * at the homework's duration in seconds when it has one); the recording then opens in
 * AudioPlaybackActivity to be listened to and uploaded.
 */
public class AudioRecordActivity extends Activity implements MediaRecorder.OnInfoListener {

    private MediaRecorder recorder;
    private String audioPath;
    private Button recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        recordButton = new Button(this);
        recordButton.setText("开始录音");
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        root.addView(recordButton);
        setContentView(root);
    }

    private void startRecording() {
        File dir = new File(getCacheDir(), "record");
        dir.mkdirs();
        // Each recording gets a new file under cacheDir/record, named by the current time in
        // milliseconds.
        audioPath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: the source before the output format, the format
            // before the encoder and the output file, and all of these before prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The extra is zero-based: absent or 0 gives one channel, 1 gives two.
            recorder.setAudioChannels(getIntent().getIntExtra("AudioChannelNum", 0) + 1);
            recorder.setOutputFile(audioPath);
            String duration = getIntent().getStringExtra("duration");
            // Only a positive whole number with no leading zero sets a limit. "30" gives 30,000
            // ms, while "0", "05" or "abc" record without one.
            if (duration != null && duration.matches("[1-9]\\d*")) {
                recorder.setMaxDuration(Integer.parseInt(duration) * 1000);
            }
            recorder.setOnInfoListener(this);
            recorder.prepare();
            recorder.start();
            recordButton.setText("停止录音");
        } catch (Exception e) {
            // On any failure the recorder is released and cleared, so the next click starts
            // afresh.
            recorder.release();
            recorder = null;
            ToastUtils.showMessage(this, "无法录音");
        }
    }

    private void stopRecording() {
        try {
            // stop() throws when no valid audio was captured; the recorder is still released
            // below.
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio came
        }
        recorder.release();
        recorder = null;
        recordButton.setText("开始录音");
        AudioPlaybackActivity.start(this, getIntent().getStringExtra("jobid"), audioPath);
        finish();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            // Reaching the limit runs the same stop path as the button, so playback opens by
            // itself.
            stopRecording();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a recording left running when the screen goes away, without opening playback.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
