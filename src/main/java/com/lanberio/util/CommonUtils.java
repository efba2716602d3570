/*
 * Helpers for the live room: a device description string, drawing-message points turned into a
 * scaled Path, second counts formatted as clock time, and an orientation check. getDrawPoints and
 * getPath work as a pair. The first reads index-keyed "x,y" values from a message map, and the
 * second scales them from the 640x480 space onto a board of any size.
 */
package com.lanberio.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.os.Build;

import com.lanberio.bean.DrawPointBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CommonUtils {

    public static String getDevInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * 画线消息里的点：键是点的序号（"0"、"1" ...），值是 "x,y"（640x480 坐标）
     */
    public static ArrayList<DrawPointBean> getDrawPoints(HashMap<String, String> data) {
        ArrayList<DrawPointBean> points = new ArrayList<>();
        // Keys "0", "1", ... are read in order, and reading stops at the first missing index, so a
        // gap drops every later point; an empty map gives an empty list.
        for (int i = 0; data.containsKey(String.valueOf(i)); i++) {
            String[] xy = data.get(String.valueOf(i)).split(",");
            // A value without a comma throws ArrayIndexOutOfBoundsException, and a part that is
            // not a number throws NumberFormatException.
            points.add(new DrawPointBean(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim())));
        }
        return points;
    }

    /**
     * 把 640x480 坐标的点换算到 width x height 的画板上，连成平滑的路径
     */
    public static Path getPath(Path path, List<DrawPointBean> points, int width, int height) {
        if (points == null || points.isEmpty()) {
            return path;
        }
        // For example, a 1280x960 board gives a scale of 2 on both axes, so the point (320,240)
        // lands at (640,480).
        float scaleX = width / 640f;
        float scaleY = height / 480f;
        DrawPointBean last = points.get(0);
        // moveTo starts a new contour, so these points are added to whatever the given path
        // already holds rather than replacing it.
        path.moveTo(last.drawX * scaleX, last.drawY * scaleY);
        for (int i = 1; i < points.size(); i++) {
            DrawPointBean point = points.get(i);
            path.quadTo(last.drawX * scaleX, last.drawY * scaleY, point.drawX * scaleX, point.drawY * scaleY);
            last = point;
        }
        return path;
    }

    /**
     * 秒数转为 时:分:秒
     */
    public static String long2TimeString(long seconds) {
        // For example, 3725 seconds gives 01:02:05. Hours do not wrap, so 90000 seconds gives
        // 25:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * @return 当前是否竖屏
     */
    public static boolean getOrientation(Activity activity) {
        // Any orientation other than landscape, including undefined, counts as portrait here.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
