package com.lanberio.media.publisher;

/**
 * Stand-in for the SDK's microphone publisher: there is no microphone here, so no frame is ever
 * delivered.
 */
public class AudioPublisher {
    public interface AudioCallback {
        void onGetPcmFrame(byte[] data, int length);
    }

    private AudioCallback audioCallback;

    public void setAudioCallback(AudioCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    public void startPublishAudio() {
    }

    public void stopPublishAudio() {
    }
}
