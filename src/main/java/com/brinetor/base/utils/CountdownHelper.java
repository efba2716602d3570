/*
 * Runs second-based timers on a daemon java.util.Timer and reports each tick to a caller-supplied
 * Handler as a Message. The three start methods count down as mm:ss text, count down as a raw
 * integer, or count up without end. All of them share the seconds field, which the stop methods
 * read and then clear. Countdowns finish by sending MSG_DONE, while a count-up runs until one of
 * the stop methods cancels it.
 */
package com.brinetor.base.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownHelper {

    public static final int MSG_TICK = 1111;
    public static final int MSG_TICK_ALT = 1112;
    public static final int MSG_DONE = 1113;
    private static final int INTERVAL_MS = 1000;
    private static final int SECONDS_PER_MINUTE = 60;

    /**
     * Elapsed ticks, written on the timer thread and read by the stop methods. The countdown
     * starters do not reset it, so a countdown begins from whatever value the last stop left
     * behind (0 after any stop with a live task).
     */
    private int seconds = 0;
    private Timer timer;
    private TimerTask task;
    private Handler handler;

    public CountdownHelper(final Handler handler) {
        this.handler = handler;
        this.timer = new Timer(true);
    }

    /**
     * Minutes are not capped at 59: 125 gives "02:05" and 3700 gives "61:40".
     */
    public static String formatSeconds(int totalSec) {
        int mins = totalSec / SECONDS_PER_MINUTE;
        int secs = totalSec % SECONDS_PER_MINUTE;
        return String.format("%1$02d:%2$02d", mins, secs);
    }

    /**
     * Expects "m:s" text such as "02:05", which gives 125. Text without a colon throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    public static int parseSeconds(String time) {
        if (time == null) return 0;
        String[] parts = time.split(":");
        int mins = Integer.valueOf(parts[0]);
        int secs = Integer.valueOf(parts[1]);
        return mins * SECONDS_PER_MINUTE + secs;
    }

    /**
     * The first tick comes one second after the call. With totalSeconds = 3, the handler receives
     * "00:02", "00:01" and "00:00", then MSG_DONE.
     */
    public void startCountdown(final int totalSeconds) {
        if (timer == null) timer = new Timer(true);
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = CountdownHelper.MSG_TICK;
                seconds++;
                msg.obj = formatSeconds(totalSeconds - seconds);
                handler.sendMessage(msg);
                if (seconds >= totalSeconds) {
                    // This cancels the TimerTask, not the Timer, so the Timer object stays
                    // available for the next start.
                    cancel();
                    handler.sendEmptyMessage(MSG_DONE);
                }
            }
        };
        timer.schedule(task, INTERVAL_MS, INTERVAL_MS);
    }

    /**
     * Same sequence as startCountdown, but msg.obj holds the remaining seconds as an Integer,
     * still under MSG_TICK.
     */
    public void startCountdownRaw(final int totalSeconds) {
        if (timer == null) timer = new Timer(true);
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = MSG_TICK;
                seconds++;
                msg.obj = totalSeconds - seconds;
                handler.sendMessage(msg);
                if (seconds >= totalSeconds) {
                    cancel();
                    handler.sendEmptyMessage(MSG_DONE);
                }
            }
        };
        timer.schedule(task, INTERVAL_MS, INTERVAL_MS);
    }

    /**
     * Starting from 10, the first tick sends "00:11". The task never cancels itself, so a stop
     * method must be called.
     */
    public void startCountUp(int startFrom) {
        if (timer == null) timer = new Timer(true);
        seconds = startFrom;
        task = new TimerTask() {
            @Override
            public void run() {
                seconds++;
                Message msg = handler.obtainMessage();
                msg.what = MSG_TICK;
                msg.obj = formatSeconds(seconds);
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task, INTERVAL_MS, INTERVAL_MS);
    }

    /**
     * The text is captured before the reset, so the caller gets the final value. If no task is
     * running, nothing is cleared and seconds keeps its value.
     */
    public String stopTimer() {
        String timeText = formatSeconds(seconds);
        if (task != null) {
            task.cancel();
            task = null;
            // The next start method sees a null timer and creates a new one.
            timer = null;
            seconds = 0;
        }
        return timeText;
    }

    /**
     * Same clearing as stopTimer, but returns the raw count instead of mm:ss text.
     */
    public int stopAndGetSeconds() {
        int elapsed = seconds;
        if (task != null) {
            task.cancel();
            seconds = 0;
            task = null;
            timer = null;
        }
        return elapsed;
    }

    public String resetAndGetTime() {
        String timeText = formatSeconds(seconds);
        if (task != null) {
            task.cancel();
            seconds = 0;
            task = null;
            timer = null;
        }
        return timeText;
    }
}
