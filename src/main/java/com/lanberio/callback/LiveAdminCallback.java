/*
 * Receives the result of a live-room command as a single string.
 */
package com.lanberio.callback;

public interface LiveAdminCallback {
    void showCMDResult(String result);
}
