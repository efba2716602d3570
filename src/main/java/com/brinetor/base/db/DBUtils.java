/*
 * Inserts an id into the collection table through the shared helper, and returns false if the
 * statement throws.
 */
package com.brinetor.base.db;

import android.content.Context;

public class DBUtils
{

	private MySQLiteOpenHelper dbHelper;

	public DBUtils(Context context)
	{
		dbHelper = MySQLiteOpenHelper.getInstance(context);
	}

	public boolean addToCollection(String id)
	{
		return dbHelper.execSql("insert into collection (id) values (?);",
				new String[]
				{ id });
	}

}
