/*
 * Turns a second count into a clock string: under a minute gives "00:SS", under an hour "M:SS"
 * with unpadded minutes, otherwise "H:MM:SS"; for example 5 gives "00:05", 125 gives "2:05" and
 * 3725 gives "1:02:05".
 */
package com.brinetor.column.util;

public class TimeFormatter {
  /**
   * 将秒数格式化为时间字符串
   */
  public static String formatDuration(long secs) {
    String stringtime = secs + "";
    String timecurrent = ":";
    if (secs >= 60) {
      long tempc = secs % 60;
      long min = secs / 60;
      timecurrent = min + ((tempc >= 10) ? ":" : ":0") + tempc;
      if (min >= 60) {
        min = (secs / 60) % 60;
        long h = (secs / 3600);
        timecurrent = h + ((min >= 10) ? ":" : ":0") + min + ((tempc >= 10) ? ":" : ":0") + tempc;
      }

    } else {
      timecurrent = "00" + ((secs >= 10) ? ":" : ":0") + secs;
    }
    return timecurrent;
  }
}
