/*
 * Lists the rows of the calendernotes table in a grid and routes taps, long presses and the
 * per-item action sheet to viewers and note actions. Each onResume starts a LoadNotesTask that
 * queries the table off the UI thread, then swaps the result into the shared notes list and the
 * adapter. Tap and menu handlers find their note by its position in notes, so a position stays
 * valid only until the next load replaces that list. The sheet reports the chosen entry to
 * onMenuAction, which locks, copies, deletes, shares or exports. Each of these runs an AsyncTask
 * or dialog around its own NoteDatabase and then reloads or patches notes, and may also refresh
 * CalendarFragment, All_DraerFrment or the Mannsciew subtitle.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.Mannsciew;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.OnItemClickListener;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.StringBox;
import com.velsaria.diarywithlock.actionsheet.ItemOptionsDialogs;
import com.velsaria.diarywithlock.actionsheet.ItemOptionsDialogs.ActionDialogBuilder;
import com.velsaria.diarywithlock.actionsheet.ItemOptionsDialogs.ArchiveActionListener;
import com.velsaria.diarywithlock.alcreate.CheckItem;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.FolderPicker;
import com.velsaria.diarywithlock.kutuscretmore.FolderSelectListener;
import com.velsaria.diarywithlock.kutuscretmore.NoteExporter;
import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;
import com.velsaria.diarywithlock.mencretemore.All_DraerFrment;
import com.velsaria.diarywithlock.mencretemore.CalendarFragment;
import com.velsaria.diarywithlock.mencretemore.FolderItem;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as the grid's long-click listener and as the ArchiveActionListener handed to the options
 * sheet, so the sheet's choice comes back into onMenuAction with the same position the menu was
 * opened for.
 */
public final class CalendarNotesFragment extends Fragment implements AdapterView.OnItemLongClickListener, ArchiveActionListener {
	/**
	 * Built by the first finished load and given to the grid; later loads keep it and pass the new
	 * list through setItems.
	 */
	public NoteListAdapter2 adapter;
	/**
	 * Static and re-read from preferences on every load, then passed to the adapter when it is
	 * built.
	 */
	public static String fontName;
	/**
	 * Static so background tasks can toggle it; shown with emptyImage only when the adapter holds
	 * no rows.
	 */
	public static TextView emptyText;
	Handler handler;
	static ImageView emptyImage;
	/**
	 * False until the first load has put an adapter on the grid. onDestroy sets it back, so a
	 * recreated view gets a fresh adapter.
	 */
	boolean me = false;
	/**
	 * Read from preference anarenk. It tints the options sheet and is the base for selectedColor.
	 */
	int mainColor;
	int selectedColor;
	public GridView gridView;
	LinearLayout archiveTopLayout;
	SimpleDateFormat sdf;
	int textcolor;
	Typeface typeface;
	static SharedPreferences preferences;
	/**
	 * The 31 two-digit strings "10" to "40" that randomCode picks from and concatenates.
	 */
	String[] arr = { "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26",
			"27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40" };
	static Context context;
	/**
	 * View mode read from preference gorunum: 0 gives two columns, 1 gives three, any other value
	 * gives one.
	 */
	int loadingMode = 0;
	/**
	 * Null until the first LoadNotesTask finishes. Every position-based handler indexes into this
	 * list.
	 */
	List<NoteItem> notes = null;
	String video = "";

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates and wires views here. The rows are loaded in onResume, which always runs
		// after this.
		View rootView = inflater.inflate(R.layout.nofra, container, false);

		// Initiate reference fields
		context = this.getActivity();
		preferences = this.getActivity().getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
		mainColor = preferences.getInt("anarenk", Color.parseColor("#3E50B4"));
		textcolor = preferences.getInt("textcolor", Color.BLACK);
		// Selection color is the main color blended half way towards white
		selectedColor = Color.parseColor("#FFFFFF");
		// Each channel is averaged with 255 using integer division. For the default #3E50B4 that
		// gives red (62+255)/2=158, green (80+255)/2=167 and blue (180+255)/2=217, so
		// selectedColor becomes rgb(158,167,217).
		int r = (Color.red(mainColor) + Color.red(selectedColor)) / 2;
		int g = (Color.green(mainColor) + Color.green(selectedColor)) / 2;
		int b = (Color.blue(mainColor) + Color.blue(selectedColor)) / 2;
		selectedColor = Color.rgb(r, g, b);
		fontName = preferences.getString("font", "roboto/Roboto-Regular.ttf");
		// The font name is a path inside the app's assets, with the bundled Roboto regular file as
		// the default.
		typeface = Typeface.createFromAsset(this.getActivity().getAssets(), fontName);
		// This is the only place loadingMode is read, so a changed view mode takes effect only
		// when the view is created again.
		loadingMode = preferences.getInt("gorunum", 0);// İlk yüklemede default
														// olarak
		gridView = (GridView) rootView.findViewById(R.id.listView1);
		// Long click must be enabled for onItemLongClick to fire. A plain tap goes to
		// itemClickListener instead.
		gridView.setLongClickable(true);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemLongClickListener(this);
		emptyImage = (ImageView) rootView.findViewById(R.id.imageView1);

		archiveTopLayout = (LinearLayout) rootView.findViewById(R.id.altbarlayout);

		// This bar is hidden for calendar notes and nothing in this class shows it again.
		archiveTopLayout.setVisibility(View.GONE);

