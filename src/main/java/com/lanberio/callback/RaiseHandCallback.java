/*
 * Reports the raise-hand result and when the hand is put down.
 */
package com.lanberio.callback;

public interface RaiseHandCallback {
    void handSuccess();

    void handFail();

    void downHand();
}
