/*
 * Formats a second count as zero-padded hh:mm:ss text.
 */
package com.brinetor.base.utils;

public class DurationFormatter {
    /**
     * 3725 gives "01:02:05". Hours are not capped, so 360000 seconds gives "100:00:00".
     */
    public static String formatDuration(long durationSec) {
        long hours = durationSec / 3600;
        long minutes = (durationSec - 3600 * hours) / 60;
        long seconds = durationSec % 60;

        String result = "";
        if (hours < 10) {
            result += "0";
        }
        result += hours + ":";
        if (minutes < 10) {
            result += "0";
        }
        result += minutes + ":";
        if (seconds < 10) {
            result += "0";
        }
        return result + seconds;
    }
}
