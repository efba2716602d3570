/*
 * Callback receiving the wheel plus the previous and new index on every change.
 */
package com.brinetor.base.widgets.wheel;

/** Hears the current item of a WheelView change. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
