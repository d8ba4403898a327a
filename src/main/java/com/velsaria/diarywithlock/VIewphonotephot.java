/*
 * Displays one diary note, read from one of three tables chosen by the "bolum" extra (1 = notes, 2
 * = archive, 3 = deleted), with its photos in a swipeable pager and its actions on a toolbar
 * opened by a floating button. onCreate picks the column-name keys and colors for that table, and
 * onResume starts NoteLoadTask. That task fills the views, the lock overlay, the relative-time
 * title bar and the photo pager from the returned cursor, and stores the note's fields. The
 * onClick handlers read those stored fields (title, body, lock value, photo list, dates, colors)
 * to edit, share, speak, set an alarm, move the note between tables or delete it. Keys and colors
 * set in onCreate are read by every later step, so the order onCreate, onResume, NoteLoadTask,
 * onClick must hold.
 */
package com.velsaria.diarywithlock;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.alcreate.LinkFormatter;
import com.velsaria.diarywithlock.alcreate.LinkFormatter.PaintStyle;
import com.velsaria.diarywithlock.alcreate.LinkifyHelper;
import com.velsaria.diarywithlock.alcreate.ListDialog;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.FolderPickerDialog;
import com.velsaria.diarywithlock.kutuscretmore.FolderPickerListener;
import com.velsaria.diarywithlock.kutuscretmore.EmailReminder;
import com.velsaria.diarywithlock.kutuscretmore.LocationCallback;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;
import com.velsaria.diarywithlock.mencretemore.FoChan;
import com.velsaria.diarywithlock.mencretemore.FolderItem;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.All_ReinderSerce;
import com.velsaria.diarywithlock.widgecretemore.Apwidget;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import me.relex.circleindicator.CircleIndicator;

/**
 * Implements OnClickListener so one onClick switch serves the edit, share, alarm, archive, trash,
 * folder and speak views; the info view gets its own listener from NoteLoadTask instead.
 */
public class VIewphonotephot extends AppCompatActivity implements View.OnClickListener {

	ScrollView scrollView;
	View editView, shareView, alarmView, archiveView, trashView, folderView,
			infoView, speakView;
	public TextView noteText;
	TextView archiveText, pageCountText, timeText, alarmText, dayNumber,
			weekdayText, monthYearText;

	ImageView archiveImage, alarmImage, folderImage;

