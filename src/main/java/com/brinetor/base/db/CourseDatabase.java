/*
 * Keeps a local SQLite cache of course material in four tables: course_video and course_file hold
 * one entry per course with its list text, while video and file hold one row per item with its
 * URL, local path, size and completion flag. Every row carries a phone value, so each user on the
 * device sees only their own rows. One shared instance comes from getInstance, which refreshes
 * that phone value from preferences on each call, and methods without a phone parameter filter and
 * write by it. Save methods look a row up first and then update or insert it. All writes go
 * through execSql, which turns errors into a false result, and all reads return rows as maps of
 * column name to string.
 */
package com.brinetor.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDatabase extends SQLiteOpenHelper {

	/**
	 * The single shared instance. getInstance creates it lazily, and the private constructor means
	 * no other instance can exist.
	 */
	private static CourseDatabase db = null;

	private static final String DB_NAME = "borncache.db";

	/**
	 * Raising this value makes the helper call onUpgrade on existing databases. onUpgrade handles
	 * only an old version of 1, so onCreate must already build the newest schema.
	 */
	private static final int DB_VERSION = 2;

	/**
	 * Opened once in the constructor and used for every query and statement afterwards.
	 */
	private SQLiteDatabase database = null;

	/**
	 * Read in the constructor and again on every getInstance call. Every method without a phone
	 * parameter filters and writes by this value.
	 */
	private String phone = "";

	private CourseDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening the database here makes the helper create the tables through onCreate, or
		// migrate them through onUpgrade, before any query runs.
		database = getReadableDatabase();
		PrefUtils pu = new PrefUtils(context);
		// Sets the first user. getInstance overwrites this value right after construction anyway.
		phone = pu.getUserName();
	}

	private int countRows(String sql, String[] selectionArgs) {
		int count = 0;
		// Counts rows by fetching them and asking the cursor for its size, so a select * that
		// matches three rows returns 3. The cursor is closed before returning.
		Cursor cursor = rawQuery(sql, selectionArgs);
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	private Cursor rawQuery(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}

	/**
	 * Always returns a list and never null, because cursorToMaps builds one even when no row
	 * matches. The cursor is closed inside cursorToMaps.
	 */
	private List<Map<String, Object>> queryMaps(String sql,
			String[] selectionArgs) {
		Cursor cursor = rawQuery(sql, selectionArgs);
		List<Map<String, Object>> mapList = this.cursorToMaps(cursor);
		return mapList;
	}

	/**
	 * Returns true whenever the statement runs, even if no row with that id and phone exists,
	 * because execSQL reports no row count.
	 */
	private boolean updateCourseFileDefault(String id, String name,
			String file_list) {
		String sql = "update course_file set name = ?, file_list = ? where id = ? and phone = ?;";
		String[] bindArgs = { name, file_list, id, phone };
		return execSql(sql, bindArgs);
	}

	/**
	 * Same statement as updateCourseFileDefault, but it binds the phone parameter, which shadows
	 * the field.
	 */
	private boolean updateCourseFile(String id, String name, String file_list,
			String phone) {
		String sql = "update course_file set name = ?, file_list = ? where id = ? and phone = ?;";
		String[] bindArgs = { name, file_list, id, phone };
		return execSql(sql, bindArgs);
	}

	/**
	 * Turns each remaining row of the cursor into a map keyed by column name; for select * queries
	 * the keys include _id. Each value is read with getString, so numbers come back as text (for
	 * example complete as "1"), and SQL NULL comes back as null. The cursor is closed here, so
	 * callers must not reuse it.
	 */
	private List<Map<String, Object>> cursorToMaps(Cursor cursor) {
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		String keys[] = cursor.getColumnNames();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < keys.length; i++) {
				map.put(keys[i], cursor.getString(i));
			}
			mapList.add(map);
		}
		cursor.close();
		return mapList;
	}

	private boolean updateCourseVideoDefault(String id, String name,
			String video_list, boolean isdby) {
		String sql = "update course_video set name = ?, video_list = ?, isdby = ? where id = ? and phone = ?;";
		// isdby is stored as the text "1" or "0", which matches the TEXT column and its default of
		// 0.
		String[] bindArgs = { name, video_list, isdby ? "1" : "0", id, phone };
		return execSql(sql, bindArgs);
	}

	private boolean updateCourseVideo(String id, String name,
			String video_list, boolean isdby, String phone) {
		String sql = "update course_video set name = ?, video_list = ?, isdby = ? where id = ? and phone = ?;";
		String[] bindArgs = { name, video_list, isdby ? "1" : "0", id, phone };
		return execSql(sql, bindArgs);
	}

	private boolean updateFileDefault(String id, String name, String courseid,
			String url, String localpath, String size, String complete) {
		// Updates leave extras as it is; only the insert methods write that column.
		String sql = "update file set name = ?, courseid = ?, url = ?, localpath = ?, size = ?, complete = ? where id = ? and phone = ?;";
		String[] bindArgs = { name, courseid, url, localpath, size, complete,
				id, phone };
		return execSql(sql, bindArgs);
	}

	private boolean updateFile(String id, String name, String courseid,
			String url, String localpath, String size, String complete,
			String phone) {
		String sql = "update file set name = ?, courseid = ?, url = ?, localpath = ?, size = ?, complete = ? where id = ? and phone = ?;";
		String[] bindArgs = { name, courseid, url, localpath, size, complete,
				id, phone };
		return execSql(sql, bindArgs);
	}

	private boolean updateVideoDefault(String id, String name,
			String courseid, String url, String localpath, String size,
			String complete) {
		String sql = "update video set name = ?, courseid = ?, url = ?, localpath = ?, size = ?, complete = ? where id = ? and phone = ?;";
		String[] bindArgs = { name, courseid, url, localpath, size, complete,
				id, phone };
		return execSql(sql, bindArgs);
	}

	private boolean updateVideo(String id, String name, String courseid,
			String url, String localpath, String size, String complete,
			String phone) {
		String sql = "update video set name = ?, courseid = ?, url = ?, localpath = ?, size = ?, complete = ? where id = ? and phone = ?;";
		String[] bindArgs = { name, courseid, url, localpath, size, complete,
				id, phone };
		return execSql(sql, bindArgs);
	}

	/**
	 * Runs a write with bound arguments, so values are never spliced into the SQL text. Any
	 * exception, such as a missing table or a closed database, is caught and yields false. A
	 * result of true means only that the statement ran, not that a row changed.
	 */
	private boolean execSql(String sql, Object[] bindArgs) {
		boolean success = false;
		try {
			database.execSQL(sql, bindArgs);
			success = true;
		} catch (Exception ex) {
			// failure is reported through the return value
		}
		return success;
	}

	/**
	 * Synchronized, so two threads cannot both see db as null and build two helpers.
	 */
	public static synchronized CourseDatabase getInstance() {
		if (db == null) {
			db = new CourseDatabase(AppCtx.getInstance());
		}
		// The user is re-read on every call. After the stored user changes, the next getInstance
		// call switches all default-scoped methods to that user. References taken earlier point to
		// the same object, so they switch too.
		db.phone = new PrefUtils(AppCtx.getInstance()).getUserName();
		return db;
	}

	private boolean insertCourseFileDefault(String id, String name,
			String file_list) {
		// Does not check for an existing row. saveCourseFile calls this only after hasCourseFile
		// finds none, and that check is what keeps one row per id and phone, because the table has
		// no unique constraint.
		String sql = "insert into course_file (id,name,file_list,phone) values (?,?,?,?);";
		String[] bindArgs = { id, name, file_list, phone };
		return execSql(sql, bindArgs);
	}

	private boolean insertCourseFile(String id, String name,
			String file_list, String phone) {
		String sql = "insert into course_file (id,name,file_list,phone) values (?,?,?,?);";
		String[] bindArgs = { id, name, file_list, phone };
		return execSql(sql, bindArgs);
	}

	private boolean insertCourseVideoDefault(String id, String name,
			String video_list, boolean isdby) {
		String sql = "insert into course_video (id,name,video_list,isdby,phone) values (?,?,?,?,?);";
		String[] bindArgs = { id, name, video_list, isdby ? "1" : "0",
				phone };
		return execSql(sql, bindArgs);
	}

	private boolean insertCourseVideo(String id, String name,
			String video_list, boolean isdby, String phone) {
		String sql = "insert into course_video (id,name,video_list,isdby,phone) values (?,?,?,?,?);";
		String[] bindArgs = { id, name, video_list, isdby ? "1" : "0",
				phone };
		return execSql(sql, bindArgs);
	}

	private boolean insertFileDefault(String id, String name, String courseid,
			String url, String localpath, String size, String complete) {
		String sql = "insert into file (id,name,courseid,url,localpath,size,complete,phone) values (?,?,?,?,?,?,?,?);";
		String[] bindArgs = { id, name, courseid, url, localpath, size,
				complete, phone };
		return execSql(sql, bindArgs);
	}

	private boolean insertFile(String id, String name, String courseid,
			String url, String localpath, String size, String complete,
			String phone) {
		String sql = "insert into file (id,name,courseid,url,localpath,size,complete,phone) values (?,?,?,?,?,?,?,?);";
		String[] bindArgs = { id, name, courseid, url, localpath, size,
				complete, phone };
		return execSql(sql, bindArgs);
	}

	private boolean insertVideoDefault(String id, String name, String courseid,
			String url, String localpath, String size, String complete,
			String extras) {
		// extras is written exactly as given. Passing null stores NULL and not the column default
		// '{}', because an explicit value overrides the default.
		String sql = "insert into video (id,name,courseid,url,localpath,size,complete,phone,extras) values (?,?,?,?,?,?,?,?,?);";
		String[] bindArgs = { id, name, courseid, url, localpath, size,
				complete, phone, extras };
		return execSql(sql, bindArgs);
	}

	private boolean insertVideo(String id, String name, String courseid,
			String url, String localpath, String size, String complete,
			String phone, String extras) {
		String sql = "insert into video (id,name,courseid,url,localpath,size,complete,phone,extras) values (?,?,?,?,?,?,?,?,?);";
		String[] bindArgs = { id, name, courseid, url, localpath, size,
				complete, phone, extras };
		return execSql(sql, bindArgs);
	}

	public boolean isFileComplete(String id) {
		// True only when a row for this id and the phone field has complete equal to the text "1".
		// A row with "0" and a missing row both give false.
		String sql = "select * from file where id = ? and phone = ? and complete = ?;";
		String[] selectionArgs = { id, phone, "1" };
		List<Map<String, Object>> mapList = queryMaps(sql, selectionArgs);
		if (mapList == null) {
			return false;
		}
		if (mapList.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasFile(String id) {
		String sql = "select * from file where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		// Any match counts, so several duplicate rows for the same id and phone also give true.
		int count = countRows(sql, selectionArgs);
		if (count > 0) {
			return true;
		}
		return false;
	}

	public boolean hasFile(String id, String phone) {
		// The phone parameter hides the field here, so the query checks the given user.
		String sql = "select * from file where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		int count = countRows(sql, selectionArgs);
		if (count > 0) {
			return true;
		}
		return false;
	}

	public boolean isVideoComplete(String id) {
		String sql = "select * from video where id = ? and phone = ? and complete = ?;";
		String[] selectionArgs = { id, phone, "1" };
		List<Map<String, Object>> mapList = queryMaps(sql, selectionArgs);
		if (mapList == null) {
			return false;
		}
		if (mapList.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasVideo(String id) {
		String sql = "select * from video where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		int count = countRows(sql, selectionArgs);
		if (count > 0) {
			return true;
		}
		return false;
	}

	public boolean hasVideo(String id, String phone) {
		String sql = "select * from video where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		int count = countRows(sql, selectionArgs);
		if (count > 0) {
			return true;
		}
		return false;
	}

	public boolean saveVideo(String id, String name, String courseid,
			String url, String localpath, String size, String complete,
			String phone, String extras) {
		// Update or insert for a given phone. On update, extras is not passed on, so an existing
		// row keeps its extras; on insert, extras is stored as given.
		if (hasVideo(id, phone)) {
			return updateVideo(id, name, courseid, url, localpath, size,
					complete, phone);
		}
		return insertVideo(id, name, courseid, url, localpath, size, complete,
				phone, extras);
	}

	/**
	 * Scoped to the phone field. The overload below takes the phone explicitly, for
	 * rows of another user.
	 */
	public boolean saveCourseFile(String id, String name,
			String file_list) {
		// For example, a first call with id "c1" finds no row and inserts one. A second call with
		// "c1" then updates that row's name and list instead of adding a second row.
		if (hasCourseFile(id)) {
			return updateCourseFileDefault(id, name, file_list);
		}
		return insertCourseFileDefault(id, name, file_list);
	}

	public boolean saveCourseFile(String id, String name,
			String file_list,String phone) {
		if (hasCourseFile(id,phone)) {
			return updateCourseFile(id, name, file_list,phone);
		}
		return insertCourseFile(id, name, file_list,phone);
	}

	public boolean saveCourseVideo(String id, String name,
			String video_list, boolean isdby) {
		// isdby is rewritten on update as well as on insert, so the latest call decides the stored
		// flag.
		if (hasCourseVideo(id)) {
			return updateCourseVideoDefault(id, name, video_list, isdby);
		}
		return insertCourseVideoDefault(id, name, video_list, isdby);
	}

	public boolean saveCourseVideo(String id, String name,
			String video_list, boolean isdby,String phone) {
		if (hasCourseVideo(id,phone)) {
			return updateCourseVideo(id, name, video_list, isdby,phone);
		}
		return insertCourseVideo(id, name, video_list, isdby,phone);
	}

	public boolean saveFile(String id, String name, String courseid,
			String url, String localpath, String size, String complete) {
		// Checks for an existing row under the phone field, so the same file id saved by another
		// user gets a separate row.
		if (hasFile(id)) {
			return updateFileDefault(id, name, courseid, url, localpath, size,
					complete);
		}
		return insertFileDefault(id, name, courseid, url, localpath, size,
				complete);
	}

	public boolean saveFile(String id, String name, String courseid,
			String url, String localpath, String size, String complete,
			String phone) {
		if (hasFile(id,phone)) {
			return updateFile(id, name, courseid, url, localpath, size,
					complete, phone);
		}
		return insertFile(id, name, courseid, url, localpath, size, complete,
				phone);
	}

	public boolean saveVideo(String id, String name, String courseid,
			String url, String localpath, String size, String complete,
			String extras) {
		// extras is used only when a new row is inserted; an existing video keeps its stored
		// extras.
		if (hasVideo(id)) {
			return updateVideoDefault(id, name, courseid, url, localpath, size,
					complete);
		}
		return insertVideoDefault(id, name, courseid, url, localpath, size,
				complete, extras);
	}

	public boolean hasCourseFile(String id) {
		String sql = "select * from course_file where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		int count = countRows(sql, selectionArgs);
		if (count > 0) {
			return true;
		}
		return false;
	}

	public boolean hasCourseFile(String id,String phone) {
		String sql = "select * from course_file where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		int count = countRows(sql, selectionArgs);
		if (count > 0) {
			return true;
		}
		return false;
	}

	public boolean hasCourseVideo(String id) {
		String sql = "select * from course_video where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		int count = countRows(sql, selectionArgs);
		if (count > 0) {
			return true;
		}
		return false;
	}

	public boolean hasCourseVideo(String id, String phone) {
		String sql = "select * from course_video where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		int count = countRows(sql, selectionArgs);
		if (count > 0) {
			return true;
		}
		return false;
	}

	public Map<String, Object> getCourseFile(String id) {
		// Returns the first row found for the id and the phone field, or null when there is none.
		// If duplicate rows exist, SQLite decides which one comes first.
		String sql = "select * from course_file where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		List<Map<String, Object>> mapList = queryMaps(sql, selectionArgs);
		if (mapList == null) {
			return null;
		}
		if (mapList.size() > 0) {
			return mapList.get(0);
		}
		return null;
	}

	public List<Map<String, Object>> getCourseFiles() {
		// Returns an empty list, not null, when the user has no rows.
		String sql = "select * from course_file where phone = ?;";
		String[] selectionArgs = { phone };
		return queryMaps(sql, selectionArgs);
	}

	public Map<String, Object> getCourseVideo(String id) {
		String sql = "select * from course_video where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		List<Map<String, Object>> mapList = queryMaps(sql, selectionArgs);
		if (mapList == null) {
			return null;
		}
		if (mapList.size() > 0) {
			return mapList.get(0);
		}
		return null;
	}

	public List<Map<String, Object>> getCourseVideos() {
		String sql = "select * from course_video where phone = ?;";
		String[] selectionArgs = { phone };
		return queryMaps(sql, selectionArgs);
	}

	public Map<String, Object> getFile(String id) {
		String sql = "select * from file where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		List<Map<String, Object>> mapList = queryMaps(sql, selectionArgs);
		if (mapList == null) {
			return null;
		}
		if (mapList.size() > 0) {
			return mapList.get(0);
		}
		return null;
	}

	public List<String> getCompleteFileIds(String courseid) {
		List<String> fileIds = new ArrayList<String>();
		// Collects the id column of each completed file in the course for the phone field. For
		// example, rows f1 with complete "1" and f2 with "0" in course c1 give the list [f1].
		String sql = "select * from file where courseid = ? and phone = ? and complete = ?;";
		String[] selectionArgs = { courseid, phone, "1" };
		List<Map<String, Object>> mapList = queryMaps(sql, selectionArgs);
		if (mapList != null && mapList.size() > 0) {
			for (Map<String, Object> map : mapList) {
				fileIds.add(map.get("id").toString());
			}
		}
		return fileIds;
	}

	public List<Map<String, Object>> getFiles() {
		String sql = "select * from file where phone = ?;";
		String[] selectionArgs = { phone };
		return queryMaps(sql, selectionArgs);
	}

	/**
	 * Includes complete and incomplete rows; removeCourseFileIfUnused uses this to see whether any
	 * file of the course is left.
	 */
	public List<Map<String, Object>> getFilesByCourse(String courseid) {
		String sql = "select * from file where courseid = ? and phone = ?;";
		String[] selectionArgs = { courseid, phone };
		return queryMaps(sql, selectionArgs);
	}

	public Map<String, Object> getVideo(String id) {
		String sql = "select * from video where id = ? and phone = ?;";
		String[] selectionArgs = { id, phone };
		List<Map<String, Object>> mapList = queryMaps(sql, selectionArgs);
		if (mapList == null) {
			return null;
		}
		if (mapList.size() > 0) {
			return mapList.get(0);
		}
		return null;
	}

	// removes the course_file entry once no file of that course is left
	public void removeCourseFileIfUnused(String courseid) {
		// Both the existence check and the delete use the phone field, so another
		// user's rows for the same course are never removed.
		if (hasCourseFile(courseid)) {
			List<Map<String, Object>> mapList = getFilesByCourse(courseid);
			// An empty list means no file row of this course remains for this user, whatever its
			// completion state, so the course entry is deleted.
			if (mapList.size() == 0) {
				deleteCourseFile(courseid);
			}
		}
	}

	public List<String> getCompleteVideoIds(String courseid) {
		List<String> videoIds = new ArrayList<String>();
		String sql = "select * from video where courseid = ? and phone = ? and complete = ?;";
		String[] selectionArgs = { courseid, phone, "1" };
		List<Map<String, Object>> mapList = queryMaps(sql, selectionArgs);
		// The list from queryMaps is iterated directly, which gives an empty result when nothing
		// matches.
		for (Map<String, Object> map : mapList) {
			videoIds.add(map.get("id").toString());
		}
		return videoIds;
	}

	public List<Map<String, Object>> getVideosByCourse(String courseid) {
		// Includes complete and incomplete rows for the phone field; removeCourseVideoIfUnused
		// relies on this.
		String sql = "select * from video where courseid = ? and phone = ?;";
		String[] selectionArgs = { courseid, phone };
		return queryMaps(sql, selectionArgs);
	}

	@Override
	public void close() {
		// Closes the one handle opened in the constructor, which every method of this class uses.
		database.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the database file does not yet exist, and builds all four tables at the
		// current schema, video.extras included, so onUpgrade never has to add that column to a
		// fresh database. Each table has an autoincrement _id; the id column is plain text with no
		// unique constraint.
		db.execSQL("CREATE TABLE [course_video] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "  [id] TEXT, \n" + "  [name] TEXT, \n"
				+ "  [video_list] TEXT, " + " [isdby] TEXT DEFAULT (0), \n"
				+ "  [phone] TEXT);");
		db.execSQL("CREATE TABLE [course_file] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "  [id] TEXT, \n" + "  [name] TEXT, \n"
				+ "  [file_list] TEXT, " + " [phone] TEXT);");
		// complete defaults to 0, so a row inserted without it counts as not complete for the "1"
		// comparisons.
		db.execSQL("CREATE TABLE [video] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "  [id] TEXT, \n" + "  [name] TEXT, \n"
				+ "  [courseid] TEXT, \n" + "  [url] TEXT, \n"
				+ "  [localpath] TEXT, \n" + "  [size] TEXT, \n"
				+ "  [complete] TEXT DEFAULT (0), \n" + "  [phone] TEXT, "
				+ " [extras] TExt DEFAULT '{}');");
		db.execSQL("CREATE TABLE [file] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "  [id] TEXT, \n" + "  [name] TEXT, \n"
				+ "  [courseid] TEXT, \n" + "  [url] TEXT, \n"
				+ "  [localpath] TEXT, \n" + "  [size] TEXT, \n"
				+ "  [complete] TEXT DEFAULT (0), " + " [phone] TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: a database at version 1, opened with DB_VERSION 2, gets the extras column
		// added, and its existing video rows then read '{}' for it.
		if (oldVersion == 1) {
			db.execSQL("ALTER TABLE video ADD COLUMN extras TEXT DEFAULT '{}'; ");
		}
	}

	// removes the course_video entry once no video of that course is left
	public void removeCourseVideoIfUnused(String courseid) {
		// Does nothing when no course_video row exists for this course and the phone field.
		if (hasCourseVideo(courseid)) {
			// Counts video rows of the course for the phone field, complete or not.
			List<Map<String, Object>> mapList = getVideosByCourse(courseid);
			if (mapList.size() == 0) {
				// Deletes by the phone field, so other users' entries for the same course stay.
				deleteCourseVideo(courseid);
			}
		}
	}

	public boolean deleteCourseFile(String id) {
		// Returns true whenever the delete runs, including when nothing matched.
		String sql = "delete from course_file where id = ? and phone = ?;";
		String[] bindArgs = { id, phone };
		return execSql(sql, bindArgs);
	}

	public boolean deleteCourseVideo(String id) {
		String sql = "delete from course_video where id = ? and phone = ?;";
		String[] bindArgs = { id, phone };
		return execSql(sql, bindArgs);
	}

	public boolean deleteFile(String id) {
		// Removes only this user's row. The course_file entry stays until removeCourseFileIfUnused
		// is called for the course.
		String sql = "delete from file where id = ? and phone = ?;";
		String[] bindArgs = { id, phone };
		return execSql(sql, bindArgs);
	}

	public boolean deleteFilesByCourse(String id) {
		// Deletes every file row of the course for the phone field in one statement and leaves the
		// course_file entry in place.
		String sql = "delete from file where courseid = ? and phone = ?;";
		String[] bindArgs = { id, phone };
		return execSql(sql, bindArgs);
	}

	public boolean deleteVideo(String id) {
		// Removes only this user's row for the id. The course_video entry stays until
		// removeCourseVideoIfUnused is called.
		String sql = "delete from video where id = ? and phone = ?;";
		String[] bindArgs = { id, phone };
		return execSql(sql, bindArgs);
	}

	public boolean deleteVideosByCourse(String id) {
		// Deletes every video row of the course for the phone field in one statement and leaves
		// the course_video entry in place.
		String sql = "delete from video where courseid = ? and phone = ?;";
		String[] bindArgs = { id, phone };
		return execSql(sql, bindArgs);
	}
}
