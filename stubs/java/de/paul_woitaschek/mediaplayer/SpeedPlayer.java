// Stand-in for the speed-adjustable audio player, on the system MediaPlayer: prepare(uri) prepares
// at once, prepareAsync(uri) in the background, and the onPrepared, onCompletion and onError
// callbacks run when the player reports that.
package de.paul_woitaschek.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

public class SpeedPlayer {

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private float speed = 1f;
    private Function0<?> onError;

    public SpeedPlayer(Context context) {
        this.context = context;
    }

    public void setWakeMode(int wakeMode) {
        player.setWakeMode(context, wakeMode);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void onCompletion(final Function0<?> onCompletion) {
        player.setOnCompletionListener(mp -> onCompletion.invoke());
    }

    public void onError(final Function0<?> onError) {
        this.onError = onError;
        player.setOnErrorListener((mp, what, extra) -> {
            onError.invoke();
            return true;
        });
    }

    public void onPrepared(final Function0<?> onPrepared) {
        player.setOnPreparedListener(mp -> onPrepared.invoke());
    }

    public void prepare(Uri uri) throws IOException {
        player.setDataSource(context, uri);
        player.prepare();
    }

    public void prepareAsync(Uri uri) {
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

    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (player.isPlaying()) {
            applySpeed();
        }
    }

    public int getAudioSessionId() {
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
