/*
 * One shared instance, built from the application context, owns the two log files. Every file
 * operation locks on that instance, so an append, the rename before upload and the delete after
 * upload never overlap. Callers call getUploadLogFile, send the file, then call
 * deleteUploadLogFile so the next upload can pick up newer records.
 */
package com.lanberio.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 崩溃日志存在应用自己的目录里：新的记录追加到 crash.log，上传时先把它改名为 crash_upload.log，
 * 之后的崩溃写进新的 crash.log
 */
public class LogFileStorage {
    private static LogFileStorage instance;
    private final File logFile;
    private final File uploadFile;

    private LogFileStorage(Context context) {
        File dir = new File(context.getFilesDir(), "dby_log");
        dir.mkdirs();
        logFile = new File(dir, "crash.log");
        uploadFile = new File(dir, "crash_upload.log");
    }

    public static synchronized LogFileStorage getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the shared instance does not hold on to an
            // activity.
            instance = new LogFileStorage(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized boolean saveLogFile2Internal(String record) {
        // The file is opened in append mode and each record is added as UTF-8 bytes; the caller
        // must supply any separator between records.
        try (FileOutputStream out = new FileOutputStream(logFile, true)) {
            out.write(record.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return 待上传的日志；没有记录时为 null
     */
    public synchronized File getUploadLogFile() {
        // While an earlier upload file still exists, new records stay in crash.log, and the old
        // upload file is offered again.
        if (logFile.length() > 0 && !uploadFile.exists()) {
            // The result of renameTo is not checked; if the rename fails, the upload file stays
            // absent and null is returned.
            logFile.renameTo(uploadFile);
        }
        return uploadFile.length() > 0 ? uploadFile : null;
    }

    public synchronized void deleteUploadLogFile() {
        uploadFile.delete();
    }
}
