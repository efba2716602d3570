/*
 * setCallback stores the listener and starts the PlaybackPlayer base with an Events adapter; play
 * then starts or resumes playback. Base callbacks are turned into calls on
 * OfflinePlaybackMessageCallback. Progress and end events are posted to the view's thread before
 * they touch the landscape seek bar or the callback. totalSeconds is set in totalTimeCallBack and
 * read in durationCallBack to scale progress.
 */
package com.lanberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lanberio.LanbeRioClient;
import com.lanberio.bean.ChatBean;
import com.lanberio.callback.OfflinePlaybackMessageCallback;
import com.lanberio.callback.PlaybackMessageCallback;

import java.util.ArrayList;

/**
 * 已缓存回放的播放器：回放播放器的本地模式（playMod 1），课件与音视频都从 LanbeRioClient 的保存目录读取，
 * 事件转交给 OfflinePlaybackMessageCallback
 */
public class OfflinePlaybackPlayer extends PlaybackPlayer {
    /**
     * LOCAL, STUDENT and TIMEOUT (10000) are passed as they are to initPlayInfo in setCallback.
     */
    private static final int LOCAL = 1;
    private static final int STUDENT = 2;
    private static final int TIMEOUT = 10 * 1000;

    private OfflinePlaybackMessageCallback callback;
    private SeekBar lanSeekBar;
    /**
     * Set by the first play; every later play calls recovery instead of starting again.
     */
    private boolean started;
    /**
     * Starts at 1 so that progress can be computed before the total time arrives without dividing
     * by zero.
     */
    private long totalSeconds = 1;

    public OfflinePlaybackPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(String appKey) {
        authInit("", appKey);
    }

    public void setCallback(String roomId, OfflinePlaybackMessageCallback callback) {
        // callback is assigned before initPlayInfo receives Events, because every Events method
        // forwards to callback without a null check.
        this.callback = callback;
        initPlayInfo("local", "", roomId, LanbeRioClient.getSavePath(), LOCAL, STUDENT, TIMEOUT, new Events());
    }

    /**
     * 横屏的进度条：与竖屏的一样可拖动，进度随播放更新
     */
    public void setLanSeekBar(SeekBar seekBar) {
        lanSeekBar = seekBar;
        // The range 0 to 500 matches the scale used in durationCallBack.
        lanSeekBar.setMax(500);
        // Drags on this bar go to the player itself, which acts as the seek bar listener.
        lanSeekBar.setOnSeekBarChangeListener(this);
    }

    public void setPlaybackSpeed(float speed) {
        setSpeedPlay(speed);
    }

    public void play() {
        if (started) {
            recovery();
        } else {
            started = true;
            startPlayback();
        }
    }

    public void destroy() {
        release();
    }

    @Override
    public void totalTimeCallBack(long totalTime) {
        // Clamped to at least 1, so a zero or negative total never makes the progress division
        // divide by zero.
        totalSeconds = Math.max(totalTime, 1);
        super.totalTimeCallBack(totalTime);
    }

    @Override
    public void durationCallBack(final long currentTime) {
        super.durationCallBack(currentTime);
        if (lanSeekBar != null) {
            // The seek bar is updated through post so that it changes on the view's UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // For example, a total of 3600 and a current time of 900 give 500*900/3600 =
                    // 125. The product is computed as a long, so large times do not overflow
                    // before the division.
                    lanSeekBar.setProgress((int) (500 * currentTime / totalSeconds));
                }
            });
        }
    }

    @Override
    public void playEndCallBack() {
        super.playEndCallBack();
        // playFinish runs on the UI thread, and the null check lets an end event arrive while no
        // callback is set.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.playFinish();
                }
            }
        });
    }

    /**
     * 回放事件转给离线回调（回放播放器自己的 SDK 回调里也有 statusCode，所以放在单独的对象里）
     */
    private class Events implements PlaybackMessageCallback {

        @Override
        public void loadStart() {
            callback.loadStart();
        }

        @Override
        public void loadFinish() {
            callback.loadFinish();
        }

        @Override
        public void loadFail(String reason) {
            callback.handleErrorMessage(new Exception(reason));
        }

        @Override
        public void connectTimeout() {
            callback.handleErrorMessage(new Exception("连接超时"));
        }

        /**
         * 本地回放不需要网络
         */
        @Override
        public void networkNotConnected() {
        }

        @Override
        public void kickoff() {
            // Being kicked off and a normal exit both end in callback.exit, so the listener cannot
            // tell them apart.
            callback.exit();
        }

        @Override
        public void exit() {
            callback.exit();
        }

        @Override
        public void statusCode(int code) {
            callback.statusCode(code);
        }

        @Override
        public void playPuase() {
        }

        @Override
        public void getTotalTime(String totalTime) {
            // The total time string goes through initPPT, with empty strings for its other two
            // arguments.
            callback.initPPT(totalTime, "", "");
        }

        /**
         * @param currentTime 时:分:秒
         */
        @Override
        public void currentTime(String currentTime) {
            int seconds = 0;
            // For example, "01:02:03" gives (1*60+2)*60+3 = 3723, and "02:03" gives 123. A part
            // that is not a number throws NumberFormatException.
            for (String part : currentTime.split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
            callback.currentTime(currentTime, seconds);
        }

        @Override
        public void getPPTinfo(int page, int count) {
        }

        @Override
        public void handleContent(ArrayList<ChatBean> chats) {
            // Chats are handed over one at a time in list order; an empty list sends nothing.
            for (ChatBean chat : chats) {
                callback.handleContent(chat);
            }
        }
    }
}
