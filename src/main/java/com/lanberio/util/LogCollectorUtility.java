/*
 * Gathers the details a crash record needs: whether the INTERNET permission is held, the app's
 * version name and code, the device's ANDROID_ID, and a throwable's stack trace as text. Both
 * version getters go through packageInfo and fall back to an empty string when the package lookup
 * fails.
 */
package com.lanberio.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃日志里记下的应用与设备信息
 */
public class LogCollectorUtility {

    /**
     * 没有网络权限时不收集（收集的日志无法上传）
     */
    public static boolean hasPermission(Context context) {
        // checkCallingOrSelfPermission also counts the app's own grant, so this is true whenever
        // the app itself holds INTERNET.
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getVerCode(Context context) {
        PackageInfo info = packageInfo(context);
        // versionCode is an int field and is turned into decimal text here.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks for no extra package data, since only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 设备编号
     */
    public static String getMid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getErrorInfo(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes the trace with its causes and suppressed exceptions, so the
        // returned text includes them too.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
