// Stand-in for JZVD's engine on the system MediaPlayer: plays the source URL and reports its
// events to the player on the main thread.
package cn.jzvd;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

public class JZMediaSystem extends JZMediaInterface {

    private MediaPlayer mediaPlayer;

    public JZMediaSystem(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        release();
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
        handler = new Handler(Looper.getMainLooper());
        mMediaHandler.post(() -> {
            try {
                MediaPlayer player = new MediaPlayer();
                mediaPlayer = player;
                player.setOnPreparedListener(mp -> handler.post(jzvd::onPrepared));
                player.setOnCompletionListener(mp -> handler.post(jzvd::onAutoCompletion));
                player.setOnBufferingUpdateListener((mp, percent) -> handler.post(() -> jzvd.setBufferProgress(percent)));
                player.setOnSeekCompleteListener(mp -> handler.post(jzvd::onSeekComplete));
                // No info or video-size listener is set, so this engine never calls jzvd.onInfo,
                // unlike JZVD's JZMediaSystem, which forwards both to the player.
                player.setOnErrorListener((mp, what, extra) -> {
                    handler.post(() -> jzvd.onError(what, extra));
                    return true;
                });
                player.setDataSource(jzvd.jzDataSource.getCurrentUrl().toString());
                player.prepareAsync();
            } catch (Exception e) {
                handler.post(() -> jzvd.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
            }
        });
    }

    @Override
    public void start() {
        mMediaHandler.post(() -> mediaPlayer.start());
    }

    @Override
    public void pause() {
        mMediaHandler.post(() -> mediaPlayer.pause());
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        mMediaHandler.post(() -> mediaPlayer.seekTo((int) time));
    }

    @Override
    public void release() {
        final MediaPlayer player = mediaPlayer;
        final HandlerThread thread = mMediaHandlerThread;
        mediaPlayer = null;
        if (mMediaHandler != null && thread != null) {
            mMediaHandler.post(() -> {
                if (player != null) {
                    player.release();
                }
                thread.quit();
            });
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaHandler.post(() -> mediaPlayer.setVolume(leftVolume, rightVolume));
    }

    @Override
    public void setSpeed(float speed) {
        mMediaHandler.post(() -> mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed)));
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }
}
