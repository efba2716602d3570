// Stand-in for the PLDroid video view: plays the path or URL through the system MediaPlayer on a
// TextureView and reports info, size, buffering, completion and errors to the listeners set; the
// speed comes as PLDroid encodes it (numerator << 16 | denominator).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.util.HashMap;

public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {

    private final MediaPlayer player = new MediaPlayer();
    private final TextureView texture;
    private PLOnInfoListener onInfo;
    private PLOnErrorListener onError;
    private PLOnCompletionListener onCompletion;
    private PLOnBufferingUpdateListener onBuffering;
    private PLOnVideoSizeChangedListener onSize;
    private IMediaController controller;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int bufferPercent;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        texture = new TextureView(context);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                player.setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (startWhenPrepared) {
                start();
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (onInfo != null) {
                onInfo.onInfo(what, extra);
            }
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (onSize != null) {
                onSize.onVideoSizeChanged(width, height);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercent = percent;
            if (onBuffering != null) {
                onBuffering.onBufferingUpdate(percent);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletion != null) {
                onCompletion.onCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> onError != null && onError.onError(prepared ? -3 : -2));
    }

    /**
     * Ignores the options; the PLDroid view configures decoding, caching and timeouts from them.
     */
    public void setAVOptions(AVOptions options) {
    }

    public void setVideoPath(String path) {
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            if (onError != null) {
                onError.onError(-2);
            }
        }
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    /**
     * Does nothing here, so the video is stretched to fill the view; the PLDroid view fits, fills
     * or keeps the chosen ratio.
     */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setDisplayOrientation(int degrees) {
        texture.setRotation(degrees);
    }

    public void setMediaController(IMediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfo = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onError = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        onBuffering = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        onSize = listener;
    }

    /**
     * The listener is dropped and never called here; the PLDroid player hands it each decoded
     * video frame.
     */
    public void setOnVideoFrameListener(PLOnVideoFrameListener listener) {
    }

    /**
     * Likewise dropped here; the PLDroid player hands this listener each decoded audio frame.
     */
    public void setOnAudioFrameListener(PLOnAudioFrameListener listener) {
    }

    public void setPlaySpeed(int speed) {
        if (prepared) {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed((float) (speed >> 16) / (speed & 0xFFFF)));
        }
    }

    public HashMap<String, String> getMetadata() {
        HashMap<String, String> metadata = new HashMap<>();
        if (prepared) {
            metadata.put("width", String.valueOf(player.getVideoWidth()));
            metadata.put("height", String.valueOf(player.getVideoHeight()));
            metadata.put("duration", String.valueOf(player.getDuration()));
        }
        return metadata;
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopPlayback() {
        prepared = false;
        startWhenPrepared = false;
        player.reset();
        if (controller != null) {
            controller.hide();
        }
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }
}
