/*
 * Stores saved accounts in one SQLite table and reads rows back as UserInforBean lists ordered by
 * descending auto-increment id. Every public method goes through db(), which builds the open
 * helper once from the application context and returns its writable database. Values are bound as
 * ? arguments, while column names are joined into the SQL as given, so callers must pass real
 * column names. Readers close their cursors themselves; the database itself stays open.
 */
package com.a602.game602sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts saved on this device. Rows come back newest first: a login deletes the old row of a
 * name and inserts it again, so the last account used is at index 0.
 */
public class SqlLiteUtils {

    private static SqlLiteUtils sqlLiteUtils;
    private DbHelper helper;

    private SqlLiteUtils() {
    }

    public static SqlLiteUtils getIntence() {
        if (sqlLiteUtils == null) {
            synchronized (SqlLiteUtils.class) {
                if (sqlLiteUtils == null) {
                    sqlLiteUtils = new SqlLiteUtils();
                }
            }
        }
        return sqlLiteUtils;
    }

    /**
     * Synchronized so concurrent first calls create only one helper; the application context keeps
     * the helper from holding on to an activity.
     */
    private synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new DbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public List<UserInforBean> queryAll(Context context) {
        // Null columns selects every column; ordering by ID DESC puts the most recently inserted
        // row at index 0.
        Cursor cursor = db(context).query(DbTableNameUtils.TABLE_NAME, null, null, null, null, null,
                DbTableNameUtils.ID + " DESC");
        return read(cursor);
    }

    /**
     * A null value cannot be bound as a selection argument and makes the query throw rather than
     * match NULL columns.
     */
    public List<UserInforBean> query(Context context, String column, String value) {
        Cursor cursor = db(context).query(DbTableNameUtils.TABLE_NAME, null, column + "=?", new String[]{value},
                null, null, DbTableNameUtils.ID + " DESC");
        return read(cursor);
    }

    /**
     * Fetches only the id column, since just the row count is needed; 0 when nothing matches.
     */
    public int queryCount(Context context, String column, String value) {
        Cursor cursor = db(context).query(DbTableNameUtils.TABLE_NAME, new String[]{DbTableNameUtils.ID},
                column + "=?", new String[]{value}, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insert(Context context, ContentValues values) {
        return db(context).insert(DbTableNameUtils.TABLE_NAME, null, values);
    }

    /**
     * Returns how many rows were removed; 0 when none matched.
     */
    public int delete(Context context, String column, String value) {
        return db(context).delete(DbTableNameUtils.TABLE_NAME, column + "=?", new String[]{value});
    }

    /**
     * Updates the rows matching every column=value pair of the where map.
     */
    public int upData(Context context, ContentValues values, HashMap<String, String> where) {
        // Example: where {user_name: a, user_id: 7} gives "user_name=? AND user_id=?" with args
        // [a, 7]. Clause and args come from the same loop, so they stay in the same order whatever
        // order the HashMap yields. An empty map gives an empty clause, which updates every row.
        StringBuilder clause = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Map.Entry<String, String> e : where.entrySet()) {
            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            clause.append(e.getKey()).append("=?");
            args.add(e.getValue());
        }
        return db(context).update(DbTableNameUtils.TABLE_NAME, values, clause.toString(), args.toArray(new String[0]));
    }

    private List<UserInforBean> read(Cursor cursor) {
        List<UserInforBean> list = new ArrayList<>();
        try {
            // The cursor starts before the first row, so moveToNext both advances and ends the
            // loop after the last row.
            while (cursor.moveToNext()) {
                UserInforBean bean = new UserInforBean();
                bean.setUser_name(text(cursor, DbTableNameUtils.USER_NAME));
                bean.setPassword(text(cursor, DbTableNameUtils.USER_PASSWORD));
                bean.setUser_id(text(cursor, DbTableNameUtils.USER_ID));
                bean.setUser_token(text(cursor, DbTableNameUtils.USER_TOKEN));
                bean.setSession_token(text(cursor, DbTableNameUtils.USER_SESS_TOKEN));
                bean.setTelephone_number(text(cursor, DbTableNameUtils.USER_TELE_NUMBER));
                bean.setSet_pass(text(cursor, DbTableNameUtils.SET_PASS));
                bean.setRealname(text(cursor, DbTableNameUtils.USER_REALNAME));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Throws if the column is missing from the cursor; a SQL NULL comes back as a null string.
     */
    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DbTableNameUtils.DB_NAME, null, DbTableNameUtils.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet. AUTOINCREMENT keeps ids rising,
            // which the DESC ordering relies on for newest-first.
            db.execSQL("CREATE TABLE " + DbTableNameUtils.TABLE_NAME + " ("
                    + DbTableNameUtils.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DbTableNameUtils.USER_NAME + " TEXT, "
                    + DbTableNameUtils.USER_PASSWORD + " TEXT, "
                    + DbTableNameUtils.USER_ID + " TEXT, "
                    + DbTableNameUtils.USER_TOKEN + " TEXT, "
                    + DbTableNameUtils.USER_SESS_TOKEN + " TEXT, "
                    + DbTableNameUtils.USER_TELE_NUMBER + " TEXT, "
                    + DbTableNameUtils.SET_PASS + " TEXT, "
                    + DbTableNameUtils.USER_REALNAME + " TEXT)");
        }

        /**
         * Empty, so raising DB_VERSION leaves the existing table and its rows unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
