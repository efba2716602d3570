/*
 * Maps ColumnModel objects to rows of one SQLite table by hand. For writes, toValues turns an
 * entity into column values; for reads, query takes rows back in COLUMNS order into the
 * ColumnModel constructor. Inserts store the new row id back into the entity's _id, which update
 * and delete then use to find the row. QueryBuilder collects equality conditions and a sort order,
 * then runs through the same query method, so every read shares one column order.
 */
package daodb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinetor.column.model.ColumnModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏下载音频表 COLUMN_MODEL 的数据访问，方法名沿用 greenDAO 的名字：insert、insertOrReplace、
 * insertInTx、update、delete、deleteInTx、queryBuilder；queryRaw 在这里取一个列名，查该列等于值的行。
 * 所有值都作为参数传给 SQLite。
 */
public class ColumnModelDao {

    public static final String TABLENAME = "COLUMN_MODEL";

    /**
     * query reads columns by their index in this array, so the order must match the ColumnModel
     * constructor's parameters; for example, index 13 is AUDIOID, read with getInt.
     */
    private static final String[] COLUMNS = {"_id", "ID", "AUDIO_NAME", "TIME_LONG", "SIZE", "IS_LOCAL",
            "AUTHOR", "COLUMN_ID", "COLUMN_NAME", "MODULE_ID", "MODULE_NAME", "SOURCE_PATH", "PATH",
            "AUDIOID", "USERPHONE", "COLUMNIMGPATH", "MODULE_IMG", "CREATE_TIME"};

    /**
     * Only these three columns can be used in builder conditions and ordering.
     */
    public static class Properties {
        public static final Property Id = new Property("ID");
        public static final Property IsLocal = new Property("IS_LOCAL");
        public static final Property Audioid = new Property("AUDIOID");
    }

    public static class Property {
        private final String column;

        Property(String column) {
            this.column = column;
        }

        /** 等于 value 的条件 */
        public WhereCondition eq(Object value) {
            // String.valueOf turns null into the text "null", so eq(null) matches that text rather
            // than SQL NULL.
            return new WhereCondition(column + "=?", String.valueOf(value));
        }
    }

    /**
     * Holds one SQL fragment with a single ? and the argument that fills it.
     */
    public static class WhereCondition {
        private final String sql;
        private final String arg;

        WhereCondition(String sql, String arg) {
            this.sql = sql;
            this.arg = arg;
        }
    }

    /** 查询构造：where 加条件，orderAsc 升序，build 完成构造，list 取列表，unique 取第一条 */
    public class QueryBuilder {
        /**
         * Conditions are joined with AND in the order they are added. For example,
         * where(Id.eq(5)).where(IsLocal.eq(1)) gives ID=? AND IS_LOCAL=? with the arguments "5"
         * and "1".
         */
        private final StringBuilder where = new StringBuilder();
        private final List<String> args = new ArrayList<>();
        private String orderBy;

        public QueryBuilder where(WhereCondition condition) {
            where.append(where.length() == 0 ? "" : " AND ").append(condition.sql);
            args.add(condition.arg);
            return this;
        }

        public QueryBuilder orderAsc(Property property) {
            // A later orderAsc replaces the earlier one, so only one sort column is kept.
            orderBy = property.column + " ASC";
            return this;
        }

        /**
         * Returns the same builder, so conditions can still be added afterwards.
         */
        public QueryBuilder build() {
            return this;
        }

        public List<ColumnModel> list() {
            // With no conditions the selection is null and every row is returned.
            return query(where.length() == 0 ? null : where.toString(), args.toArray(new String[0]), orderBy);
        }

        public ColumnModel unique() {
            List<ColumnModel> list = list();
            // Without orderAsc, which matching row comes first is up to SQLite; with no match the
            // result is null.
            return list.isEmpty() ? null : list.get(0);
        }
    }

    private final SQLiteDatabase db;

