/*
 * Holds the constants that the saved-accounts database is built and queried with, so each name is
 * defined in one place.
 */
package com.a602.game602sdk.db;

/**
 * Names of the saved-accounts database, its table and columns (SqlLiteUtils).
 */
public class DbTableNameUtils {
    public static final String DB_NAME = "s668wan_user.db";
    /**
     * When given to SQLiteOpenHelper, a higher value triggers onUpgrade on devices that hold an
     * older database.
     */
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "user_infor";
    /**
     * _id is the row-id column name that Android's CursorAdapter requires.
     */
    public static final String ID = "_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_PASSWORD = "password";
    public static final String USER_ID = "user_id";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_SESS_TOKEN = "session_token";
    public static final String USER_TELE_NUMBER = "telephone_number";
    public static final String SET_PASS = "set_pass";
    public static final String USER_REALNAME = "realname";
}
