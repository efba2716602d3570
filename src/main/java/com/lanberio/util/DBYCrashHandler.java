/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps a local log of
 * crashes that it sends to a server on the next start. When a crash happens, it collects the app
 * version, device details, user id, stack trace and time into an ErrorMsgBean and appends its
 * JSON, followed by a separator, to internal log storage. It then hands the crash to the previous
 * handler. init must be called with a Context before any of this works. It registers the handler
 * and starts a background upload of the stored records as one JSON array.
 */
package com.lanberio.util;

import android.content.Context;
import android.os.Build;

import com.lanberio.bean.ErrorMsgBean;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBYCrashHandler implements Thread.UncaughtExceptionHandler {

    private static DBYCrashHandler myCrashHandler;
    /**
     * Handler that was installed before this one, saved in init so crashes can be passed on to it;
     * it stays null if init returned early.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private Context context;
    private static final String TAG = "DBYCrashHandler";
    private ErrorMsgBean emBean;
    // Separator between the JSON records stored in the log file
    private final String splitStr = "2f93ad880ce1f6d8";
    private static final String LOG_UPLOAD_URL = "http://log.vendor.example/client/sdk-android";

    private static final String LOG_UPLOAD_URL_BK = "http://log-bk.vendor-backup.example/client/sdk-android";
    /**
     * Form field name under which the JSON array of records is posted.
     */
    private static final String KEY = "result";
    /**
     * Filled on the calling thread in uploadFile and read by the background upload thread.
     */
    private String lastErrorLog;

    private DBYCrashHandler() {

    }

    /**
     * Synchronized lazy creation, so two first callers racing still share one instance.
     */
    public synchronized static DBYCrashHandler getInstance() {
        if (myCrashHandler == null)
            myCrashHandler = new DBYCrashHandler();
        return myCrashHandler;
    }

    public void init(Context context) {
        this.context = context;

        // Without a context or permission it returns before registering, so crashes go to whatever
        // handler was already there and nothing is uploaded.
        if (this.context == null || !LogCollectorUtility.hasPermission(this.context)) return;

        // Must be read before replacing it, or there would be nothing to delegate to.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Sends the records left by earlier crashes.
        uploadFile();

    }

    @Override
    public synchronized void uncaughtException(Thread thread, Throwable ex) {

        String versionName = LogCollectorUtility.getVerName(context);
        String versionCode = LogCollectorUtility.getVerCode(context);
        String androidVersion = Build.VERSION.RELEASE;
        String phoneFactory = Build.MANUFACTURER;
        String phoneStyle = Build.MODEL;
        String userid = LogCollectorUtility.getMid(context);
        String stackTrace = LogCollectorUtility.getErrorInfo(ex);
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        String date = format.format(new Date());

        emBean = new ErrorMsgBean(versionName, versionCode, androidVersion,
                phoneFactory, phoneStyle, userid, date, stackTrace);
        LogFileStorage logFileStorage = LogFileStorage.getInstance(context);
        // The separator after every record lets uploadFile split the file back into records. For
        // example, two crashes give "{a}SEP{b}SEP", which splits into "{a}" and "{b}", because
        // String.split drops the trailing empty piece.
        logFileStorage.saveLogFile2Internal(JsonUtils.GsonString(emBean) + splitStr);
        LoggerManager.d(TAG, "write log success");
        ex.printStackTrace();
        // Delegating lets the platform's normal crash handling run. With no previous handler the
        // process is killed directly instead of continuing after the crash.
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    public void uploadFile() {
        LogFileStorage logFileStorage = LogFileStorage.getInstance(context);

        final File upLoadLog = logFileStorage.getUploadLogFile();
        if (upLoadLog == null) return;
        // Only the read happens on the caller's thread. The parsing and the blocking HTTP call run
        // on a new thread, since Android rejects network calls on the main thread.
        lastErrorLog = FileUtil.readFile(upLoadLog).toString();


        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ErrorMsgBean> errorMsgBeanList = new ArrayList<>();
                String[] split = lastErrorLog.split(splitStr);
                for (int i = 0; i < split.length; i++) {
                    // A record that fails to parse is skipped after printing its trace, so the
                    // other records are still sent.
                    try {
                        errorMsgBeanList.add(JsonUtils.GsonToBean(split[i], ErrorMsgBean.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every record goes in one POST to the primary URL as a single JSON array.
                boolean isUploadSuccess = uploadFile(LOG_UPLOAD_URL, KEY, JsonUtils.GsonString(errorMsgBeanList));
                if (isUploadSuccess) {
                    LoggerManager.d(TAG, "upload log success");
                    LogFileStorage.getInstance(context).deleteUploadLogFile();
                } else {
                    LoggerManager.e(TAG, "upload log fail");
                }

                // The file is deleted after every attempt, so records from a failed upload are not
                // sent again from it.
                upLoadLog.delete();
            }
        }).start();
    }

    /**
     * Synchronous POST of json as form field key, using a new OkHttpClient for each call. It
     * returns false on an IOException.
     */
    public static boolean uploadFile(String url, String key, String json) {
        boolean isUploadSuccess = false;
        OkHttpClient client = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder().add(key, json);

        Request re = new Request.Builder().url(url).post(builder.build()).build();
        Response response;
        try {
            response = client.newCall(re).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return isUploadSuccess;
        }
        // isSuccessful accepts any 2xx status, so the extra check means only exactly 200 counts; a
        // 204, for example, returns false.
        if (response.isSuccessful() && response.code()==200){
            isUploadSuccess = true;
        }
        return isUploadSuccess;
    }


}