	/**
	 * Row id of the shown note in the table chosen by noteType; 0 makes onResume finish without
	 * loading anything.
	 */
	public long rowId;
	/**
	 * noteType is 1, 2 or 3 from the "bolum" extra. noteColorValue and noteTextColorValue are
	 * per-note colors, where 0 means none and the global preference colors stay in use.
	 * currentPage survives reloads, so the pager returns to the same photo after a resume.
	 */
	int noteType, screenWidth, noteColor, darkColor, lightColor, textColor,
			fontSize, widgetId, noteColorValue = 0, noteTextColorValue = 0,
			viewCount = 0, currentPage = 0;
	/**
	 * These strings are column names used both to read the cursor and as intent extra keys.
	 * onCreate replaces most of them with prefixed names for the archive and deleted tables, so
	 * they must not be read before that switch runs.
	 */
	String alarmKey = "alarm";
	String deleteKey = "delete_silme";
	String wallpaperName;
	String layoutKey = "duzen";
	String folderKey = "folderid";
	String lockKey = "kilit";
	String bodyKey = "note";
	public String colorKey = "note_color";
	public String textColorKey = "note_textcolor";
	String photoKey = "photo";
	String colorNameKey = "renk";
	String fontName;
	String idKey = "row_id";
	String backgroundMode;
	String dateKey = "tarih";
	String titleKey = "title";
	/**
	 * Filled by NoteLoadTask from the cursor and reused by onClick to copy the note into another
	 * table or into an outgoing intent.
	 */
	String titleString, noteBody, dateString, createdDate;
	/**
	 * photoList holds the photo column as read: file names joined by "-".
	 */
	String photoList, alarmString, searchString;
	public String photoNames;
	public TextToSpeech textToSpeech;
	/**
	 * noteTitleKey holds the value of the lockKey column, not a title. A single space means
	 * unlocked; any other value is what the password field must match. photoPath holds the folder
	 * column value.
	 */
	String noteTitleKey, photoPath, folderName;
	/**
	 * Reassigned by the info dialog to the media directory path, or to "-" when that directory is
	 * absent.
	 */
	String dash = "-";
	/**
	 * Built from photoNames when the pager is set up; the info dialog shows its size, or 0 while
	 * it is null.
	 */
	List<String> photoItems;
	EditText passwordEdit;
	FloatingActionButton fabButton;
	LinearLayout toolbarLayout;
	LinearLayout locationLayout;
	Mytextviesd locationText;
	Mytextviesd okButton, cancelButton, forgetButton;
	public TextView titleText, titleBarText;
	Typeface typeface;
	FrameLayout contentFrame;
	public static Date noteDate, deleteDate;
	LinearLayout transparentLayout;
	ViewPager photoPager;
	PagerAdapter photoPagerAdapter;
	CircleIndicator pageIndicator;
	SimpleDateFormat dateFormat;
	SharedPreferences defaultPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.vi_no_pho);

		// Screen width in pixels sizes the photo pager and each of its pages at a 14:9 ratio.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		// Preferences named by R.string.pref supply the global note color, text color, wallpaper
		// name, font and size. The default SharedPreferences supply the background mode and the
		// link-highlight settings.
		SharedPreferences prefs = getSharedPreferences(
				getString(R.string.pref), 0);

		contentFrame = (FrameLayout) findViewById(R.id.viewnoteframe);
		transparentLayout = (LinearLayout) findViewById(R.id.transparanlayout);
		transparentLayout.setOnClickListener(null);

		editView = findViewById(R.id.one_edit);
		shareView = findViewById(R.id.one_share);
		alarmView = findViewById(R.id.one_alarm);
		archiveView = findViewById(R.id.one_archive);
		trashView = findViewById(R.id.one_trash);
		folderView = findViewById(R.id.one_folder);
		infoView = findViewById(R.id.one_info);
		speakView = findViewById(R.id.one_speake);

		archiveText = (TextView) findViewById(R.id.archivetext);
		archiveImage = (ImageView) findViewById(R.id.archiveimage);
		folderImage = (ImageView) findViewById(R.id.imagefolder);
		alarmImage = (ImageView) findViewById(R.id.Imagealarmm);
		alarmText = (TextView) findViewById(R.id.Textalarmm);
		dayNumber = (TextView) findViewById(R.id.textdayint);
		weekdayText = (TextView) findViewById(R.id.textdaystring);
		monthYearText = (TextView) findViewById(R.id.textmonthyear);
		timeText = (TextView) findViewById(R.id.texttime);
		forgetButton = (Mytextviesd) findViewById(R.id.button_forget);
		pageCountText = (TextView) findViewById(R.id.text_pagesize);

		locationLayout = (LinearLayout) findViewById(R.id.loc_layout);
		locationText = (Mytextviesd) findViewById(R.id.addrestext);

		// These are fallback colors, used when neither the intent nor the row carries its own.
		noteColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
		textColor = prefs.getInt("textcolor", Color.BLACK);
		wallpaperName = prefs.getString("notbackwall", "");

		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		backgroundMode = defaultPrefs.getString("notbaclist", "Color");

		// blendColors averages each RGB channel, so these are the note color moved halfway to
		// near-black and halfway to white. With the default #3E50B4, the dark shade is rgb(48, 57,
		// 107) and the light shade is rgb(158, 167, 217).
		darkColor = blendColors(noteColor, Color.parseColor("#222222"));
		lightColor = blendColors(noteColor, Color.parseColor("#FFFFFF"));
		fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");
		fontSize = prefs.getInt("size", 19);

		// The font path is resolved inside the app's assets.
		typeface = Typeface.createFromAsset(getAssets(), fontName);
		// Shared pattern for stored date strings; edit and delete times are parsed with it, and
		// the current time is formatted with it.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		// getExtras() is used without a null check, so the starting intent must carry extras.
		Bundle bundle = getIntent().getExtras();

		noteType = bundle.getInt("bolum");

		// These are read with the unprefixed keys, because the switch below renames colorKey and
		// textColorKey only afterwards. A nonzero value overrides the global colors at once,
		// before the row loads.
		noteColorValue = bundle.getInt(colorKey);
		noteTextColorValue = bundle.getInt(textColorKey);
		searchString = bundle.getString("search_str");

		if (noteTextColorValue != 0) {

			textColor = noteTextColorValue;

		}

		if (noteColorValue != 0) {

			noteColor = noteColorValue;
			darkColor = blendColors(noteColor, Color.parseColor("#222222"));
			lightColor = blendColors(noteColor, Color.WHITE);
		}

		// Status and navigation bar colors can only be set from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			getWindow().setStatusBarColor(darkColor);
			getWindow().setNavigationBarColor(noteColor);
		}

		alarmText.setTypeface(typeface);
		alarmText.setTextColor(textColor);
		dayNumber.setTypeface(typeface);
		weekdayText.setTypeface(typeface);
		monthYearText.setTypeface(typeface);
		timeText.setTypeface(typeface);

		// Each case sets the column names of its table, then reads rowId and photoNames with those
		// names. Cases 2 and 3 therefore read "_id" and their prefixed photo key.
		switch (noteType) {

		case 1:

			rowId = bundle.getLong(idKey);
			photoNames = bundle.getString(photoKey);

			widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

			// When the intent carries no widget id, it is looked up by row id. Both callback
			// outcomes close the database that was opened just before.
			if (widgetId == 0) {

				NoteDatabase database = new NoteDatabase(this);
				database.openDatabase();

				widgetId = (database.getWidgetAppId((int) rowId, new TextCallback<String>() {
							

					@Override
					public void onSuccess(String noteWidgetId) {
						database.closeDatabase();
					}

					@Override
					public void onFailure(String errorMessage) {
						database.closeDatabase();
					}
				}));
			}

			// Folder and info actions are shown only for live notes. Archived notes hide the alarm
			// action; deleted notes also hide edit and share. In both cases the archive button is
			// relabeled for unarchiving or restoring.
			folderView.setVisibility(View.VISIBLE);
			infoView.setVisibility(View.VISIBLE);

			break;

		case 2:

			titleKey = "archive_title";
			bodyKey = "archive_note";
			lockKey = "archive_kilit";
			layoutKey = "archive_duzen";
			colorNameKey = "archive_renk";
			idKey = "_id";
			dateKey = "archive_tarih";
			photoKey = "archive_photo";
			colorKey = "archive_color";
			textColorKey = "archive_textcolor";

			rowId = bundle.getLong(idKey);
			photoNames = bundle.getString(photoKey);
			alarmView.setVisibility(View.GONE);
			archiveImage.setImageResource(R.drawable.ic_unarchive_white_48dp);
			archiveText.setText(getResources().getString(R.string.arsivcikar));

			break;

		case 3:

			titleKey = "delete_title";
			bodyKey = "delete_note";
			lockKey = "delete_kilit";
			layoutKey = "delete_duzen";
			colorNameKey = "delete_renk";
			idKey = "_id";
			dateKey = "delete_tarih";
			photoKey = "delete_photo";
			colorKey = "delete_color";
			textColorKey = "delete_textcolor";

			rowId = bundle.getLong(idKey);
			photoNames = bundle.getString(photoKey);
			editView.setVisibility(View.GONE);
			shareView.setVisibility(View.GONE);
			alarmView.setVisibility(View.GONE);
			archiveImage.setImageResource(R.drawable.ic_undo_white_48dp);
			archiveText.setText(getResources().getString(R.string.geriyukle));

			break;
		}

		// Colors the alarm icon using textColor as both the multiply and the add term of the
		// filter.
		alarmImage.setColorFilter(new LightingColorFilter(textColor, textColor));

		titleText = (TextView) findViewById(R.id.TitleText);
		noteText = (TextView) findViewById(R.id.NoteText);
		titleText.setTypeface(typeface);
		titleText.setTextColor(textColor);
		// The title is two sizes larger than the body.
		titleText.setTextSize(fontSize + 2);
		noteText.setTypeface(typeface);
		noteText.setTextColor(textColor);
		noteText.setTextSize(fontSize);

		titleBarText = (TextView) findViewById(R.id.textView1);
		titleBarText.setTypeface(typeface);
		titleBarText.setTextColor(textColor);

		photoPager = (ViewPager) findViewById(R.id.container);
		pageIndicator = (CircleIndicator) findViewById(R.id.indicator);

		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		okButton = (Mytextviesd) findViewById(R.id.MyTextTamam);
		okButton.setBackgroundColor(noteColor);
		cancelButton = (Mytextviesd) findViewById(R.id.MyTextVazgec);
		cancelButton.setBackgroundColor(noteColor);
		passwordEdit = (EditText) findViewById(R.id.editText1);
		// The password field accepts digits only and masks them.
		passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
		okButton.setText(getString(R.string.tamam));
		cancelButton.setText(getString(R.string.cik));
		passwordEdit.setHint(R.string.sifreonayla);

        // Touching the body closes an open toolbar. Returning false lets the TextView still handle
        // the touch itself. toolbarLayout is assigned a few lines below, but this listener only
        // runs after onCreate has finished.
        noteText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (toolbarLayout.getVisibility() == View.VISIBLE) {
					setToolbarVisible("bottom");
				}
				return false;
			}
		});

		toolbarLayout = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
		fabButton = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
		// The floating button toggles the toolbar: it shows the toolbar when hidden and hides it
		// otherwise.
		fabButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (toolbarLayout.getVisibility() == View.GONE) {

					setToolbarVisible("top");

				} else {
					setToolbarVisible("bottom");
				}
			}
		});

		editView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		alarmView.setOnClickListener(this);
		archiveView.setOnClickListener(this);
		trashView.setOnClickListener(this);
		folderView.setOnClickListener(this);
		speakView.setOnClickListener(this);

		toolbarLayout.setBackgroundColor(noteColor);

		fabButton.setBackgroundTintList(ColorStateList.valueOf(noteColor));

		// Stops the ringtone held statically by All_ReinderSerce if it is still playing when the
		// note opens.
		if (All_ReinderSerce.ringtone != null && All_ReinderSerce.ringtone.isPlaying()) {
			All_ReinderSerce.ringtone.stop();
		}

		// A wallpaper image is used only when all of these hold: the mode is "Wallpaper", a
		// wallpaper name is set, the note has no color of its own, and the file exists under
		// DailyNotes/Wallpaper. Every other path falls back to lightColor. The same drawable backs
		// both the content frame and the lock overlay.
		if (backgroundMode != null && backgroundMode.equals("Wallpaper")) {

			if (wallpaperName != null && !wallpaperName.isEmpty()) {

				if (noteColorValue == 0) {

					File imgFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/DailyNotes/Wallpaper/" + wallpaperName);

					if (imgFile.exists()) {

						try {

							// decodeSampled may throw IOException; in that case both backgrounds
							// keep whatever the layout gave them.
							BitmapDrawable backDrawable = new BitmapDrawable(
									BitmapLoader.decodeSampled(imgFile));
							contentFrame.setBackgroundDrawable(backDrawable);
							transparentLayout.setBackgroundDrawable(backDrawable);

						} catch (IOException ex) {

							ex.printStackTrace();
						}

					} else {

						contentFrame.setBackgroundColor(lightColor);
						transparentLayout.setBackgroundColor(lightColor);

					}

				} else {

					contentFrame.setBackgroundColor(lightColor);
					transparentLayout.setBackgroundColor(lightColor);

				}

			} else {

				contentFrame.setBackgroundColor(lightColor);
				transparentLayout.setBackgroundColor(lightColor);

			}

		} else {

			contentFrame.setBackgroundColor(lightColor);
			transparentLayout.setBackgroundColor(lightColor);

		}

	}

	@Override
	public void onResume() {

		// Storage permission is checked every time the activity comes to the front. Without it,
		// only a request is made and no load starts, so loading waits for a later onResume.
		int hasWriteExternalData = ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (hasWriteExternalData != PackageManager.PERMISSION_GRANTED) {

			String[] permissions = new String[] {
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			};
			ActivityCompat.requestPermissions(this, permissions, 0);

		} else {
			// Every resume reloads the note, so changes made in a started activity show on return.
			// For a live note, the view counter also increments on each reload.
			if (rowId != 0) {

				new NoteLoadTask().execute(rowId);

			} else {

				finish();
				overridePendingTransition(R.anim.slide_in_fdfdt,
						R.anim.slide_out_right);
			}
		}

		super.onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		switch (requestCode) {

		case 0: {

			// A grant needs nothing here. A denial shows a message and closes the activity with
			// the same slide transition as the other exits.
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			} else {

				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.izinnot),
						Toast.LENGTH_LONG).show();

				finish();
				overridePendingTransition(R.anim.slide_in_fdfdt,
						R.anim.slide_out_right);
			}
		}
		}
	}

	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);

		super.onBackPressed();
	}

	/**
	 * Raw AsyncTask. doInBackground receives the row id as objects[0] (a Long from execute(rowId))
	 * and returns a Cursor from the table matching noteType, or null for any other type.
	 * onPostExecute then fills the screen on the UI thread and closes both the cursor and the
	 * database.
	 */
	final class NoteLoadTask extends AsyncTask {

		/**
		 * One database per task run: it is opened in doInBackground and closed in onPostExecute on
		 * both the found and the not-found path.
		 */
		NoteDatabase database = new NoteDatabase(VIewphonotephot.this);

		@Override
		public final Object doInBackground(Object[] objects) {

			database.openDatabase();

			if (noteType == 1) {

				return database.getNoteCursor((Long) objects[0]);

			} else if (noteType == 2) {

				return database.getArchiveCursor((Long) objects[0]);

			} else if (noteType == 3) {

				return database.getDeletedCursor((Long) objects[0]);

			}
			return null;
		}

		@Override
		public final void onPostExecute(Object cursor) {

			super.onPostExecute(cursor);
			Cursor returnCursor = (Cursor) cursor;

			if (returnCursor != null) {


				// Only the first row is read.
				returnCursor.moveToFirst();

				// Indexes come from the keys set in onCreate, so they match the prefixed columns
				// of archive and deleted rows.
				int titleIndex = returnCursor.getColumnIndex(titleKey);
				int noteIndex = returnCursor.getColumnIndex(bodyKey);
				int lockIndex = returnCursor.getColumnIndex(lockKey);
				int layoutIndex = returnCursor.getColumnIndex(layoutKey);
				int photoIndex = returnCursor.getColumnIndex(photoKey);
				int dateIndex = returnCursor.getColumnIndex(dateKey);
				int colorIndex = returnCursor.getColumnIndex(colorKey);
				int textColorIndex = returnCursor.getColumnIndex(textColorKey);

				// Note the mapping: the lockKey column fills noteTitleKey, and the layoutKey
				// column fills dateString. The title bar and the info dialog then treat dateString
				// as the last-edit date.
				noteTitleKey = returnCursor.getString(lockIndex);
				photoList = returnCursor.getString(photoIndex);
				dateString = returnCursor.getString(layoutIndex);
				noteBody = returnCursor.getString(noteIndex);
				titleString = returnCursor.getString(titleIndex);
				createdDate = returnCursor.getString(dateIndex);

				// Row colors replace what onCreate applied only when they are nonzero and
				// different. An IllegalStateException from reading these columns is caught, and
				// the colors already applied then stay.
				try {

					noteColorValue = returnCursor.getInt(colorIndex);

					noteTextColorValue = returnCursor.getInt(textColorIndex);

					if (noteTextColorValue != 0 && textColor != noteTextColorValue) {

						textColor = noteTextColorValue;

						titleText.setTextColor(textColor);
						titleBarText.setTextColor(textColor);
						alarmImage.setColorFilter(new LightingColorFilter(
								textColor, textColor));

						noteText.setTextColor(textColor);
						alarmText.setTextColor(textColor);

					}

					if (noteColorValue != 0 && noteColorValue != noteColor) {

						// Recomputes the dark and light shades, then reapplies the buttons, the
						// toolbar, the floating button, the system bars and the background,
						// mirroring onCreate.
						noteColor = noteColorValue;

						darkColor = blendColors(noteColor,
								Color.parseColor("#222222"));
						lightColor = blendColors(noteColor, Color.WHITE);
						okButton.setBackgroundColor(noteColor);
						cancelButton.setBackgroundColor(noteColor);
						toolbarLayout.setBackgroundColor(noteColor);
						fabButton.setBackgroundTintList(ColorStateList
								.valueOf(noteColor));

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

							getWindow().setStatusBarColor(darkColor);
							getWindow().setNavigationBarColor(noteColor);
						}

						if (backgroundMode != null
								&& backgroundMode.equals("Wallpaper")) {

							if (wallpaperName != null && !wallpaperName.isEmpty()) {

								if (noteColorValue == 0) {

									File imgFile = new File(Environment
											.getExternalStorageDirectory()
											+ "/DailyNotes/Wallpaper/"
											+ wallpaperName);

									if (imgFile.exists()) {

										try {

											BitmapDrawable backDrawable = new BitmapDrawable(
													BitmapLoader
															.decodeSampled(imgFile));
											contentFrame
													.setBackgroundDrawable(backDrawable);
											transparentLayout
													.setBackgroundDrawable(backDrawable);

										} catch (IOException ex1) {

											ex1.printStackTrace();
										}

									} else {

										contentFrame
												.setBackgroundColor(lightColor);
										transparentLayout
												.setBackgroundColor(lightColor);
									}

								} else {

									contentFrame.setBackgroundColor(lightColor);
									transparentLayout
											.setBackgroundColor(lightColor);
								}

							} else {

								contentFrame.setBackgroundColor(lightColor);
								transparentLayout
										.setBackgroundColor(lightColor);
							}

						} else {

							contentFrame.setBackgroundColor(lightColor);
							transparentLayout.setBackgroundColor(lightColor);
						}
					}

				} catch (IllegalStateException ex2) {

					ex2.getMessage();
				}

				// From here on photoNames follows the row rather than the intent extra.
				photoNames = photoList;

				// A lock value of exactly one space marks an unlocked note, so the overlay and
				// password field are hidden. Any other value, null included, keeps the overlay up
				// until the OK button sees a matching entry.
				if (noteTitleKey != null && noteTitleKey.equals(" ")) {

					transparentLayout.setVisibility(View.GONE);

					passwordEdit.setVisibility(View.GONE);

				} else {

					transparentLayout.setVisibility(View.VISIBLE);
					passwordEdit.setVisibility(View.VISIBLE);
					// The forget button hands the lock value and the title to
					// EmailReminder.showPasswordReminder.
					forgetButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							EmailReminder.showPasswordReminder(VIewphonotephot.this,
									noteTitleKey, titleString);
						}
					});
				}

				// Alarm, folder, view count and the info dialog are handled only for live notes.
				if (noteType == 1) {

					int alarmIndex = returnCursor.getColumnIndex(alarmKey);
					int photomyIndex = returnCursor.getColumnIndex(folderKey);

					alarmString = returnCursor.getString(alarmIndex);
					photoPath = returnCursor.getString(photomyIndex);

					// The counter in column "okuma" is incremented and written back with
					// setNoteRead on every load, so each resume counts as one view.
					int viewIndex = returnCursor.getColumnIndex("okuma");
					viewCount = returnCursor.getInt(viewIndex);

					viewCount = viewCount + 1;

					database.setNoteRead(rowId, viewCount);

					// A null or empty alarm hides the icon and clears the label.
					if (alarmString == null || alarmString.equals("")) {

						alarmImage.setVisibility(View.GONE);
						alarmText.setText("");

					} else {

						// The first 16 characters of a "yyyy-MM-dd HH:mm:ss" string end at the
						// minutes, so the label leaves out the seconds.
						String alarm = alarmString.substring(0, Math.min(alarmString.length(), 16));

						try {

							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

							// The current time goes through format and parse, so both sides lose
							// milliseconds. The label shows only while the alarm is still in the
							// future. A string that fails to parse leaves the icon and label as
							// they were.
							Date currentDate = sdf.parse(dateFormat.format(new Date()));
							Date newDate = sdf.parse(alarmString);

							if (currentDate.getTime() < newDate.getTime()) {

								alarmImage.setVisibility(View.VISIBLE);
								alarmText.setText(alarm);

							} else {

								alarmImage.setVisibility(View.GONE);
								alarmText.setText("");

							}

						} catch (ParseException ex4) {

							ex4.printStackTrace();
						}
					}

					// The folder column may hold null, an empty string or the literal "null"; all
					// three mean no folder.
					if (photoPath == null || photoPath.isEmpty() || photoPath.equals("null")) {

						folderImage.setVisibility(View.GONE);

					} else {

						// getFolderIcon gives a drawable resource id. A result of 0 leaves the
						// folder icon in its layout state, and an id that decodes to no bitmap
						// shows an error icon instead.
						int sqlFolderIcon = database.getFolderIcon(photoPath);


						if (sqlFolderIcon != 0) {

							folderImage.setVisibility(View.VISIBLE);

							Bitmap photoBitmap = BitmapFactory.decodeResource(
									getResources(), sqlFolderIcon);

							if (photoBitmap != null) {

								folderImage.setImageBitmap(photoBitmap);

							} else {
								folderImage.setImageResource(R.drawable.ic_error_black_18dp);
							}
						}
					}

					// The info dialog pairs each label in infoItems with the value at the same
					// index in infoValues. Both arrays hold seven entries, so they must keep the
					// same order and length.
					infoView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							if (toolbarLayout != null && toolbarLayout.getVisibility() == View.VISIBLE) {

								setToolbarVisible("bottom");
							}

							if (photoPath == null || photoPath.isEmpty()
									|| photoPath.equals("null")) {

								folderName = "-";

							} else {

								// The folder name is fetched from the database on each click; the
								// callback closes the database in either outcome.
								NoteDatabase database = new NoteDatabase(VIewphonotephot.this);

								database.openDatabase();

								folderName = database.getFolderName(photoPath,
										new TextCallback<String>() {

											@Override
											public void onSuccess(String folderName) {
												database.closeDatabase();
											}

											@Override
											public void onFailure(String errorMessage) {
												database.closeDatabase();
											}
										});

							}

							File appDirectory = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");

							if (appDirectory.exists()) {

								dash = appDirectory.getAbsolutePath();

							} else {

								dash = "-";
							}

							String[] infoItems = {

									getResources().getString(
											R.string.olusturmatarihi),
									getResources().getString(
											R.string.duzenlemetarihi),
									getResources().getString(
											R.string.goruntulemesayisi),
									getResources().getString(
											R.string.sonhatirlatma),
									getResources().getString(
											R.string.hangikalsor),
									getResources().getString(
											R.string.photosayisi),
									getResources()
											.getString(R.string.dosyakonum)
							};

							String[] infoValues = {

									createdDate,
									dateString,
									String.valueOf(viewCount),
									alarmString,
									folderName,
									String.valueOf(photoItems != null ? photoItems
											.size() : 0), dash
							};

							ListDialog.showDetailList(VIewphonotephot.this,
									infoItems, infoValues);
						}
					});
				}

				// Deleted notes show in the title bar how long ago they were deleted; the other
				// tables show how long ago they were edited.
				if (noteType == 3) {

					int deleteIndex = returnCursor.getColumnIndex(deleteKey);

					try {


						if (returnCursor.getString(deleteIndex) == null || returnCursor.getString(deleteIndex).equals("")) {

							titleBarText.setText("");

						} else {

							deleteDate = dateFormat.parse(returnCursor.getString(deleteIndex));

							long deletedTime = deleteDate.getTime();

							// values below this are taken as seconds
							if (deletedTime < 1000000000000L) {
								deletedTime *= 1000L;
							}

							SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
							// now is formatted and parsed back, which drops milliseconds to match
							// the precision of the stored strings.
							long now = nowFormat.parse(nowFormat.format(new Date())).getTime();

							String deletedAgo = null;

							// A time in the future, or one that is not positive, leaves the label
							// null, which clears the title bar. The buckets are: under 1 minute,
							// under 2 minutes, whole minutes under 50, a single hour under 90
							// minutes, whole hours under 24, yesterday under 48 hours, and whole
							// days beyond. For example, 7,200,000 ms elapsed gives 7200000 /
							// 3600000 = 2 followed by the hours string.
							if (deletedTime <= now && deletedTime > 0L) {

								long elapsed = now - deletedTime;

								if (elapsed < 60000L) {
									deletedAgo = getString(R.string.simdisilindi);
								} else if (elapsed < 120000L) {
									deletedAgo = getString(R.string.birdksil);
								} else if (elapsed < 3000000L) {
									deletedAgo = elapsed / 60000L + getString(R.string.dkoncesil);
								} else if (elapsed < 5400000L) {
									deletedAgo = getString(R.string.birsaatonce);
								} else if (elapsed < 86400000L) {
									deletedAgo = elapsed / 3600000L + getString(R.string.saatoncesil);
								} else if (elapsed < 172800000L) {
									deletedAgo = getString(R.string.dunsil);
								} else {
									deletedAgo = elapsed / 86400000L + getString(R.string.gunoncesil);
								}
							}

							titleBarText.setText(deletedAgo);

						}

					} catch (ParseException ex3) {

						ex3.printStackTrace();
					}

				} else {

					try {

						if (dateString == null || dateString.equals("")) {

							titleBarText.setText("");

						} else {


							noteDate = dateFormat.parse(dateString);

							long editedTime = noteDate.getTime();

							// values below this are taken as seconds
							if (editedTime < 1000000000000L) {
								editedTime *= 1000L;
							}

							SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
							long now = nowFormat.parse(nowFormat.format(new Date())).getTime();

							String editedAgo = null;

							// The buckets match the deletion branch, but here the count and the
							// unit are joined with a space. For example, 11,100,000 ms is past 90
							// minutes and under 24 hours, so it gives 11100000 / 3600000 = 3, a
							// space, and the hours string.
							if (editedTime <= now && editedTime > 0L) {

								long elapsed = now - editedTime;

								if (elapsed < 60000L) {
									editedAgo = getString(R.string.simdiduzenlendi);
								} else if (elapsed < 120000L) {
									editedAgo = getString(R.string.birdkonce);
								} else if (elapsed < 3000000L) {
									editedAgo = elapsed / 60000L + " " + getString(R.string.dakikaonce);
								} else if (elapsed < 5400000L) {
									editedAgo = getString(R.string.birsaatonce);
								} else if (elapsed < 86400000L) {
									editedAgo = elapsed / 3600000L + " " + getString(R.string.saatonce);
								} else if (elapsed < 172800000L) {
									editedAgo = getString(R.string.dunduzenlendi);
								} else {
									editedAgo = elapsed / 86400000L + " " + getString(R.string.gunonce);
								}
							}

							titleBarText.setText(editedAgo);

						}

					} catch (ParseException ex5) {

						ex5.printStackTrace();
					}

				}

				// Cancel on the lock overlay leaves the note with the slide-out transition.
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						finish();
						overridePendingTransition(R.anim.slide_in_fdfdt,
								R.anim.slide_out_right);
					}
				});

				final Animation animFadeout = AnimationUtils.loadAnimation(
						VIewphonotephot.this, R.anim.fadeoufdfdt);

				// OK compares the typed digits to the lock value as strings. A match hides the
				// keyboard and fades the overlay out; a mismatch keeps the overlay and shows an
				// error toast.
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						if (passwordEdit.getText()
								.toString().equals(noteTitleKey)) {

							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(okButton
									.getApplicationWindowToken(), 0);
							transparentLayout.startAnimation(animFadeout);
							transparentLayout.setVisibility(View.GONE);

						} else {

							transparentLayout.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(),
									getString(R.string.sifrehata),
									Toast.LENGTH_LONG).show();

						}
					}
				});

				// The header shows the day number, weekday, month with year, and HH:mm of the
				// creation date. With no creation date, the calendar keeps the current time and
				// createdDate becomes "" for later copies. The hour and minute are zero-padded, so
				// 9:05 shows as "09:05".
				try {
					Calendar calendar = Calendar.getInstance();

					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

					if (createdDate != null) {

						Date noteCreated = formatter.parse(createdDate);
						calendar.setTime(noteCreated);

					} else {

						createdDate = "";
					}

					String month = calendar.getDisplayName(Calendar.MONTH,
							Calendar.LONG, Locale.getDefault());
					String day = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
							Calendar.LONG, Locale.getDefault());

					dayNumber.setText(String.valueOf(calendar
							.get(Calendar.DAY_OF_MONTH)));
					weekdayText.setText(day);

					monthYearText.setText(month
							+ " "
							+ String.valueOf(calendar.get(Calendar.YEAR)));

					int hourOfDay = (calendar.get(Calendar.HOUR_OF_DAY));
					int minute = calendar.get(Calendar.MINUTE);

					String hourString = String.format("%02d", hourOfDay);
					String minuteString = String.format("%02d", minute);

					timeText.setText(hourString + ":" + minuteString);

				} catch (ParseException ex6) {

					ex6.printStackTrace();
				}

				if (returnCursor.getString(titleIndex) != null) {

					titleText.setText(returnCursor.getString(titleIndex));
				}

				// applyLinkify runs before setText. Highlighting then follows only if the
				// "check_specify" preference is on, which it is by default.
				if (returnCursor.getString(noteIndex) != null) {

					LinkifyHelper.applyLinkify(VIewphonotephot.this, noteText);

					noteText.setText(returnCursor.getString(noteIndex));

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VIewphonotephot.this);

					if (prefs.getBoolean("check_specify", true)) {

						if (searchString != null && !searchString.isEmpty()) {

							// Each occurrence of the search term in the body is wrapped in % marks
							// so the second rule below can paint it. For example, searching "tea"
							// turns "tea time" into "%tea% time". String.replace is literal and
							// case-sensitive.
							String modified = noteBody.replace(searchString,"%"+searchString+"%");
							noteText.setText(modified);
						}

						int backgroundColor = prefs.getInt("backcolor", Color.parseColor("#E57373"));
						int linkColor = prefs.getInt("linkcolor", getResources().getColor(R.color.md_indigo_500));

						// Two rules apply. Text between # marks gets the user's background and
						// link colors; text between % marks gets a fixed dark red background with
						// light gray links. Both patterns are non-greedy, so "#a# and #b#" matches
						// two runs rather than one.
						new LinkFormatter().addRule(
								Pattern.compile("#(.*?)#"),
								new PaintStyle() {
									@Override
									public void stylePaint(TextPaint paint) {
										paint.bgColor = backgroundColor;
										paint.linkColor = linkColor;
									}
								}).addRule(Pattern.compile("%(.*?)%"),
								new LinkFormatter.PaintStyle() {
									@Override
									public void stylePaint(TextPaint paint) {
										paint.bgColor = Color.parseColor("#B71C1C");
										paint.linkColor = Color.parseColor("#E0E0E0");
									}
								}).applyTo(noteText);

					}

				}

				// With no photo names, the pager, the indicator and the page counter are all
				// hidden.
				if (photoNames == null || photoNames.equals("")) {

					photoPager.setVisibility(View.GONE);
					pageIndicator.setVisibility(View.GONE);
					pageCountText.setVisibility(View.GONE);

				} else {

					// Pager height is width / 14 * 9; a 1080-pixel-wide screen gives 694 pixels
					// after truncation.
					FrameLayout.LayoutParams photoParams = new FrameLayout.LayoutParams(
							screenWidth,
							(int) (screenWidth / 14.0f * 9.0f));
					photoPager.setVisibility(View.VISIBLE);
					photoPager.setLayoutParams(photoParams);

					// Photo names are split on "-", so "a.jpg-b.jpg" makes two pages.
					final String[] photoArray = photoNames.split("-");
					photoItems = new ArrayList<>(Arrays.asList(photoArray));

					// Old page views are removed before a new adapter is set, because this block
					// runs on every reload.
					photoPager.removeAllViews();
					photoPagerAdapter = new PhotoPagerAdapter(
							VIewphonotephot.this, rowId, photoItems);
					// Two pages are kept alive on each side of the current one.
					photoPager.setOffscreenPageLimit(2);
					photoPager.setAdapter(photoPagerAdapter);

					final int pageSize = photoPagerAdapter.getCount();


					// currentPage is clamped to the last page when a reload brings fewer photos.
					// With 3 photos and currentPage 4, index 2 is shown and the counter reads
					// "3/3".
					if ((pageSize - 1) >= currentPage) {

						photoPager.setCurrentItem(currentPage);

					} else if ((pageSize - 1) < currentPage) {

						photoPager.setCurrentItem(pageSize - 1);
					}

					pageCountText.setText(String.valueOf(photoPager
							.getCurrentItem() + 1)
							+ "/" + String.valueOf(pageSize));
					// The counter is updated through the indicator's page listener, using the
					// pageSize captured at this load.
					pageIndicator.setViewPager(photoPager);

					pageIndicator
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
								@Override
								public void onPageSelected(int position) {
									currentPage = position;
									pageCountText.setText(String.valueOf(position + 1)
											+ "/" + String.valueOf(pageSize));
								}

								@Override
								public void onPageScrollStateChanged(int state) {
								}

								@Override
								public void onPageScrolled(int position,
										float positionOffset, int positionOffsetPixels) {
								}
							});
				}

				// Cursor and database are closed only after every column has been read; the
				// location lookup below goes through LocationStore instead.
				returnCursor.close();
				database.closeDatabase();

				if (noteType == 1) {

					// The location is looked up with the row id as text and bodyKey. A result
					// shows its address and name and opens the map at its coordinates when tapped;
					// no result hides the row.
					LocationStore.loadLocation(VIewphonotephot.this.getApplicationContext(),
							String.valueOf(rowId), bodyKey,
							new LocationCallback() {

								@Override
								public void onLocationLoaded(LocationInfo location) {

									if (location != null) {

										locationLayout.setVisibility(View.VISIBLE);

										locationText.setText(
														location.address + " / " + location.name);

										locationLayout.setOnClickListener(
														new View.OnClickListener() {

													@Override
													public void onClick(View view) {

														// Uri.encode escapes the place name inside the query
														// label, and setPackage limits the intent to the
														// Google Maps app.
														Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=loc:" + location.latitude + "," + location.longitude + " (" + Uri.encode(location.name) + ")"));
														mapIntent.setPackage("com.google.android.apps.maps");
														startActivity(mapIntent);
													}
												});

									} else {

										locationLayout.setVisibility(View.GONE);
									}
								}
							});
				}

			} else {

				database.closeDatabase();
				VIewphonotephot.this.finish();

				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.notbulunamiyor),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.one_edit:

			if (toolbarLayout.getVisibility() == View.VISIBLE) {
				setToolbarVisible("bottom");
			}

			// With no photos, the edit action only closes this screen. With photos, it opens
			// AddEditPhotos and passes the fields under the current column keys, so archived notes
			// send prefixed keys; the colors go under fixed keys.
			if (photoNames == null || photoNames.equals("")) {

				VIewphonotephot.this.finish();
				overridePendingTransition(R.anim.slide_ifdfdight,
						R.anim.slidfdfdout_left);

			} else {

				Intent editIntent = new Intent(VIewphonotephot.this,
						AddEditPhotos.class);
				editIntent.putExtra(idKey, rowId);
				editIntent.putExtra(lockKey, noteTitleKey);
				editIntent.putExtra(photoKey, photoNames);
				editIntent.putExtra(titleKey, titleString);
				editIntent.putExtra(bodyKey, noteBody);
				editIntent.putExtra("bolum", noteType);
				editIntent.putExtra("note_color", noteColorValue);
				editIntent.putExtra("note_textcolor", noteTextColorValue);

				// A widget id is forwarded only when one is known.
				if (widgetId != 0) {

					editIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

				}

				startActivity(editIntent);
				overridePendingTransition(R.anim.slide_ifdfdight,
						R.anim.slidfdfdout_left);
			}

			break;

		case R.id.one_share:

			if (toolbarLayout.getVisibility() == View.VISIBLE) {
				setToolbarVisible("bottom");
			}

			// Shares the title, a blank line and then the body as plain text through a chooser.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.app_name));

			sendIntent.putExtra(Intent.EXTRA_TEXT, titleString + "\n" + "\n"
					+ noteBody);
			startActivity(Intent.createChooser(sendIntent,
					getString(R.string.nasilpaylas)));

			break;

		case R.id.one_speake:

			if (toolbarLayout.getVisibility() == View.VISIBLE) {
				setToolbarVisible("bottom");
			}

			// Any earlier engine is stopped and shut down, so only one instance speaks at a time.
			if (textToSpeech != null) {
				textToSpeech.stop();
				textToSpeech.shutdown();
			}

			// The engine initializes asynchronously, and speaking starts in onInit. A missing or
			// unsupported default language shows a toast, but speaking still goes ahead.
			textToSpeech = new TextToSpeech(VIewphonotephot.this,

					new TextToSpeech.OnInitListener() {

						@Override
						public void onInit(int status) {

							if (status == TextToSpeech.SUCCESS) {

								int result = textToSpeech
										.setLanguage(Locale.getDefault());
								if (result == TextToSpeech.LANG_MISSING_DATA
										|| result == TextToSpeech.LANG_NOT_SUPPORTED) {

									Toast.makeText(
											VIewphonotephot.this,
											VIewphonotephot.this.getResources()
													.getString(
															R.string.notlangage),
											Toast.LENGTH_SHORT).show();
								}

								// The four-argument speak exists from Lollipop on; older versions
								// use the three-argument form.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

									textToSpeech.speak(titleString + "\n"
											+ "\n" + noteBody,
											TextToSpeech.QUEUE_FLUSH, null,
											null);

								} else {

									textToSpeech.speak(titleString + "\n"
											+ "\n" + noteBody,
											TextToSpeech.QUEUE_FLUSH, null);
								}

							} else {

								Toast.makeText(
										VIewphonotephot.this,
										VIewphonotephot.this.getResources()
												.getString(
														R.string.baslatmahata),
										Toast.LENGTH_SHORT).show();

							}
						}
					});

			break;

		case R.id.one_folder:

			if (toolbarLayout.getVisibility() == View.VISIBLE) {
				setToolbarVisible("bottom");
			}

			// Folders load off the UI thread before the picker is shown.
			new PhotoListTask().execute();

			break;

		case R.id.one_alarm:

			if (toolbarLayout.getVisibility() == View.VISIBLE) {
				setToolbarVisible("bottom");
			}
			// AlAct receives the row id, the fixed section "notlar" and the current alarm string.
			Intent alarmIntent = new Intent(VIewphonotephot.this, AlAct.class);
			alarmIntent.putExtra("rowID", rowId);
			alarmIntent.putExtra("bolum", "notlar");
			alarmIntent.putExtra("alarmstr", alarmString);
			startActivity(alarmIntent);
			overridePendingTransition(R.anim.slide_ifdfdight,
					R.anim.slidfdfdout_left);

			break;

		case R.id.one_archive:

			if (toolbarLayout.getVisibility() == View.VISIBLE) {
				setToolbarVisible("bottom");
			}
			// One database instance serves whichever confirmation dialog below runs. It is opened
			// on the dialog click and closed in that task's onPostExecute.
			final NoteDatabase database = new NoteDatabase(VIewphonotephot.this);

			if (noteType == 1) {

				AlertDialog.Builder archiveBuilder = new AlertDialog.Builder(
						VIewphonotephot.this);
				archiveBuilder.setTitle(getString(R.string.arsivle));

				String message;
				// When a location row is visible, the message gains a second line about the
				// location being removed.
				if (locationLayout != null
						&& locationLayout.getVisibility() == View.VISIBLE) {
					message = getResources().getString(R.string.arsivekle)
							+ "\n"
							+ getResources().getString(R.string.konumsilinir);
				} else {
					message = getResources().getString(R.string.arsivekle);
				}
				archiveBuilder.setMessage(message);

				archiveBuilder.setPositiveButton(getString(R.string.evet),
					  new DialogInterface.OnClickListener() {
						   @Override
						   public final void onClick(DialogInterface dialog, int which) {

								database.openDatabase();
								new AsyncTask<Long, Object, Object>() {

									@Override
									public final Object doInBackground(
											Long[] objects) {

										// The live row is deleted first, then a copy built from
										// the fields loaded by NoteLoadTask is inserted into the
										// archive.
										database.deleteNote(objects[0]);
										database.insertArchiveNote(titleString,
												noteBody, 0,
												noteTitleKey,
												createdDate,
												dateString,
												photoNames, "", "",
												noteColorValue,
												noteTextColorValue);

										return null;
									}

									@Override
									public final void onPostExecute(Object object) {

										// The widget refresh runs before finish, so the setResult
										// inside updateWidget becomes this activity's result.
										updateWidget();
										VIewphonotephot.this.finish();
										overridePendingTransition(
												R.anim.slide_in_fdfdt,
												R.anim.slide_out_right);
										Toast.makeText(
												VIewphonotephot.this,
												getString(R.string.arsiveklebasarili),
												Toast.LENGTH_SHORT).show();
										database.closeDatabase();
									}

								}.execute(rowId);
						   	}
					  	});

				archiveBuilder.setNegativeButton(getString(R.string.hayir), null).show();

			} else if (noteType == 2) {

				AlertDialog.Builder unarchiveBuilder = new AlertDialog.Builder(
						VIewphonotephot.this);

				// Unarchiving deletes the archive row and inserts the note into the live table;
				// unlike archiving, it does not call updateWidget.
				unarchiveBuilder.setTitle(getString(R.string.arsivcikar));
				unarchiveBuilder.setMessage(getString(R.string.arsivcikarsorgu));

				unarchiveBuilder.setPositiveButton(getString(R.string.evet),
					new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {

								database.openDatabase();
								new AsyncTask<Long, Object, Object>() {

									@Override
									public final Object doInBackground(
											Long[] objects) {

										database.deleteArchiveNote(objects[0]);
										database.insertNote(titleString,
												noteBody, 0,
												noteTitleKey,
												createdDate,
												dateString,
												photoNames, "", "", "",
												noteColorValue,
												noteTextColorValue, null);

										return null;
									}

									@Override
									public final void onPostExecute(Object object) {

										VIewphonotephot.this.finish();
										overridePendingTransition(
												R.anim.slide_in_fdfdt,
												R.anim.slide_out_right);
										Toast.makeText(
												VIewphonotephot.this,
												getString(R.string.arsivcikarbasarili),
												Toast.LENGTH_SHORT).show();
										database.closeDatabase();
									}
								}.execute(rowId);
							}
						});

				unarchiveBuilder.setNegativeButton(getString(R.string.hayir), null).show();

			} else if (noteType == 3) {

				AlertDialog.Builder restoreBuilder = new AlertDialog.Builder(
						VIewphonotephot.this);

				// Restoring deletes the row from the deleted table and inserts the note into the
				// live table; it does not call updateWidget either.
				restoreBuilder.setTitle(getString(R.string.geriyukle));
				restoreBuilder.setMessage(getString(R.string.notlarigeri));

				restoreBuilder.setPositiveButton(getString(R.string.evet),
					new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {

								database.openDatabase();
								new AsyncTask<Long, Object, Object>() {

									@Override
									public final Object doInBackground(
											Long[] objects) {

										database.deleteDeletedNote(objects[0]);
										database.insertNote(titleString,
												noteBody, 0, noteTitleKey,
												createdDate,
												dateString, photoNames, "",
												"", "", noteColorValue,
												noteTextColorValue, null);

										return null;
									}

									@Override
									public final void onPostExecute(Object object) {

										VIewphonotephot.this.finish();
										overridePendingTransition(
												R.anim.slide_in_fdfdt,
												R.anim.slide_out_right);
										Toast.makeText(
												VIewphonotephot.this,
												getString(R.string.notbasarili),
												Toast.LENGTH_SHORT)
												.show();
										database.closeDatabase();
									}

								}.execute(rowId);
							}
						});

					restoreBuilder.setNegativeButton(getString(R.string.hayir), null).show();
			}

			break;

		case R.id.one_trash:

			if (toolbarLayout.getVisibility() == View.VISIBLE) {
				setToolbarVisible("bottom");
			}

			// Trash needs a loaded row id. The checkbox is attached to the dialog only for deleted
			// notes, where deletion is permanent.
			if (rowId != 0) {

				AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(VIewphonotephot.this);
				final CheckBox mDeletePhoto = new CheckBox(VIewphonotephot.this);

				mDeletePhoto.setText(getString(R.string.medyayisil));

				String deleteMessage;

				if (noteType == 1) {

					deleteBuilder.setTitle(getString(R.string.sil));
					deleteMessage = locationLayout.getVisibility() == View.VISIBLE ? (getResources().getString(R.string.bunotucop) + "\n" + getResources().getString(R.string.konumsilinir)) : getResources().getString(R.string.bunotucop);
					deleteBuilder.setMessage(deleteMessage);

				} else if (noteType == 2) {

					deleteBuilder.setTitle(getString(R.string.sil));
					deleteBuilder.setMessage(getString(R.string.bunotucop));

				} else if (noteType == 3) {

					deleteBuilder.setTitle(getString(R.string.kalicisil));
					deleteBuilder.setMessage(getString(R.string.bunotutamamen));
					deleteBuilder.setView(mDeletePhoto);
				}

				deleteBuilder.setPositiveButton(getString(R.string.evet),
						new DialogInterface.OnClickListener() {

							@Override
							public final void onClick(DialogInterface dialog, int which) {

								// The delete task owns its database: it is opened in
								// doInBackground and closed in onPostExecute.
								new AsyncTask<Long, Object, Object>() {

									final NoteDatabase database = new NoteDatabase(VIewphonotephot.this);

									@Override
									public final Object doInBackground(Long[] objects) {

										database.openDatabase();
										// Live and archived notes move to the deleted table,
										// stamped with the current time in the shared "yyyy-MM-dd
										// HH:mm:ss" pattern.
										Date currentDate = new Date();
										SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

										if (noteType == 1) {

											database.deleteNote(objects[0]);
											database.insertDeletedNote(titleString, noteBody, 0, noteTitleKey,
													createdDate, dateString, photoNames, "", "",
													dateFormat.format(currentDate), noteColorValue,
													noteTextColorValue);

										} else if (noteType == 2) {

											database.deleteArchiveNote(objects[0]);
											database.insertDeletedNote(titleString, noteBody, 0, noteTitleKey,
													createdDate, dateString, photoNames, "", "",
													dateFormat.format(currentDate),
													noteColorValue, noteTextColorValue);

										} else if (noteType == 3) {

											// An already deleted note is removed for good. If the
											// box is checked, each file named in photoNames is
											// deleted from DailyNotes/Media; a file that is absent
											// only makes File.delete return false.
											database.deleteDeletedNote(objects[0]);

											if (photoNames != null && !photoNames.equals("") && mDeletePhoto.isChecked()) {

												final List<String> photoItemsToDelete = new ArrayList<>(Arrays.asList(photoNames.split("-")));

												for (int i = 0; i < photoItemsToDelete.size(); i++) {

													File deletePath = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");

													if (deletePath.isDirectory()) {

														File photoFile = new File(deletePath,photoItemsToDelete.get(i));
														photoFile.delete();
													}
												}
											}
										}
										return null;
									}

									@Override
									public final void onPostExecute(Object object) {

										// The toast text depends on whether the note was moved
										// (types 1 and 2) or removed (type 3).
										updateWidget();

										if (noteType == 1) {
											Toast.makeText(VIewphonotephot.this,
														getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();

										} else if (noteType == 2) {

												Toast.makeText(VIewphonotephot.this,
														getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();

										} else if (noteType == 3) {

											Toast.makeText(VIewphonotephot.this,
														getString(R.string.notunuzbasariylasil2), Toast.LENGTH_SHORT).show();

										}

										VIewphonotephot.this.finish();
										overridePendingTransition(R.anim.slide_in_fdfdt,
														R.anim.slide_out_right);

										database.closeDatabase();
									}

								}.execute(rowId);
							}
						});

				deleteBuilder.setNegativeButton(getString(R.string.hayir),null).show();
			}

			break;

		}
	}

	/**
	 * Loads folder items with getFolders(context, 1, false) in the background. Back on the UI
	 * thread, it closes the database and opens FolderPickerDialog with this note's current folder
	 * path and row id. The listener keeps photoPath and the folder icon in step with the user's
	 * choice.
	 */
	final class PhotoListTask extends AsyncTask {

		NoteDatabase database = new NoteDatabase(VIewphonotephot.this);
		List<FolderItem> photoFolders = new ArrayList<>();

		@Override
		public final Object doInBackground(Object[] objects) {

			database.openDatabase();
			photoFolders = database.getFolders(VIewphonotephot.this, 1, false);

			return null;
		}

		@Override
		public final void onPostExecute(Object object) {

			database.closeDatabase();

			FolderPickerDialog.showFolderPicker(VIewphonotephot.this, photoFolders, photoPath, rowId, new FolderPickerListener() {
				@Override
				public void onFolderChosen(String photoPathReturn,int sqlFolderIcon) {

					// An empty path with icon 0 means the note left its folder, so the icon hides.
					if (photoPathReturn.isEmpty() && sqlFolderIcon == 0) {

						photoPath = "";

						if (folderImage != null) {
							folderImage.setVisibility(View.GONE);
						}

					} else {

						photoPath = photoPathReturn;

						if (folderImage != null) {

							folderImage.setVisibility(View.VISIBLE);
							Bitmap photoBitmap = BitmapFactory.decodeResource(getResources(), sqlFolderIcon);

							if (photoBitmap != null) {

								folderImage.setImageBitmap(photoBitmap);
							} else {

								folderImage.setImageResource(R.drawable.ic_error_black_18dp);
							}
						}
					}
				}
					@Override
					public void onFailure() {

						Toast.makeText(VIewphonotephot.this,
								getResources().getString(R.string.hata),
								Toast.LENGTH_SHORT).show();

					}
					@Override
					public void onNewFolderRequested() {

						// Opens FoChan when the picker asks for a new folder.
						Intent folderIntent = new Intent(VIewphonotephot.this, FoChan.class);
						startActivity(folderIntent);
						overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);

					}
			});
		}
	}

	/**
	 * Acts only when the note is tied to a widget. It redraws that widget through
	 * Apwidget.updateWidget and sets RESULT_OK, carrying the widget id, as this activity's result.
	 */
	public final void updateWidget() {

		if(widgetId != 0) {

			AppWidgetManager cleanWidgetManager = AppWidgetManager.getInstance(VIewphonotephot.this);
			new Apwidget().updateWidget(VIewphonotephot.this, cleanWidgetManager, widgetId);

			Intent cleanIntent = new Intent();
			cleanIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			setResult(RESULT_OK, cleanIntent);

		}
	}
	
	/**
	 * Averages each RGB channel of the two colors with integer division and returns an opaque
	 * color, so the alpha of both inputs is dropped. For example, red 255 blended with red 0 gives
	 * 127.
	 */
	public static int blendColors(int color1, int color2) {


		int red1 = Color.red(color1);
		int green1 = Color.green(color1);
		int blue1 = Color.blue(color1);

		int red2 = Color.red(color2);
		int green2 = Color.green(color2);
		int blue2 = Color.blue(color2);

		int red = (red1 + red2) / 2;
		int green = (green1 + green2) / 2;
		int blue = (blue1 + blue2) / 2;

		int color = Color.rgb(red, green, blue);
		return color;
	}

	@Override
	public void onDestroy() {

		// Releases the speech engine if one was created.
		if (textToSpeech != null) {
			
			textToSpeech.stop();
			textToSpeech.shutdown();
		}

		super.onDestroy();
	}

	/**
	 * "top" shows the toolbar and puts a down icon on the button; any other string hides the
	 * toolbar and restores the more icon.
	 */
	public final void setToolbarVisible(String position) {

		if (position.equals("top")) {

			toolbarLayout.setVisibility(View.VISIBLE);
			fabButton.setImageResource(R.drawable.down_icon);

		} else {

			toolbarLayout.setVisibility(View.GONE);
			fabButton.setImageResource(R.drawable.ic_more_vert_white_48dp);
		}
	}

	/**
	 * Builds one page per photo name: an image sized to the screen width at 14:9, loaded from
	 * DailyNotes/Media with Picasso when the file exists, or else a fallback image with a visible
	 * message. Tapping a page opens Photviessd with the whole list, the position and lightColor.
	 */
	public final class PhotoPagerAdapter extends PagerAdapter {

		List<String> photos;
		Context context;
		LayoutInflater inflater;
		Long noteId;
		ImageView photoView;
		TextView placeholderText;

		PhotoPagerAdapter(Context context, Long selectId, List<String> 	photoList) {

			this.context = context;
			this.noteId = selectId;
			this.photos = photoList;
		}

		@Override
		public final int getCount() {

			return photos.size();
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the page view itself, so a match is plain identity.
			return (view == object);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, final int position) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.pagesdsdstem,
					container, false);

			// photoView and placeholderText are overwritten for each page instantiated. The error
			// callback, which runs later, looks the image up through itemView so it reaches its
			// own page.
			photoView = (ImageView) itemView
					.findViewById(R.id.imageView2);
			placeholderText = (TextView) itemView
					.findViewById(R.id.textnotphoto);

			ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
					screenWidth, (int) (screenWidth / 14.0f * 9.0f));
			photoView.setLayoutParams(params);

			String photoName = photos.get(position);

			if (photoName != null) {

				File images = new File(Environment
						.getExternalStorageDirectory()
						+ "/DailyNotes/Media/"
						+ photoName);

				if (images.exists()) {

					placeholderText.setVisibility(View.GONE);
					// fit() with centerCrop fills the 14:9 box and crops any overflow; on failure,
					// the placeholder is set on this page's own image view.
					Picasso.with(context).load(images)
							.fit()
							.centerCrop()
							.config(Bitmap.Config.ARGB_8888)
							.placeholder(R.drawable.place_holder)
							.into(photoView,
									new Callback() {

										@Override
										public void onSuccess() {
										}

										@Override
										public void onError() {

											((ImageView) itemView.findViewById(R.id.imageView2))
													.setImageResource(R.drawable.place_holder);

										}
									});

				} else {

					photoView.setImageResource(R.drawable.notimage);
					placeholderText.setVisibility(View.VISIBLE);
				}

				photoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						Intent photoIntent = new Intent(VIewphonotephot.this,Photviessd.class);
						// The cast holds because photos is the ArrayList built in NoteLoadTask.
						photoIntent.putStringArrayListExtra("photos",(ArrayList<String>) photos);
						photoIntent.putExtra("pos", position);
						photoIntent.putExtra("renk", lightColor);
						startActivity(photoIntent);
						overridePendingTransition(R.anim.slide_ifdfdight,
								R.anim.slidfdfdout_left);
					}
				});

			} else {

				photoView.setImageResource(R.drawable.notimage);
				placeholderText.setVisibility(View.VISIBLE);
			}

			// The page is added to the container before it is returned, as PagerAdapter expects.
			container.addView(itemView);

			return itemView;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {

			// Removal casts the object to FrameLayout, so the page layout's root is treated as
			// one.
			container.removeView((FrameLayout) object);
		}
	}
}
