/*
 * A SQLite helper (schema version 1) for course cache records in three tables created by onCreate.
 * A file_state row holds a video part and a courseware part in separate column groups, and
 * saveCache keeps one row per lesson id and phone number. Either part is cleared to an empty url
 * when its download is dropped, and deleteEmptyRecord removes the row once both are empty.
 * video_state maps a download url to its task id, and big_file_state keeps one row per course and
 * user. Several public methods simply delegate to another.
 */
package com.brinetor.course.download.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brinetor.course.download.entity.BigFileState;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.course.download.entity.VideoState;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课缓存的记录：
 * file_state 每个用户每节小课一行（视频与课件两部分的进度），
 * video_state 每个下载地址对应的下载任务编号，
 * big_file_state 每个用户缓存过的大课。
 */
public class SqliteDao extends SQLiteOpenHelper {

    /**
     * Name of the database file the helper opens or creates.
     */
    private static final String DB_NAME = "live_download.db";

    /**
     * The order here must match the indexes queryFiles reads into the FileState constructor.
     * Adding or moving a column means changing both places.
     */
    private static final String[] FILE_COLUMNS = {"name", "url", "state", "completeSize", "fileSize",
            "bigclassid", "bigclassname", "classteacher", "classtime", "smallclassid",
            "name_file", "url_file", "state_file", "completeSize_file", "fileSize_file", "phone_number"};

