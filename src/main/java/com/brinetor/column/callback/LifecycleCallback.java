/*
 * Declares four no-argument callbacks, one each for start, stop, reset and finish events.
 */
package com.brinetor.column.callback;

/**
 * 生命周期回调类
 */

public interface LifecycleCallback {
    void onStart();

    void onStop();

    void onReset();

    void onFinish();

}
