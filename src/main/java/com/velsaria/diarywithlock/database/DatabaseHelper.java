/*
 * Creates a version-1 SQLite database under the given name. On first creation it builds PRO_TABLE
 * with an autoincrement ID and text USERNAME, PRO and ANDROID columns.
 */
package com.velsaria.diarywithlock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table PRO_TABLE( ID integer primary key autoincrement,USERNAME  text, PRO  text, ANDROID text); ");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
