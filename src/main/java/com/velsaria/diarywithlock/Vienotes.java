/*
 * Shows a single stored note and lets the user act on it. The "bolum" extra picks the source
 * table: mode 1 is live notes, mode 2 is the archive and mode 3 is deleted notes, and each mode
 * has its own column names. onCreate reads the extras, chooses the columns and builds the theme
 * from preferences. Each onResume runs LoadNoteTask, which reads the row and fills the views, the
 * lock overlay, the relative-time text, the alarm, the folder and the location. The toolbar
 * actions in onClick rely on the fields that load filled in; they move rows between tables through
 * NoteDatabase in background tasks and then finish the activity.
 */
package com.velsaria.diarywithlock;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.alcreate.LinkFormatter;
import com.velsaria.diarywithlock.alcreate.LinkifyHelper;
import com.velsaria.diarywithlock.alcreate.ListDialog;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.EmailReminder;
import com.velsaria.diarywithlock.kutuscretmore.FolderPickerDialog;
import com.velsaria.diarywithlock.kutuscretmore.FolderPickerListener;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the toolbar action views registered in onCreate; the info view
 * gets its own listener inside LoadNoteTask instead.
 */
public class Vienotes extends AppCompatActivity implements OnClickListener  {

	/**
	 * Search string passed in by the caller; when highlighting is enabled, every occurrence in the
	 * note body is wrapped in percent signs so the "%(.*?)%" style rule paints it.
	 */
	String searchText;
	String alarmText,title;

	/**
	 * Read count loaded from the "okuma" column in mode 1; it is incremented once per load,
	 * written back, and shown in the info dialog.
	 */
	int viewCount = 0;
	public TextToSpeech tts;
	/**
	 * Filled by LoadNoteTask and reused by the share, speak, edit, archive and trash actions; a
	 * password of a single space means the note has no lock.
	 */
	String password, noteContent,createdDate,modifiedDate;
	SharedPreferences prefs;
	Typeface typeface;
	LinearLayout lockLayout,locationLayout;
	/**
	 * Row id of the shown note; onResume finishes the activity when it is still 0.
	 */
	public long noteId;
	View editView,shareView,alarmView,archiveView,trashView, folderView,infoView, speakView;
	/**
	 * darkBackColor colours the status bar and lightBackColor the content background; both are
	 * blends of noteColor, recomputed whenever noteColor changes.
	 */
	int textColor, noteColor, darkBackColor, lightBackColor;
	public TextView noteTextView;
	TextView timeText,alarmTextView,dayText,weekdayText,monthYearText,timeAgoText, archiveText, titleText;
	ImageView archiveImage,folderImage, alarmIcon;
	ScrollView scrollView;
	Mytextviesd okButton,cancelButton,forgetButton,addressText;
	EditText passwordInput;
	SimpleDateFormat dateFormat;
	String folderId, folderName, fontName, wallpaperName, backgroundType;
	/**
	 * widgetId stays 0 unless a home-screen widget is linked to the note, and updateWidget does
	 * nothing while it is 0; mode holds the "bolum" extra (1, 2 or 3).
	 */
	int textSize, widgetId = 0,mode;
    FrameLayout contentFrame;

    /**
     * Holds the parsed edit date of the last note loaded outside mode 3.
     */
    public static Date editDate;
	/**
	 * In mode 3 this holds the parsed deletion date of the note, not an alarm time.
	 */
	public static Date alarmDate;

	/**
	 * The defaults match the live notes table; modes 2 and 3 overwrite most of these in onCreate.
	 * The same strings also act as intent extra keys, for the incoming id and for the extras sent
	 * to AddEditNotes.
	 */
	String alarmColumn = "alarm";
	String deleteDateColumn = "delete_silme";
	String editDateColumn = "duzen";
	String folderIdColumn = "folderid";
	String lockColumn = "kilit";
	String noteColumn = "note";
	public String colorColumn = "note_color";
	String idColumn = "row_id";
	String createdColumn = "tarih";
	public String textColorColumn = "note_textcolor";
	String titleColumn = "title";

