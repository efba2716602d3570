/*
 * Lazily builds one process-wide database holder. The first getInstance call opens a version-1
 * SQLite file through an anonymous SQLiteOpenHelper, creates the ColumnModelDao table if the file
 * is new, and wraps the writable database in a DaoSession. getDaoSession goes through the same
 * singleton, so whichever of the two methods runs first pays for opening the database.
 */
package com.brinetor.column.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import daodb.ColumnModelDao;
import daodb.DaoSession;

/**
 * 专栏下载数据库的单例，AppCtx 启动时按类名调用 getInstance(Context) 建好它
 */
public class DbManager {

    private static final String DB_NAME = "column_download.db";

    private static DbManager instance;

    private final DaoSession daoSession;

    private DbManager(Context context) {
        // The application context is used so the singleton does not keep an activity alive.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                ColumnModelDao.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase runs onCreate when the file is new, so the table exists before the
        // session is built; it opens the file on the calling thread.
        daoSession = new DaoSession(helper.getWritableDatabase());
    }

    /**
     * Synchronized so that two threads arriving first cannot both build a helper; the Context
     * passed on later calls is ignored.
     */
    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context);
        }
        return instance;
    }

    public static DaoSession getDaoSession(Context context) {
        return getInstance(context).daoSession;
    }
}
