/*
 * Stores and reads a note-taking app's data in one SQLite database: plain notes, archived notes,
 * trashed notes, calendar notes, checklist items, folders, tags, login rows, notifications,
 * locations and widget rows. Callers call openDatabase first, because nearly every method uses the
 * shared `database` handle directly and only updatePhoto opens it itself. Sort settings from
 * SharedPreferences are loaded at construction and by refresh, then spliced into many ORDER BY
 * clauses. Reads return NoteItem, Note, FolderItem or CheckItem lists whose `section` value (1
 * notes, 2 archive, 3 trash, 4 calendar) marks the source table. Writes report through
 * TextCallback or RowIdCallback with short strings such as "true"/"false" or a row id.
 */
package com.velsaria.diarywithlock;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velsaria.diarywithlock.alcreate.CheckItem;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;
import com.velsaria.diarywithlock.kutuscretmore.FolderSelectListener;
import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;
import com.velsaria.diarywithlock.mencretemore.FolderItem;
import com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler;
import com.velsaria.diarywithlock.remidcreterlow.CalendarAlarmScheduler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Every method shares the single `database` handle below, which stays null until openDatabase
 * runs.
 */
public final class NoteDatabase{
	
	/**
	 * Builds the "MyNotes" database; openDatabase is the only place that asks it for a writable
	 * handle.
	 */
	private NotesDatabaseHelper helper;
	/**
	 * Source of randomness for generateFolderId only.
	 */
	private Random random = new Random();
    /**
     * Settings store read for the note sort keys "siralama" and "olcut", both in the constructor
     * and in refresh.
     */
    SharedPreferences preferences;
	/**
	 * Public and null until openDatabase; calling most methods before that throws
	 * NullPointerException on this field.
	 */
	public SQLiteDatabase database;
	/**
	 * Only getFolderNotes and getDeletedNotes read this: 0 sorts by creation column (tarih, or
	 * delete_silme in the trash), 1 by the duzen column, any other value by title with localized
	 * collation.
	 */
	public int sortMode;
	/**
	 * Appended verbatim after the ORDER BY column in many queries, so it must be a valid direction
	 * such as "ASC" or "DESC"; the constructor overwrites this default with the stored value.
	 */
	public String sortOrder = "DESC";
	/**
	 * Zero-padded pattern used both to parse alarm strings and to build the "now" text that
	 * getNotesByMode and getCalendarNotesByMode compare against stored dates with "<"; that text
	 * comparison follows time order only while stored values use the same pattern.
	 */
	public SimpleDateFormat dateFormat;
	
    /**
     * Only prepares the helper and reads settings; no database connection is opened here.
     */
    public NoteDatabase(Context context) {
    	helper = new NotesDatabaseHelper(context, "MyNotes");
    	preferences = context.getSharedPreferences(context.getString(R.string.pref), Context.MODE_PRIVATE);
    	// Missing keys fall back to sort mode 0 and "DESC".
    	sortMode = preferences.getInt("siralama",0);
    	sortOrder = preferences.getString("olcut", "DESC");
    	dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
    }
	
    /**
     * Cheap to call repeatedly: an open handle is kept, a closed one is replaced, and a null one
     * is created.
     */
    public final void openDatabase()
    {
    	// Covers a handle left behind by closeDatabase, which closes it but keeps the field
    	// non-null.
    	if(database != null && database.isOpen() == false)
    	{
    		database = helper.getWritableDatabase();
    	}
    	else
    	{
    		if(database == null)
    		database = helper.getWritableDatabase(); 
    	}
    }
    
    /**
     * The field keeps the closed handle, so any method other than updatePhoto fails until
     * openDatabase is called again.
     */
    public final void closeDatabase()
    {
    	if(database != null && database.isOpen())
    	{
    		database.close();
    	}
    }

    /** Reads the note sort order again, after the settings may have changed it. */
    public final void refresh()
    {
    	sortMode = preferences.getInt("siralama",0);
    	sortOrder = preferences.getString("olcut", "DESC");
    }

	/**
	 * Writes the alarm string of one calendar note and reports through `done`, which must be
	 * non-null; update returns the number of changed rows, so a missing id gives 0 and ends in
	 * onFailure("false").
	 */
	public final void setCalendarAlarm(long rowIndex, String alarm, TextCallback done) {
		final long updated_note;
		
		final ContentValues contentValues = new ContentValues();
		contentValues.put("calender_alarm", alarm);
		// The id is concatenated as a number into the WHERE clause rather than bound as an
		// argument.
		updated_note = database.update("calendernotes", contentValues, "_id=" + rowIndex, null);
		
		if (updated_note != -1 && updated_note != 0) {
			done.onSuccess("true");
		}
		else {
			done.onFailure("false");
		}
	}

