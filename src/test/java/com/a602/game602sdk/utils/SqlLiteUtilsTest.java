/*
 * Runs SqlLiteUtils's saved-account table through one sequence: three inserts, a re-save of alice
 * by delete then insert, a phone update, a lookup with a quoted value, and a delete. queryAll must
 * list rows with the newest insert first, which is how the first row becomes the auto-login
 * account. Every row comes from row(), so each stored value can be traced back to its name and id.
 */
package com.a602.game602sdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/** The saved accounts: newest first, as login re-saves an account by delete then insert. */
@RunWith(RobolectricTestRunner.class)
public class SqlLiteUtilsTest {

    /**
     * Derives password and token from the arguments, so asserts can tell which row came back:
     * row("alice", "1") stores "pw-alice" and "tok-1".
     */
    private static ContentValues row(String name, String id) {
        ContentValues values = new ContentValues();
        values.put(DbTableNameUtils.USER_NAME, name);
        values.put(DbTableNameUtils.USER_PASSWORD, "pw-" + name);
        values.put(DbTableNameUtils.USER_ID, id);
        values.put(DbTableNameUtils.USER_TOKEN, "tok-" + id);
        values.put(DbTableNameUtils.SET_PASS, "1");
        return values;
    }

    @Test
    public void accountsComeBackNewestFirstAndFollowUpdatesAndDeletes() {
        Context context = RuntimeEnvironment.getApplication();
        SqlLiteUtils db = SqlLiteUtils.getIntence();
        db.insert(context, row("alice", "1"));
        db.insert(context, row("bob", "2"));
        db.insert(context, row("carol", "3"));

        // alice logs in again: her row is replaced, so she becomes the first (auto-login) account
        assertEquals(1, db.queryCount(context, DbTableNameUtils.USER_NAME, "alice"));
        // Deleting then reinserting makes alice the newest row, so the order becomes alice, carol,
        // bob, while the count stays three.
        db.delete(context, DbTableNameUtils.USER_NAME, "alice");
        db.insert(context, row("alice", "1"));
        List<UserInforBean> all = db.queryAll(context);
        assertEquals(3, all.size());
        assertEquals("alice", all.get(0).getUser_name());
        assertEquals("tok-1", all.get(0).getUser_token());
        assertEquals("pw-alice", all.get(0).getPassword());
        assertEquals("carol", all.get(1).getUser_name());
        assertEquals("bob", all.get(2).getUser_name());

        ContentValues phone = new ContentValues();
        phone.put(DbTableNameUtils.USER_TELE_NUMBER, "13800000000");
        HashMap<String, String> where = new HashMap<>();
        where.put(DbTableNameUtils.USER_NAME, "bob");
        // upData sets only the given column, on the rows that match the where map; carol's number
        // stays null.
        db.upData(context, phone, where);
        assertEquals("13800000000",
                db.query(context, DbTableNameUtils.USER_NAME, "bob").get(0).getTelephone_number());
        assertEquals(null, db.query(context, DbTableNameUtils.USER_NAME, "carol").get(0).getTelephone_number());
        // a value with a quote is data, not SQL
        assertEquals(0, db.queryCount(context, DbTableNameUtils.USER_NAME, "bob' OR '1'='1"));

        // After the delete, carol counts 0 and only alice and bob remain.
        db.delete(context, DbTableNameUtils.USER_NAME, "carol");
        assertEquals(0, db.queryCount(context, DbTableNameUtils.USER_NAME, "carol"));
        assertEquals(2, db.queryAll(context).size());
    }
}
