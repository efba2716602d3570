/*
 * Shows an hours:minutes:seconds countdown as six single-digit TextViews and counts it down once
 * per second. setTime splits each value into tens and units and writes them into the digit views.
 * After that, the views' text is the live state, because tick re-reads and rewrites it on every
 * step. start schedules a java.util.Timer whose background task only posts an empty message to the
 * handler, so tick runs on the handler's looper rather than on the timer thread. When every digit
 * reads zero, the timer is cancelled and the optional finish listener is called.
 */
package com.brinetor.course.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.course.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时字体控件
 **/
@SuppressLint("HandlerLeak")
public class CountDownTimerView extends LinearLayout {
    /**
     * Non-null only while counting; start does nothing when it is already set, so repeated start
     * calls don't stack tasks.
     */
    private Timer timer;

    private TextView hourTensView;
    private TextView hourUnitView;
    private TextView minTensView;
    private TextView minUnitView;
    private TextView secTensView;
    private TextView secUnitView;

    /**
     * Called when the count reaches zero; may be null, in which case finishing only stops the
     * timer.
     */
    public CountDownFinishListener listener;

    /**
     * Digit values from the last setTime; tick works on the view text instead, so these are not
     * updated while counting.
     */
    private int hourTens, hourUnit;
    private int minTens, minUnit;
    private int secTens, secUnit;

    private Context context;

    public interface CountDownFinishListener {
        void onFinish();
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.course_view_countdowntimer, this);

        hourTensView = (TextView) view.findViewById(R.id.tv_hour_decade);
        hourUnitView = (TextView) view.findViewById(R.id.tv_hour_unit);
        minTensView = (TextView) view.findViewById(R.id.tv_min_decade);
        minUnitView = (TextView) view.findViewById(R.id.tv_min_unit);
        secTensView = (TextView) view.findViewById(R.id.tv_sec_decade);
        secUnitView = (TextView) view.findViewById(R.id.tv_sec_unit);
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the view, and the timer's messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tick();
        }
    };

    /**
     * Each digit borrows from the next higher one only when it wraps. For example, 01:00:00
     * becomes 00:59:59. When all six digits read zero, the next tick stops the timer and fires the
     * listener instead of wrapping.
     */
    private void tick() {
        if (isZero(hourTensView) && isZero(hourUnitView) && isZero(minTensView)
                && isZero(minUnitView) && isZero(secTensView) && isZero(secUnitView)) {
            stop();
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        // 每一位都发生借位时，说明时间已经走完
        if (decrementUnits(secUnitView)) {
            if (decrementTens(secTensView)) {
                if (decrementUnits(minUnitView)) {
                    if (decrementTens(minTensView)) {
                        if (decrementUnits(hourUnitView)) {
                            if (decrementTens(hourTensView)) {
                                stop();
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the digit back from the view's text, so each view must hold exactly one integer, as
     * setTime and the decrement methods write.
     */
    private boolean isZero(TextView tv) {
        return Integer.parseInt(tv.getText().toString()) == 0;
    }

    /**
     * Returns true when the digit borrowed: below 0 it is reset to 5, the highest tens digit of a
     * 0–59 value.
     */
    private boolean decrementTens(TextView tensView) {
        int currTensNum = Integer.valueOf(tensView.getText().toString());
        currTensNum--;
        if (currTensNum < 0) {
            tensView.setText("" + 5);
            return true;
        } else {
            tensView.setText("" + currTensNum);
            return false;
        }
    }

    /**
     * Like decrementTens but wraps to 9; true tells the caller to borrow from the tens digit.
     */
    private boolean decrementUnits(TextView unitView) {
        int currHourUnit = Integer.valueOf(unitView.getText().toString());
        currHourUnit--;
        if (currHourUnit < 0) {
            unitView.setText("" + 9);
            return true;
        } else {
            unitView.setText("" + currHourUnit);
            return false;
        }
    }

    /**
     * Hours are range-checked like minutes and seconds, so anything outside 0–59 throws before any
     * view changes. Digits come from integer division: 47 gives tens 47 / 10 = 4 and units 47 - 40
     * = 7. Neither starts nor stops the timer.
     */
    public void setTime(int hour, int min, int sec) {

        if (hour >= 60 || min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }

        hourTens = hour / 10;
        hourUnit = hour - hourTens * 10;
        minTens = min / 10;
        minUnit = min - minTens * 10;
        secTens = sec / 10;
        secUnit = sec - secTens * 10;

        hourTensView.setText("" + hourTens);
        hourUnitView.setText("" + hourUnit);
        minTensView.setText("" + minTens);
        minUnitView.setText("" + minUnit);
        secTensView.setText("" + secTens);
        secUnitView.setText("" + secUnit);
    }

    public void setOnFinishListener(CountDownFinishListener listener) {
        this.listener = listener;
    }

    /**
     * The first message is posted with zero delay, so the display drops by one second immediately
     * rather than one second after start.
     */
    public void start() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * Clears the field after cancelling because a cancelled Timer cannot be scheduled again; a
     * later start creates a new one.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
