/*
 * Adapts a Polyv video view to the JZVD media interface and stacks the player, a security overlay
 * and a danmaku view in one FrameLayout, which is returned as the surface. Player commands from
 * Jzvd are posted to a background HandlerThread that prepare creates. Polyv listener callbacks are
 * forwarded to jzvd through a second handler that is also made in prepare. Danmaku are requested
 * in the constructor, using the current URL as the vid. start, pause and seek completion keep the
 * danmaku view in step with the player's position. prepare must run before start, pause, seekTo,
 * setVolume or setSpeed, because those post to mMediaHandler.
 */
package com.brinetor.base.torlevo.playercore;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.brinetor.base.torlevo.SecurityView;
import com.brinetor.base.utils.DownloadManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.sub.danmaku.entity.PolyvDanmakuEntity;
import com.easefun.polyvsdk.sub.danmaku.main.PolyvDanmakuManager;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnBufferingUpdateListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekCompleteListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekStartListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener;

import java.util.HashMap;

import net.torlevo.danmaku.controller.DrawHandler;
import net.torlevo.danmaku.danmaku.model.BaseDanmaku;
import net.torlevo.danmaku.danmaku.model.DanmakuTimer;
import net.torlevo.danmaku.danmaku.model.android.DanmakuContext;
import net.torlevo.danmaku.danmaku.parser.BaseDanmakuParser;
import net.torlevo.danmaku.ui.widget.DanmakuView;