	/**
	 * Per-note colours; 0 means the note has no colour of its own, so the preference colours
	 * apply.
	 */
	int intentNoteColor = 0;
	int intentTextColor = 0;
    LinearLayout toolbar;
    FloatingActionButton fab;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.vi_no);
		contentFrame = findViewById(R.id.viewnoteframe);
        
		lockLayout = findViewById(R.id.transparanlayout);
		lockLayout.setOnClickListener(null);

        scrollView = findViewById(R.id.scrollView1);
		editView = findViewById(R.id.one_edit);
        shareView = findViewById(R.id.one_share);
        alarmView =  findViewById(R.id.one_alarm);
        archiveView = findViewById(R.id.one_archive);
        trashView = findViewById(R.id.one_trash);
        folderView =  findViewById(R.id.one_folder);
        infoView =  findViewById(R.id.one_info);
        speakView =  findViewById(R.id.one_speake);
		archiveText = findViewById(R.id.archivetext);
        archiveImage = findViewById(R.id.archiveimage);

		folderImage = findViewById(R.id.imagefolder);
		alarmIcon = findViewById(R.id.Imagealarmm);
		alarmTextView = findViewById(R.id.Textalarmm);
		dayText = findViewById(R.id.textdayint);
		weekdayText = findViewById(R.id.textdaystring);
		monthYearText = findViewById(R.id.textmonthyear);
		timeText = findViewById(R.id.texttime);
		forgetButton = findViewById(R.id.button_forget);
		locationLayout = findViewById(R.id.loc_layout);
		addressText = findViewById(R.id.addrestext);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


		// The activity must be started with extras; getExtras() is dereferenced without a check.
		Bundle extras = getIntent().getExtras();
        mode = extras.getInt("bolum");
		intentNoteColor = extras.getInt("note_color");
		intentTextColor = extras.getInt("note_textcolor");
		searchText = extras.getString("search_str");
		// Live note: its id comes under "row_id", and the widget id comes from the intent or, when
		// absent, from the database.
		if(mode == 1) {
			noteId = extras.getLong(idColumn);
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			// An intent without a widget id yields 0, so the database is asked for the widget
			// linked to this note id; both callback paths close the database again.
			if(widgetId == 0) {
			    final NoteDatabase noteDb = new NoteDatabase(this);
			    noteDb.openDatabase();
			    widgetId = noteDb.getWidgetAppId((int)noteId, new TextCallback<String>() {
                    @Override
                    public void onSuccess(String outputString) {
                        noteDb.closeDatabase();
                    }
                    @Override
                    public void onFailure(String errorMessage) {
                        noteDb.closeDatabase();
                    }
                });
            }
			folderView.setVisibility(View.VISIBLE);
			infoView.setVisibility(View.VISIBLE);
		} else if(mode == 2) {
			titleColumn = "archive_title";
			noteColumn = "archive_note";
			lockColumn = "archive_kilit";
			editDateColumn = "archive_duzen";
			idColumn = "_id";
			createdColumn = "archive_tarih";
			colorColumn = "archive_color";
			textColorColumn = "archive_textcolor";

			noteId = extras.getLong(idColumn);
			alarmView.setVisibility(View.GONE);
			archiveImage.setImageResource(R.drawable.ic_unarchive_white_48dp);
			archiveText.setText(getResources().getString(R.string.arsivcikar));
		} else if(mode == 3) {
			titleColumn = "delete_title";
			noteColumn = "delete_note";
			lockColumn = "delete_kilit";
			editDateColumn = "delete_duzen";
			idColumn = "_id";
			createdColumn = "delete_tarih";
			colorColumn = "delete_color";
			textColorColumn = "delete_textcolor";

			noteId = extras.getLong(idColumn);
			editView.setVisibility(View.GONE);
			shareView.setVisibility(View.GONE);
			alarmView.setVisibility(View.GONE);
			archiveImage.setImageResource(R.drawable.ic_undo_white_48dp);
			archiveText.setText(getResources().getString(R.string.geriyukle));
		}
		// App-private preferences provide the theme colour, text colour, wallpaper file name, font
		// and text size; default preferences provide the background type and highlighting options.
		prefs = getSharedPreferences(getString(R.string.pref), MODE_PRIVATE);
		noteColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
		textColor = prefs.getInt("textcolor", Color.BLACK);

		wallpaperName = prefs.getString("notbackwall", "");

        SharedPreferences sharedPrefs =  PreferenceManager.getDefaultSharedPreferences(this);
        backgroundType = sharedPrefs.getString("notbaclist", "Color");

		// blendColors averages each RGB channel, so the dark tone sits halfway towards dark grey
		// and the light tone halfway towards white.
		darkBackColor = blendColors(noteColor, Color.parseColor("#222222"));
		lightBackColor = blendColors(noteColor, Color.parseColor("#FFFFFF"));
		fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");
		textSize = prefs.getInt("size", 19);
		typeface = Typeface.createFromAsset(getAssets(), fontName) ;

		// Non-zero intent colours replace the preference colours; a value of 0 keeps the
		// preference value, and the blended tones are recomputed only when the note colour
		// changes.
		if(""+intentNoteColor != null) {
			if(intentTextColor != 0) textColor = intentTextColor;
			if(intentNoteColor != 0) {
				noteColor = intentNoteColor;
				darkBackColor = blendColors(noteColor, Color.parseColor("#222222"));
				lightBackColor = blendColors(noteColor, Color.WHITE);
			}
		}

		// Status and navigation bar colours can only be set from API 21 on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(darkBackColor);
			getWindow().setNavigationBarColor(noteColor);
		}

		alarmTextView.setTypeface(typeface);
		alarmTextView.setTextColor(textColor);

		// A wallpaper is used only when the background type is "Wallpaper", a file name is stored
		// and the note has no colour of its own; every other case falls back to the light blended
		// colour.
		if(backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
            if (intentNoteColor == 0) {
                // Wallpapers are looked up by name in a fixed folder under external storage; a
                // missing file also falls back to the light colour.
                File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);

                if (imgFile.exists()) {
                    try {
                        // decodeSampled loads a reduced-size bitmap, and the same drawable backs
                        // both the content frame and the lock overlay so they match.
                        BitmapDrawable b = new BitmapDrawable(BitmapLoader.decodeSampled(imgFile));
                        contentFrame.setBackgroundDrawable(b);
                        lockLayout.setBackgroundDrawable(b);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    contentFrame.setBackgroundColor(lightBackColor);
                    lockLayout.setBackgroundColor(lightBackColor);
                }
            } else {
                contentFrame.setBackgroundColor(lightBackColor);
                lockLayout.setBackgroundColor(lightBackColor);
            }
        } else {
            contentFrame.setBackgroundColor(lightBackColor);
            lockLayout.setBackgroundColor(lightBackColor);
        }

		// OK and cancel belong to the lock overlay, which covers the note until the right password
		// is entered.
		okButton = findViewById(R.id.MyTextTamam);
		okButton.setBackgroundColor(noteColor);
		cancelButton = findViewById(R.id.MyTextVazgec);
		cancelButton.setBackgroundColor(noteColor);
		passwordInput = findViewById(R.id.editText1);
		// The password field accepts digits only and masks them as they are typed.
		passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordInput.setTransformationMethod(new PasswordTransformationMethod());
		okButton.setText(getString(R.string.tamam));
		cancelButton.setText(getString(R.string.cik));

		noteTextView = findViewById(R.id.NoteText);
		noteTextView.setTypeface(typeface);
		noteTextView.setTextColor(textColor);
        noteTextView.setTextSize(textSize);
		titleText = findViewById(R.id.TitleText);
		titleText.setTypeface(typeface);
		titleText.setTextColor(textColor);
		titleText.setTextSize(textSize+2);
		timeAgoText = findViewById(R.id.textView1);
		timeAgoText.setTypeface(typeface);
		timeAgoText.setTextColor(textColor);
		// LightingColorFilter with the same multiply and add colour tints the alarm icon to the
		// text colour.
		alarmIcon.setColorFilter(new LightingColorFilter(textColor,textColor));

        toolbar = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        fab = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);

        // Touching the note body collapses an open toolbar; returning false lets the text view
        // still handle the touch for scrolling and link clicks.
        noteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (toolbar.getVisibility() == View.VISIBLE)
                    setToolbarVisible("bottom");

                return false;
            }
        });

        // The floating button toggles the toolbar: "top" opens it and any other value closes it.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbar.getVisibility() == View.GONE) setToolbarVisible("top");
                else setToolbarVisible("bottom");
            }
        });

		editView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        alarmView.setOnClickListener(this);
        archiveView.setOnClickListener(this);
        trashView.setOnClickListener(this);
        folderView.setOnClickListener(this);
        speakView.setOnClickListener(this);

        toolbar.setBackgroundColor(noteColor);
        fab.setBackgroundTintList(ColorStateList.valueOf(noteColor));

		// Opening a note silences a reminder ringtone that the reminder service is still playing.
		if (All_ReinderSerce.ringtone != null && All_ReinderSerce.ringtone.isPlaying()) {
            All_ReinderSerce.ringtone.stop();
        }

		if(backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
            if (intentNoteColor == 0) {
                File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);

                if (imgFile.exists()) {
                    try {
                        BitmapDrawable b = new BitmapDrawable(BitmapLoader.decodeSampled(imgFile));
                        contentFrame.setBackgroundDrawable(b);
                        lockLayout.setBackgroundDrawable(b);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    contentFrame.setBackgroundColor(lightBackColor);
                    lockLayout.setBackgroundColor(lightBackColor);
                }
            } else {
                contentFrame.setBackgroundColor(lightBackColor);
                lockLayout.setBackgroundColor(lightBackColor);
            }
        } else {
            contentFrame.setBackgroundColor(lightBackColor);
            lockLayout.setBackgroundColor(lightBackColor);
        }
	}

	/**
	 * Runs on every return to the activity, so changes saved by the edit or alarm screens are read
	 * again from the database.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Resets noteColor to the preference colour so LoadNoteTask can detect a per-note colour
		// that differs from it.
		noteColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));

		if (noteId != 0) {
			new LoadNoteTask().execute(noteId);
		} else {
			finish();
		}
	}
	
	/**
	 * Reads the note row off the main thread and then binds it to the views in onPostExecute; the
	 * database opened in doInBackground is closed in onPostExecute on both the found and not-found
	 * paths.
	 */
	final class LoadNoteTask extends AsyncTask<Long, Object, Object> {
		NoteDatabase db = new NoteDatabase(Vienotes.this);
    	/**
    	 * Indeterminate, non-cancelable dialog shown in onPreExecute and dismissed at the end of
    	 * onPostExecute.
    	 */
    	ProgressDialog progressDialog = new ProgressDialog(Vienotes.this);
    	
		@Override
		protected Object doInBackground(Long... params) {
			db.openDatabase();
            if (mode == 1) {
                return db.getNoteCursor(params[0]);
            } else if (mode == 2) {
                return db.getArchiveCursor(params[0]);
            } else if (mode == 3) {
                return db.getDeletedCursor(params[0]);
            }
            return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			Cursor cursor = (Cursor) result;
			super.onPostExecute(cursor);
			if(cursor != null){
				// Only the first row is read, since the query is by a single id.
				cursor.moveToFirst();
				// Column indices come from the mode-specific names chosen in onCreate, so the same
				// code reads any of the three tables.
				int titleIndex = cursor.getColumnIndex(titleColumn);
				int noteIndex = cursor.getColumnIndex(noteColumn);
				int lockIndex = cursor.getColumnIndex(lockColumn);
				int dateModifiedIndex = cursor.getColumnIndex(editDateColumn);
				int dateCreatedIndex = cursor.getColumnIndex(createdColumn);
				int colorNoteIndex = cursor.getColumnIndex(colorColumn);
				int colorTextIndex = cursor.getColumnIndex(textColorColumn);

				createdDate = cursor.getString(dateCreatedIndex);
				password = cursor.getString(lockIndex);
				modifiedDate = cursor.getString(dateModifiedIndex);
				noteContent = cursor.getString(noteIndex);
				title = cursor.getString(titleIndex);
				
	            try {
                    // Stored per-note colours override the theme; the intent fields are
                    // overwritten so that later edit, archive and trash actions carry the stored
                    // values.
                    intentNoteColor = cursor.getInt(colorNoteIndex);
	                intentTextColor = cursor.getInt(colorTextIndex);
	                // Text views are recoloured only when the stored text colour is non-zero and
	                // differs from the current one.
	                if (intentTextColor != 0 && textColor != intentTextColor) {
						textColor = intentTextColor;
						titleText.setTextColor(textColor);
						timeAgoText.setTextColor(textColor);
						alarmIcon.setColorFilter(new LightingColorFilter(textColor,textColor));
						noteTextView.setTextColor(textColor);
						alarmTextView.setTextColor(textColor);
					}
					// A different stored note colour rebuilds both blended tones and recolours the
					// buttons, toolbar, floating button, system bars and background.
					if (intentNoteColor != 0 && intentNoteColor != noteColor) {
						noteColor = intentNoteColor;
						darkBackColor = blendColors(noteColor, Color.parseColor("#222222"));
						lightBackColor = blendColors(noteColor, Color.WHITE);
						okButton.setBackgroundColor(noteColor);
						cancelButton.setBackgroundColor(noteColor);
						toolbar.setBackgroundColor(noteColor);
						fab.setBackgroundTintList(ColorStateList.valueOf(noteColor));
						if (Build.VERSION.SDK_INT >= 21) {
							getWindow().setStatusBarColor(darkBackColor);
							getWindow().setNavigationBarColor(noteColor);
						}

						if(backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
							if (intentNoteColor == 0) {
								File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);

								if (imgFile.exists()) {
									try {
										BitmapDrawable b = new BitmapDrawable(BitmapLoader.decodeSampled(imgFile));
										contentFrame.setBackgroundDrawable(b);
										lockLayout.setBackgroundDrawable(b);
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									contentFrame.setBackgroundColor(lightBackColor);
									lockLayout.setBackgroundColor(lightBackColor);
								}
							} else {
								contentFrame.setBackgroundColor(lightBackColor);
								lockLayout.setBackgroundColor(lightBackColor);
							}
						} else {
							contentFrame.setBackgroundColor(lightBackColor);
							lockLayout.setBackgroundColor(lightBackColor);
						}
					}
	            } catch (IllegalStateException e) {
	                e.getMessage();
	            }
			    
			    // A single-space password hides the overlay and field; anything else, including
			    // null, keeps the note covered until the password matches.
			    if (password != null && password.equals(" ")) {
					lockLayout.setVisibility(View.GONE);
					passwordInput.setVisibility(View.GONE);
				} else {
					lockLayout.setVisibility(View.VISIBLE);
					passwordInput.setVisibility(View.VISIBLE);
					// The forget button passes the stored password and title to EmailReminder for
					// a reminder.
					forgetButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							EmailReminder.showPasswordReminder(Vienotes.this, password, title);
						}
					});
				}

				// A null creation date leaves the Calendar on the current time, so the date block
				// shows now and createdDate becomes an empty string for the info dialog.
				try {
	                Calendar cal = Calendar.getInstance();
	                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	                if (createdDate != null) {
	                    Date d = formatter.parse(createdDate);
	                    cal.setTime(d);
					} else {
                        createdDate = "";
                    }
                    // Month and weekday names are full-length and in the device locale.
                    String monthString  = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
					String dayString = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
					int day = cal.get(Calendar.DAY_OF_MONTH);
					int year = cal.get(Calendar.YEAR);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);

					dayText.setText(String.valueOf(day));
					weekdayText.setText(dayString);
					monthYearText.setText(monthString +" "+ String.valueOf(year));

					// Zero-padding makes 7:05 display as "07:05".
					String hourStr = String.format("%02d", hour);
                    String minuteStr = String.format("%02d", minute);
                    timeText.setText(hourStr +":"+ minuteStr);
				}
				catch (ParseException e) {
					e.printStackTrace();
				}

	            // A missing title is replaced by the error string so that share and speak still
	            // have text, though the title view stays as it was.
	            if (title != null) {
	                titleText.setText(title);
	            } else title = getString(R.string.hata);

	            if (noteContent != null) {

					// Linkify is set up before the text is assigned, so links are detected in the
					// note body.
					LinkifyHelper.applyLinkify(Vienotes.this, noteTextView);
	            	noteTextView.setText(noteContent);

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Vienotes.this);
					// Highlighting is on unless the "check_specify" preference is turned off.
					if (prefs.getBoolean("check_specify", true)) {
						if (searchText != null && !searchText.isEmpty()) {
							// A search for "milk" turns each "milk" in the body into "%milk%",
							// which the second rule below paints with the highlight colours.
							noteTextView.setText(noteContent.replace(searchText, "%" +searchText+ "%"));
						}

						final int backColor = prefs.getInt("backcolor", Color.parseColor("#E57373"));
						final int linkColor = prefs.getInt("linkcolor", getResources().getColor(R.color.md_indigo_500));

						// Text between a pair of # signs gets the user's background and link
						// colours; text between % signs gets fixed highlight colours. The
						// non-greedy groups end each match at the next marker.
						new LinkFormatter()
								.addRule(Pattern.compile("#(.*?)#"), new LinkFormatter.PaintStyle() {
									@Override public void stylePaint(TextPaint textPaint) {
										textPaint.bgColor = backColor;
										textPaint.linkColor = linkColor;
									}
								})
								.addRule(Pattern.compile("%(.*?)%"), new LinkFormatter.PaintStyle() {
									@Override public void stylePaint(TextPaint textpaint) {
										textpaint.bgColor = Color.parseColor("#B71C1C");
										textpaint.linkColor = Color.parseColor("#E0E0E0");
									}
								})
								.applyTo(noteTextView);
					}
				}
	            else noteContent = getString(R.string.hata);

				// Only the live notes table has the view count, alarm and folder columns.
				if (mode == 1){
		            int alarmIndex = cursor.getColumnIndex(alarmColumn);
					int folderIndex = cursor.getColumnIndex(folderIdColumn);
					int viewIndex = cursor.getColumnIndex("okuma");
					// The stored count is incremented and saved before it is displayed, so the
					// count shown includes the current view.
					viewCount = cursor.getInt(viewIndex); viewCount++;
					db.setNoteRead(noteId, viewCount);

					alarmText = cursor.getString(alarmIndex);
					folderId = cursor.getString(folderIndex);

		            // An alarm is shown only when it lies in the future; a past or empty alarm
		            // hides the icon and clears the text.
		            if (alarmText != null && !alarmText.equals("")) {
                        // Keeps at most the first 16 characters, which in the yyyy-MM-dd HH:mm:ss
                        // layout stop after the minutes.
                        String shortAlarm = alarmText.substring(0, Math.min(alarmText.length(), 16));
			            try {
							// Formatting and reparsing the current time drops its milliseconds to
							// match the stored precision; an alarm string in another layout throws
							// ParseException, which is logged and leaves the alarm views
							// unchanged.
							if (dateFormat.parse(dateFormat.format(new Date())).getTime() < dateFormat.parse(cursor.getString(alarmIndex)).getTime()) {
                                alarmIcon.setVisibility(View.VISIBLE);
                                alarmTextView.setText(shortAlarm);
							} else {
                                alarmIcon.setVisibility(View.GONE);
                                alarmTextView.setText("");
                            }
		                } catch (ParseException e) {
		                    e.printStackTrace();
		                }
		            } else {
                        alarmIcon.setVisibility(View.GONE);
                        alarmTextView.setText("");
                    }

		            // Besides null and empty, the literal string "null" also counts as no folder.
		            if (folderId != null && !folderId.isEmpty() && !folderId.equals("null")) {
                        // A folder icon of 0 leaves the folder image untouched; otherwise the
                        // resource is decoded, with an error icon if decoding yields no bitmap.
                        int folderIcon = db.getFolderIcon(folderId);
                        if (folderIcon != 0) {
                            folderImage.setVisibility(View.VISIBLE);
                            Bitmap b = BitmapFactory.decodeResource(getResources(), folderIcon);
                            if (b != null) {
                                folderImage.setImageBitmap(b);
                            } else {
                                folderImage.setImageResource(R.drawable.ic_error_black_18dp);
                            }
                        }
                    } else {
                        folderImage.setVisibility(View.GONE);
                    }

		            // Set only in mode 1, the info action collapses the toolbar and shows a detail
		            // list built from the fields loaded above.
		            infoView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                            /** Collapse the toolbar, if it is visible */
                            if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
                                setToolbarVisible("bottom");
                            }

                            // The folder name is looked up when the dialog opens; "-" stands for
                            // no folder.
                            if (folderId != null && !folderId.isEmpty() && !folderId.equals("null")) {
                                final NoteDatabase noteDb = new NoteDatabase(Vienotes.this);
                                noteDb.openDatabase();
                                folderName = noteDb.getFolderName(folderId, new TextCallback<String>() {
                                    @Override
                                    public void onSuccess(String outputString) { noteDb.closeDatabase(); }
                                    @Override
                                    public void onFailure(String errorMessage) {  noteDb.closeDatabase(); }
                                });
                            } else folderName = "-";

                            // Labels and values are parallel arrays, so their order must stay
                            // aligned: created, modified, views, last alarm, folder.
                            ListDialog.showDetailList(Vienotes.this,
                                    new String[] {getResources().getString(R.string.olusturmatarihi)+"\n",
                                            getResources().getString(R.string.duzenlemetarihi)+"\n",
                                            getResources().getString(R.string.goruntulemesayisi)+"\n",
                                            getResources().getString(R.string.sonhatirlatma)+"\n",
                                            getResources().getString(R.string.hangikalsor)+"\n"},
                                    new String[] {createdDate, modifiedDate, String.valueOf(viewCount), alarmText, folderName});
						}
					});
	            }
                // Deleted notes show how long ago they were deleted, taken from the deletion date
                // column; other modes show how long ago the note was last edited.
                if (mode == 3) {
                	int deleteIndex = cursor.getColumnIndex(deleteDateColumn);
                    try {
                        if (cursor.getString(deleteIndex) != null && !cursor.getString(deleteIndex).equals("")) {
                            alarmDate = dateFormat.parse(cursor.getString(deleteIndex));
                            String dateStr = null;
                            long time = alarmDate.getTime();
                            // A value under 10^12 is taken to be seconds and scaled to
                            // milliseconds.
                            if (time < 1000000000000L) time *= 1000;
                            Date configDate = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            // The current time is reparsed from its formatted form so both sides
                            // share whole-second precision.
                            long now = format.parse(format.format(configDate)).getTime();
                            // A deletion time in the future, or at or before the epoch, leaves
                            // dateStr null, so the text view is cleared.
                            if (time <= now) {
                                if (time > 0) {
                                    long diffTime = now - time;
                                    // Bands: under 1 minute, under 2 minutes, under 50 minutes as
                                    // a minute count, under 90 minutes, under 24 hours as an hour
                                    // count, under 48 hours, then whole days. For example, 600000
                                    // ms gives 10 followed by the dkoncesil text.
                                    if (diffTime < 60000) dateStr = timeAgoText.getContext().getString(R.string.simdisilindi);
                                    else if (diffTime < 120000) dateStr = timeAgoText.getContext().getString(R.string.birdksil);
                                    else if (diffTime < 3000000) dateStr = diffTime / 60000 + timeAgoText.getContext().getString(R.string.dkoncesil);
                                    else if (diffTime < 5400000) dateStr = timeAgoText.getContext().getString(R.string.birsaatonce);
                                    else if (diffTime < 3600000*24) dateStr = diffTime / 3600000 + timeAgoText.getContext().getString(R.string.saatoncesil);
                                    else if (diffTime < 3600000*24*2) dateStr = timeAgoText.getContext().getString(R.string.dunsil);
                                    else dateStr = diffTime / (3600000*24) +  timeAgoText.getContext().getString(R.string.gunoncesil);
                                }
                            }
                            timeAgoText.setText(dateStr);
                        } else timeAgoText.setText("");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else {
                	// The edit-time branch uses the same bands with a space before each unit; for
                	// example, 7200000 ms gives "2 " followed by the saatonce text.
                	try {
	                    if (modifiedDate != null && !modifiedDate.equals("")) {
	                        editDate = dateFormat.parse(modifiedDate);
	                        String dateStr = null;
	                        long time= editDate.getTime();
	                        if (time < 1000000000000L) time *= 1000;
	                        Date configDate = new Date();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            long now = format.parse(format.format(configDate)).getTime();
	                        if (time <= now) {
	                            if (time > 0) {
	                                long diffTime = now - time;
	                                // A difference under 60000 ms shows the just-edited text.
	                                if (diffTime < 60000) dateStr = timeAgoText.getContext().getString(R.string.simdiduzenlendi);
	                                else if (diffTime < 120000) dateStr = timeAgoText.getContext().getString(R.string.birdkonce);
	                                else if (diffTime < 3000000) dateStr = diffTime / 60000+" "+ timeAgoText.getContext().getString(R.string.dakikaonce);
	                                else if (diffTime < 5400000) dateStr = timeAgoText.getContext().getString(R.string.birsaatonce);
	                                else if (diffTime < 3600000*24) dateStr = diffTime / 3600000+" "+timeAgoText.getContext().getString(R.string.saatonce);
	                                else if (diffTime < 3600000*24*2) dateStr = timeAgoText.getContext().getString(R.string.dunduzenlendi);
	                                else dateStr = diffTime / (3600000*24)+" "+timeAgoText.getContext().getString(R.string.gunonce);
	                            }
	                        }
							timeAgoText.setText(dateStr);
	                    } else timeAgoText.setText("");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

				// Posted so that the scroll to the top runs after the new text has been laid out.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_UP);
					}
				});
				
				// Cancel on the lock overlay leaves the activity instead of revealing the note.
				cancelButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
					}
				});
				
				final Animation animation = AnimationUtils.loadAnimation(Vienotes.this, R.anim.fadeoufdfdt);
				okButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v){
						// Plain string equality with the stored password; a wrong entry keeps the
						// overlay and shows an error toast.
						if (passwordInput.getText().toString().equals(password)){
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(okButton.getApplicationWindowToken(), 0);
							lockLayout.startAnimation(animation);
							// The fade-out animation is started before hiding, so the overlay
							// animates out while its visibility is already GONE.
							lockLayout.setVisibility(View.GONE);
						} else {
							lockLayout.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(),  getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
						}
					}
				});
				// The cursor and database are closed only after every value has been read from
				// them.
				cursor.close();
				db.closeDatabase();

	            // The saved location is looked up by note id and column name; found data shows the
	            // address and a tap opens a maps view intent built from latitude, longitude and
	            // the URL-encoded place name.
	            if (mode == 1) {
	                LocationStore.loadLocation(getApplicationContext(), String.valueOf(noteId), noteColumn,
	                        new LocationCallback() {
	                            @Override
	                            public void onLocationLoaded(final LocationInfo info) {
	                                if (info != null) {
	                                    locationLayout.setVisibility(View.VISIBLE);
	                                    addressText.setText(info.address + " / " + info.name);
	                                    locationLayout.setOnClickListener(new OnClickListener() {
	                                        public void onClick(View v) {
	                                            Intent intent = new Intent(Intent.ACTION_VIEW,
	                                                    Uri.parse("http://maps.google.com/maps?q=loc:" +
	                                                            info.latitude + "," + info.longitude + " (" + Uri.encode(info.name) + ")"));
	                                            // The intent is restricted to the maps package named
	                                            // here instead of offering a chooser.
	                                            intent.setPackage("com.google.android.apps.maps");
	                                            startActivity(intent);
	                                        }
	                                    });
	                                } else {
	                                    locationLayout.setVisibility(View.GONE);
	                                }
	                            }
	                        });
	            }

			} else {
				// A missing row closes the database, finishes the activity and tells the user the
				// note was not found.
				db.closeDatabase();
				finish();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.notbulunamiyor), Toast.LENGTH_LONG).show();
			}

			if(progressDialog != null  && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
		
		/**
		 * Shows the loading dialog before the background query starts.
		 */
		@Override protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage(getResources().getString(R.string.yukleniyor));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}

    /**
     * Loads the folder list off the main thread, then opens the picker with the note's current
     * folder and id.
     */
    final class FolderLoadTask extends AsyncTask<Void, Void, Void>{
        NoteDatabase db = new NoteDatabase(Vienotes.this);
        List<FolderItem> folders = new ArrayList<FolderItem>();

        @Override
        protected Void doInBackground(Void... params) {
            db.openDatabase();
            folders = db.getFolders(Vienotes.this, 1, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The database is closed before the picker opens, so the picker receives an already
            // loaded list.
            db.closeDatabase();

            FolderPickerDialog.showFolderPicker(
                    Vienotes.this,
                    folders,
                    folderId,
                    noteId,
                    new FolderPickerListener() {
                        @Override
                        public void onFolderChosen(String folderid, int folderIcon) {
                            // An empty id together with icon 0 means the note was taken out of its
                            // folder, so the folder image is hidden.
                            if (folderid.isEmpty() && folderIcon == 0) {
                                folderId = "";
                                if (folderImage != null) folderImage.setVisibility(View.GONE);
                            } else {
                                // The chosen folder id is kept so the info dialog and the next
                                // picker reflect it.
                                folderId = folderid;
                                if (folderImage != null) {
                                    folderImage.setVisibility(View.VISIBLE);
                                    Bitmap b = BitmapFactory.decodeResource(getResources(), folderIcon);
                                    if (b != null) {
                                        folderImage.setImageBitmap(b);
                                    } else {
                                        folderImage.setImageResource(R.drawable.ic_error_black_18dp);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNewFolderRequested() {
                            // Asking for a new folder opens the folder screen instead of creating
                            // one here.
                            Intent i = new Intent(Vienotes.this, FoChan.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                        }

                        @Override
                        public void onFailure() {
                            Toast.makeText(Vienotes.this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }
	
	/**
	 * Refreshes the linked home-screen widget and reports its id back as the activity result; it
	 * does nothing when widgetId is 0.
	 */
	public final void updateWidget() {
		if (widgetId != 0) {
			new Apwidget().updateWidget(this, AppWidgetManager.getInstance(this), widgetId);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			setResult(RESULT_OK, resultValue);
		}
	}

	/**
	 * Each toolbar action collapses the toolbar first.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.one_edit:
                if (toolbar.getVisibility() == View.VISIBLE) setToolbarVisible("bottom");
                // Extras for the editor use the mode-specific column names as keys, plus the mode,
                // both per-note colours and the widget id when present.
                Intent intent = new Intent(this, AddEditNotes.class);
				intent.putExtra(idColumn, noteId);
				intent.putExtra(lockColumn, password);
				intent.putExtra(titleColumn, title);
				intent.putExtra(noteColumn, noteContent);
				intent.putExtra("bolum",mode);
				intent.putExtra("note_color",intentNoteColor);
				intent.putExtra("note_textcolor",intentTextColor);
				if (widgetId != 0) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
				break;

			case R.id.one_share:
                if (toolbar.getVisibility() == View.VISIBLE) setToolbarVisible("bottom");
				// Shares the title and body separated by a blank line as plain text through a
				// chooser.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, title +"\n\n"+  noteContent);
				startActivity(Intent.createChooser(sharingIntent, getString(R.string.nasilpaylas)));
				break;

			case R.id.one_speake:
                if (toolbar.getVisibility() == View.VISIBLE) setToolbarVisible("bottom");
				// Any earlier engine is stopped and shut down before a new one is created, so
				// repeated taps do not stack engines.
				if (tts != null) {
					tts.stop();
					tts.shutdown();
				}
				tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
					@Override public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							// A missing or unsupported language only triggers a toast; speaking is
							// still attempted.
							int result = tts.setLanguage(Locale.getDefault());
							if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
								Toast.makeText(Vienotes.this, getResources().getString(R.string.notlangage), Toast.LENGTH_SHORT).show();
							}
							// The four-argument speak call exists from API 21 on; older devices
							// use the three-argument form.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								tts.speak(title +"\n\n"+  noteContent, TextToSpeech.QUEUE_FLUSH, null, null);
							} else {
								tts.speak(title +"\n\n"+  noteContent, TextToSpeech.QUEUE_FLUSH, null);
							}
						} else {
							Toast.makeText(Vienotes.this, getResources().getString(R.string.baslatmahata), Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;

			case R.id.one_alarm:
                if (toolbar.getVisibility() == View.VISIBLE) setToolbarVisible("bottom");
				// Passes the note id, the "notlar" section tag and the current alarm text to the
				// alarm screen.
				Intent i = new Intent(this, AlAct.class);
				i.putExtra("rowID", noteId);
		        i.putExtra("bolum","notlar");
		        i.putExtra("alarmstr",alarmText);
		        startActivity(i);
				overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
				break;

	        case R.id.one_archive:
                if (toolbar.getVisibility() == View.VISIBLE) setToolbarVisible("bottom");
	            // Archiving asks for confirmation and warns when a location is shown, since the
	            // message says it will be removed.
	            if (mode == 1) {
	                AlertDialog.Builder builderArchive = new AlertDialog.Builder(this);
	                builderArchive.setTitle(getString(R.string.arsivle));
                    String message;
                    if (locationLayout != null && locationLayout.getVisibility() == View.VISIBLE) {
                        message = getResources().getString(R.string.arsivekle) + "\n" +
                                getResources().getString(R.string.konumsilinir);
                    } else message = getResources().getString(R.string.arsivekle);
	                builderArchive.setMessage(message);
	                builderArchive.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        new AsyncTask<Long, Object, Object>(){
	                            final NoteDatabase noteDb = new NoteDatabase(Vienotes.this);
	                            @Override
	                            protected Object doInBackground(Long... params) {
	                                noteDb.openDatabase();
	                                // The note is deleted from the notes table and then recreated
	                                // in the archive with the loaded fields; the alarm-related
	                                // fields are passed as empty strings and 0.
	                                noteDb.deleteNote(params[0]);
	                                noteDb.insertArchiveNote(title, noteContent, 0, password, createdDate, modifiedDate,
	                                        "", "", "", intentNoteColor, intentTextColor);
	                                return null;
	                            }

	                            @Override
	                            protected void onPostExecute(Object result) {
	                                // The widget is refreshed because the note has left the notes
	                                // table.
	                                updateWidget();
	                                finish();
	                                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
	                                Toast.makeText(Vienotes.this, getString(R.string.arsiveklebasarili), Toast.LENGTH_SHORT).show();
	                                noteDb.closeDatabase();
	                            }
	                        }.execute(noteId);
	                    }
	                }).setNegativeButton(getString(R.string.hayir), null).show();

				} else if (mode == 2) {
		            AlertDialog.Builder builderArchive = new AlertDialog.Builder(this);
		            builderArchive.setTitle(getString(R.string.arsivcikar));
		            builderArchive.setMessage(getString(R.string.arsivcikarsorgu));
		            builderArchive.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	// Unarchiving removes the archive row and inserts a new row in the
		                	// notes table from the loaded fields, with empty extras and a null
		                	// final argument.
		                	new AsyncTask<Long, Object, Object>(){
	    	                	final NoteDatabase noteDb = new NoteDatabase(Vienotes.this);
	    	                	@Override
								protected Object doInBackground(Long... params) {
	    	                		noteDb.openDatabase();
									noteDb.deleteArchiveNote(params[0]);
			        	            noteDb.insertNote(title, noteContent, 0, password, createdDate, modifiedDate,
			        	            		"", "", "", "", intentNoteColor, intentTextColor, null);
									return null;
								}

	    	                    @Override
	    	    					protected void onPostExecute(Object result) {
	    	    					 	finish();
	    	    						overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
	    	    						Toast.makeText(Vienotes.this, getString(R.string.arsivcikarbasarili), Toast.LENGTH_SHORT).show();
	    	    					 	noteDb.closeDatabase();
	    	    					}
	    	                }.execute(noteId);
		                }
		            }).setNegativeButton(getString(R.string.hayir), null).show();

				} else if (mode == 3) {
		            AlertDialog.Builder builderArchive = new AlertDialog.Builder(this);
		            builderArchive.setTitle(getString(R.string.geriyukle));
		            builderArchive.setMessage(getString(R.string.notlarigeri));
		            builderArchive.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	// Restoring a deleted note moves it back into the notes table the same
		                	// way unarchiving does.
		                	new AsyncTask<Long, Object, Object>(){
	    	                	final NoteDatabase noteDb = new NoteDatabase(Vienotes.this);
	    	                	@Override
								protected Object doInBackground(Long... params) {
	    	                		noteDb.openDatabase();
			        	            noteDb.deleteDeletedNote(params[0]);
			        	            noteDb.insertNote(title, noteContent, 0, password, createdDate, modifiedDate,
			        	            		"", "", "", "", intentNoteColor, intentTextColor, null);
									return null;
								}

	    	                    @Override
	    	                    protected void onPostExecute(Object result) {
		    	                    finish();
		    	                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
		    	                    Toast.makeText(Vienotes.this, getString(R.string.notlarigeribasarili), Toast.LENGTH_SHORT).show();
		    	                    noteDb.closeDatabase();
	    	                    }
	    	                }.execute(noteId);
		                }
		            }).setNegativeButton(getString(R.string.hayir), null).show();
				}
				break;

	        case R.id.one_trash:
                if (toolbar.getVisibility() == View.VISIBLE) setToolbarVisible("bottom");
    			// With no loaded id, the trash action does nothing.
    			if (noteId != 0) {
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);

    				// Modes 1 and 2 move the note to the deleted table; mode 3 asks for permanent
    				// deletion.
    				if (mode == 1) {
    					builder.setTitle(getString(R.string.sil));
                        String message;
                        if (locationLayout.getVisibility() == View.VISIBLE) {
                            message = getResources().getString(R.string.bunotucop) + "\n" +
                                    getResources().getString(R.string.konumsilinir);
                        } else message = getResources().getString(R.string.bunotucop);
                        builder.setMessage(message);
    				} else if (mode == 2) {
    					builder.setTitle(getString(R.string.sil));
    					builder.setMessage(getString(R.string.bunotucop));
    				} else if (mode == 3) {
    					builder.setTitle(getString(R.string.kalicisil));
    					builder.setMessage(getString(R.string.bunotutamamen));
    				}

    	            builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
    	                public void onClick(DialogInterface dialog, int which) {
							new AsyncTask<Long, Object, Object>(){
			                	final NoteDatabase noteDb = new NoteDatabase(Vienotes.this);
			                	@Override
								protected Object doInBackground(Long... params) {
									noteDb.openDatabase();
				                	// The deletion time is stored in the same yyyy-MM-dd HH:mm:ss
				                	// layout that mode 3 parses to show how long ago it was
				                	// deleted.
				                	Date date = new Date();
				        			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				                	if (mode == 1) {
				        	            noteDb.deleteNote(params[0]);
				        	            noteDb.insertDeletedNote(title, noteContent, 0, password, createdDate, modifiedDate,
				        	            		"", "", "", formatter.format(date), intentNoteColor, intentTextColor);
                                    }
		                			else if (mode == 2) {
				        	            noteDb.deleteArchiveNote(params[0]);
				        	            noteDb.insertDeletedNote(title, noteContent, 0, password, createdDate, modifiedDate,
				        	            		"", "", "", formatter.format(date), intentNoteColor, intentTextColor);
				        	        }
		                			else if (mode == 3) {
				        	            // In mode 3 the row is only removed, with nothing inserted
				        	            // elsewhere.
				        	            noteDb.deleteDeletedNote(params[0]);
				        	        }
									return null;
								}

			                	@Override
			                    protected void onPostExecute(Object result) {
			                		// The widget is refreshed before finishing, since the note no
			                		// longer sits in its original table.
			                		updateWidget();
		                			if (mode == 1) {
					                	Toast.makeText(Vienotes.this, getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
		                			} else if (mode == 2) {
					                	Toast.makeText(Vienotes.this, getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
		                			} else if (mode == 3) {
					                	Toast.makeText(Vienotes.this, getString(R.string.notunuzbasariylasil2), Toast.LENGTH_SHORT).show();
		                			}
		                			finish();
		                			overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
		                			noteDb.closeDatabase();
			                	 }
			                }.execute(noteId);
    	                }
    	            }).setNegativeButton(getString(R.string.hayir), null).show();
    			}
	            break;

	        case R.id.one_folder:
                if (toolbar.getVisibility() == View.VISIBLE) setToolbarVisible("bottom");
	            // The folder list is loaded in the background before the picker is shown.
	            new FolderLoadTask().execute();
	            break;
		}
	}

	/**
	 * Finishes with the slide-out animation before the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * "top" opens the toolbar and shows the collapse icon; any other string closes it and restores
	 * the more icon.
	 */
	public final void setToolbarVisible(String direction) {
		if (direction.equals("top")) {
			toolbar.setVisibility(View.VISIBLE);
			fab.setImageResource(R.drawable.down_icon);
		} else {
			toolbar.setVisibility(View.GONE);
			fab.setImageResource(R.drawable.ic_more_vert_white_48dp);
		}
    }

	/**
	 * Releases the text-to-speech engine if speaking was ever started.
	 */
	@Override
	public void onDestroy() {
		if(tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Averages each channel with integer division; for example, red 100 and red 255 give 177.
	 * Alpha is not carried over, because Color.rgb always returns an opaque colour.
	 */
	public static int blendColors(int color1, int color2) {
        int redBias = (Color.red(color1) + Color.red(color2)) / 2;
        int greenBias = (Color.green(color1) + Color.green(color2)) / 2;
        int blueBias = (Color.blue(color1) + Color.blue(color2)) / 2;
        return Color.rgb(redBias, greenBias, blueBias);
    }

}
