/*
 * Adds an audio player to the media homework detail screen: showing a record inflates a player
 * layout and prepares a looping MediaPlayer from the record's result string. The play button is
 * enabled only once preparation completes. A handler message loop refreshes the seek bar, scaled 0
 * to 1000, and the elapsed time about once per second while the user is not dragging. Dragging
 * stops that loop and, with delaySeek on, mutes the music stream and debounces seeks. Releasing
 * the thumb unmutes and restarts the loop. Pausing the activity pauses playback, and destroying it
 * releases the player.
 */
package com.brinetor.question.homework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinetor.base.utils.DensityUtils;
import com.brinetor.question.R;
import com.brinetor.question.homework.model.MediaHomeworkDetail;

import java.util.Locale;

public class AudioHomeworkDetailActivity extends MediaHomeworkDetailActivity {

    private static final int MSG_UPDATE_PROGRESS2 = 2;
    /**
     * Debounce delay in ms before a seek made while dragging is applied.
     */
    private static final int SEEK_DELAY_MS2 = 200;

    private MediaPlayer player = new MediaPlayer();

    private ImageView playButton2;
    private SeekBar seekBar2;
    private TextView timeView;

    private AudioManager audioManager2;

    /**
     * Track length in ms, copied from the player by updateProgress; it stays 0 until the first
     * update, so an earlier seek maps to 0.
     */
    private long duration;

    /**
     * True: seeks are debounced during dragging and the stream is muted; false: one seek is made
     * on release.
     */
    private boolean delaySeek = true;
    private boolean tracking;

    private Runnable pendingSeek;

    @SuppressLint("HandlerLeak")
    private Handler progressHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS2:
                    // Aligns the next tick with the next whole second of playback, e.g. position
                    // 2350 gives a delay of 650; a 0 return gives 1000.
                    long delay = 1000 - (updateProgress() % 1000);
                    // The loop stops while dragging; onStopTrackingTouch restarts it.
                    if (!tracking) {
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS2), delay);
                    }
                    break;
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekListener2 = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Skips changes made by updateProgress, so only user drags seek.
            if (!fromUser) {
                return;
            }

            // Converts per-mille progress to ms, e.g. duration 180000 and progress 250 give 45000.
            final long seekTime = duration * progress / 1000;
            String time = formatTime(seekTime);

            if (delaySeek) {
                // Cancels the previous pending seek, so only the last position within 200 ms is
                // applied.
                progressHandler2.removeCallbacks(pendingSeek);
                pendingSeek = new Runnable() {
                    @Override
                    public void run() {
                        player.seekTo((int) seekTime);
                    }
                };

                progressHandler2.postDelayed(pendingSeek, SEEK_DELAY_MS2);
            }
            if (timeView != null) {
                timeView.setText(time);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
            // Stops the loop so it cannot move the thumb under the user's finger.
            progressHandler2.removeMessages(MSG_UPDATE_PROGRESS2);
            if (delaySeek) {
                audioManager2.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!delaySeek) {
                player.seekTo((int) (duration * seekBar.getProgress() / 1000));
            }
            // Clears any queued tick so restarting cannot leave two loops running.
            progressHandler2.removeMessages(MSG_UPDATE_PROGRESS2);
            audioManager2.setStreamMute(AudioManager.STREAM_MUSIC, false);
            tracking = false;
            progressHandler2.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS2, 1000);
        }
    };

    /**
     * Returns the playback position in ms, or 0 while dragging or after the player is released.
     */
    private long updateProgress() {
        if (player != null && !tracking) {
            long position = player.getCurrentPosition();
            long mDuration = player.getDuration();
            // Skips the division when the duration is not yet positive.
            if (seekBar2 != null && mDuration > 0) {
                seekBar2.setProgress((int) (1000 * position / mDuration));
            }
            duration = mDuration;
            if (timeView != null) {
                timeView.setText(formatTime(position));
            }
            return position;
        }
        return 0;
    }

    private void togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
            playButton2.setImageResource(R.drawable.icon_audio_play_2);
        } else {
            player.start();
            playButton2.setImageResource(R.drawable.icon_audio_suspend);
        }
    }

    /**
     * Formats ms as mm:ss, or hh:mm:ss from one hour up, e.g. 65000 gives "01:05" and 3725000
     * gives "01:02:05".
     */
    private static String formatTime(long time) {
        int seconds = (int) (time / 1000) % 60;
        int minutes = (int) (time / (1000 * 60)) % 60;
        int hours = (int) (time / (1000 * 60 * 60));
        StringBuilder timeFormatter = new StringBuilder();

        if (hours > 0) {
            timeFormatter.append("%02d:%02d:");
            return String.format(Locale.US, timeFormatter.append("%02d").toString(), hours, minutes, seconds);
        } else {
            timeFormatter.append("%02d:");
            return String.format(Locale.US, timeFormatter.append("%02d").toString(), minutes, seconds);
        }
    }

    /**
     * Preparation is asynchronous; if a call throws, the trace is printed and the play button
     * stays disabled.
     */
    private void preparePlayer(String url) {
        try {
            player.reset();
            player.setDataSource(url);
            player.setLooping(true);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playButton2.setEnabled(true);
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending seek before the player is released.
        progressHandler2.removeCallbacks(pendingSeek);
        if (player != null) {
            player.stop();
            player.release();
            // Nulled so updateProgress and onPause skip the released player.
            player = null;
        }
        progressHandler2.removeMessages(MSG_UPDATE_PROGRESS2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // playButton2 is null until a record has been shown.
        if (player != null && playButton2 != null && player.isPlaying()) {
            player.pause();
            playButton2.setImageResource(R.drawable.icon_audio_play_2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showRecordImages(MediaHomeworkDetail.Record record) {
        super.showRecordImages(record);
        View layout = LayoutInflater.from(this).inflate(R.layout.question_layout_audio, null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 205)));
        frameRoot.addView(layout);
        playButton2 = (ImageView) findViewById(R.id.play);
        seekBar2 = (SeekBar) findViewById(R.id.seekbar);
        // A maximum of 1000 makes progress a per-mille fraction of the duration.
        seekBar2.setMax(1000);
        seekBar2.setOnSeekBarChangeListener(seekListener2);
        timeView = (TextView) findViewById(R.id.time);
        // Kept disabled until the player reports it is prepared.
        playButton2.setEnabled(false);
        preparePlayer(record.result);
        playButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
                // Replaces any queued tick with an immediate one, refreshing the display now
                // without doubling the loop.
                progressHandler2.removeMessages(MSG_UPDATE_PROGRESS2);
                progressHandler2.sendEmptyMessage(MSG_UPDATE_PROGRESS2);
            }
        });
    }
}
