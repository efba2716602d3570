/*
 * Shows an hours:minutes:seconds countdown as six single-digit TextViews inflated into this
 * LinearLayout, and the views' text is itself the countdown state. setTime splits each value into
 * tens and units digits and writes them. start schedules a Timer whose background thread posts a
 * message each second to a Handler, which runs tick to step the digits down with carries. At zero,
 * tick calls stop and notifies the optional CountDownFinishListener.
 */
package com.brinetor.base.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class BaseCountDownTimerView extends LinearLayout {

    private int hourTens, hourUnit, minTens, minUnit, secTens, secUnit;
    /**
     * Null while stopped; start only creates a Timer when this is null, so repeated start calls
     * never schedule a second one.
     */
    private Timer timer;
    private Context context;
    private TextView hourTensView, hourUnitView, minTensView,
            minUnitView, secTensView, secUnitView;
    /**
     * A Handler built without a Looper argument delivers to the thread that constructed the view,
     * so tick and its setText calls run there rather than on the Timer's thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            tick();
        }
    };

    public BaseCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.view_countdowntimer, this);
        hourTensView = (TextView) v.findViewById(R.id.tv_hour_decade);
        hourUnitView = (TextView) v.findViewById(R.id.tv_hour_unit);
        minTensView = (TextView) v.findViewById(R.id.tv_min_decade);
        minUnitView = (TextView) v.findViewById(R.id.tv_min_unit);
        secTensView = (TextView) v.findViewById(R.id.tv_sec_decade);
        secUnitView = (TextView) v.findViewById(R.id.tv_sec_unit);

    }

    /**
     * Counts down one second, using the digit TextViews themselves as the countdown state. Each
     * digit is decremented only when the digit below it wrapped, e.g. 10:00:00 becomes 09:59:59.
     * When all six digits read zero, the next tick stops the timer and fires the listener instead
     * of wrapping.
     */
    private void tick() {
        // Checked before decrementing so that 00:00:00 ends the countdown instead of rolling the
        // display to 59:59:59.
        if (isZero(hourTensView) && isZero(hourUnitView) && isZero(minTensView)
                && isZero(minUnitView) && isZero(secTensView) && isZero(secUnitView)) {
            stop();
            if (listener != null)
                listener.onFinish();
            return;
        }
        // Each decrement returns true only when its digit wrapped below zero, and only then is the
        // next higher digit decremented; e.g. 01:00:00 carries through the four lower digits and
        // becomes 00:59:59.
        if (decrementUnit(secUnitView)) { // down 1 sec
            if (decrementTens(secTensView)) { // down 10 sec
                if (decrementUnit(minUnitView)) { // down 1 min
                    if (decrementTens(minTensView)) { // down 10 min
                        if (decrementUnit(hourUnitView)) { // down 1 hour
                            if (decrementTens(hourTensView)) { // down hour
                                // decade
                                stop();
                                if (listener != null)
                                    listener.onFinish();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Integer.parseInt throws NumberFormatException if the text is not a decimal integer, so the
     * views must hold digits before the first tick.
     */
    private boolean isZero(TextView tv) {
        return Integer.parseInt(tv.getText().toString()) == 0;
    }

    /**
     * Tens digits run 0 to 5: 0 wraps to 5 and returns true so the caller borrows, while 3 becomes
     * 2 and returns false; the hours tens digit uses the same rule.
     */
    private boolean decrementTens(TextView tv) {
        // 若time减1并小于0，则说明超过界限，则textview值设置为当前time的最大值，即5，返回true，进入下一位计算
        int time = Integer.valueOf(tv.getText().toString()) - 1;
        if (time < 0) {
            tv.setText((5) + "");
            return true;
        } else {
            tv.setText((time) + "");
            return false;
        }
    }

    /**
     * Units digits run 0 to 9: 0 wraps to 9 and returns true so the caller borrows from the tens
     * digit.
     */
    private boolean decrementUnit(TextView tv) {
        int time = Integer.valueOf(tv.getText().toString()) - 1;
        if (time < 0) {
            tv.setText((9) + "");
            return true;
        } else {
            tv.setText(time + "");
            return false;
        }

    }

    public void setTime(int hour, int minute, int second) {
        // Each value, hours included, must be in 0..59 or a RuntimeException is thrown and the
        // views keep their old text; e.g. setTime(7, 45, 3) shows 07:45:03.
        if (hour < 60 && minute < 60 && second < 60 && hour >= 0
                && minute >= 0 && second >= 0) {
            hourTens = hour / 10;
            hourUnit = hour - hourTens * 10;

            minTens = minute / 10;
            minUnit = minute - minTens * 10;

            secTens = second / 10;
            secUnit = second - secTens * 10;

            hourTensView.setText(hourTens + "");
            hourUnitView.setText(hourUnit + "");
            minTensView.setText(minTens + "");
            minUnitView.setText(minUnit + "");
            secTensView.setText(secTens + "");
            secUnitView.setText(secUnit + "");
        } else {
            throw new RuntimeException(
                    "Time format is error,please check out your code");
        }

    }

    public CountDownFinishListener listener;

    public void setListener(CountDownFinishListener startShowLives) {
        this.listener = startShowLives;
    }

    public interface CountDownFinishListener {
        void onFinish();
    }

    public void start() {
        if (timer == null) {
            timer = new Timer();
            // Zero delay makes the first tick run at once, so the display drops one second right
            // after start and then once every 1000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    public void stop() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, hence the reset to null for the next start;
            // calling stop while stopped does nothing.
            timer.cancel();
            timer = null;
        }
    }

}
