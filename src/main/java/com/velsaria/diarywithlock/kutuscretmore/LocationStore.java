/*
 * Reads and writes rows of table_location keyed by note id and note section. Each operation runs
 * on its own AsyncTask with a fresh NoteDatabase, which is opened in doInBackground and closed in
 * onPostExecute after any callback. Saving calls deleteLocation for the pair before inserting the
 * new values.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.velsaria.diarywithlock.NoteDatabase;

public final class LocationStore 
{
	/**
	 * Queries for rows that match both noteId and noteSection. The callback receives the first
	 * match, or null when there is none, and runs on the main thread.
	 */
	public static void loadLocation(final Context context, final String noteId, final String noteSection, final LocationCallback callback)
	{
		AsyncTask<Void, Void, LocationInfo> task = new AsyncTask<Void, Void, LocationInfo>() 
		{
			private LocationInfo location;
			private final NoteDatabase noteDatabase;

			{
				noteDatabase = new NoteDatabase(context);
				location = null;
			}

			@Override
			protected LocationInfo doInBackground(Void[] params) 
			{
				noteDatabase.openDatabase();
				Cursor cursor = noteDatabase.database.query("table_location", null, "loc_note_id=? AND note_bolum=?",
						new String[]{noteId, noteSection}, null, null, null);
				LocationInfo info;
				// An empty or null cursor yields null rather than an empty LocationInfo.
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
				{
					info = new LocationInfo();
					info.id = cursor.getLong(cursor.getColumnIndex("_id"));
					info.noteId = cursor.getString(cursor.getColumnIndex("loc_note_id"));
					info.address = cursor.getString(cursor.getColumnIndex("loc_address"));
					info.latitude = cursor.getString(cursor.getColumnIndex("loc_latitude"));
					info.longitude = cursor.getString(cursor.getColumnIndex("loc_longtitude"));
					info.noteSection = cursor.getString(cursor.getColumnIndex("note_bolum"));
					info.name = cursor.getString(cursor.getColumnIndex("loc_name"));
				}
				else
				{
					info = null;
				}
				// The cursor is closed in both branches before the result is returned.
				if (cursor != null)
					cursor.close();
				location = info;
				return location;
			}

			@Override
			protected void onPostExecute(LocationInfo result) 
			{
				if (callback != null) 
					callback.onLocationLoaded(result);
				// The callback runs before the database is closed.
				noteDatabase.closeDatabase();
			}
		};
		task.execute();           
	}

	/**
	 * Removes any stored location for the note id and section, then inserts one row built from the
	 * fields of location.
	 */
	public static void saveLocation(final Context context, final LocationInfo location)
	{
		AsyncTask<Void, Void, Long> task = new AsyncTask<Void, Void, Long>() 
		{
			private long rowId = -1L;
			private final NoteDatabase noteDatabase;
			private final ResultCallback callback = null;

			{
				noteDatabase = new NoteDatabase(context);
			}

			@Override
			protected Long doInBackground(Void[] params) 
			{
				noteDatabase.openDatabase();
				noteDatabase.deleteLocation(location.noteId,location.noteSection);
				ContentValues values = new ContentValues();
				values.put("loc_note_id", location.noteId);
				values.put("loc_address", location.address);
				values.put("loc_latitude", location.latitude);
				values.put("loc_longtitude", location.longitude);
				values.put("note_bolum", location.noteSection);
				values.put("loc_name", location.name);
				// SQLiteDatabase.insert returns the new row id, or -1 on failure, which is the
				// value onPostExecute tests.
				rowId = noteDatabase.database.insert("table_location", null, values);
				return rowId; 
			}

			@Override
			protected void onPostExecute(Long result) 
			{
				if (result != -1L) 
				{
					if (callback != null)
						callback.onResult(true);
				} 
				else 
				{
					if (callback != null) 
						callback.onResult(false);
				}
				noteDatabase.closeDatabase();
			}
		};
		task.execute();
	}
}
