/*
 * The camera app is launched only on a fresh start; on re-creation the saved path is restored and
 * the activity waits for the pending result. Any result closes this screen, and only a successful
 * capture with a non-empty file goes on to playback.
 */
package com.brinetor.base.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brinetor.base.utils.FileUriUtils;
import com.brinetor.base.utils.ToastUtils;

import java.io.File;

/**
 * 录像作业: records through the device's camera app into a file of its own (limited to the
 * homework's duration in seconds when it has one), then opens it in PlaybackActivity to be
 * watched and uploaded.
 */
public class VideoRecordActivity extends Activity {

    private static final int REQUEST_RECORD = 1;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity was re-created while the camera app was open; launching again would start a
        // second capture, so only the path is restored.
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("videoPath");
            return;
        }
        File dir = new File(getExternalCacheDir(), "record");
        dir.mkdirs();
        File video = new File(dir, System.currentTimeMillis() + ".mp4");
        videoPath = video.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The camera app writes to this uri and needs the write grant to do so.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getFileUri(video));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String duration = getIntent().getStringExtra("duration");
        // Only a positive whole number with no leading zero sets the limit, given in seconds; for
        // example, "30" limits the capture to 30 seconds.
        if (duration != null && duration.matches("[1-9]\\d*")) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Integer.parseInt(duration));
        }
        // No app handles video capture, so the screen closes at once.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtils.showMessage(this, "没有可用的相机");
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoPath", videoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // File.length() is 0 for a missing file, so a cancelled or failed capture that left no
        // data does not open playback.
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && new File(videoPath).length() > 0) {
            PlaybackActivity.start(this, getIntent().getStringExtra("jobid"), videoPath);
        }
        finish();
    }
}
