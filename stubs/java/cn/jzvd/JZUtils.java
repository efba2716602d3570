// Stand-in for the JZVD fork's helpers: the activity of a context, and what the player keeps per
// URL (position, duration, whether it was played to the end) and per course (the list position
// last played), in the app's preferences.
package cn.jzvd;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

public class JZUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("JZVD_PROGRESS", Context.MODE_PRIVATE);
    }

    public static AppCompatActivity getAppCompActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void saveProgress(Context context, Object url, long position, long duration) {
        prefs(context).edit().putLong("progress:" + url, position).putLong("duration:" + url, duration).apply();
    }

    public static void setComplete(Context context, Object url) {
        prefs(context).edit().putBoolean("complete:" + url, true).apply();
    }

    public static long getSavedProgress(Context context, Object url) {
        return prefs(context).getLong("progress:" + url, 0);
    }

    public static long getDuration(Context context, Object url) {
        return prefs(context).getLong("duration:" + url, 0);
    }

    public static boolean getComplete(Context context, Object url) {
        return prefs(context).getBoolean("complete:" + url, false);
    }

    public static void setPlayListIndex(Context context, String courseId, int x, int y, int z) {
        prefs(context).edit().putString("list:" + courseId, x + "," + y + "," + z).apply();
    }

    public static int[] getPlayListIndex(Context context, String courseId) {
        String[] saved = prefs(context).getString("list:" + courseId, "0,0,0").split(",");
        return new int[]{Integer.parseInt(saved[0]), Integer.parseInt(saved[1]), Integer.parseInt(saved[2])};
    }
}