		emptyText = (TextView) rootView.findViewById(R.id.textView1);
		// The empty-state text is set once. The load decides whether it is visible.
		emptyText.setText(getString(R.string.hicnot));

		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		return rootView;
	}

	@Override
	public final void onResume() {
		// Each resume starts a new task, with the view mode passed as a string. Several copy and
		// delete paths also call onResume() directly to reload the grid.
		new LoadNotesTask().execute(new String[] { String.valueOf(loadingMode) });
		super.onResume();
	}

	/**
	 * Loads the calendar notes in the background and fills the grid
	 */
	public final class LoadNotesTask extends AsyncTask {
		/**
		 * Created together with the task. It is opened in doInBackground and closed at the end of
		 * onPostExecute, so each load uses its own connection.
		 */
		NoteDatabase notedb = new NoteDatabase(context);
		List<NoteItem> loadedNotes;

		/**
		 * Replaced in onPostExecute by the layout that matches the view mode.
		 */
		int resId = R.layout.listsdsdsote;
		@Override
		public final Object doInBackground(Object[] params) {

			// The params are the String[] built in onResume. Element 0 is the view mode, returned
			// unchanged for use on the UI thread.
			String[] strings = (String[]) params;
			notedb.openDatabase();

			// Picks up a font changed since the view was created, before the adapter may be built
			// with it.
			fontName = preferences.getString("font", "roboto/Roboto-Regular.ttf");

			List<NoteItem> notelist = new ArrayList<NoteItem>();
			// Reads every calendar note with no filter, newest first. Dates written by this class
			// use yyyy-MM-dd HH:mm:ss, whose text order is also time order, so sorting
			// calender_tarih as text gives newest first.
			Cursor cursor = notedb.database.query("calendernotes",
					new String[] { "_id", "calender_note",
							"calender_title", "calender_renk",
							"calender_kilit", "calender_tarih",
							"calender_duzen", "calender_photo",
							"calender_video", "calender_ses",
							"calender_alarm", "calender_okuma",
							"calender_color", "calender_textcolor" }, null, null, null,
					null, "calender_tarih DESC");

			// A null or empty cursor leaves notelist empty, so onPostExecute shows the empty-state
			// views.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						NoteItem note = new NoteItem();
						note.id = cursor.getLong(cursor.getColumnIndex("_id"));
						note.content = cursor.getString(cursor.getColumnIndex("calender_note"));
						note.title = cursor.getString(cursor.getColumnIndex("calender_title"));
						// calender_renk is the value the rest of the class uses as the checklist
						// id: zero means a plain note, and any other value keys that note's
						// checklist items.
						note.colorCode = cursor.getInt(cursor.getColumnIndex("calender_renk"));
						// A stored password of null or a single space " " means unlocked. Any
						// other value must be typed again before locked actions run.
						note.password = cursor.getString(cursor.getColumnIndex("calender_kilit"));
						note.date = cursor.getString(cursor.getColumnIndex("calender_tarih"));
						note.editDate = cursor.getString(cursor.getColumnIndex("calender_duzen"));
						note.photo = cursor.getString(cursor.getColumnIndex("calender_photo"));
						note.video = cursor.getString(cursor.getColumnIndex("calender_video"));
						note.sound = cursor.getString(cursor.getColumnIndex("calender_ses"));
						note.alarm = cursor.getString(cursor.getColumnIndex("calender_alarm"));
						note.readFlag = cursor.getInt(cursor.getColumnIndex("calender_okuma"));
						note.noteColor = cursor.getInt(cursor.getColumnIndex("calender_color"));
						note.textColor = cursor.getInt(cursor.getColumnIndex("calender_textcolor"));
						notelist.add(note);
					} while (cursor.moveToNext());
				}
				// Closed once all rows are copied into NoteItem objects, so later steps use only
				// the in-memory list.
				cursor.close();
			} 
			// The whole list is replaced in onPostExecute. Positions handed to the menus and click
			// handlers index into this list and match only until the next load.
			loadedNotes = notelist;
			// The view mode goes on to onPostExecute. The note list travels through the
			// loadedNotes field instead.
			return strings[0];
		}

		@Override
		public final void onPostExecute(Object result) {
			// Replaces the shared list in one step on the UI thread, so handlers never see a
			// half-built list.
			notes = loadedNotes;
			String res = (String) result;
			// Matches the mode string to a column count and row layout. For example, "1" gives
			// three columns with the small row layout, and "2" falls through to one column with
			// the list layout.
			if (res != null && res.equals("0")) {
				gridView.setNumColumns(2);
				resId = R.layout.listsdsdsote;
			} else if (res != null && res.equals("1")) {
				gridView.setNumColumns(3);
				resId = R.layout.lissdsds_sma;
			} else {
				gridView.setNumColumns(1);
				resId = R.layout.listsdsdste_liste;
			}
			// The first load builds the adapter and links each row's own menu control to
			// showItemMenu. Later loads only pass the new list to the adapter.
			if (!me) {
				// Integer.valueOf needs res to be a numeric string. onResume always supplies one
				// from the int loadingMode.
				adapter = new NoteListAdapter2(context, notes, resId, fontName, selectedColor, Integer.valueOf(res),
						textcolor, new OnItemClickListener() {
					@Override
					public final void onItemClick(View view, int position) {
						showItemMenu(view, position);
					}
				});
				gridView.setAdapter(adapter);
				me = true;
			} else {
				if (adapter == null) {
					adapter = new NoteListAdapter2(context, notes, resId, fontName, selectedColor, Integer.valueOf(res),
							textcolor, new OnItemClickListener() {
						@Override
						public final void onItemClick(View view, int position) {
							showItemMenu(view, position);
						}
					});
				}
				// Hands the freshly loaded list to the existing adapter.
				adapter.setItems(notes);
			}

			// The count decides the empty state. The subtitle is only rewritten when at least one
			// note exists.
			if (adapter.getCount() <= 0) {
				emptyText.setVisibility(View.VISIBLE);
				emptyImage.setVisibility(View.VISIBLE);
			} else {
				if (Mannsciew.calendarSubtitle != null)
					Mannsciew.calendarSubtitle.setText(getString(R.string.alltime)+" ("+String.valueOf(adapter.getCount())+")");
				emptyText.setVisibility(View.GONE);
				emptyImage.setVisibility(View.GONE);
			}
			// Closed only after the UI update, since nothing in that update needs the database.
			notedb.closeDatabase();
		}
	}

	/**
	 * Shows the options dialog for the note at the given position
	 */
	public final void showItemMenu(View view, int selectedPosition) {
		// The sheet receives the row's thumbnail when the row layout has imageView2, and null
		// otherwise.
		Bitmap drawable = null;
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView2);
		if (imageView != null) {
			// getBitmap needs the row image to be a BitmapDrawable.
			drawable = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		}

		// selectedPosition indexes notes, so it has to come from the grid that shows the current
		// list.
		String note_title_text = notes.get(selectedPosition).title;

		String kilitstr = notes.get(selectedPosition).password;

		// The order of these entries is the index contract with onMenuAction's switch. Only the
		// label at index 1 changes: it is the unlock text for a locked note and the lock text
		// otherwise.
		List<String> items = new ArrayList<String>();
		items.add(getResources().getString(R.string.hatirlatici));
		if (kilitstr != null && !kilitstr.equals(" ")) {
			items.add(getResources().getString(R.string.kilitac));
		} else
			items.add(getResources().getString(R.string.kilitle));

		items.add(getResources().getString(R.string.kopyaolustur));
		items.add(getString(R.string.kalicisil));
		items.add(getString(R.string.notlaracopy));
		items.add(getResources().getString(R.string.klasorecopy));
		items.add(getResources().getString(R.string.takvimekopy));
		items.add(getResources().getString(R.string.kopyala));
		items.add(getResources().getString(R.string.nav_item_paylas));
		items.add(getResources().getString(R.string.olusturtxt));

		String[] options = items.toArray(new String[items.size()]);

		ActionDialogBuilder dialogBuilder = ItemOptionsDialogs.createBuilder(getActivity(),
				getActivity().getSupportFragmentManager());
		dialogBuilder.cancelButtonTitle = getResources().getString(R.string.vazgec);
		dialogBuilder.options = options;
		dialogBuilder.cancelableOnTouchOutside = true;
		dialogBuilder.listener = this;
		// The position is passed as the dialog's id, and the sheet hands it back to onMenuAction
		// as mPosition.
		dialogBuilder.show(selectedPosition, note_title_text, mainColor, true, drawable);
	}

	/**
	 * Copies a checklist note with its items into the notes or into a folder
	 */
	final class DuplicateNoteTask extends AsyncTask<Integer, Integer, Integer[]> {
		/**
		 * Chooses between the folder insert and the main-notes insert in onPostExecute.
		 */
		String he;
		/**
		 * The item sort settings are read when the task is created. The defaults are item_position
		 * and ASC, and they decide the order in which items are copied.
		 */
		String sortType = preferences.getString("itemkey", "item_position");
		NoteDatabase notedb = new NoteDatabase(context);
		String sortOrder = preferences.getString("ascdesc", "ASC");
		/**
		 * Created from the static context when the task is built. It is shown in onPreExecute and
		 * dismissed after the insert.
		 */
		android.app.ProgressDialog progress = new android.app.ProgressDialog(context);

		/**
		 * he is the target folder's fol_id. Null or empty inserts the copy into the main notes and
		 * refreshes that list; any other value inserts it into the folder with that key.
		 */
		public DuplicateNoteTask(String he) {
			this.he = he;
		}

		@Override
		public final void onPreExecute() {
			super.onPreExecute();
			progress.setMessage(context.getResources().getString(R.string.copying));
			progress.setCancelable(false);
			progress.setIndeterminate(true);
			progress.show();
		}

		@Override
		public final Integer[] doInBackground(Integer... params) {
			notedb.openDatabase();
			// Callers pass exactly three ints: the source checklist id, the note's position in
			// notes, and the new checklist id from randomCode.
			Integer[] result = { params[0], params[1], params[2] };
			// Each source item is inserted again under the new checklist id with its text and
			// checked state unchanged. For example, three items under the old id produce three new
			// rows under the new one.
			List<CheckItem> objects = notedb.getItems(result[0], sortType, sortOrder);
			int i = 0;
			while (i < objects.size()) {
				String item_text = objects.get(i).text;
				int item_state = objects.get(i).checked;
				notedb.insertItem(item_text, item_state, Integer.valueOf(params[2]));
				i++;
			}
			// The position and new id are returned so that the note row can be built on the UI
			// thread.
			return result;
		}

		@Override
		public final void onPostExecute(Integer[] copyResult) {
			super.onPostExecute(copyResult);
			// The note is read from notes at finish time, so this position must still point to the
			// same note as when the task started.
			int posiom = copyResult[1];
			int desID = copyResult[2];
			String title = notes.get(posiom).title;
			String text = notes.get(posiom).content;
			String kilit = notes.get(posiom).password;
			String duzen = notes.get(posiom).editDate;
			String duzeng = notes.get(posiom).photo;
			String duzenv = notes.get(posiom).video;
			String duzens = notes.get(posiom).sound;
			int notecolor = notes.get(posiom).noteColor;
			int textcolor = notes.get(posiom).textColor;
			long oid = notes.get(posiom).id;
			// The copy is stamped with the current time, not the calendar date of the source.
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
			// A non-empty folder key inserts into that folder. Null or empty inserts into the main
			// notes.
			if (he != null && !he.isEmpty()) {
				notedb.insertNoteInFolder(title, text, desID, kilit, date, duzen, duzeng, duzenv, duzens,
						"", he, notecolor, textcolor, new RowIdCallback() {
					@Override
					public final void onRowId(long rowID) {
						if (rowID != -1) {
							notedb.copyLocations(String.valueOf(oid), "calender_note",
									String.valueOf(rowID), "note");
						}
					}
				});
			} else {
				notedb.insertNote(title, text, desID, kilit, date, duzen, duzeng, duzenv, duzens,
						"", notecolor, textcolor, new RowIdCallback() {
					@Override
					public final void onRowId(long rowID) {
						if (rowID != -1) {
							notedb.copyLocations(String.valueOf(oid), "calender_note",
									String.valueOf(rowID), "note");
						}
					}
				});
				// Only the main-notes branch refreshes the drawer data.
				All_DraerFrment.loadDrawerData();
			}
			// The progress dialog is dismissed before the toast, so it does not stay on screen
			// over the result.
			if (progress != null && progress.isShowing())
				progress.dismiss();
			Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
			notedb.closeDatabase();
		}
	}

	/**
	 * Creates a copy of a checklist note with its items on the same date
	 */
	final class CopyNoteTask extends AsyncTask {
		/**
		 * The new checklist id. The caller sets it before execute, together with note and tarih.
		 */
		int mauve;
		NoteDatabase notedb = new NoteDatabase(context);
		android.app.ProgressDialog progress = new android.app.ProgressDialog(context);
		String sortOrder;
		String sortType;
		NoteItem note;
		String tarih;
		/**
		 * A local preferences object read from the same preference file as the static field, used
		 * only for the two sort settings.
		 */
		SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.pref),
				Context.MODE_PRIVATE);

		{
			// Runs when the task is constructed, before onPreExecute, so both sort values are
			// ready for doInBackground.
			sortType = preferences.getString("itemkey", "item_position");
			sortOrder = preferences.getString("ascdesc", "ASC");
		}

		@Override
		public final void onPreExecute() {
			super.onPreExecute();
			progress.setMessage(context.getResources().getString(R.string.copying));
			progress.setCancelable(false);
			progress.setIndeterminate(true);
			progress.show();
		}

		@Override
		public final Object doInBackground(Object[] params) {

			notedb.openDatabase();

			// The source checklist is the note's colorCode, and every item is copied under mauve
			// with its checked state.
			List<CheckItem> objects = notedb.getItems(note.colorCode, sortType, sortOrder);
			for (int i = 0; i < objects.size(); i++) {
				String item_text = objects.get(i).text;
				int item_state = objects.get(i).checked;

				notedb.insertItem(item_text, item_state, mauve);
			}

			// The tag is created from the day string given in tarih, and the new calendar row is
			// linked to that tag's id.
			StringBox tt = new StringBox(tarih);
			long tagid = notedb.insertTag(tt);
			// The copy keeps the source's full date, so it sorts next to the original. Only the
			// checklist id changes to mauve, and the two empty fields are cleared.
			Note newnote = new Note(note.title,note.content,mauve,note.password,note.date,
					 "",note.photo,
					note.video,
					note.sound,
					 "",
					note.noteColor,
					note.textColor);
			notedb.insertCalendarNote(newnote, new long[] { tagid }, new RowIdCallback() {
				@Override
				public final void onRowId(long rowID) {
					if (rowID != -1) {
						// Location links are copied from the old calendar row to the new one, with
						// calender_note as both source and target kind.
						notedb.copyLocations(String.valueOf(note.id), "calender_note",
								String.valueOf(rowID), "calender_note");
					}
				}
			});

			return null;
		}

		@Override
		public final void onPostExecute(Object result) {
			// result is always null here, so the cast to Void succeeds.
			super.onPostExecute((Void) result);

			if (progress != null && progress.isShowing())
				progress.dismiss();

			Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
			notedb.closeDatabase();

			// Reloads this grid and then the calendar view, so both show the new copy.
			onResume();

			CalendarFragment.loadNotes();

		}
	}

	/**
	 * Asynchronous Task to copy a checklist note to a chosen date
	 */
	final class CopyToDateTask extends AsyncTask {
		/**
		 * The new checklist id for the items and note created by this copy.
		 */
		int mauve;
		NoteDatabase notedb = new NoteDatabase(context);
		android.app.ProgressDialog progress = new android.app.ProgressDialog(context);
		String sortOrder = preferences.getString("ascdesc", "ASC");
		String sortType = preferences.getString("itemkey", "item_position");
		NoteItem note;
		String tarih;

		@Override
		public final void onPreExecute() {
			super.onPreExecute();
			progress.setMessage(context.getResources().getString(R.string.copying));
			progress.setCancelable(false);
			progress.setIndeterminate(true);
			progress.show();
		}

		@Override
		public final Object doInBackground(Object[] params) {

			notedb.openDatabase();

			// Only the items are copied in the background. The note row itself is inserted in
			// onPostExecute.
			List<CheckItem> objects = notedb.getItems(note.colorCode, sortType, sortOrder);
			for (int i = 0; i < objects.size(); i++) {
				String item_text = objects.get(i).text;
				int item_state = objects.get(i).checked;

				notedb.insertItem(item_text, item_state, mauve);
			}

			return null;
		}

		@Override
		public final void onPostExecute(Object result) {
			super.onPostExecute((Void) result);

			// Today's date is formatted the same way as tarih, so the two can be compared as
			// strings.
			SimpleDateFormat dat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date d = new Date();
			String currentdate = dat.format(d);

			String t = " 12:00:00";

			// A copy to today keeps the current time, any other day gets noon
			if (tarih.equals(currentdate)) {
				SimpleDateFormat daff = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
				Date dd = new Date();
				String currenttime = daff.format(dd);
				t = " " + currenttime;
			}

			// For any day other than today this gives tarih followed by " 12:00:00". For today it
			// gives tarih followed by the current time.
			String dateTime = tarih + t;
			// The tag uses only the day part, the same as the tags made by the other copy paths.
			StringBox tt = new StringBox(tarih);
			long tagid = notedb.insertTag(tt);

			Note newnote = new Note(note.title,note.content,mauve,note.password, dateTime,
					"", note.photo,
					note.video,
					note.sound,
					"",
					note.noteColor,
					note.textColor);
			notedb.insertCalendarNote(newnote, new long[] { tagid }, new RowIdCallback() {
				@Override
				public final void onRowId(long rowID) {
					if (rowID != -1) {
						notedb.copyLocations(String.valueOf(note.id), "calender_note",
								String.valueOf(rowID), "calender_note");
					}
				}
			});

			if (progress != null && progress.isShowing())
				progress.dismiss();

			Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
			notedb.closeDatabase();

			// Both the calendar and this grid are refreshed so the copy appears on its new date.
			CalendarFragment.loadNotes();
			onResume();

		}
	}

	/**
	 * Opens a viewer for a tapped cell. The first non-empty field wins, in this order: photo,
	 * video, sound, checklist, then plain text.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {


			long oid = notes.get(position).id;
			String photo = notes.get(position).photo;
			String video = notes.get(position).video;
			String ses = notes.get(position).sound;
			int checklist = notes.get(position).colorCode;
			String btarih = notes.get(position).date;
			// Takes the first ten characters of the stored date. For a value in yyyy-MM-dd
			// HH:mm:ss form this is the yyyy-MM-dd part, and a shorter string is kept whole.
			String tag = btarih.substring(0, Math.min(btarih.length(), 10));
			int notecolor = notes.get(position).noteColor;
			int textcolor = notes.get(position).textColor;

			// Because of this order, a note with both a photo and a sound opens in photo mode.
			if (photo != null && !photo.equals("")) {
				Intent intent = new Intent(getActivity(), All_ViewNotePhotoSong.class);
				intent.putExtra("calender_id", oid);
				intent.putExtra("tag", tag);
				// The eklemeturu extra tells the shared viewer which kind it is showing: photo,
				// ses or note.
				intent.putExtra("eklemeturu", "photo");
				intent.putExtra("note_color", notecolor);
				intent.putExtra("note_textcolor", textcolor);
				startActivity(intent);

			} else if (video != null && !video.equals("")) {
				Intent intent = new Intent(getActivity(), Cal_ViewNoteVideo.class);
				intent.putExtra("calender_id", oid);
				intent.putExtra("tag", tag);
				intent.putExtra("note_color", notecolor);
				intent.putExtra("note_textcolor", textcolor);
				startActivity(intent);

			} else if (ses != null && !ses.equals("")) {
				Intent intent = new Intent(getActivity(), All_ViewNotePhotoSong.class);
				intent.putExtra("calender_id", oid);
				intent.putExtra("tag", tag);
				intent.putExtra("eklemeturu", "ses");
				intent.putExtra("note_color", notecolor);
				intent.putExtra("note_textcolor", textcolor);
				startActivity(intent);
			} else if (checklist != 0) {
				Intent intent = new Intent(getActivity(), All_ViewNoteList.class);
				intent.putExtra("calender_id", oid);
				intent.putExtra("tag", tag);
				intent.putExtra("note_color", notecolor);
				intent.putExtra("note_textcolor", textcolor);
				startActivity(intent);

			} else {
				Intent intent = new Intent(getActivity(), All_ViewNotePhotoSong.class);
				intent.putExtra("calender_id", oid);
				intent.putExtra("tag", tag);
				intent.putExtra("eklemeturu", "note");
				intent.putExtra("note_color", notecolor);
				intent.putExtra("note_textcolor", textcolor);
				startActivity(intent);
			}
			// Applies the slide animation to whichever activity was just started.
			getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);

		}
	};

	/**
	 * Does the same as showItemMenu, but starts from a long press on the grid cell instead of the
	 * row's menu control.
	 */
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int mPosition, long id) {



		Bitmap drawable = null;
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView2);
		if (imageView != null) {
			drawable = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		}

		String note_title_text = notes.get(mPosition).title;
		
		String kilitstr = notes.get(mPosition).password;

		List<String> items = new ArrayList<String>();
		items.add(getResources().getString(R.string.hatirlatici));
		if (kilitstr != null && !kilitstr.equals(" ")) {
			items.add(getResources().getString(R.string.kilitac));
		} else
			items.add(getResources().getString(R.string.kilitle));

		items.add(getResources().getString(R.string.kopyaolustur));
		items.add(getString(R.string.kalicisil));
		items.add(getString(R.string.notlaracopy));
		items.add(getResources().getString(R.string.klasorecopy));
		items.add(getResources().getString(R.string.takvimekopy));
		items.add(getResources().getString(R.string.kopyala));
		items.add(getResources().getString(R.string.nav_item_paylas));
		items.add(getResources().getString(R.string.olusturtxt));

		String[] options = items.toArray(new String[items.size()]);

		ActionDialogBuilder dialogBuilder = ItemOptionsDialogs.createBuilder(getActivity(),
				getActivity().getSupportFragmentManager());
		dialogBuilder.cancelButtonTitle = getResources().getString(R.string.vazgec);
		dialogBuilder.options = options;
		dialogBuilder.cancelableOnTouchOutside = true;
		dialogBuilder.listener = this;
		// The long-pressed position becomes the sheet's id, and the sheet returns it through
		// onMenuAction.
		dialogBuilder.show(mPosition, note_title_text, mainColor, true, drawable);

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * Item actions menu
	 * 0- Reminder
	 * 1- Lock / unlock
	 * 2- Create duplicate
	 * 3- Delete
	 * 4- Copy to notes
	 * 5- Copy to folder
	 * 6- Copy to date
	 * 7- Clipboard
	 * 8- Share
	 * 9- Export
	 */
	@Override
	public final void onMenuAction(int entryId, int mPosition, String chID) {
		// Every field is copied into a final local first. The dialogs and tasks below then work on
		// these values even if notes is reloaded while they are open.
		final long oid = notes.get(mPosition).id;
		final String nt = notes.get(mPosition).title;
		final String dt = notes.get(mPosition).content;
		final String btarih = notes.get(mPosition).date;
		final String kilitstr = notes.get(mPosition).password;
		final String duzen = notes.get(mPosition).editDate;
		final int checklist = notes.get(mPosition).colorCode;
		final String photo = notes.get(mPosition).photo;
		final String video = notes.get(mPosition).video;
		final String ses = notes.get(mPosition).sound;
		final String alarm = notes.get(mPosition).alarm;
		final int notecolor = notes.get(mPosition).noteColor;
		final int textcolor = notes.get(mPosition).textColor;

		// entryId is the index of the chosen entry in the list built by showItemMenu. The value -1
		// does nothing.
		switch (entryId) {
			// alarm
			case 0: {
				final String alarmstrings = alarm;
				final long bbidds = oid;
				// Opens the reminder screen 300 ms later by posting to this thread's Handler.
				Handler handler0 = new Handler();
				handler0.postDelayed(new Runnable() {
					@Override
					public final void run() {

						Intent intent = new Intent(context, AlAct.class);
						// Passes the calendar row id, the calender section name and the note's
						// current alarm string.
						intent.putExtra("rowID", bbidds);
						intent.putExtra("bolum", "calender");
						intent.putExtra("alarmstr", alarmstrings);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
					}
				}, 300);

				break;
			}
			// kilit lock
			case 1: {
				final long idf = oid;
				// Unlocking needs the typed text to equal the stored password exactly. On success
				// the lock is set to " ", the unlocked marker.
				if (kilitstr != null && !kilitstr.equals(" ")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.kilitac));

					final EditText editText = new EditText(getActivity());
					editText.setHint(getString(R.string.sifreonayla));
					// Numeric input matches how passwords are entered in every lock dialog in this
					// class.
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

					builder.setView(editText);

					// Not cancelable, so only the two buttons can close the dialog.
					builder.setCancelable(false).setPositiveButton(getString(R.string.evet),
							new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int id) {

									String konumtext = editText.getText().toString();

									if (konumtext.equals(kilitstr)) {

										final NoteDatabase notedb = new NoteDatabase(getActivity());
										notedb.openDatabase();
										notedb.setCalendarLock(idf, " ", new TextCallback<String>() {
											@Override
											public final void onSuccess(String result) {
												// The note is changed in place in notes and given to
												// the adapter again, instead of reloading the table.
												NoteItem notefg = notes.get(mPosition);
												notefg.password = " ";
												notes.set(mPosition, notefg);
												adapter.setItems(notes);
												notedb.closeDatabase();
											}

											@Override
											public final void onFailure(String result) {
												Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG)
														.show();
												notedb.closeDatabase();
											}
										});
									} else {
										Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_LONG)
												.show();
									}
								}
							}).setNegativeButton(getString(R.string.vazgec), null);

					AlertDialog alert = builder.create();
					alert.show();

				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.kilitle));

					final EditText editText = new EditText(getActivity());
					editText.setHint(getString(R.string.sifre));
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

					builder.setView(editText);

					builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int id) {
							final String konumtext = editText.getText().toString();
							// A new password needs at least two characters. For example, "7" is
							// rejected and "42" is accepted.
							if (konumtext.length() <= 1) {
								Toast.makeText(getActivity(), getString(R.string.sifrekisa), Toast.LENGTH_LONG)
										.show();
							} else {

								final NoteDatabase notedb = new NoteDatabase(getActivity());
								notedb.openDatabase();
								notedb.setCalendarLock(idf, konumtext, new TextCallback<String>() {
									@Override
									public final void onSuccess(String result) {
										// The new password is written into the cached note, so the
										// menu's lock label switches without a reload.
										NoteItem savedNote = notes.get(mPosition);
										savedNote.password = konumtext;
										notes.set(mPosition, savedNote);
										adapter.setItems(notes);
										notedb.closeDatabase();
									}

									@Override
									public final void onFailure(String result) {
										Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG)
												.show();
										notedb.closeDatabase();
									}
								});
							}
						}
					}).setNegativeButton(getString(R.string.vazgec), null);
					AlertDialog alert = builder.create();
					alert.show();

				}
				break;
			}
			// kendini kopyaladı
			case 2: {
				final int ch = checklist;
				// The tag is the day part of the note's date. Neither branch runs when the date is
				// empty, so nothing is copied then.
				final String tagis = btarih.substring(0, Math.min(btarih.length(), 10));
				final NoteItem note = notes.get(mPosition);
				final long idf5 = oid;
				if (ch != 0 && !tagis.isEmpty()) {
					Handler handler2 = new Handler();
					// randomCode joins four two-digit picks, such as "10"+"23"+"31"+"40" giving
					// 10233140. The result is always eight digits between 10101010 and 40404040,
					// so it fits in an int.
					final int mauve = Integer.valueOf(randomCode());
					handler2.postDelayed(new Runnable() {
						// copies the checklist note and all its items
						@Override
						public final void run() {
							// The copy task is built and started only when the delayed runnable
							// runs, 300 ms later.
							CopyNoteTask copyNoteTask = new CopyNoteTask();
							copyNoteTask.mauve = mauve;
							copyNoteTask.note = note;
							copyNoteTask.tarih = tagis;
							copyNoteTask.execute();
						}
					}, 300);

				} else if (!tagis.isEmpty()) {
					// A plain note copy is inserted with checklist id 0 and keeps the source's
					// date. Its locations are copied from the old calendar row.
					new AsyncTask<Long, Object, Object>() {
						NoteDatabase notedb = new NoteDatabase(getActivity());

						@Override
						// Async task to insert the new note copy in database and set all old note
						// locations to the new note
						public final Object doInBackground(Long... param) {
							notedb.openDatabase();
							StringBox tt = new StringBox(tagis);
							long tagid = notedb.insertTag(tt);
							Note newnote = new Note(note.title,note.content,
									 0,note.password,note.date,
									 "",note.photo,
									note.video,
									note.sound,
									 "",
									note.noteColor,
									note.textColor);
							notedb.insertCalendarNote(newnote, new long[] { tagid }, new RowIdCallback() {
								@Override
								public final void onRowId(long rowID) {
									if (rowID != -1) {
										notedb.copyLocations(String.valueOf(idf5), "calender_note",
												String.valueOf(rowID), "calender_note");
									}
								}
							});
							return null;
						}

						@Override
						// after the copy is created, reload the list and refresh the calendar
						public final void onPostExecute(Object result) {
							// Reloads the grid and the calendar after the insert, then closes this
							// task's database.
							onResume();
							CalendarFragment.loadNotes();
							Toast.makeText(context, getString(R.string.basarili), Toast.LENGTH_SHORT).show();
							CalendarNotesFragment.this.video = "";
							notedb.closeDatabase();
						}
					}.execute();
				}
				break;
			}
			// delete
			case 3: {
				// Captures the media names so the confirm handler knows which file belongs to the
				// note.
				final String notovideo = video;
				final String fotosu = photo;
				final String sesnot = ses;
				final long idfs = oid;
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle(getString(R.string.kalicisil));
				alert.setMessage(getString(R.string.bunotutamamen));

				final LinearLayout alertLayout = new LinearLayout(context);
				alertLayout.setOrientation(LinearLayout.VERTICAL);
				alertLayout.setGravity(android.view.Gravity.CENTER);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.bottomMargin = 10;
				params.topMargin = 10;
				params.leftMargin = 10;
				params.rightMargin = 10;

				final EditText editText = new EditText(context);
				editText.setLayoutParams(params);
				editText.setHint(getString(R.string.sifreonayla));
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);

				final CheckBox checkBox = new CheckBox(getActivity());
				checkBox.setText(getResources().getString(R.string.medyayisil));
				checkBox.setLayoutParams(params);

				// The password field is added only for a locked note. Unlocked notes are deleted
				// after a plain confirm.
				if (kilitstr != null && !kilitstr.equals(" ")) {
					alertLayout.addView(editText);
				}

				// The media checkbox is shown when the note has a photo, video or sound. If it is
				// left unchecked, or not shown at all, isChecked is false and the file stays on
				// storage.
				if (!fotosu.equals("")) {
					alertLayout.addView(checkBox);
				} else if (!notovideo.equals("")) {
					alertLayout.addView(checkBox);

				} else if (!sesnot.equals("")) {
					alertLayout.addView(checkBox);
				}

				alert.setView(alertLayout);

				alert.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int _id) {
						// A locked note is deleted only when the typed text equals its password.
						// Otherwise a toast is shown and nothing is removed.
						if (kilitstr != null && !kilitstr.equals(" ")) {
							String konumtext = editText.getText().toString();
							if (konumtext.equals(kilitstr)) {
								new AsyncTask<Long, Object, Object>() {
									NoteDatabase notedb = new NoteDatabase(getActivity());

									@Override
									public final Object doInBackground(Long... param) {

										notedb.openDatabase();

										// Each media branch deletes the row first. It then deletes
										// the file under DailyNotes/Media on external storage, but
										// only if the file exists and the box is checked.
										if (!fotosu.equals("")) {
											notedb.deleteCalendarNote(idfs);
											File fileReDog = new File(Environment.getExternalStorageDirectory()
													+ "/DailyNotes/Media/" + fotosu);
											if (fileReDog.exists() && checkBox.isChecked()) {
												fileReDog.delete();
											}
										} else if (!notovideo.equals("")) {
											notedb.deleteCalendarNote(idfs);
											File fileReDog = new File(Environment.getExternalStorageDirectory()
													+ "/DailyNotes/Media/" + notovideo);
											if (fileReDog.exists() && checkBox.isChecked()) {
												fileReDog.delete();
											}

										} else if (!sesnot.equals("")) {
											notedb.deleteCalendarNote(idfs);
											File fileReDog = new File(Environment.getExternalStorageDirectory()
													+ "/DailyNotes/Media/" + sesnot);
											if (fileReDog.exists() && checkBox.isChecked()) {
												fileReDog.delete();
											}

										} else if (checklist != 0) {
											notedb.deleteCalendarNote(idfs);
											notedb.deleteItemsByObid(Integer.valueOf(checklist));
										} else {
											notedb.deleteCalendarNote(idfs);
										}
										return null;
									}

									@Override
									public final void onPostExecute(Object result) {
										// The note is removed by position from the cached list
										// instead of reloading, and the subtitle count is taken
										// from the new size.
										notes.remove(mPosition);
										adapter.setItems(notes);
										if (Mannsciew.calendarSubtitle != null)
											Mannsciew.calendarSubtitle.setText(getString(R.string.alltime)+" ("+String.valueOf(notes.size())+")");
										CalendarFragment.loadNotes();
										Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
										notedb.closeDatabase();
									}

								}.execute(idfs);
							} else {
								Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
							}
						} else {
							// The same delete path without the password check, used when the note
							// is unlocked.
							new AsyncTask<Long, Object, Object>() {
								NoteDatabase notedb = new NoteDatabase(getActivity());

								@Override
								public final Object doInBackground(Long... param) {
									notedb.openDatabase();
									if (!fotosu.equals("")) {
										notedb.deleteCalendarNote(idfs);
										File fileReDog = new File(Environment.getExternalStorageDirectory()
												+ "/DailyNotes/Media/" + fotosu);
										if (fileReDog.exists() && checkBox.isChecked()) {
											fileReDog.delete();
										}
									} else if (!notovideo.equals("")) {
										notedb.deleteCalendarNote(idfs);
										File fileReDog = new File(Environment.getExternalStorageDirectory()
												+ "/DailyNotes/Media/" + notovideo);
										if (fileReDog.exists() && checkBox.isChecked()) {
											fileReDog.delete();
										}
									} else if (!sesnot.equals("")) {
										notedb.deleteCalendarNote(idfs);
										File fileReDog = new File(Environment.getExternalStorageDirectory()
												+ "/DailyNotes/Media/" + sesnot);
										if (fileReDog.exists() && checkBox.isChecked()) {
											fileReDog.delete();
										}

									} else if (checklist != 0) {
										notedb.deleteCalendarNote(idfs);
										notedb.deleteItemsByObid(Integer.valueOf(checklist));
									} else {
										notedb.deleteCalendarNote(idfs);
									}
									return null;
								}

								@Override
								public final void onPostExecute(Object result) {
									notes.remove(mPosition);
									adapter.setItems(notes);
									if (Mannsciew.calendarSubtitle != null)
										Mannsciew.calendarSubtitle.setText(getString(R.string.alltime)+" ("+String.valueOf(notes.size())+")");
									CalendarFragment.loadNotes();
									Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
									notedb.closeDatabase();
								}

							}.execute(idfs);
						}

					}
				});

				// The negative button only closes the dialog.
				alert.setNegativeButton(getString(R.string.hayir), null).show();

				break;
			}
			// copy to notes
			case 4: {

				// The id of the calendar row whose locations are copied to the new note.
				final long idf2 = oid;
				if (checklist != 0) {
					final int mauve = Integer.valueOf(randomCode());
					Handler handler4 = new Handler();
					handler4.postDelayed(new Runnable() {
						@Override
						public final void run() {
							// A null folder sends the copy to the main notes. The args are the
							// source checklist id, the position and the new checklist id, in the
							// order DuplicateNoteTask expects.
							new DuplicateNoteTask(null).execute(checklist, mPosition, mauve);
						}
					}, 300);
				} else {
					// A plain note is inserted into the main notes with checklist 0 and the
					// current time. Its locations are copied from the calendar row.
					new AsyncTask<Object, Object, Object>() {
						NoteDatabase notedb = new NoteDatabase(getActivity());

						Date d = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

						@Override
						public final Object doInBackground(Object[] param) {
							notedb.openDatabase();

							notedb.insertNote(nt, dt, 0, kilitstr, sdf.format(d),
									duzen, photo, video, ses,
									 "", notecolor,
									textcolor, new RowIdCallback() {
								@Override
								public final void onRowId(long rowID) {
									if (rowID != -1) {
										notedb.copyLocations(String.valueOf(idf2), "calender_note",
												String.valueOf(rowID), "note");
									}
								}
							});

							return null;
						}

						@Override
						public final void onPostExecute(Object result) {
							Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
							notedb.closeDatabase();
							// The drawer is refreshed so the new note is counted.
							All_DraerFrment.loadDrawerData();
						}
					}.execute();

				}

				break;
			}
			// Copying to a folder starts by letting the user pick a folder. Cancelling does
			// nothing.
			case 5:
				// Folder picker
				FolderPicker.show(context, new FolderSelectListener() {
					@Override
					public final void onFolderSelected(FolderItem folder) {
						// Nothing happens if the picker returns no folder or a folder without a
						// key. Otherwise the branches match copy to notes, with folder.folderId as
						// the target.
						if (folder != null && folder.folderId != null) {
							if (checklist != 0) {
								final int mauve = Integer.valueOf(randomCode());
								Handler handler4 = new Handler();
								handler4.postDelayed(new Runnable() {
									@Override
									public final void run() {
										// The picked folder's key is passed to the task, so the
										// checklist copy goes into that folder.
										new DuplicateNoteTask(folder.folderId).execute(checklist, mPosition, mauve);
									}
								}, 300);
							} else {
								new AsyncTask<Object, Object, Object>() {
									NoteDatabase notedb = new NoteDatabase(getActivity());

									Date d = new Date();
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
											Locale.getDefault());

									@Override
									public final Object doInBackground(Object[] param2) {
										notedb.openDatabase();
										// Same arguments as the main-notes insert, plus the folder
										// key, so the plain copy lands in the chosen folder.
										notedb.insertNoteInFolder(nt, dt, 0, kilitstr, sdf.format(d),
												duzen, photo, video, ses,
												 "",
												folder.folderId, notecolor, textcolor, new RowIdCallback() {
													@Override
													public final void onRowId(long rowID) {
														if (rowID != -1) {
															notedb.copyLocations(String.valueOf(oid),
																	"calender_note",
																	String.valueOf(rowID), "note");
														}
													}
												});
										return null;
									}

									@Override
									public final void onPostExecute(Object result2) {
										Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
										notedb.closeDatabase();
									}
								}.execute();
							}
						}
					}

					@Override
					public final void onCancel() {
						// Do nothing
					}
				});
				break;

			case 6: {
				final Calendar calendar = Calendar.getInstance();
				// The picker opens on today's date and performs the copy once a date is chosen.
				DatePickerDialog date = new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public final void onDateSet(DatePicker view, int year, int monthOfYear,
												  int dayOfMonth) {
								calendar.set(Calendar.YEAR, year);
								calendar.set(Calendar.MONTH, monthOfYear);
								calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								// monthOfYear starts at zero, so one is added. Day and month are
								// padded to two digits: month index 2 and day 5 become "03" and
								// "05", which gives the yyyy-MM-dd form used for tags.
								String mydat = String.valueOf(dayOfMonth);
								String tempmon = String.valueOf(monthOfYear + 1);
								String tempyar = String.valueOf(year);
								if (mydat.length() == 1) {
									mydat = "0" + String.valueOf(mydat);
								}
								if (tempmon.length() == 1) {
									tempmon = "0" + String.valueOf(tempmon);
								}
								String currentdate = tempyar + "-" + tempmon + "-" + mydat;

								final String date = currentdate;

								if (checklist != 0) {
									final int mauve = Integer.valueOf(randomCode());
									Handler handler4 = new Handler();
									handler4.postDelayed(new Runnable() {
										@Override
										public final void run() {
											CopyToDateTask copyNoteTask = new CopyToDateTask();
											copyNoteTask.mauve = mauve;
											copyNoteTask.tarih = date;
											// The note is read from notes when the runnable runs,
											// not when the menu was opened.
											copyNoteTask.note = notes.get(mPosition);
											copyNoteTask.execute();
										}
									}, 300);
								} else {
									new AsyncTask<Object, Object, Object>() {
										NoteDatabase notedb = new NoteDatabase(getActivity());

										@Override
										public final Object doInBackground(Object[] param) {
											notedb.openDatabase();
											// A plain note copied to a date gets the same time
											// rule as CopyToDateTask: the current time for today
											// and noon for any other day.
											String currentdat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
													.format(new Date());
											String t = " 12:00:00";

											// A copy to today keeps the current time, any other day gets noon
											if (date.equals(currentdat)) {
												SimpleDateFormat daff = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
												Date dd = new Date();
												String currenttime = daff.format(dd);
												t = " " + currenttime;

											}
											String dateTime = date + t;
											StringBox tt = new StringBox(date);
											// The tag holds only the chosen day, and the new row
											// is linked to it.
											long tagid = notedb.insertTag(tt);

											Note newnote = new Note(nt,dt,
													 0,kilitstr,dateTime,
													"",
													photo,
													video,
													ses,
													"",
													notecolor,
													textcolor);
											notedb.insertCalendarNote(newnote, new long[] { tagid }, new RowIdCallback() {
												@Override
												public final void onRowId(long rowID) {
													if (rowID != -1) {
														notedb.copyLocations(String.valueOf(oid),
																"calender_note",
																String.valueOf(rowID), "calender_note");
													}
												}
											});

											return null;
										}

										@Override
										public final void onPostExecute(Object result) {
											Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
											notedb.closeDatabase();
											// Reloads this grid and then the calendar, so the copy
											// shows on its new date.
											onResume();
											CalendarFragment.loadNotes();

										}
									}.execute();
								}
							}
						}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				date.show();
				break;
			}
			case 7: {
				// Clipboard copy
				String lockPassword = kilitstr;
				String lockPassword2 = kilitstr;
				if (lockPassword != null && !lockPassword.equals(" ")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.kilitac));

					final EditText editText = new EditText(context);
					editText.setHint(getString(R.string.sifreonayla));
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

					builder.setView(editText);

					builder.setCancelable(false).setPositiveButton(getString(R.string.evet),
							new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int id) {

									String konumtext = editText.getText().toString();
									if (konumtext.equals(lockPassword2)) {
										// The note's title and content are copied after the
										// password check passes.
										copyText(checklist, nt, dt);
									} else {
										Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT)
												.show();
									}
								}
							}).setNegativeButton(getString(R.string.vazgec), null);

					AlertDialog alert = builder.create();
					alert.show();

				} else {
					copyText(checklist, nt, dt);
				}
				break;
			}
			case 8: {
				// Share note
				String lockPassword3 = kilitstr;
				String lockPassword4 = kilitstr;
				if (lockPassword3 != null && !lockPassword3.equals(" ")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.kilitac));

					final EditText editText = new EditText(context);
					editText.setHint(getString(R.string.sifreonayla));
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

					builder.setView(editText);

					builder.setCancelable(false).setPositiveButton(getString(R.string.evet),new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int id) {

							String konumtext = editText.getText().toString();
							if (konumtext.equals(lockPassword4)) {
								// The note is shared after the password check passes.
								shareText(checklist, nt, dt);
							} else {
								Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
							}
						}
					}).setNegativeButton(getString(R.string.vazgec), null);

					AlertDialog alert = builder.create();
					alert.show();

				} else {
					shareText(checklist, nt, dt);
				}
				break;
			}
			case 9: {
				// Export to file
				String lockPassword5 = kilitstr;
				String lockPassword6 = kilitstr;
				if (lockPassword5 != null && !lockPassword5.equals(" ")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.kilitac));

					final EditText editText = new EditText(context);
					editText.setHint(getString(R.string.sifreonayla));
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

					builder.setView(editText);

					builder.setCancelable(false).setPositiveButton(getString(R.string.evet),new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog, int id) {

									String konumtext = editText.getText().toString();
									if (konumtext.equals(lockPassword6)) {
										// The note's id is passed as the file name, together with
										// the calender_note mode, for the exporter.
										exportText(checklist, nt, dt, btarih, String.valueOf(oid), "calender_note");
									} else {
										Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
									}
								}
							}).setNegativeButton(getString(R.string.vazgec), null);

					AlertDialog alert = builder.create();
					alert.show();

				} else {

					exportText(checklist, nt, dt, btarih, String.valueOf(oid), "calender_note");
				}
				break;
			}
			// do nothing
			case -1:

				// -1 is sent when the sheet is dismissed without a choice.
				break;
		}

	}

	public final void copyText(int listid, String title, String text) {
		// A checklist's text comes from its items, so copying it goes through ExportTextTask. A
		// plain note is copied as title, blank line, content.
		if (listid != 0) {
			ExportTextTask exportTask = new ExportTextTask();
			exportTask.setParams(listid, "copy", title, "", "", "");
			exportTask.execute();
		} else {
			// Older platforms only offer the text clipboard API. Newer ones take a labelled
			// ClipData.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(title + "\n\n" + text);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(
						ClipData.newPlainText(context.getResources().getString(R.string.panoya), title + "\n\n" + text));
			}
			Toast.makeText(context, context.getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
		}

	}

	public final void shareText(int listid, String title, String text) {
		// A checklist is shared as a bullet list by the task. A plain note uses the title as
		// subject and the content as body.
		if (listid != 0) {
			ExportTextTask exportTask = new ExportTextTask();
			exportTask.setParams(listid, "share", title, "", "", "");
			exportTask.execute();
		} else {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			// This flag clears the share activity from the task when the task is reset.
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(sendIntent, getString(R.string.nasilpaylas)));
		}
	}

	public final void exportText(int listid, String title, String text, String date, String fileName, String mode) {

		// A checklist is exported through the task. A plain note is written as date, title and
		// text, separated by blank lines.
		if (listid != 0) {
			ExportTextTask exportTask = new ExportTextTask();
			exportTask.setParams(listid, "txt", title, date, fileName, mode);
			exportTask.execute();
		} else {
			NoteExporter.exportByLocation(context, date + "\n\n" + title + "\n\n" + text, fileName, mode);
		}
	}

	/**
	 * Collects the checklist items as bullet lines, then copies, shares or exports them
	 */
	public final class ExportTextTask extends AsyncTask {
		/**
		 * All of the task's settings are read in the constructor, so the task can run without the
		 * outer preferences field.
		 */
		SharedPreferences prefs;
		String islemturu;
		NoteDatabase notedb;
		String sortOrder;
		String pozidi;
		ProgressDialog progress;
		int listid;
		String icerik;
		String baslik;
		String dosyaad;
		String notetur;

		public ExportTextTask() {
			// The item sort key and order are read so the export lists items in the same order as
			// the list view.
			prefs = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
			sortOrder = prefs.getString("ascdesc", "ASC");
			notedb = new NoteDatabase(context);
			pozidi = prefs.getString("itemkey", "item_position");

			progress = new ProgressDialog(context);
		}

		// icerik holds the title, baslik the date
		public final void setParams(int listid, String islemturu, String title, String sub, String tag, String not) {
			// dosyaad and notetur reach the exporter as the file name and mode. Copy and share
			// pass empty strings for them.
			this.listid = listid;
			this.islemturu = islemturu;
			this.icerik = title;
			this.baslik = sub;
			this.dosyaad = tag;
			this.notetur = not;
		}

		@Override
		public final void onPreExecute() {
			super.onPreExecute();
			progress.setMessage(context.getResources().getString(R.string.yukleniyor));
			progress.setCancelable(false);
			progress.setIndeterminate(true);
			progress.show();
		}

		@Override
		public final Object doInBackground(Object[] params) {
			notedb.openDatabase();
			String s = "";
			// Each item becomes one line with a bullet, a space, its text and a newline. For
			// example, items "milk" and "eggs" give "• milk\n• eggs\n". An empty list gives "".
			List<CheckItem> objects = notedb.getItems(listid, pozidi, sortOrder);
			for (int i = 0; i < objects.size(); i++) {
				String item_text = objects.get(i).text;
				s = s + bulletSymbol() + " " + item_text + "\n";
			}
			return s;
		}

		@Override
		public final void onPostExecute(Object result) {
			String d = (String) result;
			// Any other operation type only dismisses the progress dialog and closes the database.
			if (islemturu != null && islemturu.equals("copy")) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(icerik + "\n\n" + d);
				} else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText(context.getResources().getString(R.string.panoya),
							icerik + "\n\n" + d));
				}
				Toast.makeText(context, context.getResources().getString(R.string.panoya), Toast.LENGTH_SHORT)
						.show();
			} else if (islemturu != null && islemturu.equals("share")) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, icerik);
				sendIntent.putExtra(Intent.EXTRA_TEXT, d);
				startActivity(Intent.createChooser(sendIntent, getString(R.string.nasilpaylas)));
			} else if (islemturu != null && islemturu.equals("txt")) {
				// The file body is the date, a blank line, the title, a blank line and then the
				// bullet lines.
				NoteExporter.exportByLocation(context, baslik + "\n\n" + icerik + "\n\n" + d, dosyaad, notetur);
			}
			// Dismissed after the chosen action, whatever the operation type.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			notedb.closeDatabase();
		}

	}

	/**
	 * Builds the eight-digit string that callers parse into a new checklist id.
	 */
	public final String randomCode() {
		String code = "";
		for (int p = 0; p < 4; p++) {
			// A new Random is made for each of the four picks, and each pick is one of the 31
			// entries in arr.
			code += arr[new Random().nextInt(arr.length)];
		}
		return code;
	}

	@Override
	public final void onDestroy() {
		// Resetting the flag makes the next load after recreation build an adapter and attach it
		// to the new grid.
		me = false;
		if (handler != null)
			handler = null;
		super.onDestroy();
	}

	/**
	 * Unicode Bullet character
	 *
	 * @return string of bullet character
	 */
	public static String bulletSymbol() {
		// Code point 0x2022 is the Unicode bullet, turned into a one-character String.
		return new String(Character.toChars(0x2022));
	}
}
