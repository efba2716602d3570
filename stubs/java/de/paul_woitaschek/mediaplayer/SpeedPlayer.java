// Stand-in for the speed-adjustable audio player under the obfuscated names the code calls, on the
// system MediaPlayer: g(uri) prepares at once, c(uri) prepares in the background and a(callback)
// runs when it is prepared; j and i set the completion and error callbacks; e sets the volume, f
// the speed, h the wake mode; d is the audio session.
package de.paul_woitaschek.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import java.io.IOException;

import kotlin.jvm.c.a_2;

public class SpeedPlayer {

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private float speed = 1f;
    private a_2<?> onError;

    public SpeedPlayer(Context context) {
        this.context = context;
    }

    public void h(int wakeMode) {
        player.setWakeMode(context, wakeMode);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void j(final a_2<?> onCompletion) {
        player.setOnCompletionListener(mp -> onCompletion.invoke());
    }

    public void i(final a_2<?> onError) {
        this.onError = onError;
        player.setOnErrorListener((mp, what, extra) -> {
            onError.invoke();
            return true;
        });
    }

    public void a(final a_2<?> onPrepared) {
        player.setOnPreparedListener(mp -> onPrepared.invoke());
    }

    public void g(Uri uri) throws IOException {
        player.setDataSource(context, uri);
        player.prepare();
    }

    public void c(Uri uri) {
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (IOException e) {
            if (onError != null) {
                onError.invoke();
            }
        }
    }

    public void start() {
        player.start();
        if (speed != 1f) {
            applySpeed();
        }
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(int millis) {
        player.seekTo(millis);
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void e(float volume) {
        player.setVolume(volume, volume);
    }

    public void f(float speed) {
        this.speed = speed;
        if (player.isPlaying()) {
            applySpeed();
        }
    }

    public int d() {
        return player.getAudioSessionId();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    private void applySpeed() {
        // a player that has none yet (as under Robolectric) starts from fresh params
        PlaybackParams params = player.getPlaybackParams();
        player.setPlaybackParams((params == null ? new PlaybackParams() : params).setSpeed(speed));
    }
}
