/*
 * Plays a homework record's video in a 16:9 box added to the parent detail screen.
 * showRecordImages builds that box with a blurred placeholder background, a cover and a play
 * button. It points the player view at the record's result path, attaches a media controller whose
 * speed buttons change the playback speed, and registers the player listeners. Playback starts
 * only when the play button is tapped, which also clears the overlays. Most listeners only log,
 * but the error listener can show a toast and close the screen, and the player is paused in
 * onPause and stopped in onDestroy.
 */
package com.brinetor.question.homework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinetor.base.media.MediaController;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.BitmapUtils;
import com.brinetor.question.R;
import com.brinetor.question.homework.model.MediaHomeworkDetail;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class VideoHomeworkDetailActivity extends MediaHomeworkDetailActivity {
    
    private static final String TAG = "VideoHomeworkDetail";
    
    /**
     * Null until showRecordImages runs; the lifecycle methods and the listeners all act on this
     * one instance.
     */
    private PLVideoTextureView videoView;
    
    // Play speed is encoded as (numerator << 16) | denominator
    private MediaController.OnClickSpeedAdjustListener speedAdjustListener = new MediaController.OnClickSpeedAdjustListener() {
        @Override
        public void onClickNormal() {
            // Under the encoding above, 65537 = (1 << 16) | 1, which is 1/1.
            videoView.setPlaySpeed(65537);
        }
        
        @Override
        public void onClickFaster() {
            // 131073 = (2 << 16) | 1, which is 2/1.
            videoView.setPlaySpeed(131073);
        }
        
        @Override
        public void onClickSlower() {
            // 65538 = (1 << 16) | 2, which is 1/2.
            videoView.setPlaySpeed(65538);
        }
    };
    
    /**
     * Only logs each frame's size, dimensions, format and timestamp; the frame bytes are not read.
     */
    private PLOnVideoFrameListener videoFrameListener = new PLOnVideoFrameListener() {
        @Override
        public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
            Log.i(TAG, "onVideoFrameAvailable: " + size + ", " + width + " x " + height + ", " + format + ", " + ts);
        }
    };
    
    /**
     * Only logs each audio frame's size, sample rate, channels, data width and timestamp; the
     * bytes are not read.
     */
    private PLOnAudioFrameListener audioFrameListener = new PLOnAudioFrameListener() {
        @Override
        public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channels, int datawidth, long ts) {
            Log.i(TAG, "onAudioFrameAvailable: " + size + ", " + samplerate + ", " + channels + ", " + datawidth + ", " + ts);
        }
    };
    
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, final int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            // Info codes are matched as raw numbers. Apart from logging, only the rotation case
            // acts, and the runnable posted for code 3 is empty.
            switch (what) {
                case 3:
                    VideoHomeworkDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                case 200:
                    Log.i(TAG, "Connected !");
                    break;
                case 340:
                    // Dumps the player's metadata to the log.
                    Log.i(TAG, videoView.getMetadata().toString());
                    break;
                case 802:
                    Log.i(TAG, "Hardware decoding failure, switching software decoding!");
                    break;
                case 10001:
                    Log.i(TAG, "Rotation Changed: " + extra);
                    // The view is turned by the complement of the reported value; for example,
                    // extra 90 gives 270 and extra 0 gives 360.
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
    
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            String message;
            // Code -3 only logs and returns false, without a toast and without leaving the screen.
            // Every other code, including unknown ones, shows a toast, finishes the activity and
            // returns true.
            switch (errorCode) {
                case -2:
                    message = "failed to open player !";
                    break;
                case -3:
                    Log.e(TAG, "IO Error!");
                    return false;
                case -4:
                    message = "failed to seek !";
                    break;
                default:
                    message = "unknown error !";
                    break;
            }
            // The toast goes through runOnUiThread so it runs on the main thread whatever thread
            // reports the error; finish is called right after, without waiting for it.
            VideoHomeworkDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(VideoHomeworkDetailActivity.this, message);
                }
            });
            VideoHomeworkDetailActivity.this.finish();
            return true;
        }
    };
    
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            // Completion only logs, and the posted runnable is empty; with looping off, the video
            // simply stops at its end.
            Log.i(TAG, "Play Completed !");
            VideoHomeworkDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    
                }
            });
        }
    };
    
    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int precent) {
            Log.i(TAG, "onBufferingUpdate: " + precent);
        }
    };
    
    private PLOnVideoSizeChangedListener sizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is null when showRecordImages never ran, so this check avoids a null
        // dereference when the screen closes before a record was shown.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing is skipped when nothing is playing, for example before the play button was
        // tapped.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Overrides the parent's hook: it adds a video player for the record, whose result field is
     * the path handed to the player.
     */
    @Override
    public void showRecordImages(MediaHomeworkDetail.Record record) {
        View layout = LayoutInflater.from(this).inflate(R.layout.question_layout_video, null);
        
        // Height is width × 9 / 16, giving a 16:9 box; for example, width 1080 gives 607.5, cast
        // to 607.
        float d = getResources().getDisplayMetrics().widthPixels / 16f * 9;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) d);
        layout.setLayoutParams(lp);
        
        // frameRoot comes from the parent class; the box is appended to it, and frameRoot is also
        // the controller's anchor below.
        frameRoot.addView(layout);
        
        final FrameLayout frameContainer = (FrameLayout) layout.findViewById(R.id.frame_video_container);
        final View playButton = layout.findViewById(R.id.play);
        final View coverView = layout.findViewById(R.id.cover);
        final View backgroundView = layout.findViewById(R.id.background);
        
        // The placeholder background comes from a bundled drawable, not from the video; the
        // decoded source is recycled after blurring, and only the blurred result goes into the
        // drawable.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.z_picture_banner_2);
        Bitmap blurred = BitmapUtils.blur(bitmap, 8);
        backgroundView.setBackgroundDrawable(new BitmapDrawable(blurred));
        bitmap.recycle();
        
        videoView = (PLVideoTextureView) layout.findViewById(R.id.video);
        // Looping is off, so reaching the end triggers the completion listener instead of
        // restarting.
        videoView.setLooping(false);
        
        AVOptions options = new AVOptions();
        videoView.setAVOptions(options);
        videoView.setVideoPath(record.result);
        videoView.setDisplayAspectRatio(1);
        
        // The controller is anchored on frameRoot, and its speed buttons call speedAdjustListener.
        MediaController mediaController = new MediaController(this, true, false);
        mediaController.setAnchorView(frameRoot);
        mediaController.setOnClickSpeedAdjustListener(speedAdjustListener);
        videoView.setMediaController(mediaController);

        // Every listener is registered here, before the play button can call start.
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(sizeChangedListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnVideoFrameListener(videoFrameListener);
        videoView.setOnAudioFrameListener(audioFrameListener);
        
        // Nothing plays until this tap. start is called, then the play button, cover and blurred
        // background are removed from the container so the video shows, and because the button is
        // gone it cannot be tapped a second time.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
                frameContainer.removeView(playButton);
                frameContainer.removeView(coverView);
                frameContainer.removeView(backgroundView);
            }
        });
    }
    
}
