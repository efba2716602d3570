// Stand-in for the Polyv VOD player view. The Polyv cloud is not reachable from here, so a video id
// plays from its downloaded file (<download folder>/<vid>.mp4), or from the id itself when that is
// a URL, through the system MediaPlayer; otherwise the error listener hears it (reason 1).
// Prepared, info, playing, paused, buffering, seeks and completion reach the listeners set.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekStartListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener;

import java.io.File;

public class PolyvVideoView extends PolyvVideoViewListenerEvent {

    private IPolyvOnVideoPlayErrorListener2 onError;
    private IPolyvOnSeekStartListener onSeekStart;
    private IPolyvOnVideoStatusListener onStatus;
    private IPolyvOnPlayPauseListener onPlayPause;
    private MediaPlayer player;
    private boolean prepared;
    private Surface surface;

    public PolyvVideoView(Context context) {
        super(context);
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 listener) {
        onError = listener;
    }

    public void setOnSeekStartListener(IPolyvOnSeekStartListener listener) {
        onSeekStart = listener;
    }

    public void setOnVideoStatusListener(IPolyvOnVideoStatusListener listener) {
        onStatus = listener;
    }

    public void setOnPlayPauseListener(IPolyvOnPlayPauseListener listener) {
        onPlayPause = listener;
    }

    public void setOpenMarquee(boolean open) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setOpenPreload(boolean open, int seconds) {
    }

    public void setAutoContinue(boolean autoContinue) {
    }

    public void setAspectRatio(int ratio) {
    }

    public void setSeekType(int type) {
    }

    public void setVid(String vid, boolean downloaded) {
        release();
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        File file = dir == null ? null : new File(dir, vid + ".mp4");
        String source = downloaded && file != null && file.exists() ? file.getPath() : vid.contains("://") ? vid : null;
        if (source == null) {
            if (onError != null) {
                onError.onVideoPlayError(1);
            }
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (onStatus != null) {
                onStatus.onStatus(60);
            }
            if (onPrepared != null) {
                onPrepared.onPrepared();
            }
            if (onInfo != null) {
                onInfo.onInfo(3, 0);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletion != null) {
                onCompletion.onCompletion();
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdate != null) {
                onBufferingUpdate.onBufferingUpdate(percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (onSeekComplete != null) {
                onSeekComplete.onSeekComplete();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> onError != null && onError.onVideoPlayError(what));
        try {
            player.setDataSource(source);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            if (onError != null) {
                onError.onVideoPlayError(1);
            }
        }
    }

    public void start() {
        if (prepared) {
            player.start();
            if (onPlayPause != null) {
                onPlayPause.onPlay();
            }
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            if (onPlayPause != null) {
                onPlayPause.onPause();
            }
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int millis) {
        if (prepared) {
            if (onSeekStart != null) {
                onSeekStart.onSeekStart(millis);
            }
            player.seekTo(millis);
        }
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void setVolume(int volume) {
        if (player != null) {
            player.setVolume(volume / 100f, volume / 100f);
        }
    }

    public void setSpeed(float speed) {
        if (prepared) {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        }
    }

    public void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void destroy() {
        release();
    }
}
