/*
 * Static device and app helpers: density-based pixel conversion, the package version code, album
 * art URIs, a contrast color, a text report of Build fields, the status bar height, a
 * device-derived UUID, API level checks and plural string lookup. No state is kept between calls.
 * Failures in the package and reflective lookups are caught and replaced by fallback values (0,
 * -1, false or a fixed serial) instead of being thrown.
 */
package com.brinetor.column.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.brinetor.base.app.AppCtx;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 操作系统信息工具
 *
 */
public class SystemUtils {

  /**
   * Scales by display density and adds 0.5 before the int cast truncates, rounding to the nearest
   * pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
   */
  public static int dpToPx(Context context, float dp) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }
  /**
   * 获得软件版本号
   */
  public static int getVersionCode(Context context) {
    // Stays 0 if the package lookup throws, so callers get 0 rather than an exception.
    int versionCode = 0;
    PackageManager packageManager = context.getPackageManager();
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      String versionName = packageInfo.versionName;
      versionCode = packageInfo.versionCode;
      System.out.println(versionCode + " " + versionName);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionCode;
  }
  /**
   * Get album art for specified album.
   */
  public static Uri getAlbumArtUri(long album_id) {
    return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
        album_id);
  }

  /**
   * Selection that limits queries to only those songs in the music
   */
  public final static String MUSIC_SELECTION = MediaStore.Audio.AudioColumns.IS_MUSIC + "=1"
      + " AND " + MediaStore.Audio.AudioColumns.TITLE + " != ''";


  /**
   * Get a contrast color
   */
  public static int getContrastColor(int color) {
    // Weights red, green and blue by 0.299, 0.587 and 0.114 to get a brightness in 0..1 and
    // inverts it: pure red gives darkness 1 - 0.299 = 0.701, so white is chosen; pure white gives
    // 0, so black.
    double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    return darkness >= 0.5 ? Color.WHITE : Color.BLACK;
  }

  /**
   * Builds a multi-line report of Build fields plus the version code read through AppCtx's
   * context, ending with a "log:" header line so any text appended to the result follows it.
   */
  public static String getDeviceInfo() {
    StringBuilder sb = new StringBuilder();
    sb.append("MODEL = " + android.os.Build.MODEL + "\n");
    sb.append("PRODUCT = " + android.os.Build.PRODUCT + "\n");
    sb.append("TAGS = " + android.os.Build.TAGS + "\n");
    sb.append("CPU_ABI" + android.os.Build.CPU_ABI + "\n");
    sb.append("BOARD = " + android.os.Build.BOARD + "\n");
    sb.append("BRAND = " + android.os.Build.BRAND + "\n");
    sb.append("DEVICE = " + android.os.Build.DEVICE + "\n");
    sb.append("DISPLAY = " + android.os.Build.DISPLAY + "\n");
    sb.append("ID = " + android.os.Build.ID + "\n");
    sb.append("VERSION.RELEASE = " + android.os.Build.VERSION.RELEASE + "\n");
    sb.append("Build.VERSION.SDK_INT = " + android.os.Build.VERSION.SDK_INT + "\n");
    sb.append("VERSION.BASE_OS = " + android.os.Build.VERSION.BASE_OS + "\n");
    sb.append("Build.VERSION.SDK = " + android.os.Build.VERSION.SDK + "\n");
    sb.append("APP.VERSION = " + getVersionCode(AppCtx.getContext()) + "\n");
    sb.append("\nlog:\n");
    return sb.toString();
  }

  public static int getStatusBarHeight(Context c) {
    int status_bar_height = -1;
    try{
      // Reads the status_bar_height resource ID by reflection on the platform's internal R$dimen
      // class, then resolves it to pixels with the given context; any failure returns -1, so
      // callers must treat a negative value as unknown.
      Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
      Object dimens = dimenClass.newInstance();
      Field field = dimenClass.getField("status_bar_height");
      Object idValue = field.get(dimens);
      int id = Integer.parseInt(idValue.toString());
      status_bar_height = c.getResources().getDimensionPixelSize(id);
      return status_bar_height;
    }catch(Exception e){

      e.printStackTrace();
      return -1;
    }
  }

  public static String getDeviceId() {
    // Concatenates "35" with the last digit of the length of each of 13 Build strings, giving 15
    // characters; only the string's hashCode is used, as the high half of the UUID.
    String m_szDevIDShort = "35" + (android.os.Build.BOARD.length() % 10)
        + (android.os.Build.BRAND.length() % 10) + (android.os.Build.CPU_ABI.length() % 10)
        + (android.os.Build.DEVICE.length() % 10) + (android.os.Build.DISPLAY.length() % 10)
        + (android.os.Build.HOST.length() % 10) + (android.os.Build.ID.length() % 10)
        + (android.os.Build.MANUFACTURER.length() % 10) + (android.os.Build.MODEL.length() % 10)
        + (android.os.Build.PRODUCT.length() % 10) + (android.os.Build.TAGS.length() % 10)
        + (android.os.Build.TYPE.length() % 10) + (android.os.Build.USER.length() % 10); // 13 位
    String serial = null;
    try {
      // SERIAL is read reflectively; if that throws, the fixed placeholder below is hashed
      // instead, so the UUID's low half is then identical on every device and only the
      // Build-string hash varies.
      serial = android.os.Build.class.getField("SERIAL").get(null).toString();
      // 使用serial号
      return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    } catch (Exception exception) {
      serial = "serial"; // 随便一个初始化
    }
    // 使用硬件信息拼凑出来的15位号码
    return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
  }

  public static boolean hasSmartBar() {
    try {
      @SuppressWarnings("rawtypes")
      Method method = Build.class.getMethod("hasSmartBar");
      // getMethod throws when Build has no hasSmartBar method and never returns null, so this
      // returns true exactly when that method exists.
      return method != null;
    } catch (Exception ex) {
    }
    return false;
  }


  public static boolean isJellyBeanOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }

  public static boolean isJellyBeanMr1OrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  public static boolean isJellyBeanMr2OrLater() {
    return Build.VERSION.SDK_INT >= 18;
  }

  public static boolean isLollipopOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  public static boolean isMarshmallowOrLater() {
    return Build.VERSION.SDK_INT >= 23;// 6.0
  }

  public static final String getPluralString(final Context context, final int pluralInt,
                                             final int number) {
    // number serves both to pick the plural form and as the format argument, so a plural string
    // containing a number placeholder shows it.
    return context.getResources()
        .getQuantityString(pluralInt, number, Integer.valueOf(number));
  }

  private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
  private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";

  private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

}
