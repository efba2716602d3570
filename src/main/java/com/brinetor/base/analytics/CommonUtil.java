/*
 * Events are first written as JSON text to the SQLite log store. A batch is later wrapped with
 * device fields, encrypted as one form value and posted, and logs can be kept in a per-type cache
 * file. The cache file is read whole into a JSON object, changed, and written back whole, so every
 * read-modify-write replaces the file's full content. readCachedLogs removes what it returns, so a
 * caller that does not send those logs must save them again with saveLogsToCache.
 */
package com.brinetor.base.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.base.utils.EncryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计工具: network and permission checks, the event store, the file cache of logs that failed
 * to go out (one JSON object holding an array per log type) and the upload of a batch.
 */
class CommonUtil {

    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network; a
     * network that is still connecting also counts as unavailable.
     */
    static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Checks the grant of the calling process or of this app, so inside the app's own process it
     * reports the app's own permission.
     */
    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The package name serves as the app key, so it is the same on every device running this app.
     */
    static String getAppKey(Context context) {
        return context.getPackageName();
    }

    /** MD5 of the text as 32 hex digits. */
    static String digest(String text) throws Exception {
        // BigInteger(1, hash) reads the 16 bytes as a positive number and %032x pads with leading
        // zeros, so a hash whose first byte is 0x00 still gives exactly 32 digits.
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, hash));
    }

    static void saveEvent(JSONObject event, Context context) {
        // Stores the event's JSON text as one row; the shared helper instance is looked up from
        // the context on each call.
        LogSQLiteOpenHelper.getInstance(context).insertLog(event.toString());
    }

    /** The device and user fields, with the events under "data". */
    static JSONObject buildPayload(Context context, JSONArray events) {
        JSONObject payload = new JSONObject();
        try {
            // DeviceInfo2 is initialised with the context before any of its getters below are
            // read.
            DeviceInfo2.init(context);
            payload.put("mobile", DeviceInfo.getMobile(context));
            payload.put("platform", DeviceInfo.getPlatform(context));
            payload.put("version", DeviceInfo.getVersionName(context));
            payload.put("identifier", DeviceInfo.getIdentifier(context));
            payload.put("deviceid", DeviceInfo2.getDeviceId());
            payload.put("devicename", DeviceInfo2.getDeviceModel());
            payload.put("os_version", DeviceInfo2.getOsVersion2());
            payload.put("network", DeviceInfo2.getNetworkName());
            payload.put("data", events);
        } catch (JSONException e) {
            AgentLogger.error("UMSAgent", CommonUtil.class, e.toString());
        }
        return payload;
    }

    static void uploadLogs(Context context, JSONArray logs, ResultCallback<simpleResponse_bean> callback) {
        // The whole payload is serialised, encrypted and sent as the single form field "data"; the
        // url is the log base url followed by "Log/record".
        String data = new EncryptUtil().encryptAppData(buildPayload(context, logs).toString());
        new HttpRequest(ApiUrls.getLogUrl() + "Log/record").post(context, simpleResponse_bean.class,
                new String[][]{{"data", data}}, callback);
    }

    /**
     * A missing file and an empty file both give an empty object, so the first save of a type
     * starts from nothing.
     */
    private static JSONObject readCache(String cacheFile) throws Exception {
        File file = new File(cacheFile);
        if (!file.exists()) {
            return new JSONObject();
        }
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read() may return fewer bytes than were asked for, so the loop keeps reading until
            // the buffer is full.
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
        } finally {
            in.close();
        }
        return bytes.length == 0 ? new JSONObject() : new JSONObject(new String(bytes, "UTF-8"));
    }

    /** Takes the logs of the type out of the cache file and returns them. */
    static JSONArray readCachedLogs(String cacheFile, String logType) throws Exception {
        JSONObject cache = readCache(cacheFile);
        JSONArray logs = cache.optJSONArray(logType);
        // The type is removed and the file is rewritten before the logs are returned, even when
        // the type was absent. An exception from reading or writing reaches the caller, and then
        // no logs are returned.
        cache.remove(logType);
        writeCache(cacheFile, cache);
        return logs == null ? new JSONArray() : logs;
    }

    /** Adds the logs to those of their type in the cache file. */
    static void saveLogsToCache(String logType, JSONArray logs, Context context) {
        // Each log type gets its own file; for example, type "event" gives
        // <cacheDir>/cobub.cacheevent. Inside the file the logs are still keyed by type, and
        // readCachedLogs must be given this same path.
        String cacheFile = context.getCacheDir().getAbsolutePath() + "/" + "cobub.cache" + logType;
        try {
            JSONObject cache = readCache(cacheFile);
            JSONArray cached = cache.optJSONArray(logType);
            if (cached == null) {
                cached = new JSONArray();
                cache.put(logType, cached);
            }
            // New logs are appended after the cached ones, keeping their order.
            for (int i = 0; i < logs.length(); i++) {
                cached.put(logs.get(i));
            }
            writeCache(cacheFile, cache);
        } catch (Exception e) {
            AgentLogger.errorWithException("UMSAgent", e);
        }
    }

    private static void writeCache(String cacheFile, JSONObject cache) throws Exception {
        // FileOutputStream truncates the file, so the whole cache object replaces the old content.
        FileOutputStream out = new FileOutputStream(cacheFile);
        try {
            out.write(cache.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
