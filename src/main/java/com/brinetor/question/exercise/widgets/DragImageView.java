/*
 * Moves itself by translation while dragged and reports a still tap through performClick. The
 * three fields carry state from a gesture's down event to its move and up events.
 */
package com.brinetor.question.exercise.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view that follows the finger when dragged; a tap without moving counts as a click.
 */
public class DragImageView extends ImageView {
    private float downX;
    private float downY;
    private boolean dragged;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the grab point minus the current translation, so raw minus this value is
                // the new translation: translation 50 and raw 200 give 150, and a move to 230
                // gives 80.
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // The drag starts only once the finger is more than 10 pixels from where the view
                // now sits on either axis; once set, it stays set until the next down.
                if (Math.abs(dx - getTranslationX()) > 10 || Math.abs(dy - getTranslationY()) > 10) {
                    dragged = true;
                }
                if (dragged) {
                    setTranslationX(dx);
                    setTranslationY(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
