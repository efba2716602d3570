// Stand-in for the JZVD fork's media engine: the player creates one per start and hands it the
// source; the engine reports prepared, completion, buffering, seek and errors back to the player.
// An engine may give its own view (getSurface) and danmaku switch; by default the player shows a
// TextureView whose surface it passes to setSurface.
package cn.jzvd;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public abstract class JZMediaInterface implements TextureView.SurfaceTextureListener {

    public final Jzvd jzvd;
    public HandlerThread mMediaHandlerThread;
    public Handler mMediaHandler;
    public Handler handler;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void start();

    public abstract void prepare();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setSpeed(float speed);

    public abstract void setSurface(Surface surface);

    public View getSurface() {
        return null;
    }

    public boolean isOpenDanmu() {
        return false;
    }

    public void setOpenDanmu(boolean openDanmu) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
