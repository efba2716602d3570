/*
 * Stores progress in a SQLite file through one shared helper with two tables that have identical
 * columns. The record table keeps one row per class id and user id, which saveRecord updates in
 * place. The history table gets a new row for every save and is cut back per user by trimHistory.
 * Every write goes through execute, which turns any SQL exception into a false result. Every read
 * goes through queryList, which returns rows as maps of column name to string, so callers parse
 * numbers themselves, as ClassRecord.fromMap does.
 */
package com.brinetor.base.classrecord;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassRecordDatabase extends SQLiteOpenHelper {

	private static final String DB_NAME = "class_record.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate both tables, erasing all stored rows.
	 */
	private static final int DB_VERSION = 2;
	/**
	 * Per-user row cap that trimHistory enforces on the history table.
	 */
	private static final int MAX_HISTORY_ROWS = 1000;

	/**
	 * Created lazily by getInstance and never cleared, so only the first Context passed is used.
	 */
	private static ClassRecordDatabase instance;
	private SQLiteDatabase database = null;

	private ClassRecordDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening the database here runs onCreate or onUpgrade when needed, and this one handle
		// then serves all reads and writes.
		database = getReadableDatabase();
	}

	private List<Map<String, Object>> cursorToList(Cursor cursor) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] columnNames = cursor.getColumnNames();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < columnNames.length; i++) {
				// getString reads every column as text, so numeric columns such as progress and
				// time arrive as strings, and null columns arrive as null.
				map.put(columnNames[i], cursor.getString(i));
			}
			list.add(map);
		}
		// Closes the cursor after the last row, so callers of queryList never hold one.
		cursor.close();
		return list;
	}

	private boolean execute(String sql, Object[] objects) {
		try {
			// Arguments are bound to the ? placeholders in order. Any failure, including a missing
			// table, is reported only as false.
			database.execSQL(sql, objects);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * synchronized so that concurrent first calls, such as ClassRecordData's loader thread and a
	 * save task, cannot create two helpers.
	 */
	public static synchronized ClassRecordDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ClassRecordDatabase(context);
		}
		return instance;
	}

	private boolean insertRecord(int type, long playLength, String courseId, String classId, String userId,
								 String courseName, String className, float progress, long time) throws Exception {
		String sql = "insert into record (type,playlength,courseid,classid,userid,coursename,classname,progress,time) values (?,?,?,?,?,?,?,?,?);";
		Object[] objects = new Object[] { type, playLength, courseId, classId, userId, courseName, className, progress, time };
		return execute(sql, objects);
	}

	private boolean hasRecord(String classId, String userId) throws Exception {
		String sql = "select * from record where classid = ? and userid = ?;";
		String args[] = new String[] { classId, userId };
		// Counts every matching row. One or more means saveRecord updates rather than inserts.
		return countRows(sql, args) > 0;
	}

	private int countRows(String sql, String[] args) {
		Cursor cursor = database.rawQuery(sql, args);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private Cursor rawQuery(String sql, String[] args) {
		return database.rawQuery(sql, args);
	}

	private List<Map<String, Object>> queryList(String sql, String[] args) {
		return cursorToList(rawQuery(sql, args));
	}

	/**
	 * Changes only type, playlength, progress and time, so courseid, coursename and classname keep
	 * the values from the first insert.
	 */
	private boolean updateRecord(int type, long playLength, String classId, float progress, long time, String userId) throws Exception {
		String sql = "update record set type = ?,playlength = ?,progress = ?,time = ? where classid = ? and userid = ?;";
		Object[] objects = new Object[] { type, playLength, progress, time, classId, userId };
		return execute(sql, objects);
	}

	/**
	 * Moves rows in both tables from the old user id to the new one. The history update runs even
	 * if the record update failed, and the method returns true only when both succeed.
	 */
	public boolean updateUserId(String currentUserId, String oldUserId) throws Exception {
		String sql1 = "update record set userid = ? where userid = ?;";
		String sql2 = "update history set userid = ? where userid = ?;";
		Object[] objects = new Object[] { currentUserId, oldUserId };
		boolean result1 = execute(sql1, objects);
		boolean result2 = execute(sql2, objects);
		return result1 && result2;
	}

	public boolean insertHistory(int type, long playLength, String courseId, String classId, String userId,
								 String courseName, String className, float progress, long time) throws Exception {
		String sql = "insert into history (type,playlength,courseid,classid,userid,coursename,classname,progress,time) values (?,?,?,?,?,?,?,?,?);";
		Object[] objects = new Object[] { type, playLength, courseId, classId, userId, courseName, className, progress, time };
		return execute(sql, objects);
	}

	/**
	 * Returns false both when the user has 1000 rows or fewer and when the delete fails.
	 */
	public boolean trimHistory(String userId) throws Exception {
		boolean result = false;
		String sql1 = "select * from history where userid = ?;";
		String[] args1 = { userId };
		int rows = countRows(sql1, args1);
		if (rows > MAX_HISTORY_ROWS) {
			// find the oldest entry that is still kept and delete everything inserted before it
			String sql2 = "select * from history where userid = ? ORDER BY time DESC LIMIT ? OFFSET ?;";
			// With 1005 rows, offset 999 selects the 1000th newest row by time, and rows with a
			// smaller _id are deleted, leaving that row and those after it. This keeps exactly
			// 1000 only while _id order follows time order.
			String args2[] = { userId, "1", String.valueOf(MAX_HISTORY_ROWS - 1) };
			List<Map<String, Object>> list = queryList(sql2, args2);
			Map<String, Object> record = list.get(0);
			if (record != null) {
				String sql3 = "delete from history where _id < ? and userid = ?;";
				Object[] objects = { record.get("_id").toString(), userId };
				result = execute(sql3, objects);
			}
		}
		return result;
	}

	public boolean saveRecord(int type, long playLength, String courseId, String classId, String userId,
							  String courseName, String className, float progress, long time) throws Exception {
		boolean result = false;
		// Upsert keyed on class id and user id. The result of whichever statement ran is printed
		// to standard output and returned.
		if (hasRecord(classId, userId)) {
			result = updateRecord(type, playLength, classId, progress, time, userId);
			System.out.println("----------updateRecord-------" + result);
		} else {
			result = insertRecord(type, playLength, courseId, classId, userId, courseName, className, progress, time);
			System.out.println("----------insertRecord-------" + result);
		}
		return result;
	}

	/**
	 * Returns every user's history in table order. getHistoryPage is the per-user, newest-first
	 * variant.
	 */
	public List<Map<String, Object>> getHistory() throws Exception {
		String sql = "select * from history;";
		List<Map<String, Object>> list = queryList(sql, new String[] {});
		return list;
	}

	public List<Map<String, Object>> getRecords() throws Exception {
		String sql = "select * from record ;";
		List<Map<String, Object>> list = queryList(sql, new String[] {});
		return list;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// type and playlength are declared TEXT, so they are stored and read back as text, while
		// ClassRecord keeps them as int and long.
		String sqlRecord = "CREATE TABLE [record] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "  [type] TEXT, \n"
				+ "  [playlength] TEXT, \n"
				+ "  [courseid] TEXT, \n"
				+ "  [classid] TEXT, \n"
				+ "  [userid] TEXT, \n"
				+ "  [coursename] TEXT, \n"
				+ "  [classname] TEXT, \n"
				+ "  [progress] FLOAT, \n"
				+ "  [time] TIMESTAMP" + ");";

		String sqlHistory = "CREATE TABLE [history] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "  [type] TEXT, \n"
				+ "  [playlength] TEXT, \n"
				+ "  [courseid] TEXT, \n"
				+ "  [classid] TEXT, \n"
				+ "  [userid] TEXT, \n"
				+ "  [coursename] TEXT, \n"
				+ "  [classname] TEXT, \n"
				+ "  [progress] FLOAT, \n"
				+ "  [time] TIMESTAMP" + ");";

		db.execSQL(sqlRecord);
		db.execSQL(sqlHistory);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase discards both tables instead of migrating them, so existing
		// progress and history are lost.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS record");
			db.execSQL("DROP TABLE IF EXISTS history");
			onCreate(db);
		}
	}

	/**
	 * limit and offset are passed as strings. For example, the third page of 20 uses limit "20"
	 * and offset "40".
	 */
	public List<Map<String, Object>> getHistoryPage(String userId, String limit, String offset) throws Exception {
		String sql = "select * from history where userid = ? ORDER BY time DESC LIMIT ? OFFSET ?;";
		List<Map<String, Object>> list = queryList(sql, new String[] { userId, limit, offset });
		return list;
	}

	/**
	 * Filters by classid and userid and returns the first matching row, or null when none matches.
	 */
	public Map<String, Object> getRecordByCourseAndUser(String classId, String userId) throws Exception {
		Map<String, Object> result = null;
		String sql = "select * from record where classid = ? and userid = ?;";
		List<Map<String, Object>> list = queryList(sql, new String[] { classId, userId });
		if (list.size() > 0) {
			result = list.get(0);
		}
		return result;
	}

	/**
	 * Backs ClassRecordData.loadRecords. An empty list means the user has no rows for that course.
	 */
	public List<Map<String, Object>> getRecordsByCourse(String courseId, String userId) throws Exception {
		String sql = "select * from record where courseid = ? and userid = ?;";
		List<Map<String, Object>> list = queryList(sql, new String[] { courseId, userId });
		return list;
	}
}
