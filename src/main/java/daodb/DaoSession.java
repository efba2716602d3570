/*
 * Holds the one ColumnModelDao built on the given database in the constructor and hands it out
 * through its getter.
 */
package daodb;

import android.database.sqlite.SQLiteDatabase;

/**
 * 一个数据库连接上的 DAO 集合，本应用只有专栏下载音频表
 */
public class DaoSession {

    private final ColumnModelDao columnModelDao;

    public DaoSession(SQLiteDatabase db) {
        columnModelDao = new ColumnModelDao(db);
    }

    public ColumnModelDao getColumnModelDao() {
        return columnModelDao;
    }
}