    public SqliteDao(Context context) {
        // Passes the application context to the helper. Version 1 means onCreate runs only when
        // the database file does not yet exist.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // file_state has no key or unique constraint. One row per lesson and user holds only
        // because saveCache checks for an existing row before inserting.
        db.execSQL("CREATE TABLE file_state (name TEXT, url TEXT, state INTEGER, completeSize INTEGER, fileSize INTEGER,"
                + " bigclassid TEXT, bigclassname TEXT, classteacher TEXT, classtime TEXT, smallclassid TEXT,"
                + " name_file TEXT, url_file TEXT, state_file INTEGER, completeSize_file INTEGER, fileSize_file INTEGER,"
                + " phone_number TEXT)");
        // url is the primary key, which lets saveVideoState replace the task id stored for a url.
        db.execSQL("CREATE TABLE video_state (url TEXT PRIMARY KEY, downloadid TEXT)");
        // No constraint here either; saveBigFileState checks for an existing course and user row
        // before inserting.
        db.execSQL("CREATE TABLE big_file_state (bigclassid TEXT, bigclassname TEXT, bigclasstime TEXT, username TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---------------- 小课 ----------------

    /**
     * 保存一节小课的缓存进度：已有这一行时只改有地址的那一部分（视频或课件），没有时新增
     */
    public synchronized void saveCache(FileState fileState) {
        SQLiteDatabase db = getWritableDatabase();
        // The row is identified by lesson id plus user. Android's argument binding rejects null,
        // so neither may be null.
        String[] key = {fileState.getSmallclassid(), fileState.getPhone_number()};
        Cursor cursor = db.rawQuery("SELECT 1 FROM file_state WHERE smallclassid = ? AND phone_number = ?", key);
        // moveToFirst is true only when a matching row exists. The cursor is closed before any
        // write.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            // The first save for a lesson writes every column, including the part it does not
            // carry. videoRecord and fileRecord pass "" and zeros for that other part.
            db.insert("file_state", null, valuesOf(fileState));
            return;
        }
        ContentValues values = new ContentValues();
        // A part is updated only when its url is non-empty. A courseware progress save, whose url
        // is "", leaves the video columns untouched, and the reverse holds for a video save.
        if (!TextUtils.isEmpty(fileState.getUrl())) {
            values.put("name", fileState.getName());
            values.put("url", fileState.getUrl());
            values.put("state", fileState.getState());
            values.put("completeSize", fileState.getCompleteSize());
            values.put("fileSize", fileState.getFileSize());
        }
        if (!TextUtils.isEmpty(fileState.getUrl_file())) {
            values.put("name_file", fileState.getName_file());
            values.put("url_file", fileState.getUrl_file());
            values.put("state_file", fileState.getState_file());
            values.put("completeSize_file", fileState.getCompleteSize_file());
            values.put("fileSize_file", fileState.getFileSize_file());
        }
        // If both urls are empty nothing is written, because an update with no values is rejected
        // by SQLiteDatabase.
        if (values.size() > 0) {
            db.update("file_state", values, "smallclassid = ? AND phone_number = ?", key);
        }
    }

    /**
     * Calls saveCache once per item, each as its own write with no shared transaction.
     */
    public void updateFileStates(List<FileState> fileStates) {
        for (FileState fileState : fileStates) {
            saveCache(fileState);
        }
    }

    public List<FileState> getAllFileStates() {
        // No filter, so it returns every user's rows in insertion order.
        return queryFiles(null, null);
    }

    public List<FileState> getFileStates() {
        return getAllFileStates();
    }

    public List<FileState> getAllCache() {
        return getAllFileStates();
    }

    /**
     * 一门大课下这个用户还有视频或课件的小课，按缓存的先后
     */
    public List<FileState> getCacheList(String bigclassid, String userId) {
        // IFNULL treats a null url like an empty one. Rows whose parts were both cleared by
        // deleteCache and deleteFileCache are therefore left out.
        return queryFiles("bigclassid = ? AND phone_number = ? AND (IFNULL(url, '') <> '' OR IFNULL(url_file, '') <> '')",
                new String[]{bigclassid, userId});
    }

    public List<FileState> getFileStatesByBigClass(String bigclassid, String userId) {
        return getCacheList(bigclassid, userId);
    }

    public List<FileState> getCacheListByBigClass(String bigclassid, String userId) {
        // Unlike getCacheList, this also returns rows whose video and courseware parts are both
        // cleared.
        return queryFiles("bigclassid = ? AND phone_number = ?", new String[]{bigclassid, userId});
    }

    /**
     * 视频或课件地址为 url 的那一节
     */
    public FileState getFileState(String url, String userId) {
        // The same url is bound twice so it can match either part. If several rows match, the one
        // inserted first is returned; if none match, null.
        List<FileState> list = queryFiles("(url = ? OR url_file = ?) AND phone_number = ?", new String[]{url, url, userId});
        return list.isEmpty() ? null : list.get(0);
    }

    public FileState queryFile(String url, String userId) {
        return getFileState(url, userId);
    }

    /**
     * 删掉这一节的视频部分，课件部分留下
     */
    public void deleteCache(FileState fileState) {
        // Resets only the url and counters; the name columns and the row itself stay, even when
        // the courseware part is also empty.
        ContentValues values = new ContentValues();
        values.put("url", "");
        values.put("state", 0);
        values.put("completeSize", 0);
        values.put("fileSize", 0);
        // The row is found by the passed object's lesson id and user, not by its url.
        getWritableDatabase().update("file_state", values, "smallclassid = ? AND phone_number = ?",
                new String[]{fileState.getSmallclassid(), fileState.getPhone_number()});
    }

    /**
     * 删掉这一节的课件部分，视频部分留下
     */
    public void deleteFileCache(FileState fileState) {
        // Mirrors deleteCache for the courseware columns, again matching by lesson id and user.
        ContentValues values = new ContentValues();
        values.put("url_file", "");
        values.put("state_file", 0);
        values.put("completeSize_file", 0);
        values.put("fileSize_file", 0);
        getWritableDatabase().update("file_state", values, "smallclassid = ? AND phone_number = ?",
                new String[]{fileState.getSmallclassid(), fileState.getPhone_number()});
    }

    public void removeByUrlFile(String urlFile, String userId) {
        // Deletes whole rows, video part included, for every row of this user with that courseware
        // url.
        getWritableDatabase().delete("file_state", "url_file = ? AND phone_number = ?", new String[]{urlFile, userId});
    }

    public void deleteFileRecord(String urlFile, String userId) {
        removeByUrlFile(urlFile, userId);
    }

    public void deleteSmallClass(String smallclassid, String userId) {
        // Removes the lesson's row whatever state its two parts are in.
        getWritableDatabase().delete("file_state", "smallclassid = ? AND phone_number = ?", new String[]{smallclassid, userId});
    }

    /**
     * 视频和课件都已删掉的那一行
     */
    public void deleteEmptyRecord(String smallclassid, String userId) {
        // The row is deleted only if both urls are null or "". A row that still has either url is
        // kept.
        getWritableDatabase().delete("file_state", "smallclassid = ? AND phone_number = ? AND IFNULL(url, '') = ''"
                + " AND IFNULL(url_file, '') = ''", new String[]{smallclassid, userId});
    }

    // ---------------- 下载任务 ----------------

    public void saveVideoState(VideoState videoState) {
        ContentValues values = new ContentValues();
        values.put("url", videoState.url);
        values.put("downloadid", videoState.downloadid);
        // CONFLICT_REPLACE on the url primary key: saving the same url twice overwrites the older
        // task id instead of failing.
        getWritableDatabase().insertWithOnConflict("video_state", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public VideoState getVideoState(String url) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT downloadid FROM video_state WHERE url = ?", new String[]{url});
        // Returns null when no task id has been saved for the url.
        VideoState videoState = cursor.moveToFirst() ? new VideoState(url, cursor.getString(0)) : null;
        cursor.close();
        return videoState;
    }

    public void deleteByUrl(String url) {
        getWritableDatabase().delete("video_state", "url = ?", new String[]{url});
    }

    public void deleteByUrlFile(String urlFile) {
        // Courseware task ids are stored in the same table, keyed by their url, so this performs
        // the same delete.
        deleteByUrl(urlFile);
    }

    // ---------------- 大课 ----------------

    public void saveBigFileState(BigFileState bigFileState) {
        // Course id plus user identifies the row, so the same course can be recorded once for each
        // user.
        String[] key = {bigFileState.bigclassid, bigFileState.username};
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT 1 FROM big_file_state WHERE bigclassid = ? AND username = ?", key);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        // Inserts only when the pair is absent. An existing row keeps its first name and time, and
        // the newer values are dropped.
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put("bigclassid", bigFileState.bigclassid);
            values.put("bigclassname", bigFileState.bigclassname);
            values.put("bigclasstime", bigFileState.bigclasstime);
            values.put("username", bigFileState.username);
            db.insert("big_file_state", null, values);
        }
    }

    public List<BigFileState> getBigFileStates(String userId) {
        List<BigFileState> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT bigclassid, bigclassname, bigclasstime, username"
                + " FROM big_file_state WHERE username = ? ORDER BY rowid", new String[]{userId});
        while (cursor.moveToNext()) {
            list.add(new BigFileState(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return list;
    }

    /**
     * 这门大课在本机被几个用户缓存着（文件是共用的）
     */
    public int countBigClass(String bigclassid) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM big_file_state WHERE bigclassid = ?", new String[]{bigclassid});
        // COUNT(*) always yields exactly one row, so moveToFirst needs no check. A result of 0
        // means no user has the course recorded.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public int countByBigClass(String bigclassid) {
        return countBigClass(bigclassid);
    }

    public void deleteBigClass(String bigclassid, String userId) {
        // Removes only this user's course row; other users' rows for the same course stay, as does
        // the lesson data in file_state.
        getWritableDatabase().delete("big_file_state", "bigclassid = ? AND username = ?", new String[]{bigclassid, userId});
    }

    public void deleteByBigClass(String bigclassid, String userId) {
        deleteBigClass(bigclassid, userId);
    }

    // ---------------- 绑定手机 ----------------

    /**
     * 绑定手机号后，当前登录用户的小课与大课记录改记到新号码下：只有没有号码的账号绑定手机，
     * 它的记录记在空号码下
     */
    public void changeUserPhoneNumber(String phoneNumber) {
        String[] args = {phoneNumber};
        SQLiteDatabase db = getWritableDatabase();
        // Only rows with a null or empty phone_number move to the new number. Rows already under
        // any number stay where they are.
        db.execSQL("UPDATE file_state SET phone_number = ? WHERE IFNULL(phone_number, '') = ''", args);
        // The same null-or-empty rule applies to the username column of the course table.
        db.execSQL("UPDATE big_file_state SET username = ? WHERE IFNULL(username, '') = ''", args);
    }

    // ---------------- 读写一行 ----------------

    private List<FileState> queryFiles(String where, String[] args) {
        List<FileState> list = new ArrayList<>();
        // Sorted by rowid, so every list follows insertion order. The column indexes below follow
        // FILE_COLUMNS.
        Cursor cursor = getReadableDatabase().query("file_state", FILE_COLUMNS, where, args, null, null, "rowid");
        while (cursor.moveToNext()) {
            // The state and size columns are read with getInt; all other columns are read as
            // strings.
            list.add(new FileState(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3),
                    cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getInt(12), cursor.getInt(13),
                    cursor.getInt(14), cursor.getString(15)));
        }
        cursor.close();
        return list;
    }

    /**
     * Maps every column. It is used only when saveCache inserts a new row.
     */
    private static ContentValues valuesOf(FileState f) {
        ContentValues values = new ContentValues();
        values.put("name", f.getName());
        values.put("url", f.getUrl());
        values.put("state", f.getState());
        values.put("completeSize", f.getCompleteSize());
        values.put("fileSize", f.getFileSize());
        values.put("bigclassid", f.getBigclassid());
        values.put("bigclassname", f.getBigclassname());
        values.put("classteacher", f.getClassteacher());
        values.put("classtime", f.getClasstime());
        values.put("smallclassid", f.getSmallclassid());
        values.put("name_file", f.getName_file());
        values.put("url_file", f.getUrl_file());
        values.put("state_file", f.getState_file());
        values.put("completeSize_file", f.getCompleteSize_file());
        values.put("fileSize_file", f.getFileSize_file());
        values.put("phone_number", f.getPhone_number());
        return values;
    }
}