public class JZTorlevoCore extends JZMediaInterface implements IPolyvOnPreparedListener2, IPolyvOnCompletionListener2,
        IPolyvOnVideoPlayErrorListener2, IPolyvOnBufferingUpdateListener2, IPolyvOnSeekCompleteListener2, IPolyvOnVideoStatusListener
        , IPolyvOnInfoListener2, IPolyvOnPlayPauseListener, IPolyvOnSeekStartListener {
    /**
     * Container handed to Jzvd by getSurface. Its children are added in the constructor and are
     * never replaced.
     */
    private FrameLayout surfaceView;
    private PolyvVideoView mediaPlayer;
    private DanmakuView danmakuView;
    private PolyvDanmakuManager danmakuManager;
    private SecurityView securityView;
    private DanmakuContext danmuContext;
    /**
     * Installed on the danmaku view by start only while that view is not yet prepared, so the view
     * can begin drawing once it becomes ready.
     */
    private DrawHandler.Callback callback;
    /**
     * Defaults to true. Drives both the player's SRT flag and whether the danmaku are shown or
     * hidden.
     */
    private boolean isOpenDanmu = true;

    /**
     * Builds the views and configures the danmaku context synchronously, then starts an
     * asynchronous danmaku request for the current URL.
     */
    public JZTorlevoCore(final Jzvd jzvd) {
        super(jzvd);
        surfaceView = new FrameLayout(jzvd.getContext());
        mediaPlayer = new PolyvVideoView(jzvd.getContext());
        securityView = new SecurityView(jzvd.getContext());
        danmakuView = new DanmakuView(jzvd.getContext());
        // Later children draw on top, so this order puts the danmaku above the security view, and
        // both above the video.
        surfaceView.addView(mediaPlayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.addView(securityView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.addView(danmakuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        danmakuManager = new PolyvDanmakuManager(jzvd.getContext());

        // Per-type line limits and overlap settings are handed to the danmaku context as they are.
        // All three keys get overlap prevention enabled.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 6);
        maxLinesPair.put(5, 6);
        maxLinesPair.put(4, 1);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        overlappingEnablePair.put(4, true);
        danmuContext = DanmakuContext.create();
        danmuContext.setDanmakuStyle(2, 2.0f).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.6f)
                .setScaleTextSize(1.3f).setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        // If no AppCompat activity is found, this setting is skipped and the context keeps its
        // default.
        if (JZUtils.getAppCompActivity(jzvd.getContext()) != null) {
            // The value passed is the refresh period in milliseconds, truncated to an int. For
            // example, 60 Hz gives 1000 / 60 = 16.67, which becomes 16.
            danmuContext.R((int) (1000.0f / JZUtils.getAppCompActivity(jzvd.getContext())
                    .getWindowManager().getDefaultDisplay().getRefreshRate()));
        }
        callback = new DrawHandler.Callback() {

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }

            // Only this callback method does anything. It starts drawing from the player's current
            // position, and only while the player is playing. A paused player is left to start(),
            // which resumes or starts the overlay later.
            @Override
            public void prepared() {
                mMediaHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && mediaPlayer.isPlaying() && danmakuView != null) {
                            danmakuView.start(mediaPlayer.getCurrentPosition());
                        }
                    }
                });
            }


        };
        // Failures while reading the URL or requesting danmaku are printed and swallowed, so
        // construction still succeeds without danmaku.
        try {
            prepareDanmu(jzvd.jzDataSource.getCurrentUrl().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        securityView.setSecurityInfo(PolyvSDKClient.getInstance().getViewerId());
    }

    @Override
    public void start() {
        mMediaHandler.post(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.start();
                if (danmakuView != null) {
                    if (danmakuView.isPrepared()) {
                        if (danmakuView.isPaused())//暂定状态
                        {
                            danmakuView.resume();
                        } else {//停止状态
                            danmakuView.start(mediaPlayer.getCurrentPosition());
                        }
                    } else {
                        danmakuView.setCallback(callback);
                    }
                }
            }
        });
    }

    @Override
    public void prepare() {
        // release queues the old player's teardown on the old thread. The fields below are then
        // replaced with a new thread and handlers.
        release();
        mMediaHandlerThread = new HandlerThread("JZVD_TORLEVO");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
        // A no-argument Handler binds to the looper of the thread calling prepare. Every jzvd
        // notification below is posted through it.
        handler = new Handler();
        mMediaHandler.post(() -> {
            try {
                // This class is registered for all nine listener types, so player events arrive in
                // the override methods further down.
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnVideoPlayErrorListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setOnSeekStartListener(this);
                mediaPlayer.setOnVideoStatusListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnPlayPauseListener(this);

                mediaPlayer.setOpenMarquee(true);
                mediaPlayer.setOpenSRT(isOpenDanmu);
                mediaPlayer.setOpenPreload(true, 2);
                mediaPlayer.setAutoContinue(true);
                mediaPlayer.setAspectRatio(4);
                mediaPlayer.setSeekType(1);
                // The data source URL string doubles as the Polyv vid. The download lookup's
                // result is passed to setVid together with the vid.
                String vid = jzvd.jzDataSource.getCurrentUrl().toString();
                boolean relDownloaded = DownloadManager.getInstance().isVideoDownloaded(vid);
                mediaPlayer.setVid(vid, relDownloaded);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void onSeekStart(long seekTime) {

    }

    @Override
    public void pause() {
        mMediaHandler.post(() -> {
            mediaPlayer.pause();
            if (danmakuView != null && danmakuView.isPrepared()) {
                danmakuView.pause();
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        mMediaHandler.post(() -> {
            try {
                // The position is narrowed to int. Values above Integer.MAX_VALUE milliseconds,
                // about 24.8 days, wrap around.
                mediaPlayer.seekTo((int) time);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void release() {
        if (mMediaHandler != null && mMediaHandlerThread != null && mediaPlayer != null) {
            HandlerThread tmpHandlerThread = mMediaHandlerThread;
            mMediaHandler.post(() -> {
                mediaPlayer.release();
                mediaPlayer.destroy();
                if (danmakuView != null) {
                    danmakuView.release();
                }
                // Quitting last lets the player and danmaku teardown run on the thread before its
                // looper stops.
                tmpHandlerThread.quit();
            });
        }

    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaHandler.post(() -> {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume((int) (leftVolume * 100));
            }
        });
    }

    @Override
    public void setSpeed(float speed) {
        mMediaHandler.post(() -> {
            if (mediaPlayer != null) {
                mediaPlayer.setSpeed(speed);
            }
        });

    }

    @Override
    public View getSurface() {
        return surfaceView;
    }

    @Override
    public boolean isOpenDanmu() {
        return isOpenDanmu;
    }

    //弹幕显示隐藏
    public void showDanMu() {
        if (handler == null || danmakuView == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                danmakuView.show();
            }
        });
    }

    public void hideDanMu() {
        if (handler == null || danmakuView == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                danmakuView.hide();
            }
        });
    }


    /**
     * An empty vid skips the request. Any existing danmaku are released before new ones are
     * fetched.
     */
    private void prepareDanmu(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        if (danmakuManager != null) {
            if (danmakuView != null) {
                danmakuView.release();
            }
            danmakuManager.getDanmaku(vid, 0, new PolyvDanmakuManager.GetDanmakuListener() {
                @Override
                public void success(BaseDanmakuParser parser, PolyvDanmakuEntity danmakuEntity) {
                    // A null entity or an empty list leaves the danmaku view unprepared, so start
                    // keeps only installing the callback.
                    if (danmakuEntity == null || danmakuEntity.getAllDanmaku() == null || danmakuEntity.getAllDanmaku().size() <= 0) {
                        return;
                    }

                    Log.e("获取弹幕成功", "弹幕数量:" + danmakuEntity.getAllDanmaku().size());
                    if (danmakuView != null) {
                        // Preparing with the shared context applies the style settings from the
                        // constructor to the fetched danmaku.
                        danmakuView.prepare(parser, danmuContext);
                    }
                }

                @Override
                public void fail(Throwable error) {
                    error.printStackTrace();
                }

            });

        }
    }

    @Override
    public void setOpenDanmu(boolean openDanmu) {
        isOpenDanmu = openDanmu;
        if (mediaPlayer != null) {
            mediaPlayer.setOpenSRT(isOpenDanmu);
        }
        if (isOpenDanmu) {
            showDanMu();
        } else {
            hideDanMu();
        }
    }

    @Override
    public void onPrepared() {
        handler.post(() -> jzvd.onPrepared());
    }

    @Override
    public void onCompletion() {
        handler.post(() -> {
            jzvd.onAutoCompletion();
            if (securityView != null) {
                securityView.release();
            }
        });
    }

    @Override
    public void onBufferingUpdate(final int percent) {
        handler.post(() -> jzvd.setBufferProgress(percent));

    }

    @Override
    public void onSeekComplete() {
        handler.post(() -> {
            jzvd.onSeekComplete();
            if (danmakuView != null && danmakuView.isPrepared()) {
                danmakuView.seekTo(getCurrentPosition());
            }
        });
    }

    @Override
    public boolean onVideoPlayError(final int errorReason) {
        handler.post(() -> jzvd.onError(errorReason, errorReason));
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public boolean onInfo(int what, int extra) {
        handler.post(() -> {
            // 3: video rendering started
            if (what == 3) {
                // A render-start event counts as prepared only when jzvd.state is 1 or 2. In any
                // other state it is dropped rather than passed on.
                if (jzvd.state == 1 || jzvd.state == 2) {
                    jzvd.onPrepared();
                }
            } else {
                jzvd.onInfo(what, extra);
            }
        });


        // Always returns false, whichever branch the posted work takes.
        return false;
    }

    @Override
    public void onPlay() {
        handler.post(() -> {
            if (securityView != null) {
                securityView.start();
            }
            jzvd.onStatePlaying();
        });
    }

    @Override
    public void onPause() {
        handler.post(() -> {
            jzvd.onStatePause();
        });
    }

    @Override
    public void onStatus(int statusCode) {
        if (statusCode < 60) {
            Toast.makeText(jzvd.getContext(), "状态错误 " + statusCode, Toast.LENGTH_SHORT).show();
        } else {
            Log.d("JZTorlevoCore", String.format("状态正常 %d", statusCode));
        }
    }
}