	/** Returns {row id, widget color} of the widget with the given app widget id, or null. */
	public final int[] getWidgetInfo(int appWidgetId) {
		Cursor c = database.rawQuery("SELECT  * FROM widget_table WHERE appwidgetid = " + appWidgetId, null);
		// Only the first returned row is read, so if several rows share one appwidgetid the others
		// are ignored.
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();
			// Order of the result matters to callers: index 0 is the row id, index 1 the color.
			int[] info = new int[] { c.getInt(c.getColumnIndex("_id")), c.getInt(c.getColumnIndex("widget_color")) };
			c.close();
			return info;
		}
		if (c != null) c.close();
		return null;
	}

	/** Removes the widget rows that show the note with the given row id. */
	public final void deleteAll(long noteId) {
		database.delete("widget_table", "_id=?", new String[] { String.valueOf(noteId) });
	}

	/**
	 * Maps a widget row id to its app widget id; returns 0 and calls onFailure when the row is
	 * missing, when widgetId is 0, or when the stored appwidgetid is 0. Example: a row with _id 5
	 * and appwidgetid 42 returns 42 after onSuccess("true"). `done` must be non-null.
	 */
	public final int getWidgetAppId(int widgetId, TextCallback done) {
		Cursor c = database.rawQuery("SELECT  * FROM widget_table WHERE _id = " + widgetId, null);
		int appWidgetId;
		// The query still runs for widgetId 0; the check only decides whether its result is used.
		if (widgetId != 0 && c != null && c.getCount() != 0) {
			c.moveToFirst();
			appWidgetId = c.getInt(c.getColumnIndex("appwidgetid"));
			c.close();
		}
		else {
			if (c != null) c.close();
			appWidgetId = 0;
		}
		
		if (appWidgetId != 0) {
			done.onSuccess("true");
		}
		else {
			done.onFailure("false");
		}
		return appWidgetId;
	}
    
	/**
	 * Inserts a plain note with okuma set to 0 and no folderid; the new row id, or -1 when SQLite
	 * rejects the insert, is passed to myRowId, which may be null here.
	 */
	public final void insertNote(String title, String notes, int renk, String kilit, String tarih, String duzen, String photo, String video, String ses, String alarm, int note_color, int note_textcolor, RowIdCallback myRowId)
	{
		long rowID = 0;
		ContentValues contentValues = new ContentValues();
		contentValues.put("title", title);
		contentValues.put("note", notes);
		contentValues.put("renk", renk);
		contentValues.put("kilit", kilit);
		contentValues.put("tarih", tarih);
		contentValues.put("duzen", duzen);
		contentValues.put("photo", photo);
		contentValues.put("video", video);
		contentValues.put("ses", ses);
		contentValues.put("alarm", alarm);
		contentValues.put("okuma", 0);
		contentValues.put("note_color", note_color);
		contentValues.put("note_textcolor", note_textcolor);
		
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, and that value reaches
		// the callback unchanged.
		rowID = database.insert("tablenotes", null, contentValues);
		if(myRowId != null) myRowId.onRowId(rowID);
	}

	/**
	 * Same insert as insertNote plus the folderid column; unlike insertNote, myRowId must be
	 * non-null because it is called without a check.
	 */
	public final void insertNoteInFolder(String title, String notes, int renk, String kilit, String tarih, String duzen, 
			String photo, String video, String ses, String alarm, String folderid, int note_color, int note_textcolor,
			RowIdCallback myRowId)
	{
		long rowID = 0;
		ContentValues contentValues = new ContentValues();
		contentValues.put("title", title);
		contentValues.put("note", notes);
		contentValues.put("renk", renk);
		contentValues.put("kilit", kilit);
		contentValues.put("tarih", tarih);
		contentValues.put("duzen", duzen);
		contentValues.put("photo", photo);
		contentValues.put("video", video);
		contentValues.put("ses", ses);
		contentValues.put("alarm", alarm);
		contentValues.put("okuma", 0);
		contentValues.put("folderid", folderid);
		contentValues.put("note_color", note_color);
		contentValues.put("note_textcolor", note_textcolor);
		
		rowID = database.insert("tablenotes", null, contentValues);
		myRowId.onRowId(rowID);
	}

	/**
	 * Reads only id, creation date and color of every note, in table order, for callers that need
	 * dates and colors but not content; other NoteItem fields keep their defaults.
	 */
	public final List<NoteItem> getAllNotes() {
		List<NoteItem> notes = new ArrayList<NoteItem>();
		Cursor cursor = database.rawQuery("SELECT  _id, tarih, note_color FROM tablenotes", null);
		
		if (cursor.moveToFirst()) {
			do {
				NoteItem note = new NoteItem();
				note.id = cursor.getInt(cursor.getColumnIndex("_id"));
				note.date = cursor.getString(cursor.getColumnIndex("tarih"));
				note.noteColor = cursor.getInt(cursor.getColumnIndex("note_color"));
				notes.add(note);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return notes;
	}

	/**
	 * Matches notes whose tarih contains `date` anywhere, since the argument is wrapped in % on
	 * both sides; passing a day in yyyy-MM-dd form therefore returns every note stamped on that
	 * day whatever its time.
	 */
	public final List<Note> getNotesByDate(String date) {
		List<Note> notes = new ArrayList<Note>();
		List<Long> rowId = new ArrayList<Long>();
		
		// The pattern is bound as an argument, while sortOrder is spliced into the SQL text.
		Cursor c = database.rawQuery("SELECT  * FROM tablenotes WHERE tarih LIKE ? ORDER BY tarih " + sortOrder,
				new String[] { "%" + date + "%" });
		
		if (c != null && c.moveToFirst()) {
			do {
				Note note = new Note();
				note.selectedIndex = c.getInt(c.getColumnIndex("_id"));
				note.title = c.getString(c.getColumnIndex("title"));
				note.content = c.getString(c.getColumnIndex("note"));
				note.colorCode = c.getInt(c.getColumnIndex("renk"));
				note.lockState = c.getString(c.getColumnIndex("kilit"));
				note.date = c.getString(c.getColumnIndex("tarih"));
				note.layout = c.getString(c.getColumnIndex("duzen"));
				note.photo = c.getString(c.getColumnIndex("photo"));
				note.video = c.getString(c.getColumnIndex("video"));
				note.sound = c.getString(c.getColumnIndex("ses"));
				note.alarm = c.getString(c.getColumnIndex("alarm"));
				note.readFlag = c.getInt(c.getColumnIndex("okuma"));
				note.noteColor = c.getInt(c.getColumnIndex("note_color"));
				note.noteTextColor = c.getInt(c.getColumnIndex("note_textcolor"));
				// This Note source sets id to 2, while searchCalendarNotesByTag sets 1, so the two
				// lists can be told apart by that field.
				note.id = 2;
				
				// The seen-id list is scanned linearly, so this check costs time proportional to
				// the rows already read; the id is recorded after the check whether or not the
				// note was added.
				if(!rowId.contains((long)note.selectedIndex)){
					notes.add(note);
				}
				rowId.add((long) note.selectedIndex);
			} while (c.moveToNext());
			c.close();
		}
		else {
			if(c != null && !c.isClosed()){
				c.close();
			}
		}
		return notes;
	}

	/**
	 * mode picks the filter: "not" keeps notes whose photo, video and ses are all empty strings
	 * and renk is 0; "photo", "video" and "voice" keep notes with a non-null, non-empty attachment
	 * of that kind; "shoplist" keeps renk != 0; null returns all rows unsorted. Any other string
	 * leaves the cursor null and yields an empty list.
	 */
	public final List<NoteItem> getNotesByFilter(String mode) {
		List<NoteItem> tablenotes = new ArrayList<NoteItem>();
		Cursor c = null;
		
		if(mode != null){
			// In SQL, NULL = '' is not true, so in "not" mode a note with a NULL photo, video or
			// ses column is left out.
			if(mode.equals("not")){
				c = database
						.rawQuery("SELECT  * FROM tablenotes WHERE photo = ? AND video = ? AND ses = ? AND renk = 0 ORDER BY tarih " + sortOrder,
								new String[] { "", "", "" });
			}
			else if(mode.equals("photo")){
				c = database
						.rawQuery("SELECT  * FROM tablenotes WHERE photo IS NOT NULL AND photo != ? ORDER BY tarih " + sortOrder,
								new String[] { "" });
			}
			else if(mode.equals("video")){
				c = database
						.rawQuery("SELECT  * FROM tablenotes WHERE video IS NOT NULL AND video != ? ORDER BY tarih " + sortOrder,
								new String[] { "" });
			}
			else if(mode.equals("voice")){
				c = database
						.rawQuery("SELECT  * FROM tablenotes WHERE ses IS NOT NULL AND ses != ? ORDER BY tarih " + sortOrder,
								new String[] { "" });
			}
			else if(mode.equals("shoplist")){
				c = database
						.rawQuery("SELECT  * FROM tablenotes WHERE renk != 0 ORDER BY tarih " + sortOrder, null);
			}
		}
		else {
			c = database.rawQuery("SELECT  * FROM tablenotes", null);
		}
		
		if (c != null && c.moveToFirst()) {
			do {
				NoteItem note = new NoteItem();
				note.id = c.getInt(c.getColumnIndex("_id"));
				note.title = c.getString(c.getColumnIndex("title"));
				note.content = c.getString(c.getColumnIndex("note"));
				note.colorCode = c.getInt(c.getColumnIndex("renk"));
				note.password = c.getString(c.getColumnIndex("kilit"));
				note.date = c.getString(c.getColumnIndex("tarih"));
				note.photo = c.getString(c.getColumnIndex("photo"));
				note.video = c.getString(c.getColumnIndex("video"));
				note.sound = c.getString(c.getColumnIndex("ses"));
				note.alarm = c.getString(c.getColumnIndex("alarm"));
				note.noteColor = c.getInt(c.getColumnIndex("note_color"));
				note.textColor = c.getInt(c.getColumnIndex("note_textcolor"));
				// Section 1 marks items from tablenotes for later calls such as updatePhoto.
				note.section = 1;
				tablenotes.add(note);
			} while (c.moveToNext());
		}
		if (c != null) c.close();
		return tablenotes;
	}

	/**
	 * Same filters as getNotesByFilter over archivenotes with archive_ prefixed columns; archived
	 * rows have no alarm column, so alarm is set to null and section to 2.
	 */
	public final List<NoteItem> getArchiveNotesByFilter(String mode) {
		List<NoteItem> archivenotes = new ArrayList<NoteItem>();
		Cursor c = null;
		
		if(mode != null){
			if(mode.equals("not")){
				c = database
						.rawQuery("SELECT  * FROM archivenotes WHERE archive_photo = ? AND archive_video = ? AND archive_ses = ? AND archive_renk = 0 ORDER BY archive_tarih " + sortOrder,
								new String[] { "", "", "" });
			}
			else if(mode.equals("photo")){
				c = database
						.rawQuery("SELECT  * FROM archivenotes WHERE archive_photo IS NOT NULL AND archive_photo != ? ORDER BY archive_tarih " + sortOrder,
								new String[] { "" });
			}
			else if(mode.equals("video")){
				c = database
						.rawQuery("SELECT  * FROM archivenotes WHERE archive_video IS NOT NULL AND archive_video != ? ORDER BY archive_tarih " + sortOrder,
								new String[] { "" });
			}
			else if(mode.equals("voice")){
				c = database
						.rawQuery("SELECT  * FROM archivenotes WHERE archive_ses IS NOT NULL AND archive_ses != ? ORDER BY archive_tarih " + sortOrder,
								new String[] { "" });
			}
			else if(mode.equals("shoplist")){
				c = database
						.rawQuery("SELECT  * FROM archivenotes WHERE archive_renk != 0 ORDER BY archive_tarih " + sortOrder, null);
			}
		}
		else {
			c = database.rawQuery("SELECT  * FROM archivenotes", null);
		}
		
		if (c != null && c.moveToFirst()) {
			do {
				NoteItem note = new NoteItem();
				note.id = c.getInt(c.getColumnIndex("_id"));
				note.title = c.getString(c.getColumnIndex("archive_title"));
				note.content = c.getString(c.getColumnIndex("archive_note"));
				note.colorCode = c.getInt(c.getColumnIndex("archive_renk"));
				note.password = c.getString(c.getColumnIndex("archive_kilit"));
				note.date = c.getString(c.getColumnIndex("archive_tarih"));
				note.photo = c.getString(c.getColumnIndex("archive_photo"));
				note.video = c.getString(c.getColumnIndex("archive_video"));
				note.sound = c.getString(c.getColumnIndex("archive_ses"));
				note.noteColor = c.getInt(c.getColumnIndex("archive_color"));
				note.textColor = c.getInt(c.getColumnIndex("archive_textcolor"));
				note.alarm = null;
				note.section = 2;
				archivenotes.add(note);
			} while (c.moveToNext());
		}
		if (c != null) c.close();
		return archivenotes;
	}

	/**
	 * Same filters as getNotesByFilter over deletenotes with delete_ prefixed columns; alarm is
	 * null and section 3.
	 */
	public final List<NoteItem> getDeletedNotesByFilter(String mode) {
		List<NoteItem> deletenotes = new ArrayList<NoteItem>();
		Cursor c = null;
		
		if(mode != null){
			if(mode.equals("not")){
				c = database
						.rawQuery("SELECT  * FROM deletenotes WHERE delete_photo = ? AND delete_video = ? AND delete_ses = ? AND delete_renk = 0 ORDER BY delete_tarih " + sortOrder,
								new String[] { "", "", "" });
			}
			else if(mode.equals("photo")){
				c = database
						.rawQuery("SELECT  * FROM deletenotes WHERE delete_photo IS NOT NULL AND delete_photo != ? ORDER BY delete_tarih " + sortOrder,
								new String[] { "" });
			}
			else if(mode.equals("video")){
				c = database
						.rawQuery("SELECT  * FROM deletenotes WHERE delete_video IS NOT NULL AND delete_video != ? ORDER BY delete_tarih " + sortOrder,
								new String[] { "" });
			}
			else if(mode.equals("voice")){
				c = database
						.rawQuery("SELECT  * FROM deletenotes WHERE delete_ses IS NOT NULL AND delete_ses != ? ORDER BY delete_tarih " + sortOrder,
								new String[] { "" });
			}
			else if(mode.equals("shoplist")){
				c = database
						.rawQuery("SELECT  * FROM deletenotes WHERE delete_renk != 0 ORDER BY delete_tarih " + sortOrder, null);
			}
		}
		else {
			c = database.rawQuery("SELECT  * FROM deletenotes", null);
		}
		
		if (c != null && c.moveToFirst()) {
			do {
				NoteItem note = new NoteItem();
				note.id = c.getInt(c.getColumnIndex("_id"));
				note.title = c.getString(c.getColumnIndex("delete_title"));
				note.content = c.getString(c.getColumnIndex("delete_note"));
				note.colorCode = c.getInt(c.getColumnIndex("delete_renk"));
				note.password = c.getString(c.getColumnIndex("delete_kilit"));
				note.date = c.getString(c.getColumnIndex("delete_tarih"));
				note.photo = c.getString(c.getColumnIndex("delete_photo"));
				note.video = c.getString(c.getColumnIndex("delete_video"));
				note.sound = c.getString(c.getColumnIndex("delete_ses"));
				note.noteColor = c.getInt(c.getColumnIndex("delete_color"));
				note.textColor = c.getInt(c.getColumnIndex("delete_textcolor"));
				note.alarm = null;
				note.section = 3;
				deletenotes.add(note);
			} while (c.moveToNext());
		}
		if (c != null) c.close();
		return deletenotes;
	}
	
	/**
	 * Rewrites every editable column of one note but leaves tarih, alarm, okuma and folderid
	 * untouched; the changed-row count is ignored, so a missing id goes unnoticed.
	 */
	public final void updateNote(long rowIndex, String title, String notes, int renk, String kilit, 
			String duzen, String photo, String video, String ses, int note_color, int note_textcolor)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("title", title);
		contentValues.put("note", notes);
		contentValues.put("renk", renk);
		contentValues.put("kilit", kilit);
		contentValues.put("duzen", duzen);
		contentValues.put("photo", photo);
		contentValues.put("video", video);
		contentValues.put("ses", ses);
		contentValues.put("note_color", note_color);
		contentValues.put("note_textcolor", note_textcolor);
		database.update("tablenotes", contentValues, "_id=" + rowIndex, null);
	}

	/** Section 1 is the notes table, 2 the archive, anything else the trash. */
	public final void updatePhoto(long rowIndex, String photo, int section, TextCallback done) {
		// This is the only method that calls openDatabase itself before writing, so it still works
		// after closeDatabase; `done` may be null.
		final ContentValues contentValues = new ContentValues();
		final long updated_note;
		
		if (section == 1) {
			contentValues.put("photo", photo);
			openDatabase();
			updated_note = database.update("tablenotes", contentValues, "_id=" + rowIndex, null);
		}
		else if (section == 2) {
			contentValues.put("archive_photo", photo);
			openDatabase();
			updated_note = database.update("archivenotes", contentValues, "_id=" + rowIndex, null);
		}
		else {
			contentValues.put("delete_photo", photo);
			openDatabase();
			updated_note = database.update("deletenotes", contentValues, "_id=" + rowIndex, null);
		}
		
		if (updated_note != -1 && updated_note != 0) {
			if(done != null) done.onSuccess("true");
		}
		else if(done != null) {
			done.onFailure("false");
		}
	}
	
	/**
	 * Removes the note and then its location rows stored under bolum "note"; deleteNoteRecord
	 * below performs the same two steps.
	 */
	public final void deleteNote(long rowIndex)
	{
		database.delete("tablenotes", "_id=" + rowIndex, null);
		deleteLocation(String.valueOf(rowIndex),"note");
	}
	
	public final void deleteNoteRecord(long rowIndex)
	{
		database.delete("tablenotes", "_id=" + rowIndex, null);
		 deleteLocation(String.valueOf(rowIndex),"note");
	}
	
	/**
	 * Returns the cursor positioned before its first row, so the caller must move it and close it;
	 * returns null when no row has that id.
	 */
	public final Cursor getNoteCursor(long rowIndex)
	{
		Cursor c = database.query("tablenotes", null, "_id=" + rowIndex, null, null, null, null);
		if(c != null && c.getCount() > 0)
		{
			return c;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Archived rows carry no alarm, okuma or folderid columns, so those values are not stored; the
	 * insert result is discarded.
	 */
	public final void insertArchiveNote(String title, String notes, int renk, String kilit,
			String tarih, String duzen, String photo, String video, String ses, int archive_color, int archive_textcolor)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("archive_title", title);
		contentValues.put("archive_note", notes);
		contentValues.put("archive_renk", renk);
		contentValues.put("archive_kilit", kilit);
		contentValues.put("archive_tarih", tarih);
		contentValues.put("archive_duzen", duzen);
		contentValues.put("archive_photo", photo);
		contentValues.put("archive_video", video);
		contentValues.put("archive_ses", ses);
		contentValues.put("archive_color", archive_color);
		contentValues.put("archive_textcolor", archive_textcolor);
		database.insert("archivenotes", null, contentValues);
	}
	
	/**
	 * Updates an archived note by id but keeps archive_tarih unchanged.
	 */
	public final void updateArchiveNote(long rowIndex, String title, String notes, int renk, String kilit,
			String duzen, String photo, String video, String ses, int archive_color, int archive_textcolor)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("archive_title", title);
		contentValues.put("archive_note", notes);
		contentValues.put("archive_renk", renk);
		contentValues.put("archive_kilit", kilit);
		contentValues.put("archive_duzen", duzen);
		contentValues.put("archive_photo", photo);
		contentValues.put("archive_video", video);
		contentValues.put("archive_ses", ses);
		contentValues.put("archive_color", archive_color);
		contentValues.put("archive_textcolor", archive_textcolor);
		database.update("archivenotes", contentValues, "_id=" + rowIndex, null);
	}
	
	public final void deleteArchiveNote(long rowIndex)
	{
		database.delete("archivenotes", "_id=" + rowIndex, null);
	}

	/**
	 * Returns {notes without folder, archived notes, deleted notes, folders,
	 * notes not from today, all notes, notes from today}.
	 */
	public final int[] getNoteStats() {
		// Day-only pattern in the default locale: a note counts as "today" when its tarih text
		// contains this day string, whatever its time part.
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		String today = dayFormat.format(new Date());
		// These three counts come from whole-table row counts and are cast to int in the result.
		long archiveCount = DatabaseUtils.queryNumEntries(database, "archivenotes");
		long deletedCount = DatabaseUtils.queryNumEntries(database, "deletenotes");
		long folderCount = DatabaseUtils.queryNumEntries(database, "table_folder");
		
		Cursor c = database.query("tablenotes", new String[] { "_id", "folderid", "tarih" }, null, null, null, null,
				"_id DESC");
		// tarih and calender_tarih are read without null checks, so this method requires every row
		// to hold a non-null date.
		if (c != null && c.moveToFirst()) {
			int withoutFolder = 0;
			int todayCount = 0;
			int otherDayCount = 0;
			int total = 0;
			do {
				String folderId = c.getString(c.getColumnIndex("folderid"));
				String date = c.getString(c.getColumnIndex("tarih"));
				// The literal text "null" also counts as no folder, which is the value
				// deleteFolders writes when it detaches notes.
				if (folderId == null || folderId.isEmpty() || folderId.equals("null")) {
					withoutFolder++;
				}
				new StringBuilder("........1111111.........tarih.contains(bugunstr) ::: ").append(date.contains(today));
				if (date.contains(today)) {
					todayCount++;
				}
				else {
					otherDayCount++;
				}
				total++;
			} while (c.moveToNext());
			c.close();
			
			// Each calendar row adds to the fifth slot, and those dated today also add to the
			// seventh. Example: 3 notes (1 from today) and 2 calendar notes (1 from today) return
			// {.., 4, 3, 2}: 2+2 in slot five, 3 in slot six, 1+1 in slot seven.
			Cursor calendar = database.query("calendernotes", null, null, null, null, null, null);
			if (calendar != null && calendar.moveToFirst()) {
				int calendarToday = 0;
				do {
					if (calendar.getString(calendar.getColumnIndex("calender_tarih")).contains(today)) {
						calendarToday++;
					}
					otherDayCount++;
				} while (calendar.moveToNext());
				calendar.close();
				return new int[] { withoutFolder, (int) archiveCount, (int) deletedCount, (int) folderCount,
						otherDayCount, total, todayCount + calendarToday };
			}
			if (calendar != null) calendar.close();
			return new int[] { withoutFolder, (int) archiveCount, (int) deletedCount, (int) folderCount,
					otherDayCount, total, todayCount };
		}
		if (c != null) c.close();
		
		// With no rows in tablenotes, the fifth slot holds the calendar row count, the sixth is 0
		// and the seventh counts calendar notes from today.
		Cursor calendar = database.query("calendernotes", null, null, null, null, null, null);
		if (calendar != null && calendar.moveToFirst()) {
			int todayCount = 0;
			int total = 0;
			do {
				if (calendar.getString(calendar.getColumnIndex("calender_tarih")).contains(today)) {
					todayCount++;
				}
				total++;
			} while (calendar.moveToNext());
			calendar.close();
			return new int[] { 0, (int) archiveCount, (int) deletedCount, (int) folderCount, total, 0, todayCount };
		}
		if (calendar != null) calendar.close();
		return new int[] { 0, (int) archiveCount, (int) deletedCount, (int) folderCount, 0, 0, 0 };
	}
	
	public final Cursor getArchiveCursor(long rowIndex)
	{
		Cursor c = database.query("archivenotes", null, "_id=" + rowIndex, null, null, null, null);
		if(c != null && c.getCount() > 0)
		{
			return c;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * delete_silme is stored as given; getDeletedNotes sorts by it when sortMode is 0.
	 */
	public final void insertDeletedNote(String title, String notes, int renk, String kilit,
			String tarih, String duzen, String photo, String video, String ses, String silme, int delete_color, int delete_textcolor)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("delete_title", title);
		contentValues.put("delete_note", notes);
		contentValues.put("delete_renk", renk);
		contentValues.put("delete_kilit", kilit);
		contentValues.put("delete_tarih", tarih);
		contentValues.put("delete_duzen", duzen);
		contentValues.put("delete_photo", photo);
		contentValues.put("delete_video", video);
		contentValues.put("delete_ses", ses);
		contentValues.put("delete_silme", silme);
		contentValues.put("delete_color", delete_color);
		contentValues.put("delete_textcolor", delete_textcolor);
		database.insert("deletenotes", null, contentValues);
	}
	
	public final void deleteDeletedNote(long rowIndex)
	{
		database.delete("deletenotes", "_id=" + rowIndex, null);
	}
	
	public final Cursor getDeletedCursor(long rowIndex)
	{
		Cursor c = database.query("deletenotes", null, "_id=" + rowIndex, null, null, null, null);
		if(c != null && c.getCount() > 0)
		{
			return c;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Gives the new item position MAX(item_position)+1 across the whole item_table, not per
	 * item_obid; with a highest position of 7 the new item gets 8.
	 */
	public final void insertItem(String item, int secim, int order)
	{
		String query = "SELECT MAX(item_position) FROM item_table";
		SQLiteStatement statement = database.compileStatement(query);
		int position=(int)statement.simpleQueryForLong();
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("item_name", item);
		contentValues.put("item_position", position+1);
		contentValues.put("item_select", secim);
		contentValues.put("item_obid", order);
		database.insert("item_table", null, contentValues);
	}
	
	/**
	 * Returns at most 1000 items of one checklist; order1 and order2 are joined as the ORDER BY
	 * text, for example "item_position ASC", and the caller closes the cursor.
	 */
	public final Cursor getItemCursor(int obid, String order1, String order2)
	{
		Cursor c = database.query("item_table", new String[]
				{
					"_id", "item_name", "item_details", "item_position", "item_select", "item_obid",
				}, 
				"item_obid=" + obid, null, null, null, order1 + " " + order2, "1000");
		return c;
	}
	
	/**
	 * True when at least one row was removed.
	 */
	public final boolean deleteItem(long rowIndex)
	{
		return database.delete("item_table", "_id=" + rowIndex, null) > 0;
	}

	/**
	 * Renames an item and sets its selection and checklist id; `done` is optional and onFailure
	 * fires when no row has that id.
	 */
	public final void updateItem(long rowIndex, String isim, int secim, int obid, TextCallback done) {
		
			final long updated_items;
			
			final ContentValues contentValues = new ContentValues();
			contentValues.put("item_name", isim);
			contentValues.put("item_select", secim);
			contentValues.put("item_obid", obid);
			updated_items = database.update("item_table", contentValues, "_id=" + rowIndex, null);
			
			if (updated_items != -1 && updated_items != 0) {
				if(done != null) done.onSuccess("true");
			}
			else {
				if(done != null) done.onFailure( "false");
				return;
			}
	}

	/**
	 * `done` must be non-null; a missing id ends in onFailure("false").
	 */
	public final void setItemSelect(long rowIndex, Integer secim, TextCallback done) {

			final long updated_items;
			
			final ContentValues contentValues = new ContentValues();
			contentValues.put("item_select", secim);
			updated_items = database.update("item_table", contentValues, "_id=" + rowIndex, null);
			
			if (updated_items != -1 && updated_items != 0) {
				done.onSuccess("true");
			}
			else {
				done.onFailure( "false");
			}
	}

	/**
	 * True when the row existed and its position changed.
	 */
	public final boolean setItemPosition(long rowIndex, Integer pos) {

			final ContentValues contentValues = new ContentValues();
			contentValues.put("item_position", pos);
			return database.update("item_table", contentValues, "_id=" + rowIndex, null) > 0;
	}
	
	/**
	 * Sets item_select on every item of one checklist; a checklist with no items changes 0 rows
	 * and reports onFailure. `done` must be non-null.
	 */
	public final void setItemSelectByObid(Integer secim, Integer obidd, TextCallback done) {

		final long updated_items;
		
		final ContentValues contentValues = new ContentValues();
		contentValues.put("item_select", secim);
		updated_items = database.update("item_table", contentValues, "item_obid=" + obidd, null);
		
		if (updated_items != -1 && updated_items != 0) {
			done.onSuccess("true");
		}
		else {
			done.onFailure( "false");
		}
}

	public final void deleteItemsByObid(Integer obidd) {
			database.delete("item_table", "item_obid=" + obidd, null);
	}
	
	/**
	 * Stores the four given values as they are, plus a fixed EMAIL value that is the same for
	 * every user.
	 */
	public final void insertUser(String username, String password, String question, String answer)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("USERNAME", username);
		contentValues.put("PASSWORD", password);
		contentValues.put("SORU", question);
		contentValues.put("CEVAP", answer);
		contentValues.put("EMAIL", "email@notes.example");
		
		database.insert("LOGIN", null, contentValues);
	}
	
	/**
	 * Returns the number of removed LOGIN rows, 0 when the name is unknown.
	 */
	public final int deleteUser(String username)
	{
		int done = database.delete("LOGIN","USERNAME=?",new String[]{username});
		
		return done;
	}
	
	/**
	 * Returns the PASSWORD of the first row with that USERNAME, or the literal "NOT EXIST" when
	 * none matches; callers distinguish the two cases by that string.
	 */
	public final String getUserPassword(String username)
	{
		String sifre;
		Cursor c = database.query("LOGIN", null, " USERNAME=?",
				new String[] { username }, null, null, null); 
        if (c.getCount() > 0) 
        { 
            c.moveToFirst();        
            sifre = c.getString(c.getColumnIndex("PASSWORD"));
            c.close();
        } 
        else
        {
        	c.close();
        	sifre = "NOT EXIST";
        }
       
        return sifre;
	}
	
	/**
	 * Same lookup pattern as getUserPassword but for SORU, with "NOT EXIST" as the missing value.
	 */
	public final String getUserQuestion(String username)
	{
		String soru;
		Cursor c = database.query("LOGIN", null, " USERNAME=?",
				new String[] { username }, null, null, null); 
        if (c.getCount() > 0) 
        { 
            c.moveToFirst();        
            soru = c.getString(c.getColumnIndex("SORU"));
            c.close();
        } 
        else
        {
        	c.close();
        	soru = "NOT EXIST";
        }
       
        return soru;
	}
	
	/**
	 * Same lookup pattern for CEVAP, with "NOT EXIST" as the missing value.
	 */
	public final String getUserAnswer(String username)
	{
		String cevap;
		Cursor c = database.query("LOGIN", null, " USERNAME=?",
				new String[] { username }, null, null, null); 
        if (c.getCount() > 0) 
        { 
            c.moveToFirst();        
            cevap = c.getString(c.getColumnIndex("CEVAP"));
            c.close();
        } 
        else
        {
        	c.close();
        	cevap = "NOT EXIST";
        }
       
        return cevap;
	}
	
	 //---------------------------------------------------------
    // Calendar Notes
    //---------------------------------------------------------
    
    public final long insertCalendarNote(Note notic, long[] tags, RowIdCallback myRowId)
    {
    	long rowid;
    	final long inserted_todo;

        final ContentValues contentValues = new ContentValues();
        contentValues.put("calender_title", notic.title);
		contentValues.put("calender_note", notic.content);
		contentValues.put("calender_renk", notic.colorCode);
		contentValues.put("calender_kilit", notic.lockState);
		contentValues.put("calender_tarih", notic.date);
		contentValues.put("calender_duzen", notic.layout);
		contentValues.put("calender_photo", notic.photo);
		contentValues.put("calender_video", notic.video);
		contentValues.put("calender_ses", notic.sound);
		contentValues.put("calender_alarm", notic.alarm);
		contentValues.put("calender_okuma", notic.readFlag);
		contentValues.put("calender_color", notic.noteColor);
		contentValues.put("calender_textcolor", notic.noteTextColor);
		
        inserted_todo = database.insert("calendernotes", null, contentValues);
        
        if (inserted_todo != -1 && inserted_todo != 0) {
            rowid = inserted_todo;
            myRowId.onRowId(rowid);
            
            ContentValues todo_tag;

            // only the first tag is linked to the note
            for (int i = 0; i <= 0; i++) {
                todo_tag = new ContentValues();
                todo_tag.put("todo_id", rowid);
                todo_tag.put("tag_id", tags[i]);

                database.insert("todo_tags", null, todo_tag);
            }
        }
        else {
        	myRowId.onRowId(-1);
        }
        
		return inserted_todo;
    }
    
    /**
     * Returns the unmoved cursor for one calendar note, or null when no row matches; the caller
     * closes it.
     */
    public final Cursor getCalendarCursor(long rowIndex)
	{
    	Cursor c = database.rawQuery("SELECT  * FROM calendernotes WHERE _id = "
                + rowIndex, null);

		if(c != null && c.getCount() > 0)
		{
			return c;
		}
		else
		{
			return null;
		}
	}
   
    /**
     * Reads id, date and color of every calendar note, in table order, for date-based lookups.
     */
    public final List<NoteItem> getAllCalendarNotes() {
    	List<NoteItem> notes = new ArrayList<NoteItem>();
        String selectQuery = "SELECT  _id, calender_tarih, calender_color FROM calendernotes";
 
        Cursor cursor = database.rawQuery(selectQuery, null);
     
        if(cursor != null && cursor.moveToFirst()) {
            do {
                NoteItem note = new NoteItem();
                note.id = cursor.getInt(cursor.getColumnIndex("_id"));
                note.date = cursor.getString(cursor.getColumnIndex("calender_tarih"));
                note.noteColor = cursor.getInt(cursor.getColumnIndex("calender_color"));
                notes.add(note);
            } while (cursor.moveToNext());
            cursor.close();
        }
     
        return notes;
    }
    
    /**
     * Same filter modes as getNotesByFilter over calendernotes; the mode strings are distinct, so
     * at most one query runs even though some checks are plain ifs. Results also carry readFlag
     * and editDate, with section 4.
     */
    public final List<NoteItem> getCalendarNotesByFilter(String mode) {
    	List<NoteItem> calendernotes = new ArrayList<NoteItem>();
    	Cursor c = null;
    	
    	if(mode != null){
            if(mode.equals("photo")){
                c = database
                        .rawQuery(
                                "SELECT  * FROM calendernotes WHERE calender_photo IS NOT NULL AND calender_photo != ? ORDER BY calender_tarih " + sortOrder,
                                new String[] { "" });
            }
            else if(mode.equals("video")){
                c = database
                        .rawQuery(
                                "SELECT  * FROM calendernotes WHERE calender_video IS NOT NULL AND calender_video != ? ORDER BY calender_tarih " + sortOrder,
                                new String[] { "" });
            }
            if(mode.equals("voice")){
                c = database
                        .rawQuery(
                                "SELECT  * FROM calendernotes WHERE calender_ses IS NOT NULL AND calender_ses != ? ORDER BY calender_tarih " + sortOrder,
                                new String[] { "" });
            }
            if(mode.equals("shoplist")){
                c = database
                        .rawQuery("SELECT  * FROM calendernotes WHERE calender_renk != 0 ORDER BY calender_tarih " + sortOrder, null);
            }
            if(mode.equals("not")){
                c = database
                        .rawQuery("SELECT  * FROM calendernotes WHERE calender_photo = ? AND calender_video = ? AND " +
                                        "calender_ses = ? AND calender_renk = 0 ORDER BY calender_tarih " + sortOrder,
                                new String[] { "", "", ""});
            }
        }
        else {
            c = database
                    .rawQuery("SELECT  * FROM calendernotes", null);
        }
    	
    	if (c != null && c.moveToFirst()) {
			do {
				NoteItem note = new NoteItem();
				note.id = c.getInt(c.getColumnIndex("_id"));
        		note.title = c.getString(c.getColumnIndex("calender_title"));
        		note.content = c.getString(c.getColumnIndex("calender_note"));
        		note.colorCode = c.getInt(c.getColumnIndex("calender_renk"));
        		note.password = c.getString(c.getColumnIndex("calender_kilit"));
        		note.date = c.getString(c.getColumnIndex("calender_tarih"));
        		note.editDate = c.getString(c.getColumnIndex("calender_duzen"));
        		note.photo = c.getString(c.getColumnIndex("calender_photo"));
        		note.video = c.getString(c.getColumnIndex("calender_video"));
        		note.sound = c.getString(c.getColumnIndex("calender_ses"));
        		note.alarm = c.getString(c.getColumnIndex("calender_alarm"));
                note.readFlag = c.getInt(c.getColumnIndex("calender_okuma"));
        		note.noteColor = c.getInt(c.getColumnIndex("calender_color"));
        		note.textColor = c.getInt(c.getColumnIndex("calender_textcolor"));
        		note.section = 4;
                calendernotes.add(note);
			} while (c.moveToNext());
			c.close();
		}
    	return calendernotes;
    }
    
    public final List<Note> searchCalendarNotesByTag(String tag_name) {
		List<Note> notes = new ArrayList<Note>();
		List<Long> rowId = new ArrayList<Long>();

        Cursor c = database.rawQuery("SELECT  * FROM calendernotes td, tags tg, todo_tags tt" +
                " WHERE tg.tag_name = ? AND tg._id = tt.tag_id AND td._id = tt.todo_id ORDER BY td._id " + sortOrder,
                new String[] { String.valueOf(tag_name) });
        
        if (c != null && c.moveToFirst()) {
            do {
            		Note note = new Note();
            		note.selectedIndex = c.getInt(c.getColumnIndex("_id"));
            		note.title = c.getString(c.getColumnIndex("calender_title"));
            		note.content = c.getString(c.getColumnIndex("calender_note"));
            		note.colorCode = c.getInt(c.getColumnIndex("calender_renk"));
            		note.lockState = c.getString(c.getColumnIndex("calender_kilit"));
            		note.date = c.getString(c.getColumnIndex("calender_tarih"));
            		note.layout = c.getString(c.getColumnIndex("calender_duzen"));
            		note.photo = c.getString(c.getColumnIndex("calender_photo"));
            		note.video = c.getString(c.getColumnIndex("calender_video"));
            		note.sound = c.getString(c.getColumnIndex("calender_ses"));
            		note.alarm = c.getString(c.getColumnIndex("calender_alarm"));
                    note.readFlag = c.getInt(c.getColumnIndex("calender_okuma"));
            		note.noteColor = c.getInt(c.getColumnIndex("calender_color"));
            		note.noteTextColor = c.getInt(c.getColumnIndex("calender_textcolor"));
            		// Marks these Note objects with id 1, unlike the 2 set by getNotesByDate.
            		note.id = 1;
            		
            		// Keeps the first row per note id, so a note linked several times to the same
            		// tag name appears once.
            		if(!rowId.contains((long)note.selectedIndex)){
            			notes.add(note);
            			rowId.add((long) note.selectedIndex);
            		}
            		
            } while (c.moveToNext());
            c.close();
        } 
        else {
			if(c != null && !c.isClosed()){
				c.close();
			}
        }
		return notes;
	}

	/**
	 * Updates a calendar note identified by notice.selectedIndex and returns the changed-row
	 * count; calender_tarih, calender_alarm and calender_okuma are not written here.
	 */
	public final int updateCalendarNote(Note notice) {
		
		int updated_folder;

        final ContentValues values = new ContentValues();
        values.put("calender_title", notice.title);
        values.put("calender_note", notice.content);
        values.put("calender_renk", notice.colorCode);
        values.put("calender_kilit", notice.lockState);
        values.put("calender_duzen", notice.layout);
        values.put("calender_photo", notice.photo);
        values.put("calender_video", notice.video);
        values.put("calender_ses", notice.sound);
        values.put("calender_color", notice.noteColor);
        values.put("calender_textcolor", notice.noteTextColor);
        
        updated_folder = database.update("calendernotes", values, "_id = ?", new String[]{String.valueOf(notice.selectedIndex)});
        
        return updated_folder;
	}
	
	/**
	 * The callback must be non-null; 0 changed rows means the id was not found and ends in
	 * onFailure.
	 */
	public final void updateCalendarPhoto(long rowIndex, String photo, TextCallback calback) {

		final long updated_tag;
		final ContentValues contentValues = new ContentValues();
			contentValues.put("calender_photo", photo);
			updated_tag = database.update("calendernotes", contentValues, "_id = ?", new String[]{String.valueOf(rowIndex)});
			
			if (updated_tag != -1 && updated_tag != 0) {
				calback.onSuccess("true");
			}
			else {
				calback.onFailure("false");
			}
	}
    
    /**
     * Returns the new tag row id or -1; this code does not check for an existing tag with the same
     * name.
     */
    public final long insertTag(StringBox tag) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("tag_name", tag.text);

        final long inserted_tag = database.insert("tags", null, contentValues);
        return inserted_tag;
    }
    
    public final void deleteCalendarNote(long rowIndex) {
        database.delete("calendernotes", "_id = ?",
                        new String[]{ String.valueOf(rowIndex) });

        // Calendar notes keep their locations under bolum "calender_note", not "note".
        deleteLocation(String.valueOf(rowIndex),"calender_note");
    }
	
    /**
     * 59 characters: lowercase letters without 'l', uppercase without 'I', and digits without '1'.
     */
    private final String CHAR_LIST ="abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
    private final int RANDOM_STRING_LENGTH = 10;
    
    /**
     * Draws 10 characters independently from CHAR_LIST, giving 59^10 (about 5.1e17) possible ids;
     * nothing here checks the result against existing fol_id values.
     */
    public final String generateFolderId() {
        StringBuffer randStr = new StringBuffer(RANDOM_STRING_LENGTH);
        for (int i=0; i<RANDOM_STRING_LENGTH; i++) {
            int randomInt = random.nextInt(CHAR_LIST.length());
            randStr.append(CHAR_LIST.charAt(randomInt));
        }
        return randStr.toString();
    }
    
	public final void createFolder(String name, int stateIcon, int stateColor, int altId, TextCallback done) {
            // This generated string, not the row id, is the folder key that notes store in
            // folderid.
            final String folder_alphaid = generateFolderId();

	        final ContentValues contentValues = new ContentValues();
	        contentValues.put("item_name", name);
	        contentValues.put("fol_id", folder_alphaid);
	        contentValues.put("fol_icon", stateIcon);
	        contentValues.put("fol_color", stateColor);
	        contentValues.put("fol_altid", altId);

	        final long rowId = database.insert("table_folder", null, contentValues);

	        // On success the caller receives the new fol_id through onSuccess, so it can assign
	        // notes right away; `done` may be null.
	        if (rowId != -1 && rowId != 0) {
	            if(done != null) done.onSuccess(folder_alphaid);
	        }
	        else if(done != null) {
	        	done.onFailure( "false");
	        }
	}

	/**
	 * Succeeds only when exactly one folder has this fol_id: then the listener gets a filled
	 * FolderItem (including its note count) and true is returned. Zero or several matches call
	 * onCancel and return false. The listener may be null.
	 */
	public final boolean findFolder(String folderId, final FolderSelectListener onFolderItemSelected) {
		final Cursor cursor = database.query("table_folder", null,
				"fol_id=?", new String[] { folderId },
				null, null, null, null);

		if (cursor != null && cursor.getCount()==1) {
			if (cursor.moveToFirst()) {
				do {
					final FolderItem item = new FolderItem();
					item.id = cursor.getLong(cursor.getColumnIndex("_id"));
					item.folderId = cursor.getString(cursor.getColumnIndex("fol_id"));
					item.icon = cursor.getInt(cursor.getColumnIndex("fol_icon"));
					item.color = cursor.getInt(cursor.getColumnIndex("fol_color"));
					item.noteCount = (int) countNotesInFolder(cursor.getString(cursor.getColumnIndex("fol_id")));
					item.parentId = cursor.getInt(cursor.getColumnIndex("fol_altid"));
					item.name = cursor.getString(cursor.getColumnIndex("item_name"));

					if(onFolderItemSelected != null) onFolderItemSelected.onFolderSelected(item);
				} while (cursor.moveToNext());
			}
			return true;
		}
		else {
			if(onFolderItemSelected != null) onFolderItemSelected.onCancel();
			return false;
		}

	}

	/**
	 * For each item, deletes the folder by fol_id and sets folderid to the text "null" on its
	 * notes; subfolders keep their fol_altid. Both callbacks can fire: 3 items with 2 removed and
	 * 1 missing give onSuccess("2") then onFailure("1"). An empty list fires neither, and `done`
	 * must be non-null whenever a count is non-zero.
	 */
	public final void deleteFolders(ArrayList<FolderItem> item,
			TextCallback done) {
		int done_folder = 0;
        int failed = 0;
		
		for(int i = 0; i < item.size(); i++) {
            long deleted_folder = database.delete("table_folder", "fol_id=?", new String[]{item.get(i).folderId});
            if (deleted_folder != -1 && deleted_folder != 0) {
				// detach the notes of the removed folder
				String fol_id = item.get(i).folderId;
				ContentValues cVal = new ContentValues();
				cVal.put("folderid", "null");

				final long updated_show_folder = database.update("tablenotes", cVal, "folderid" + " =?", new String[]{fol_id});
                done_folder++;
            } else {
                failed++;
            }
        }

        if(done_folder != 0)
        done.onSuccess(String.valueOf(done_folder));
        
        if(failed != 0)
        done.onFailure(String.valueOf(failed));
	}
	
	/**
	 * Changes name, icon and color of one folder but not its parent; `done` may be null.
	 */
	public final void updateFolder(String folderId, String name,
			int stateIcon, int stateColor, TextCallback done) {
		final long updated_folder;
        final ContentValues contentValues = new ContentValues();
        contentValues.put("item_name", name);
        contentValues.put("fol_icon", stateIcon);
        contentValues.put("fol_color", stateColor);
        
        updated_folder = database.update("table_folder", contentValues, "fol_id=?", new String[]{folderId});

        if (updated_folder != -1 && updated_folder != 0) {
        	if(done != null) done.onSuccess("true");
        }
        else if(done != null) {
        	done.onFailure( "false");
        }
	}
	
	/**
	 * Moves a folder under the parent given by fol_altid; `done` must be non-null.
	 */
	public final void setFolderParent(String folderId, int parentId, TextCallback done) {

		final long updated_folder;
		final ContentValues contentValues = new ContentValues();
        contentValues.put("fol_altid", parentId);

        updated_folder = database.update("table_folder", contentValues, "fol_id=?", new String[]{folderId});
        if (updated_folder != -1 && updated_folder != 0) {
        	done.onSuccess("true");
        }
        else {
        	done.onFailure("false");
        }
	}

	/**
	 * Counts only notes in tablenotes whose folderid equals the given fol_id string.
	 */
	private long countNotesInFolder(String folderId) {
        return DatabaseUtils.queryNumEntries(database, "tablenotes", "folderid=?", new String[] { folderId });
    }

	public final List<FolderItem> getFolders(Context context, int includeSub, boolean withCount) {
		
		final SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
		// "folorder": 1 oldest first, 2 and 3 name A-Z and Z-A with Android's LOCALIZED collation,
		// 4 and 5 note count ascending and descending, anything else newest first.
		int folOrder = pref.getInt("folorder", 0);
		
		final List<FolderItem> folders = new ArrayList<FolderItem>();

		final Cursor cursor;
		
		if(folOrder == 1)
		{
			cursor = database.query("table_folder", new String[] {
					"_id", "item_name", "fol_id", "fol_icon", "fol_color", "fol_altid" }, null,
				null, null, null, "_id ASC");       
		}
		else if(folOrder == 2)
		{
			cursor = database.query("table_folder", new String[] {
					"_id", "item_name", "fol_id", "fol_icon", "fol_color", "fol_altid" }, null,
				null, null, null, "item_name COLLATE LOCALIZED ASC"); 
		}
		else if(folOrder == 3)
		{
			cursor = database.query("table_folder", new String[] {
					"_id", "item_name", "fol_id", "fol_icon", "fol_color", "fol_altid" }, null,
				null, null, null, "item_name COLLATE LOCALIZED DESC");
		}
		else
		{
			// Orders 4 and 5 also query through this newest-first branch and are then re-sorted in
			// memory below.
			cursor = database.query("table_folder", new String[] {
					"_id", "item_name", "fol_id", "fol_icon", "fol_color", "fol_altid" }, null,
				null, null, null, "_id DESC");
		}

		if (cursor != null && cursor.moveToFirst()) {
			do {
				final FolderItem item = new FolderItem();
				item.id = cursor.getLong(cursor.getColumnIndex("_id"));
				item.folderId = cursor.getString(cursor.getColumnIndex("fol_id"));
				item.icon = cursor.getInt(cursor.getColumnIndex("fol_icon"));
				item.color = cursor.getInt(cursor.getColumnIndex("fol_color"));
				// With withCount false, noteCount stays 0 for all folders, so sort orders 4 and 5
				// leave the newest-first order as it is, since Collections.sort is stable.
				if (withCount) {
                    item.noteCount = (int) countNotesInFolder(cursor.getString(cursor.getColumnIndex("fol_id")));
                }
				item.parentId = cursor.getInt(cursor.getColumnIndex("fol_altid"));
				item.name = cursor.getString(cursor.getColumnIndex("item_name"));

				// includeSub 0 keeps only top-level folders, those whose fol_altid is 0; any other
				// value keeps them all.
				if(includeSub != 0)
				{
					folders.add(item);
				}
				else
				{
					if(item.parentId == 0)
					{
						folders.add(item);
					}
				}
			} while (cursor.moveToNext());
		}
		
		if(folOrder == 4)
		{
			Collections.sort(folders, new Comparator<Object>() {
	            @Override
	            public int compare(final Object object1, final Object object2) {
	                return Integer.valueOf(((FolderItem) object1).noteCount).compareTo(((FolderItem) object2).noteCount);
	            }

	        });
		}
		else if(folOrder == 5)
		{
			Collections.sort(folders, new Comparator<Object>() {
	            @Override
	            public int compare(final Object object1, final Object object2) {
	                return Integer.valueOf(((FolderItem) object2).noteCount).compareTo(((FolderItem) object1).noteCount);
	            }

	        });
		}
		return folders;
	}
	
	/**
	 * Returns the children of one folder using the same "folorder" rules as getFolders; parentId 0
	 * returns an empty list, so top-level folders come only from getFolders. Note counts are
	 * always filled.
	 */
	public final List<FolderItem> getSubFolders(Context context, int parentId) {
		
		final SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
		int folOrder = pref.getInt("folorder", 0);
		
		final List<FolderItem> folders = new ArrayList<FolderItem>();

		if(parentId != 0)
		{
			final Cursor cursor;
			
			if(folOrder == 1)
			{
				cursor = database.query("table_folder", new String[] {
						"_id", "item_name", "fol_id", "fol_icon", "fol_color", "fol_altid" }, "fol_altid = "+parentId,
					null, null, null, "_id ASC");       
			}
			else if(folOrder == 2)
			{
				cursor = database.query("table_folder", new String[] {
						"_id", "item_name", "fol_id", "fol_icon", "fol_color", "fol_altid" }, "fol_altid = "+parentId,
					null, null, null, "item_name COLLATE LOCALIZED ASC"); 
			}
			else if(folOrder == 3)
			{
				cursor = database.query("table_folder", new String[] {
						"_id", "item_name", "fol_id", "fol_icon", "fol_color", "fol_altid" }, "fol_altid = "+parentId,
					null, null, null, "item_name COLLATE LOCALIZED DESC");
			}
			else
			{
				cursor = database.query("table_folder", new String[] {
						"_id", "item_name", "fol_id", "fol_icon", "fol_color", "fol_altid" }, "fol_altid = "+parentId,
					null, null, null, "_id DESC");
			}
			
			
			if (cursor != null && cursor.moveToFirst()) {
				do {
					final FolderItem item = new FolderItem();
					item.id = cursor.getLong(cursor.getColumnIndex("_id"));
					item.name = cursor.getString(cursor.getColumnIndex("item_name"));
					item.folderId = cursor.getString(cursor.getColumnIndex("fol_id"));
					item.icon = cursor.getInt(cursor.getColumnIndex("fol_icon"));
					item.color = cursor.getInt(cursor.getColumnIndex("fol_color"));
					item.parentId = cursor.getInt(cursor.getColumnIndex("fol_altid"));
					item.noteCount = (int) countNotesInFolder(cursor.getString(cursor.getColumnIndex("fol_id")));
					
					folders.add(item);
					
				} while (cursor.moveToNext());
			}
		}
		if(folOrder == 4)
		{
			Collections.sort(folders, new Comparator<Object>() {
	            @Override
	            public int compare(final Object object1, final Object object2) {
	                return Integer.valueOf(((FolderItem) object1).noteCount).compareTo(((FolderItem) object2).noteCount);
	            }

	        });
		}
		else if(folOrder == 5)
		{
			Collections.sort(folders, new Comparator<Object>() {
	            @Override
	            public int compare(final Object object1, final Object object2) {
	                return Integer.valueOf(((FolderItem) object2).noteCount).compareTo(((FolderItem) object1).noteCount);
	            }

	        });
		}
		
		return folders;
	}

	/**
	 * Sets a note's folderid; the value "null" detaches it the same way deleteFolders does. `done`
	 * may be null.
	 */
	public final void setNoteFolder(long rowIndex, String folderId, TextCallback done) {
		
		final long updated_note;
		
		final ContentValues contentValues = new ContentValues();
		contentValues.put("folderid", folderId);
		updated_note = database.update("tablenotes", contentValues, "_id=" + rowIndex, null);
		
		if (updated_note != -1 && updated_note != 0) {
			if(done != null) done.onSuccess("true");
		}
		else if(done != null) {
			done.onFailure( "false");
		}
	}

	/**
	 * Returns 0 when no folder has this fol_id.
	 */
	public final int getFolderIcon(String folder_id) {
		int mIcon;
		
		Cursor c = database.query("table_folder", null,
				"fol_id=?", new String[] { folder_id },
				null, null, null, null);

		if (c.getCount() > 0)
		{
			c.moveToFirst();
			
			mIcon = c.getInt(c.getColumnIndex("fol_icon"));
			
			c.close();
		}
		else
		{
			c.close();
			mIcon = 0;
		}
		
		return mIcon;
	}

	/**
	 * Returns the folder name, or "-" when the folder is missing or its name is null. The callback
	 * fires only when a row exists, so for a missing folder neither method is called; cb must be
	 * non-null when one exists.
	 */
	public final String getFolderName(String folder_id, TextCallback cb) {
		String folName = "-";
		Cursor c = database.query("table_folder", null,
				"fol_id=?", new String[] { folder_id },
				null, null, null, null);

		if (c != null && c.getCount() <= 0)
		{
			c.close();
		}
		else if (c != null && c.moveToFirst())
		{
            folName = c.getString(c.getColumnIndex("item_name"));
			
			c.close();
			
			if (folName != null) {
                cb.onSuccess("true");
            }
            else {
                cb.onFailure("false");
                folName = "-";
            }
		}
		
		return folName;
	}

	/**
	 * Lists the notes of one folder ordered by sortMode and sortOrder; these items carry folderId
	 * and editDate but no section value.
	 */
	public final List<NoteItem> getFolderNotes(String folderId) {
		List<NoteItem> folderNotes = new ArrayList<NoteItem>();
		
		Cursor c = null;
		
		if(sortMode == 0)
		{
			c = database.query("tablenotes", new String[]{ "_id", "note", "title", "renk", "kilit", "tarih", "duzen", 
					"photo", "video", "ses", "alarm", "folderid", "note_color", "note_textcolor" },
					"folderid=?",new String[] {folderId}, null, null, "tarih " + sortOrder);
		}
		else if(sortMode == 1)
		{
			c = database.query("tablenotes", new String[]{ "_id", "note", "title", "renk", "kilit", "tarih", "duzen", 
					"photo", "video", "ses", "alarm", "folderid", "note_color", "note_textcolor" },
					"folderid=?",new String[] {folderId}, null, null, "duzen " + sortOrder);
		}
		else
		{
			c = database.query("tablenotes", new String[]{ "_id", "note", "title", "renk", "kilit", "tarih", "duzen", 
					"photo", "video", "ses", "alarm", "folderid", "note_color", "note_textcolor" },
					"folderid=?",new String[] {folderId}, null, null, "title COLLATE LOCALIZED "+sortOrder);
		}
		
        if (c != null && c.moveToFirst())
        {
            do
            {
            	NoteItem noti = new NoteItem();
            	noti.id = c.getLong(c.getColumnIndex("_id"));
            	noti.content = c.getString(c.getColumnIndex("note"));
            	noti.title = c.getString(c.getColumnIndex("title"));
            	noti.colorCode = c.getInt(c.getColumnIndex("renk"));
            	noti.password = c.getString(c.getColumnIndex("kilit"));
            	noti.date = c.getString(c.getColumnIndex("tarih"));
            	noti.editDate = c.getString(c.getColumnIndex("duzen"));
            	noti.photo = c.getString(c.getColumnIndex("photo"));
            	noti.video = c.getString(c.getColumnIndex("video"));
            	noti.sound = c.getString(c.getColumnIndex("ses"));
            	noti.alarm = c.getString(c.getColumnIndex("alarm"));
            	noti.folderId = c.getString(c.getColumnIndex("folderid"));
        		noti.noteColor = c.getInt(c.getColumnIndex("note_color"));
        		noti.textColor = c.getInt(c.getColumnIndex("note_textcolor"));
        		folderNotes.add(noti);
            }while(c.moveToNext());
        }
		
		if (c != null) c.close();
		return folderNotes;
	}

	/**
	 * Lists every trashed note ordered by sortMode, where mode 0 uses delete_silme; the deletion
	 * value is returned in deletedDate.
	 */
	public final List<NoteItem> getDeletedNotes() {
		List<NoteItem> deletedNotes = new ArrayList<NoteItem>();
		
		Cursor c = null;
		
		if(sortMode == 0)
		{
			c = database.query("deletenotes", new String[]{ "_id", "delete_note", "delete_title", 
					"delete_renk", "delete_kilit", "delete_tarih", "delete_duzen", "delete_photo", 
					"delete_video", "delete_ses", "delete_silme", "delete_color", "delete_textcolor" },
					null,null, null, null, "delete_silme " + sortOrder);
		}
		else if(sortMode == 1)
		{
			c = database.query("deletenotes", new String[]{ "_id", "delete_note", "delete_title", 
					"delete_renk", "delete_kilit", "delete_tarih", "delete_duzen", "delete_photo", 
					"delete_video", "delete_ses", "delete_silme", "delete_color", "delete_textcolor" },
					null,null, null, null, "delete_duzen " + sortOrder);
		}
		else
		{
			c = database.query("deletenotes", new String[]{ "_id", "delete_note", "delete_title", 
					"delete_renk", "delete_kilit", "delete_tarih", "delete_duzen", "delete_photo", 
					"delete_video", "delete_ses", "delete_silme", "delete_color", "delete_textcolor" },
					null,null, null, null, "delete_title COLLATE LOCALIZED "+sortOrder);
		}
		
        if (c != null && c.moveToFirst())
        {
            do
            {
            	NoteItem noti = new NoteItem();
            	noti.id = c.getLong(c.getColumnIndex("_id"));
            	noti.content = c.getString(c.getColumnIndex("delete_note"));
            	noti.title = c.getString(c.getColumnIndex("delete_title"));
            	noti.colorCode = c.getInt(c.getColumnIndex("delete_renk"));
            	noti.password = c.getString(c.getColumnIndex("delete_kilit"));
            	noti.date = c.getString(c.getColumnIndex("delete_tarih"));
            	noti.editDate = c.getString(c.getColumnIndex("delete_duzen"));
            	noti.photo = c.getString(c.getColumnIndex("delete_photo"));
            	noti.video = c.getString(c.getColumnIndex("delete_video"));
            	noti.sound = c.getString(c.getColumnIndex("delete_ses"));
        		noti.deletedDate = c.getString(c.getColumnIndex("delete_silme"));
        		noti.noteColor = c.getInt(c.getColumnIndex("delete_color"));
        		noti.textColor = c.getInt(c.getColumnIndex("delete_textcolor"));
        		deletedNotes.add(noti);
            }while(c.moveToNext());
        }
        
		if (c != null) c.close();
		return deletedNotes;
	}

	/**
	 * Builds CheckItem objects for one checklist, at most 1000, using the row id as timestamp,
	 * item_select as checked and item_obid as order; oby and id join into the ORDER BY text, as in
	 * getItemCursor.
	 */
	public final List<CheckItem> getItems(int order_id, String oby, String id) {
		List<CheckItem> object = new ArrayList<CheckItem>();
		Cursor cursor = database.query("item_table", new String[] {
				"_id", "item_name", "item_details",
				"item_position", "item_select", "item_obid" },
				"item_obid=" + order_id, null, null, null, oby	+ " " + id, "1000");
	
				if (cursor != null && cursor.moveToFirst()) {
					do {
						CheckItem task = new CheckItem();
	
						task.timestamp = (cursor.getLong(cursor.getColumnIndex("_id")));
						task.text = (cursor.getString(cursor.getColumnIndex("item_name")));
						task.checked = (cursor.getInt(cursor.getColumnIndex("item_select")));
						task.order = (cursor.getInt(cursor.getColumnIndex("item_obid")));
	
						object.add(task);
	
					} while (cursor.moveToNext());
				}
		return object;
	}

	/**
	 * Writes okuma for one note; no result is reported.
	 */
	public final void setNoteRead(long rowIndex, int readFlag) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put("okuma", readFlag);
		database.update("tablenotes", contentValues, "_id=" + rowIndex, null);
	}

	/**
	 * Reports the calendar note's read flag as a string through onSuccess, or onFailure("0") when
	 * the id does not exist; `done` must be non-null.
	 */
	public final void getCalendarRead(long rowIndex, TextCallback done) {
		int flag = 0;
		Cursor c = database.query("calendernotes", null,
				"_id=" + rowIndex, null, null, null, null);
		if(c != null && c.getCount() <= 0){
			c.close();
			done.onFailure("0");
		}
		else {
			if(c != null && c.moveToFirst()){
				flag = c.getInt(c.getColumnIndex("calender_okuma"));
				c.close();
				done.onSuccess(String.valueOf(flag));
			}
		}
	}

	public final void setCalendarRead(long rowIndex, int readFlag) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put("calender_okuma", readFlag);
		database.update("calendernotes", contentValues, "_id=" + rowIndex, null);
	}
	
	/**
	 * Writes the alarm string of one plain note; scheduleNoteAlarms later reads this column.
	 * `done` must be non-null.
	 */
	public final void setNoteAlarm(long rowIndex, String alarm, TextCallback done) {
		
		final long updated_note;
		
		final ContentValues contentValues = new ContentValues();
		contentValues.put("alarm", alarm);
		updated_note = database.update("tablenotes", contentValues, "_id=" + rowIndex, null);
		
		if (updated_note != -1 && updated_note != 0) {
			done.onSuccess("true");
		}
		else {
			done.onFailure( "false");
		}
	}

	/**
	 * Sets calender_kilit for one calendar note; `done` must be non-null and gets onFailure when
	 * the id is missing.
	 */
	public final void setCalendarLock(long rowIndex, String kilit, TextCallback done) {
		
		final long updated_note;
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("calender_kilit", kilit);
		updated_note = database.update("calendernotes", contentValues, "_id=" + rowIndex, null);
		
		if (updated_note != -1 && updated_note != 0) {
			done.onSuccess("true");
		}
		else {
			done.onFailure("false");
		}
		
	}

	/**
	 * Sets kilit for one plain note; `done` must be non-null and gets onFailure when the id is
	 * missing.
	 */
	public final void setNoteLock(long rowIndex, String kilit, TextCallback done) {
		
		final long updated_note;
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("kilit", kilit);
		updated_note = database.update("tablenotes", contentValues, "_id=" + rowIndex, null);
		
		if (updated_note != -1 && updated_note != 0) {
			done.onSuccess("true");
		}
		else {
			done.onFailure("false");
		}
		
	}

	/**
	 * Sets delete_kilit on a trashed note; emptyTrash later skips notes whose password is not null
	 * or a single space.
	 */
	public final void setDeletedLock(long rowIndex, String kilit) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("delete_kilit", kilit);
		database.update("deletenotes", contentValues, "_id=" + rowIndex, null);
	}

	/**
	 * Deletes from deletenotes only the given items whose password is null or a single space,
	 * counting the others as locked. Example: 5 items with 2 locked remove 3 rows and report
	 * onFailure("2 " plus the localized text). An empty list gives 0 == 0 and onSuccess.
	 */
	public final void emptyTrash(Context concon, List<NoteItem> attachedNotes, TextCallback done) {
		
		long silinen = 0;
		int kilitli = 0;
		
		for(int i = 0; i < attachedNotes.size(); i++)
        {
			String kilit = attachedNotes.get(i).password;
            if(kilit == null || kilit.equals(" "))
            {
            	silinen += 1;
            	database.delete("deletenotes", "_id=" + attachedNotes.get(i).id, null);
            }
            else
            {
            	kilitli += 1;
            }
        } 
		
		// Success needs every item removed; when some are locked the failure message carries the
		// locked count.
		if(silinen == attachedNotes.size())
        {
        	done.onSuccess(concon.getResources().getString(R.string.hepsibasariyla));
        	
        }
        else
        {
        	if(kilitli != 0)
        	done.onFailure(String.valueOf(kilitli) + " " + concon.getResources().getString(R.string.notunuzkilitli));
        }
        
	}

	/**
	 * Registers an AlarmScheduler alarm for each note whose alarm is non-empty, not the text
	 * "null" and later than now; past alarms are left alone. A ParseException on one row is logged
	 * and the loop goes on. onSuccess fires after a non-empty table, onFailure when the table is
	 * empty.
	 */
	public final void scheduleNoteAlarms(Context context, TextCallback finished) {
		
		String selectQuery = "SELECT  * FROM tablenotes";
		Cursor cursor = database.rawQuery(selectQuery, null);
	    if (cursor != null && cursor.moveToFirst()) {
	        do {
	        	long id = cursor.getLong(cursor.getColumnIndex("_id"));
	        	String alarm = cursor.getString(cursor.getColumnIndex("alarm"));
	         	
	        	try {
                    // Formatting then parsing drops the milliseconds, so "now" is compared at
                    // whole seconds: at 12:00:00.700 an alarm set for 12:00:00 is not later and is
                    // skipped.
                    Date alarm_date_write = dateFormat.parse(dateFormat.format(new Date()));
                    if (alarm != null && !alarm.isEmpty()) {
                        if(!alarm.equals("null")){
	
                            long alarmTime_l = dateFormat.parse(alarm).getTime();
                            long writeTime_l = alarm_date_write.getTime();
	
                            if(writeTime_l < alarmTime_l)
                            {
                                Calendar alarmTime = Calendar.getInstance();
                                alarmTime.setTime(dateFormat.parse(alarm));
	
                                // The row id is the alarm key, and the existing alarm for that id
                                // is cancelled before the new time is set.
                                new AlarmScheduler(context).cancelAlarm(id);
                                new AlarmScheduler(context).setAlarm(id,alarmTime);
	
                                String rowid = String.valueOf(id);
                            }
                        }
                    }
	
                } catch (ParseException e) {
                    e.printStackTrace();
                    e.getMessage();
	
                }
	        	
	        } while (cursor.moveToNext());
	        
	        cursor.close();
	        finished.onSuccess("true");
	       
	    }
		else {
			if (cursor != null) cursor.close();
			finished.onFailure("false");
		}
	}
	