    public ColumnModelDao(SQLiteDatabase db) {
        this.db = db;
    }

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on every start without error; the column order here matches
        // COLUMNS.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " ID INTEGER NOT NULL, AUDIO_NAME TEXT, TIME_LONG TEXT, SIZE TEXT, IS_LOCAL TEXT, AUTHOR TEXT,"
                + " COLUMN_ID INTEGER NOT NULL, COLUMN_NAME TEXT, MODULE_ID INTEGER NOT NULL, MODULE_NAME TEXT,"
                + " SOURCE_PATH TEXT, PATH TEXT, AUDIOID INTEGER NOT NULL, USERPHONE TEXT, COLUMNIMGPATH TEXT,"
                + " MODULE_IMG TEXT, CREATE_TIME TEXT)");
    }

    public long insert(ColumnModel entity) {
        // insertOrThrow throws SQLException on a constraint failure, such as a duplicate _id,
        // instead of returning -1.
        long key = db.insertOrThrow(TABLENAME, null, toValues(entity));
        // The new row id is written back so that later update or delete calls on this entity find
        // its row.
        entity.setI_d(key);
        return key;
    }

    public long insertOrReplace(ColumnModel entity) {
        // If the entity's _id matches an existing row, SQLite deletes that row and inserts this
        // one; with no _id, a new row is added.
        long key = db.replaceOrThrow(TABLENAME, null, toValues(entity));
        entity.setI_d(key);
        return key;
    }

    public void insertInTx(List<ColumnModel> entities) {
        // All inserts commit together. If any insert throws, setTransactionSuccessful is skipped
        // and endTransaction rolls every row back, but the entities before the failing one keep
        // the _id they were given.
        db.beginTransaction();
        try {
            for (ColumnModel entity : entities) {
                insert(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void update(ColumnModel entity) {
        // The row is found by _id; a null _id becomes the text "null" and matches no row.
        db.update(TABLENAME, toValues(entity), "_id=?", new String[]{String.valueOf(entity.getI_d())});
    }

    public void delete(ColumnModel entity) {
        db.delete(TABLENAME, "_id=?", new String[]{String.valueOf(entity.getI_d())});
    }

    public void deleteInTx(List<ColumnModel> entities) {
        // Rows are deleted one call at a time, so an exception partway through leaves the earlier
        // deletions in place.
        for (ColumnModel entity : entities) {
            delete(entity);
        }
    }

    public QueryBuilder queryBuilder() {
        return new QueryBuilder();
    }

    /** 列 column 等于 value 的所有行 */
    public List<ColumnModel> queryRaw(String column, String value) {
        // The column must be one of COLUMNS, matched without regard to case, and the listed name
        // is what goes into the SQL. The value always goes in as an argument; for example,
        // queryRaw("audioid", "7") runs AUDIOID=? with "7".
        for (String name : COLUMNS) {
            if (name.equalsIgnoreCase(column)) {
                return query(name + "=?", new String[]{value}, null);
            }
        }
        // An unknown column name throws before any query runs.
        throw new IllegalArgumentException("no column " + column);
    }

    private List<ColumnModel> query(String selection, String[] args, String orderBy) {
        List<ColumnModel> list = new ArrayList<>();
        // Columns are requested in COLUMNS order so the fixed indexes used below line up.
        Cursor c = db.query(TABLENAME, COLUMNS, selection, args, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                // Index 0 is _id, read as a long; the int reads at 1, 7, 9 and 13 are the INTEGER
                // NOT NULL columns.
                list.add(new ColumnModel(c.getLong(0), c.getInt(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getString(8),
                        c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getInt(13),
                        c.getString(14), c.getString(15), c.getString(16), c.getString(17)));
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
        return list;
    }

    private static ContentValues toValues(ColumnModel m) {
        ContentValues v = new ContentValues();
        // _id is left out when null, so SQLite assigns the next AUTOINCREMENT id.
        if (m.getI_d() != null) {
            v.put("_id", m.getI_d());
        }
        v.put("ID", m.getId());
        v.put("AUDIO_NAME", m.getAudioName());
        v.put("TIME_LONG", m.getTime_long());
        v.put("SIZE", m.getSize());
        v.put("IS_LOCAL", m.getIsLocal());
        v.put("AUTHOR", m.getAuthor());
        v.put("COLUMN_ID", m.getColumn_id());
        v.put("COLUMN_NAME", m.getColumn_name());
        v.put("MODULE_ID", m.getModule_id());
        v.put("MODULE_NAME", m.getModule_name());
        v.put("SOURCE_PATH", m.getSource_path());
        v.put("PATH", m.getPath());
        v.put("AUDIOID", m.getAudioid());
        v.put("USERPHONE", m.getUserphone());
        v.put("COLUMNIMGPATH", m.getColumnimgpath());
        v.put("MODULE_IMG", m.getModule_img());
        v.put("CREATE_TIME", m.getCreate_time());
        return v;
    }
}
