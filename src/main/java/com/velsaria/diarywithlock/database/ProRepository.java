/*
 * Stores and reads a per-user PRO value in PRO_TABLE of the "daily" database through
 * DatabaseHelper. Every public operation first calls openDatabase, which reuses the held
 * connection or reopens it when it is missing or closed, so each method still works after an
 * earlier one closed it. Insert and update close the connection when they finish.
 */
package com.velsaria.diarywithlock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ProRepository {
    private SQLiteDatabase db;

    private DatabaseHelper helper;

    public ProRepository(Context context) {
        helper = new DatabaseHelper(context, "daily");
    }

    /**
     * A null or closed connection is replaced with a writable one; an open one is reused.
     */
    public final void openDatabase() {
        SQLiteDatabase current = db;
        if (current != null && !current.isOpen()) {
            db = helper.getWritableDatabase();
        } else if (db == null) {
            db = helper.getWritableDatabase();
        }
    }

    private void closeDatabase() {
        SQLiteDatabase current = db;
        if (current != null && current.isOpen()) {
            db.close();
        }
    }

    /**
     * Adds a new row even when the user name already exists.
     */
    public final void insertPro(String username, String pro, String android) {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("USERNAME", username);
        contentValues.put("PRO", pro);
        contentValues.put("ANDROID", android);
        db.insert("PRO_TABLE", null, contentValues);
        closeDatabase();
    }

    // Returns "NOT EXIST" when no row matches the user name.
    public final String queryPro(String username) {
        openDatabase();
        Cursor query = db.query("PRO_TABLE", null, "USERNAME =?", new String[]{username}, null, null, null);
        if (query.getCount() <= 0) {
            query.close();
            return "NOT EXIST";
        }
        // With several rows for the name, the PRO of the first row returned is used.
        query.moveToFirst();
        String string = query.getString(query.getColumnIndex("PRO"));
        query.close();
        closeDatabase();
        return string;
    }

    public final void updatePro(String username, String pro, String android) {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("USERNAME", username);
        contentValues.put("PRO", pro);
        contentValues.put("ANDROID", android);
        // Rewrites all three columns of every row whose USERNAME matches; no row is added when
        // none matches.
        db.update("PRO_TABLE", contentValues, "USERNAME = ?", new String[]{username});
        closeDatabase();
    }
}
