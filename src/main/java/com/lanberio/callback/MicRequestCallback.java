/*
 * Tells the app to start sending microphone audio or to close the microphone.
 */
package com.lanberio.callback;

public interface MicRequestCallback {
    void startSendMic();

    void closeMic();
}
