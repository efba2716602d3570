package com.lanberio.media.player;

/**
 * Stand-in for the SDK's PCM player (no audio device here): it keeps only whether it plays and
 * how many bytes it was given.
 */
public class AudioPlayer {
    private boolean playing;
    private long played;

    public void startPlayer() {
        playing = true;
    }

    public void stopPlayer() {
        playing = false;
    }

    public void addAudioData(byte[] data) {
        if (playing && data != null) {
            played += data.length;
        }
    }
}
