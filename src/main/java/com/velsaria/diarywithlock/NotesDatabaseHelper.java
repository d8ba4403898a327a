/*
 * Owns the app's SQLite schema at version 5. A fresh install gets every table from onCreate, and a
 * database at versions 1 to 4 is brought to 5 by onUpgrade. Each upgrade branch runs inside one
 * transaction, so a failing statement rolls that branch back and the exception propagates out of
 * the open call. Only the exact pairs 1 to 5, 2 to 5, 3 to 5 and 4 to 5 are handled; any other
 * pair passes through onUpgrade with no change.
 */
package com.velsaria.diarywithlock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class NotesDatabaseHelper extends SQLiteOpenHelper
{
	NotesDatabaseHelper(Context context, String name) {
		// SQLiteOpenHelper compares this 5 against the stored version to decide whether onCreate
		// or onUpgrade runs. Raising it without a matching onUpgrade branch would leave the schema
		// unchanged.
		super(context, name, null, 5);
	}
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// The Note constructor parameter names follow this table's columns. folderid, okuma,
		// note_color and note_textcolor are the ones that onUpgrade adds to older databases by
		// ALTER.
		db.execSQL("CREATE TABLE tablenotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, note TEXT, renk INTEGER, kilit TEXT, tarih TEXT, duzen TEXT, " + " photo TEXT,  video TEXT,  ses TEXT,  alarm TEXT, folderid TEXT, okuma INTEGER, note_color INTEGER, note_textcolor INTEGER);");
		// Columns here and in deletenotes and calendernotes carry no declared type, so SQLite
		// gives them no type affinity and stores each value as it is bound.
		db.execSQL("CREATE TABLE archivenotes (_id integer primary key autoincrement,archive_title, archive_note, archive_renk, archive_kilit, archive_tarih, archive_duzen, " +
				"archive_photo, archive_video, archive_ses, archive_color, archive_textcolor  );");
		db.execSQL("CREATE TABLE deletenotes (_id integer primary key autoincrement,delete_title, delete_note, delete_renk, delete_kilit, delete_tarih, delete_duzen, " +
				"delete_photo, delete_video, delete_ses, delete_silme, delete_color, delete_textcolor  );");	  
		db.execSQL("CREATE TABLE item_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_name TEXT, item_details TEXT, item_image_name TEXT, item_image_path TEXT, item_position INTEGER, item_select INTEGER, item_obid INTEGER);");
		// LOGIN is created only here and never in onUpgrade, so every upgrade branch takes it as
		// already present.
		db.execSQL("create table LOGIN( ID integer primary key autoincrement,USERNAME  text, PASSWORD text, EMAIL text,CEVAP text,SORU text,SYNC text); ");
		db.execSQL("CREATE TABLE calendernotes (_id integer primary key autoincrement,calender_title, calender_note, calender_renk, calender_kilit, calender_tarih, calender_duzen, " +
				"calender_photo, calender_video, calender_ses, calender_alarm, calender_okuma, " +
				"calender_color, calender_textcolor  );");

	    // INTEGER PRIMARY KEY without AUTOINCREMENT aliases the rowid, so SQLite may reuse the id
	    // of a deleted highest row.
	    db.execSQL("CREATE TABLE tags(_id INTEGER PRIMARY KEY,tag_name TEXT)");
	    db.execSQL("CREATE TABLE todo_tags(_id INTEGER PRIMARY KEY,todo_id INTEGER,tag_id INTEGER)");
	    // widget_id is the key here; _id is an ordinary column that can repeat.
	    db.execSQL("CREATE TABLE widget_table (widget_id INTEGER PRIMARY KEY AUTOINCREMENT, appwidgetid INTEGER, _id INTEGER, widget_color INTEGER);");
	    
		// Fresh installs get fol_color and fol_altid as NOT NULL. Databases upgraded from versions
		// 1 to 4 receive them through ALTER TABLE without that constraint, so only upgraded
		// databases can hold nulls there.
		db.execSQL("create table table_folder(_id INTEGER PRIMARY KEY AUTOINCREMENT, item_name TEXT NOT NULL, fol_id TEXT NOT NULL, " +
				"fol_icon INTEGER NOT NULL, fol_color INTEGER NOT NULL, fol_altid INTEGER NOT NULL)");
		
		db.execSQL("create table USER( ID integer primary key autoincrement,USERNAME  text, EMAIL text,  PASSWORD text, SYNCTIME text, SYNCEMAIL text); ");

		db.execSQL("create table table_location(_id INTEGER PRIMARY KEY AUTOINCREMENT, loc_note_id TEXT NOT NULL, loc_address TEXT NOT NULL, " +
				"loc_latitude TEXT NOT NULL, loc_longtitude TEXT NOT NULL, loc_name TEXT NOT NULL, note_bolum TEXT NOT NULL)");
		db.execSQL("create table table_notification(_id INTEGER PRIMARY KEY AUTOINCREMENT, notifi_id TEXT NOT NULL, notifi_title TEXT NOT NULL, " +
				"notifi_desc INTEGER NOT NULL, notifi_url TEXT NOT NULL, notifi_image TEXT NOT NULL, notifi_classname TEXT NOT NULL, " +
				"notifi_bolum TEXT NOT NULL, notifi_created TEXT NOT NULL, notifi_isread TEXT NOT NULL)");
	}
	@Override
 	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From version 1 the branch creates table_folder first, because the ALTER statements on it
		// further down would fail on a missing table.
		if ((oldVersion == 1) && (newVersion == 5)) {
			db.beginTransaction();
			try {
				// Only four columns here; fol_color and fol_altid are appended by the ALTERs
				// below, giving the same column order as onCreate.
				db.execSQL("create table table_folder(_id INTEGER PRIMARY KEY AUTOINCREMENT, item_name TEXT NOT NULL, fol_id TEXT NOT NULL, fol_icon INTEGER NOT NULL)");
				db.execSQL("ALTER TABLE tablenotes ADD COLUMN folderid TEXT");				
				db.execSQL("ALTER TABLE tablenotes ADD COLUMN okuma INTEGER");
				db.execSQL("ALTER TABLE calendernotes ADD COLUMN calender_okuma INTEGER");
				db.execSQL("ALTER TABLE table_folder ADD COLUMN fol_color INTEGER");
				db.execSQL("ALTER TABLE table_folder ADD COLUMN fol_altid INTEGER");
				db.execSQL("ALTER TABLE tablenotes ADD COLUMN note_color INTEGER");
				db.execSQL("ALTER TABLE tablenotes ADD COLUMN note_textcolor INTEGER");
				db.execSQL("ALTER TABLE calendernotes ADD COLUMN calender_color INTEGER");
				db.execSQL("ALTER TABLE calendernotes ADD COLUMN calender_textcolor INTEGER");	
				db.execSQL("ALTER TABLE archivenotes ADD COLUMN archive_color INTEGER");
				db.execSQL("ALTER TABLE archivenotes ADD COLUMN archive_textcolor INTEGER");
				db.execSQL("ALTER TABLE deletenotes ADD COLUMN delete_color INTEGER");
				db.execSQL("ALTER TABLE deletenotes ADD COLUMN delete_textcolor INTEGER");
				db.execSQL("create table USER( ID integer primary key autoincrement,USERNAME  text, EMAIL text,  PASSWORD text, " +
						"SYNCTIME text, SYNCEMAIL text); ");
						
				db.execSQL("create table table_location(_id INTEGER PRIMARY KEY AUTOINCREMENT, loc_note_id TEXT NOT NULL, loc_address TEXT NOT NULL, " +
						"loc_latitude TEXT NOT NULL, loc_longtitude TEXT NOT NULL, loc_name TEXT NOT NULL, note_bolum TEXT NOT NULL)");
						
				db.execSQL("create table table_notification(_id INTEGER PRIMARY KEY AUTOINCREMENT, notifi_id TEXT NOT NULL, notifi_title TEXT NOT NULL, " +
						"notifi_desc INTEGER NOT NULL, notifi_url TEXT NOT NULL, notifi_image TEXT NOT NULL, notifi_classname TEXT NOT NULL, " +
						"notifi_bolum TEXT NOT NULL, notifi_created TEXT NOT NULL, notifi_isread TEXT NOT NULL)");
				// Marks the work for commit. If any statement above throws, this is skipped and
				// endTransaction rolls back every change in the branch.
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
			return;
		}
		// From version 2, table_folder and tablenotes.folderid are taken to exist already, so only
		// the later columns and tables are added. Running the version 1 branch here would fail on
		// the repeated CREATE of table_folder.
		if ((oldVersion == 2) && (newVersion == 5)) {
			db.beginTransaction();
			try {
				db.execSQL("ALTER TABLE tablenotes ADD COLUMN okuma INTEGER");
				db.execSQL("ALTER TABLE calendernotes ADD COLUMN calender_okuma INTEGER");
				db.execSQL("ALTER TABLE table_folder ADD COLUMN fol_color INTEGER");
				db.execSQL("ALTER TABLE table_folder ADD COLUMN fol_altid INTEGER");
				db.execSQL("ALTER TABLE tablenotes ADD COLUMN note_color INTEGER");
				db.execSQL("ALTER TABLE tablenotes ADD COLUMN note_textcolor INTEGER");
				db.execSQL("ALTER TABLE calendernotes ADD COLUMN calender_color INTEGER");
				db.execSQL("ALTER TABLE calendernotes ADD COLUMN calender_textcolor INTEGER");					
				db.execSQL("ALTER TABLE archivenotes ADD COLUMN archive_color INTEGER");
				db.execSQL("ALTER TABLE archivenotes ADD COLUMN archive_textcolor INTEGER");
				db.execSQL("ALTER TABLE deletenotes ADD COLUMN delete_color INTEGER");
				db.execSQL("ALTER TABLE deletenotes ADD COLUMN delete_textcolor INTEGER");
				db.execSQL("create table USER( ID integer primary key autoincrement,USERNAME  text, EMAIL text,  PASSWORD text, " +
						"SYNCTIME text, SYNCEMAIL text); ");
						
				db.execSQL("create table table_location(_id INTEGER PRIMARY KEY AUTOINCREMENT, loc_note_id TEXT NOT NULL, loc_address TEXT NOT NULL, " +
						"loc_latitude TEXT NOT NULL, loc_longtitude TEXT NOT NULL, loc_name TEXT NOT NULL, note_bolum TEXT NOT NULL)");
						
				db.execSQL("create table table_notification(_id INTEGER PRIMARY KEY AUTOINCREMENT, notifi_id TEXT NOT NULL, notifi_title TEXT NOT NULL, " +
						"notifi_desc INTEGER NOT NULL, notifi_url TEXT NOT NULL, notifi_image TEXT NOT NULL, notifi_classname TEXT NOT NULL, " +
						"notifi_bolum TEXT NOT NULL, notifi_created TEXT NOT NULL, notifi_isread TEXT NOT NULL)");
				db.setTransactionSuccessful();
			}
			finally {
			db.endTransaction();
			}
			return;
		}	
		// From version 3 the okuma columns are taken to exist and USER is still missing. For
		// example, a version 3 database gains USER, the color columns on four tables,
		// table_location and table_notification.
		if ((oldVersion == 3) && (newVersion == 5)) {
			db.beginTransaction();
			try {
				db.execSQL("create table USER( ID integer primary key autoincrement,USERNAME  text, EMAIL text,  PASSWORD text, " +
						"SYNCTIME text, SYNCEMAIL text); ");
						
				db.execSQL("ALTER TABLE table_folder ADD COLUMN fol_color INTEGER");
				db.execSQL("ALTER TABLE table_folder ADD COLUMN fol_altid INTEGER");
				db.execSQL("ALTER TABLE tablenotes ADD COLUMN note_color INTEGER");
				db.execSQL("ALTER TABLE tablenotes ADD COLUMN note_textcolor INTEGER");
				db.execSQL("ALTER TABLE calendernotes ADD COLUMN calender_color INTEGER");
				db.execSQL("ALTER TABLE calendernotes ADD COLUMN calender_textcolor INTEGER");	
				db.execSQL("ALTER TABLE archivenotes ADD COLUMN archive_color INTEGER");
				db.execSQL("ALTER TABLE archivenotes ADD COLUMN archive_textcolor INTEGER");
				db.execSQL("ALTER TABLE deletenotes ADD COLUMN delete_color INTEGER");
				db.execSQL("ALTER TABLE deletenotes ADD COLUMN delete_textcolor INTEGER");
						
				db.execSQL("create table table_location(_id INTEGER PRIMARY KEY AUTOINCREMENT, loc_note_id TEXT NOT NULL, loc_address TEXT NOT NULL, " +
						"loc_latitude TEXT NOT NULL, loc_longtitude TEXT NOT NULL, loc_name TEXT NOT NULL, note_bolum TEXT NOT NULL)");
						
				db.execSQL("create table table_notification(_id INTEGER PRIMARY KEY AUTOINCREMENT, notifi_id TEXT NOT NULL, notifi_title TEXT NOT NULL, " +
						"notifi_desc INTEGER NOT NULL, notifi_url TEXT NOT NULL, notifi_image TEXT NOT NULL, notifi_classname TEXT NOT NULL, " +
						"notifi_bolum TEXT NOT NULL, notifi_created TEXT NOT NULL, notifi_isread TEXT NOT NULL)");
						
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
			return;
		}			
		// From version 4, USER is taken to exist, so this branch only adds the color columns plus
		// table_location and table_notification.
		if ((oldVersion == 4) && (newVersion == 5)) {
			db.beginTransaction();
			try {
				// ADD COLUMN fills existing rows with NULL for each new column, since none of
				// these ALTERs gives a default.
				db.execSQL("ALTER TABLE table_folder ADD COLUMN fol_color INTEGER");
				db.execSQL("ALTER TABLE table_folder ADD COLUMN fol_altid INTEGER");
				db.execSQL("ALTER TABLE tablenotes ADD COLUMN note_color INTEGER");
				db.execSQL("ALTER TABLE tablenotes ADD COLUMN note_textcolor INTEGER");
				db.execSQL("ALTER TABLE calendernotes ADD COLUMN calender_color INTEGER");
				db.execSQL("ALTER TABLE calendernotes ADD COLUMN calender_textcolor INTEGER");	
				db.execSQL("ALTER TABLE archivenotes ADD COLUMN archive_color INTEGER");
				db.execSQL("ALTER TABLE archivenotes ADD COLUMN archive_textcolor INTEGER");
				db.execSQL("ALTER TABLE deletenotes ADD COLUMN delete_color INTEGER");
				db.execSQL("ALTER TABLE deletenotes ADD COLUMN delete_textcolor INTEGER");			
				db.execSQL("create table table_location(_id INTEGER PRIMARY KEY AUTOINCREMENT, loc_note_id TEXT NOT NULL, loc_address TEXT NOT NULL, " +
						"loc_latitude TEXT NOT NULL, loc_longtitude TEXT NOT NULL, loc_name TEXT NOT NULL, note_bolum TEXT NOT NULL)");
						
				db.execSQL("create table table_notification(_id INTEGER PRIMARY KEY AUTOINCREMENT, notifi_id TEXT NOT NULL, notifi_title TEXT NOT NULL, " +
						"notifi_desc INTEGER NOT NULL, notifi_url TEXT NOT NULL, notifi_image TEXT NOT NULL, notifi_classname TEXT NOT NULL, " +
						"notifi_bolum TEXT NOT NULL, notifi_created TEXT NOT NULL, notifi_isread TEXT NOT NULL)");
				
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
			return;
		}			
	}
}
