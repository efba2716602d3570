/*
 * Stores pending analytics log entries in a one-table SQLite database with an autoincrement _id
 * and a text content column. One shared instance opens the database in its constructor and keeps
 * it; every helper runs raw SQL on that connection. Queries return rows as lists of maps from
 * column name to string value, and the deletes and counts keyed on _id let callers trim or page
 * through the log in insertion order.
 */
package com.brinetor.base.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still create just one
     * instance.
     */
    private static LogSQLiteOpenHelper instance;
    private static final String dbName = "born_log.db";
    private static final int dbVersion = 1;
    private SQLiteDatabase database = null;

    public LogSQLiteOpenHelper(Context context) {
        super(context, dbName, null, dbVersion);
        // Opens the database at once, running onCreate on first use; getReadableDatabase normally
        // returns a writable database, which the inserts and deletes rely on.
        database = getReadableDatabase();
    }

    public static synchronized LogSQLiteOpenHelper getInstance(Context mcontext) {
        if (null == instance) {
            // The first caller's context builds the helper; contexts passed on later calls are
            // ignored.
            instance = new LogSQLiteOpenHelper(mcontext);
        }
        return instance;
    }

    public boolean clearLogs() {
        return execute("delete from log;", new String[0]);
    }

    /**
     * Reads every column as a string, so _id comes back as text; the cursor is closed here and
     * must not be used afterwards.
     */
    public List<Map<String, Object>> cursorToList(Cursor cursor) {
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        String[] columns = cursor.getColumnNames();
        while (cursor.moveToNext() == true) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < columns.length; i++) {
                map.put(columns[i], cursor.getString(i));
            }
            mList.add(map);
        }
        cursor.close();
        return mList;
    }

    public boolean deleteBefore(String _id) {
        // Removes rows whose _id is strictly less than the one given; that row itself stays.
        return execute("delete from log where _id < ?;", new String[]{_id});
    }

    /**
     * Any SQL error is swallowed and reported only as false.
     */
    public boolean execute(String sql, Object[] bindObject) {
        try {
            database.execSQL(sql, bindObject);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the _id of the first row the unordered query yields, not necessarily the highest;
     * with no rows, or an unparsable id, it returns 0.
     */
    public int getLastId() {
        int id = 0;
        List<Map<String, Object>> list = queryList("select * from log ", new String[]{});
        if (list != null && list.size() > 0) {
            Map<String, Object> row = list.get(0);
            try {
                id = Integer.valueOf(row.get("_id").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public boolean insertLog(String content) {
        return execute("insert into log (content) values (?);", new String[]{content});
    }

    /**
     * Counts by loading the whole result set into a cursor and taking its size.
     */
    public int countRows(String sql, String[] bindArgs) {
        Cursor cursor = database.rawQuery(sql, bindArgs);
        int nums = cursor.getCount();
        cursor.close();
        return nums;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor queryCursor(String sql, String[] selectionArgs) {
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        return cursor;
    }

    public List<Map<String, Object>> queryList(String sql, String[] bindArgs) {
        Cursor cursor = database.rawQuery(sql, bindArgs);
        List<Map<String, Object>> mList = cursorToList(cursor);
        return mList;
    }

    public int countAll() {
        return countRows("select * from log;", new String[0]);
    }

    public int countAfter(String _id) {
        return countRows("select * from log where _id > ?;", new String[]{_id});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses them, so _id order is insertion order,
        // which the id-based queries depend on.
        db.execSQL("CREATE TABLE [log] (" + "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " + "  [content] TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table and every log row in it.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS log");
            onCreate(db);
        }
    }

    public List<Map<String, Object>> queryAll() {
        return queryList("select * from log;", new String[0]);
    }

    /**
     * Both values are bound as strings; for example ("10", "50") returns up to 50 rows with _id
     * above 10.
     */
    public List<Map<String, Object>> queryAfterWithLimit(String _id, String limit) {
        return queryList("select * from log where _id > ? limit ?;", new String[]{_id, limit});
    }
}