/**
 * Same scheduling as scheduleNoteAlarms over calendernotes, using calender_alarm and
 * CalendarAlarmScheduler with the calendar row id.
 */
public final void scheduleCalendarAlarms(Context context, TextCallback finished) {
		
		String selectQuery = "SELECT  * FROM calendernotes";
		Cursor cursor = database.rawQuery(selectQuery, null);
	    if (cursor != null && cursor.moveToFirst()) {
	        do {
	        	long id = cursor.getLong(cursor.getColumnIndex("_id"));
	        	String alarm = cursor.getString(cursor.getColumnIndex("calender_alarm"));

                try {
                    Date alarm_date_write = dateFormat.parse(dateFormat.format(new Date()));
                    if (alarm != null && !alarm.isEmpty()) {
                        if(!alarm.equals("null")){

                            long alarmTime_l = dateFormat.parse(alarm).getTime();
                            long writeTime_l = alarm_date_write.getTime();

                            if(writeTime_l < alarmTime_l)
                            {
                                Calendar alarmTime = Calendar.getInstance();
                                alarmTime.setTime(dateFormat.parse(alarm));

                                new CalendarAlarmScheduler(context).cancelAlarm(id);
                                new CalendarAlarmScheduler(context).setAlarm(id,alarmTime);

                                String rowid = String.valueOf(id);
                            }
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    e.getMessage();

                }
	        } while (cursor.moveToNext());
	        cursor.close();
	        finished.onSuccess("true");
	    }
		else {
			if (cursor != null) cursor.close();
			finished.onFailure("false");
		}
	}

	/**
	 * Returns the five notes with the highest duzen text; empty duzen values are excluded, and
	 * NULL values too, because NULL != '' is not true in SQL.
	 */
	public final List<NoteItem> getRecentNotes() {
        List<NoteItem> recentnotes = new ArrayList<NoteItem>();
        Cursor c = database.query("tablenotes", null, "duzen" + "!=?", new String[] {""}, null, null, "duzen " + "DESC", "5");

        if(c.moveToFirst())
        {
            do
            {
            	NoteItem note = new NoteItem();
            	note.id = c.getLong(c.getColumnIndex("_id"));
            	note.title = c.getString(c.getColumnIndex("title"));
            	note.content = c.getString(c.getColumnIndex("note"));
            	note.colorCode = c.getInt(c.getColumnIndex("renk"));
            	note.password = c.getString(c.getColumnIndex("kilit"));
            	note.date = c.getString(c.getColumnIndex("tarih"));
            	note.photo = c.getString(c.getColumnIndex("photo"));
            	note.video = c.getString(c.getColumnIndex("video"));
            	note.sound = c.getString(c.getColumnIndex("ses"));
            	note.alarm = c.getString(c.getColumnIndex("alarm"));
            	note.editDate = c.getString(c.getColumnIndex("duzen"));
            	note.folderId = c.getString(c.getColumnIndex("folderid"));
        		note.noteColor = c.getInt(c.getColumnIndex("note_color"));
        		note.textColor = c.getInt(c.getColumnIndex("note_textcolor"));
        		note.section = 1;      		
        		recentnotes.add(note);
            }while(c.moveToNext());
        }
        
		if (c != null) c.close();
		return recentnotes;
	}
	
	/**
	 * Same five-item rule as getRecentNotes over archivenotes; items get no alarm and section 2.
	 */
	public final List<NoteItem> getRecentArchiveNotes() {
        List<NoteItem> recentarchivenotes = new ArrayList<NoteItem>();
        Cursor c = database.query("archivenotes", null, "archive_duzen" + "!=?", new String[] {""}, null, null, "archive_duzen " + "DESC", "5");

        if (c != null && c.moveToFirst()) {
            do {
            	NoteItem icerik2 = new NoteItem();
            	icerik2.id = c.getLong(c.getColumnIndex("_id"));
            	icerik2.title = c.getString(c.getColumnIndex("archive_title"));
            	icerik2.content = c.getString(c.getColumnIndex("archive_note"));
            	icerik2.colorCode = c.getInt(c.getColumnIndex("archive_renk"));
            	icerik2.password = c.getString(c.getColumnIndex("archive_kilit"));
            	icerik2.date = c.getString(c.getColumnIndex("archive_tarih"));
            	icerik2.photo = c.getString(c.getColumnIndex("archive_photo"));
            	icerik2.video = c.getString(c.getColumnIndex("archive_video"));
            	icerik2.sound = c.getString(c.getColumnIndex("archive_ses"));
            	icerik2.editDate = c.getString(c.getColumnIndex("archive_duzen"));
        		icerik2.noteColor = c.getInt(c.getColumnIndex("archive_color"));
        		icerik2.textColor = c.getInt(c.getColumnIndex("archive_textcolor"));
        		icerik2.alarm = null;
        		icerik2.section = 2;      		
        		recentarchivenotes.add(icerik2);
            } while (c.moveToNext());
        }
        
		if (c != null) c.close();
		return recentarchivenotes;
    }
	 
	/**
	 * Same five-item rule over calendernotes; items carry readFlag and section 4.
	 */
	public final List<NoteItem> getRecentCalendarNotes() {
        List<NoteItem> recentcalendernotes = new ArrayList<NoteItem>();
        Cursor c = database.query("calendernotes", null, "calender_duzen" + "!=?", new String[] {""}, null, null, "calender_duzen " + "DESC", "5");
        
        if (c != null && c.moveToFirst()) {
            do {
            	NoteItem icerik3 = new NoteItem();
            	icerik3.id = c.getLong(c.getColumnIndex("_id"));
            	icerik3.title = c.getString(c.getColumnIndex("calender_title"));
            	icerik3.content = c.getString(c.getColumnIndex("calender_note"));
            	icerik3.colorCode = c.getInt(c.getColumnIndex("calender_renk"));
            	icerik3.password = c.getString(c.getColumnIndex("calender_kilit"));
            	icerik3.date = c.getString(c.getColumnIndex("calender_tarih"));
            	icerik3.editDate = c.getString(c.getColumnIndex("calender_duzen"));
            	icerik3.photo = c.getString(c.getColumnIndex("calender_photo"));
            	icerik3.video = c.getString(c.getColumnIndex("calender_video"));
            	icerik3.sound = c.getString(c.getColumnIndex("calender_ses"));
            	icerik3.alarm = c.getString(c.getColumnIndex("calender_alarm"));
                icerik3.readFlag = c.getInt(c.getColumnIndex("calender_okuma"));
        		icerik3.noteColor = c.getInt(c.getColumnIndex("calender_color"));
        		icerik3.textColor = c.getInt(c.getColumnIndex("calender_textcolor"));
        		icerik3.section = 4;
        		recentcalendernotes.add(icerik3);
            } while (c.moveToNext());
        }
        
		if (c != null) c.close();
		return recentcalendernotes;
    }
	
	/**
	 * "add" returns up to 10 calendar notes whose non-empty calender_tarih is textually earlier
	 * than now, newest first; "reminder" returns notes whose alarm parses to a time later than
	 * now; any other mode returns an empty list. A null mode throws NullPointerException.
	 */
	public final List<NoteItem> getCalendarNotesByMode(String mode) {
        List<NoteItem> calendernotes = new ArrayList<NoteItem>();
        Cursor c = null;
        
        if(mode.equals("add"))
        {
        	String tmp = "";
            String today2 = dateFormat.format(new Date());
            
            // The "<" compares text, so the result follows time order because both sides use the
            // dateFormat pattern.
            c = database.query("calendernotes", null, "calender_tarih" + "!=? AND calender_tarih" + "<?", new String[] {tmp, today2}, null, null, "calender_tarih " + "DESC", "10");
        }      
        else if(mode.equals("read"))
        {
        	String tmp = "0";
        	c = database.query("calendernotes", null, "calender_okuma" + "!=?", new String[] {tmp}, null, null, "calender_okuma " + "DESC", "10");
        	// read calendar notes are queried but not listed
        	return calendernotes;
        }  
        else if(mode.equals("reminder"))
        {
        	String tmp = "";
        	c = database.query("calendernotes", null, "calender_alarm" + "!=?", new String[] {tmp}, null, null, "calender_alarm " + "DESC");
           
        }
        
        if (c != null && c.moveToFirst()) {
            do {
            	NoteItem icerik3 = new NoteItem();
            	icerik3.id = c.getLong(c.getColumnIndex("_id"));
            	icerik3.title = c.getString(c.getColumnIndex("calender_title"));
            	icerik3.content = c.getString(c.getColumnIndex("calender_note"));
            	icerik3.colorCode = c.getInt(c.getColumnIndex("calender_renk"));
            	icerik3.password = c.getString(c.getColumnIndex("calender_kilit"));
            	icerik3.date = c.getString(c.getColumnIndex("calender_tarih"));
            	icerik3.editDate = c.getString(c.getColumnIndex("calender_duzen"));
            	icerik3.photo = c.getString(c.getColumnIndex("calender_photo"));
            	icerik3.video = c.getString(c.getColumnIndex("calender_video"));
            	icerik3.sound = c.getString(c.getColumnIndex("calender_ses"));
            	icerik3.alarm = c.getString(c.getColumnIndex("calender_alarm"));
                icerik3.readFlag = c.getInt(c.getColumnIndex("calender_okuma"));
        		icerik3.noteColor = c.getInt(c.getColumnIndex("calender_color"));
        		icerik3.textColor = c.getInt(c.getColumnIndex("calender_textcolor"));
        		icerik3.section = 4;
        		// The SQL only drops empty alarms; NULL, "null", past and unparsable alarms are
        		// removed in this loop.
        		if(mode.equals("reminder"))
            	{
        			try {
        				Date alarm_date_write = dateFormat.parse(dateFormat.format(new Date()));
        				if (icerik3.alarm != null) {
        				if(!icerik3.alarm.equals("null")){
        				long alarmTime_l = dateFormat.parse(icerik3.alarm).getTime();
        				long writeTime_l = alarm_date_write.getTime();

        				if(writeTime_l < alarmTime_l)
        				{
        					calendernotes.add(icerik3);
        				}
        				}}
        			}
        			catch (ParseException e) {
						e.printStackTrace();
						e.getMessage();
					}
            	}
            	else
            	{
            		calendernotes.add(icerik3);
            	}
            } while (c.moveToNext());
        }
        
        return calendernotes;
} 
	
	/**
	 * Same modes as getCalendarNotesByMode over tablenotes with section 1; here "read" returns up
	 * to 10 notes whose okuma is not "0", highest okuma first.
	 */
	public final List<NoteItem> getNotesByMode(String mode) {
        List<NoteItem> tablenotes = new ArrayList<NoteItem>();
        Cursor c = null;
        
        if(mode.equals("add"))
        {
        	String tmp = "";
            String today2 = dateFormat.format(new Date());
            
            c = database.query("tablenotes", null, "tarih" + "!=? AND tarih" + "<?", new String[] {tmp, today2}, null, null, "tarih " + "DESC", "10");
            
        }      
        else if(mode.equals("read"))
        {
        	String tmp = "0";
        	c = database.query("tablenotes", null, "okuma" + "!=?", new String[] {tmp}, null, null, "okuma " + "DESC", "10");
        }  
        else if(mode.equals("reminder"))
        {
        	String tmp = "";
        	c = database.query("tablenotes", null, "alarm" + "!=?", new String[] {tmp}, null, null, "alarm " + "DESC");
           
        }
           if (c != null && c.moveToFirst()) {
            do {
            	NoteItem icerik3 = new NoteItem();
            	icerik3.id = c.getLong(c.getColumnIndex("_id"));
            	icerik3.title = c.getString(c.getColumnIndex("title"));
            	icerik3.content = c.getString(c.getColumnIndex("note"));
            	icerik3.colorCode = c.getInt(c.getColumnIndex("renk"));
            	icerik3.password = c.getString(c.getColumnIndex("kilit"));
            	icerik3.date = c.getString(c.getColumnIndex("tarih"));
            	icerik3.photo = c.getString(c.getColumnIndex("photo"));
            	icerik3.video = c.getString(c.getColumnIndex("video"));
            	icerik3.sound = c.getString(c.getColumnIndex("ses"));
            	icerik3.alarm = c.getString(c.getColumnIndex("alarm"));
            	icerik3.editDate = c.getString(c.getColumnIndex("duzen"));
            	icerik3.folderId = c.getString(c.getColumnIndex("folderid"));
            	icerik3.readFlag = c.getInt(c.getColumnIndex("okuma"));
        		icerik3.noteColor = c.getInt(c.getColumnIndex("note_color"));
        		icerik3.textColor = c.getInt(c.getColumnIndex("note_textcolor"));
        		icerik3.section = 1;
        		// As in the calendar version, only alarms parsed as later than now are kept in
        		// "reminder" mode.
        		if(mode.equals("reminder"))
            	{
        			try {
						Date alarm_date_write = dateFormat.parse(dateFormat.format(new Date()));
						if (icerik3.alarm != null) {
							if(!icerik3.alarm.equals("null")){
								long alarmTime_l = dateFormat.parse(icerik3.alarm).getTime();
								long writeTime_l = alarm_date_write.getTime();

								if(writeTime_l < alarmTime_l)
								{
									tablenotes.add(icerik3);
								}
							}}
					}
					catch (ParseException e) {
						e.printStackTrace();
						e.getMessage();
					}
            	}
            	else
            	{
            		tablenotes.add(icerik3);
            	}
            } while (c.moveToNext());
        }
        
		return tablenotes;
    } 

	/**
	 * Returns the EMAIL of the first matching login row, or an empty string when none matches.
	 */
	public final String getUserEmail(String username) {
		String email;
		Cursor c = database.query("LOGIN", null, " USERNAME=?",
				new String[] { username }, null, null, null);
		if (c != null && c.getCount() <= 0) {
            c.close();
            email = "";
        }
        else if (c != null && c.moveToFirst()) {
			email = c.getString(c.getColumnIndex("EMAIL"));
			
			c.close();
		}
        else
        {
        	email = "";
        }
        
		return email;
	}
	
	/**
	 * Stores every notification field as text, including the read flag and creation value.
	 */
	public final void insertNotification(String not_id, String not_title, String not_des, String not_url,
			String not_img, String not_class, String not_bolum, String not_isread, String not_created) {
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("notifi_id", not_id);
		contentValues.put("notifi_title", not_title);
		contentValues.put("notifi_desc", not_des);
		contentValues.put("notifi_url", not_url);
		contentValues.put("notifi_image", not_img);
		contentValues.put("notifi_classname", not_class);
		contentValues.put("notifi_bolum", not_bolum);
		contentValues.put("notifi_isread", not_isread);
		contentValues.put("notifi_created", not_created);
		
		database.insert("table_notification", null, contentValues);
		
	}
	
	/**
	 * Removes every location row of one note in one section (bolum), such as "note" or
	 * "calender_note", and returns how many were removed.
	 */
	public final long deleteLocation(String noteId, String bolum)
	{
		long del = database.delete("table_location", "loc_note_id=? AND note_bolum=?", new String[]{noteId,bolum});
		return del;
	}
	
	/**
	 * Returns the address of the first matching location and passes it to onSuccess, or returns
	 * null after onFailure(null); the callback may be null.
	 */
	public final String getLocationAddress(String id, String bolum, TextCallback calback)
	{
		Cursor c = database.query("table_location", null, "loc_note_id=? AND note_bolum=?", new String[]{id,bolum}, null, null, null);
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
        	
			String address = c.getString(c.getColumnIndex("loc_address"));
			
			if(calback != null)calback.onSuccess(address);
			
			return address;
		}
        
        if(calback != null)calback.onFailure(null);
        
        return null;
	}

	/**
	 * Copies every location row of one note and section onto another, changing only loc_note_id
	 * and note_bolum; the source rows stay in place, so a move needs a later deleteLocation.
	 */
	public final void copyLocations(String fromRowId, String fromBolum,
			String toRowId, String toBolum) {
		
		Cursor c = database.query("table_location", null, "loc_note_id=? AND note_bolum=?", new String[]{fromRowId,fromBolum}, null, null, null);
		
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
        
        	do {
        		
        		ContentValues contentValues = new ContentValues();
              	contentValues.put("loc_note_id", toRowId);
              	
              	contentValues.put("loc_address", c.getString(c.getColumnIndex("loc_address")));
              	contentValues.put("loc_latitude", c.getString(c.getColumnIndex("loc_latitude")));
              	contentValues.put("loc_longtitude", c.getString(c.getColumnIndex("loc_longtitude")));
              	contentValues.put("note_bolum", toBolum);
              	contentValues.put("loc_name", c.getString(c.getColumnIndex("loc_name")));
              	
              	long loc_id = database.insert("table_location", null, contentValues);
        		
			} while (c.moveToNext());
		}
        
	}
}
