/*
 * Opens a single shared SQLite database on first use and gives callers helpers that run
 * statements, count rows and turn query results into lists of string maps. Every helper works on
 * the one database opened in the constructor. onCreate builds all nine tables on a fresh install.
 * onUpgrade either moves an install at version 5 or 6 forward step by step, or drops every table
 * and rebuilds it, which loses the stored data.
 */
package com.brinetor.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySQLiteOpenHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "teacher.db";
	/**
	 * Raising this value makes an older install run onUpgrade on its next open, for example from 6
	 * to 7.
	 */
	private static final int DATABASE_VERSION = 7;
	/**
	 * Opened once in the constructor and used by every query and exec method.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Shared singleton, so all callers use the same open connection.
	 */
	private static MySQLiteOpenHelper instance = null;

	public MySQLiteOpenHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);// 这里传入数据库名和版本号，可以在这里做简单的数据库升级处理。

		// 此方法返回一个打开的数据库，并执行OnCreate 和onUpgrade，用以创建或者升级数据库。
		database = this.getReadableDatabase();
	}

	/**
	 * Synchronized so that two threads cannot both see null and build two helpers. Only the first
	 * caller's context is used, and later contexts are ignored.
	 */
	public static synchronized MySQLiteOpenHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new MySQLiteOpenHelper(context);
		}
		return instance;
	}

	/**
	 * Walks the cursor from its current position to the end. Each row becomes a map from column
	 * name to the text value, so a row with _id 3 gives "_id" mapped to "3". A query with no rows
	 * gives an empty list.
	 */
	public List<Map<String, Object>> cursorToList(Cursor cursor)
	{
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		String[] columnNames = cursor.getColumnNames();
		while (cursor.moveToNext())
		{
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < columnNames.length; i++)
			{
				map.put(columnNames[i], cursor.getString(i));
			}
			mapList.add(map);
		}
		// The cursor is closed here, so the caller must not use it after this call.
		cursor.close();
		return mapList;
	}

	/**
	 * Any exception from the statement is caught and reported only as false, and its message is
	 * dropped.
	 */
	public boolean execSql(String sql, Object[] bindArgs)
	{
		try
		{
			database.execSQL(sql, bindArgs);
			return true;
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Returns the number of rows the query yields, not a value inside them. A "select count(*)"
	 * query therefore gives 1, whatever the table holds.
	 */
	public int queryCount(String sql, String args[])
	{
		Cursor cursor = database.rawQuery(sql, args);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * The cursor is returned open, so the caller must close it.
	 */
	public Cursor queryCursor(String sql, String args[])
	{
		return database.rawQuery(sql, args);
	}

	/**
	 * cursorToList closes the cursor before the list is returned.
	 */
	public List<Map<String, Object>> queryList(String sql, String args[])
	{
		Cursor cursor = database.rawQuery(sql, args);
		List<Map<String, Object>> list = cursorToList(cursor);
		return list;
	}

	/**
	 * Runs only when the database file is first created, inside the getReadableDatabase call in
	 * the constructor.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// 调用时间：如果需要创建的话，是在打开数据库的时候调用
		// 创建一个名字为question, _id 为主键并且自增长的表。
		db.execSQL("CREATE TABLE [question] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "  [id] TEXT, \n" + "  [title] TEXT, \n"
				+ "  [item_a] TEXT, \n" + "  [item_b] TEXT, \n"
				+ "  [item_c] TEXT, \n" + "  [item_d] TEXT, \n"
				+ "  [item_e] TEXT, \n" + "  [item_f] TEXT, \n"
				+ "  [type] TEXT, \n" + "  [answer] TEXT, \n"
				+ "  [edu_id] TEXT, \n" + "  [questionanalysis] TEXT, \n"
				+ "  [difficulty] TEXT, \n" + "  [distinguish] TEXT, "
				+ " [year] TEXT, " + " [province] TEXT, " + " [cover] TEXT,"+ " [questionid] TEXT);");
		Log.i("MySQLiteOpenHelper", "create question success");

		// 创建一个名字为questionitems, _id 为主键并且自增长的表。
		db.execSQL("CREATE TABLE [question_items] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "  [id] TEXT, \n" + "  [questionid] TEXT, \n"
				+ "  [type] TEXT DEFAULT (1), \n" + "  [title] TEXT, \n"
				+ "  [item_a] TEXT, \n" + "  [item_b] TEXT, \n"
				+ "  [item_c] TEXT, \n" + "  [item_d] TEXT, \n"
				+ "  [item_e] TEXT, \n" + "  [item_f] TEXT, \n"
				+ "  [answer] TEXT, \n" + "  [edu_id] TEXT, \n"
				+ "  [questionanalysis] TEXT, \n" + "  [difficulty] TEXT, \n"
				+ "  [distinguish] TEXT, " + " [year] TEXT, "
				+ " [province] TEXT, " + " [cover] TEXT);");
		Log.i("MySQLiteOpenHelper", "create question_items success");

		// 创建一个名字为 collection的表。主键为_id。
		db.execSQL("CREATE TABLE [collection] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "  [id] TEXT);");
		Log.i("MySQLiteOpenHelper", "create collection success");
		// 创建一个名字为 news的表。主键为_id。
		db.execSQL("CREATE TABLE [news] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "  [newsid] TEXT);");
		Log.i("MySQLiteOpenHelper", "create news success");

		// question_id,question_item_id,answer,result,。orders,objective,是否已批改，score分数
		db.execSQL("CREATE TABLE [history] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "  [questionid] TEXT, \n"
				+ "  [questionitemid] TEXT DEFAULT (0), \n"
				+ "  [orders] TEXT, \n" + "  [answer] TEXT, \n"
				+ "  [result] TEXT,\n" + "  [objective] TEXT, " + " [score] TEXT, "
				+ " [isjudge] TEXT DEFAULT (0));");
		Log.i("MySQLiteOpenHelper", "create history success");

	
		// 创建一个名字为 personalstats的表。为个人统计表
		db.execSQL("CREATE TABLE  personalstats\n"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "count TEXT,\nerror TEXT,\na_count TEXT,\nb_count TEXT,\nc_count "
				+ "TEXT,\nd_count TEXT,\ne_count TEXT,\nf_count TEXT,\nquestionid TEXT," + "\nquestionitemid TEXT);\n");
		Log.i("MySQLiteOpenHelper", "create personalstats success");
		
		// 创建一个名字为 globalstats的表。为全局做表
		db.execSQL("CREATE TABLE  globalstats\n"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "count TEXT,\nerror TEXT,\na_count TEXT,\nb_count TEXT,\nc_count "
				+ "TEXT,\nd_count TEXT,\ne_count TEXT,\nf_count TEXT,\nycx TEXT,"
				+ "\nquestionid TEXT,\nquestionitemid TEXT);\n");
		Log.i("MySQLiteOpenHelper", "create globalstats success");

		// Stores a flag, an edu id, a phone and an id for each row.
		db.execSQL("CREATE TABLE  subjectiveids\n"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "edu_flag TEXT,\nedu_id TEXT,\nphone TEXT,\nid TEXT);\n");

		Log.i("MySQLiteOpenHelper", "create subjectiveids success");
		db.execSQL("CREATE TABLE [notice] (\n"
				+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
				+ "phone TEXT,\n"
				+ "  [id] TEXT);");
		Log.i("MySQLiteOpenHelper", "create notice success");
	}

	/**
	 * Only installs at version 5 or 6 keep their tables. Every other old version goes through the
	 * default branch and loses all of its data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if (newVersion > oldVersion)
		{
			// The step is chosen by the installed version, and each step falls through to the later ones.
			switch (oldVersion)
			{
			// From version 5, question and question_items are rebuilt empty, without questionid.
			// Case 6 then adds that column, so the final question table matches the one built in
			// onCreate.
			case 5:
				db.execSQL("DROP TABLE IF EXISTS question");
				db.execSQL("DROP TABLE IF EXISTS question_items");

				db.execSQL("CREATE TABLE [question] (\n"
						+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
						+ "  [id] TEXT, \n" + "  [title] TEXT, \n"
						+ "  [item_a] TEXT, \n" + "  [item_b] TEXT, \n"
						+ "  [item_c] TEXT, \n" + "  [item_d] TEXT, \n"
						+ "  [item_e] TEXT, \n" + "  [item_f] TEXT, \n"
						+ "  [type] TEXT, \n" + "  [answer] TEXT, \n"
						+ "  [edu_id] TEXT, \n" + "  [questionanalysis] TEXT, \n"
						+ "  [difficulty] TEXT, \n" + "  [distinguish] TEXT, "
						+ " [year] TEXT, " + " [province] TEXT, "
						+ " [cover] TEXT);");

				// 创建一个名字为questionitems, _id 为主键并且自增长的表。
				db.execSQL("CREATE TABLE [question_items] (\n"
						+ "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n"
						+ "  [id] TEXT, \n" + "  [questionid] TEXT, \n"
						+ "  [type] TEXT DEFAULT (1), \n" + "  [title] TEXT, \n"
						+ "  [item_a] TEXT, \n" + "  [item_b] TEXT, \n"
						+ "  [item_c] TEXT, \n" + "  [item_d] TEXT, \n"
						+ "  [item_e] TEXT, \n" + "  [item_f] TEXT, \n"
						+ "  [answer] TEXT, \n" + "  [edu_id] TEXT, \n"
						+ "  [questionanalysis] TEXT, \n" + "  [difficulty] TEXT, \n"
						+ "  [distinguish] TEXT, " + " [year] TEXT, "
						+ " [province] TEXT, " + " [cover] TEXT);");
				Log.i("MySQLiteOpenHelper", "update version 6 success");
			// From version 6, only questionid is added, and all rows are kept. The break stops the
			// fall through before the default branch would drop every table.
			case 6:
				db.execSQL("ALTER TABLE question ADD COLUMN questionid TEXT");
				break;
			// Every table that onCreate builds is dropped here, so that onCreate can recreate them
			// all without clashing with an existing table.
			default:
				// 升级数据库若没有什么需求的话，直接删掉表并在执行OnCreate即可，把原始数据删除。
				db.execSQL("DROP TABLE IF EXISTS question");
				db.execSQL("DROP TABLE IF EXISTS collection");
				db.execSQL("DROP TABLE IF EXISTS history");
				db.execSQL("DROP TABLE IF EXISTS question_items");
				db.execSQL("DROP TABLE IF EXISTS personalstats");
				db.execSQL("DROP TABLE IF EXISTS globalstats");
				db.execSQL("DROP TABLE IF EXISTS news");
				db.execSQL("DROP TABLE IF EXISTS subjectiveids");
				db.execSQL("DROP TABLE IF EXISTS notice");

				onCreate(db);
				break;
			}
		}
	}
}
