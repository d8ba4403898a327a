/*
 * Shows one calendar entry fetched by row id: its title, text, date header, alarm indicator, photo
 * pager and, for audio entries, a player, optionally behind a numeric lock overlay. onCreate reads
 * intent extras and preferences, works out the colors and wires up the views. onResume checks
 * storage permission and then runs LoadNoteTask, which reads the row, fills every view, raises the
 * read count and prepares the audio once. Toolbar buttons go through onClick to the edit, alarm,
 * delete, speech and share actions. Loading, playback, the toolbar and the back and destroy paths
 * all share the MediaPlayer, its prepared flag and the current photo page.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.velsaria.diarywithlock.Mytextviesd;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.Photviessd;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.alcreate.ListDialog;
import com.velsaria.diarywithlock.alcreate.LinkFormatter;
import com.velsaria.diarywithlock.alcreate.LinkifyHelper;
import com.velsaria.diarywithlock.kutuscretmore.EmailReminder;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.ReminderServiceCal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import me.relex.circleindicator.CircleIndicator;

/**
 * Acts as the click listener for the toolbar buttons registered in onCreate; onClick tells them
 * apart by view id.
 */
public class All_ViewNotePhotoSong extends android.support.v7.app.AppCompatActivity implements OnClickListener{
	
	/**
	 * Row id taken from the intent extra under idKey; when it is 0, onResume finishes the screen
	 * with a message instead of loading.
	 */
	public long noteId;
	
	ScrollView scrollView;
	EditText passwordField;
	Mytextviesd forgetButton,okButton,cancelButton;

	TextView dayText,weekdayText,monthYearText,timeText;
	TextView archiveText;
	ImageView archiveImage;
	TextView pageCountText;
	
	View shareButton;
	View alarmButton;
	View archiveButton;
	View trashButton;
	View editButton;
	View infoButton;
	View speakButton;

	ViewPager photoPager;
	CircleIndicator pageIndicator;
	TextView stopText,startText;
	FloatingActionButton playButton;
	ImageView alarmImage;
	public TextView noteTextView;
	TextView titleText,detailText,alarmText;
	Mytextviesd addButton;
	SeekBar seekBar;
	String fontName,noteText,alarmDate,backgroundMode,wallpaperName,dateText;
	Typeface typeface;
	String lockText,photoNames,audioName,titleValue,editDate,searchText;
	/**
	 * photoIndex holds the pager page last selected, so a reload after coming back to this screen
	 * reopens that page; for noteColor and noteTextColor, 0 means no per-note color and the
	 * preference colors are used.
	 */
	int photoIndex = 0, noteColor = 0, noteTextColor = 0;
	
	String sourceType,tag;
	/**
	 * Drives the once-a-second playback refresh in updateProgress.
	 */
	private final Handler progressHandler = new Handler();
	/**
	 * Created up front and given its data source once by LoadNoteTask; back and destroy release it
	 * and set it to null, which is why callers check for null.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	
	public  int duration;
	/**
	 * updateProgress refreshes playPositionObj on each tick; playPosition is set only when play is
	 * pressed.
	 */
	Integer playPositionObj,playPosition;

	android.support.v4.view.PagerAdapter photoAdapter;
	List<String> photoList;
	
	public 	String photoPaths;
	
	Uri mediaUri;
	
	SharedPreferences prefs;
	public 	TextToSpeech tts;
	LinearLayout menuToolbar;
	SimpleDateFormat dateFormat;
	FloatingActionButton fabMenu;
	/**
	 * shouldPrepare is cleared after the first load that has an audio name, so later reloads from
	 * onResume do not call setDataSource again on a player that already has one, which MediaPlayer
	 * rejects with an IllegalStateException; mediaPrepared turns true only after prepare succeeds
	 * and gates start and stop.
	 */
	boolean shouldPrepare = true;
	boolean mediaPrepared = false;
	
	/**
	 * These strings serve both as database column names read in LoadNoteTask and as intent extra
	 * keys sent to the edit screen, so renaming one changes both uses.
	 */
	String lockKey = "calender_kilit";
	String noteKey = "calender_note";
	String photoKey = "calender_photo";
	String idKey = "calender_id";
	String audioKey = "calender_ses";
	String titleKey = "calender_title";
	
	/**
	 * themeColor is the base color; darkColor and lightColor are its averages with #222222 and
	 * with white from blendColors; textColor is applied to every text view.
	 */
	int textColor,lightColor,darkColor,themeColor;
	int screenWidth;
	
	/**
	 * Stored view count loaded with the note; each load adds one and writes it back.
	 */
	int readCount = 0;
	FrameLayout viewnoteframe;
	LinearLayout transparanlayout;
	LinearLayout loc_layout;
	
	/**
	 * Depends only on intent extras and preferences; the note content itself arrives later from
	 * LoadNoteTask.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.vi_no_cal);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;

		viewnoteframe = (FrameLayout) findViewById(R.id.viewnoteframe);
		transparanlayout = (LinearLayout) findViewById(R.id.transparanlayout);
		// Setting even a null click listener marks the overlay clickable, so while it is shown it
		// swallows taps meant for the content beneath it.
		transparanlayout.setOnClickListener(null);	
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
     	editButton = (View) findViewById(R.id.one_edit);
		shareButton = (View) findViewById(R.id.one_share);
		alarmButton = (View) findViewById(R.id.one_alarm);
		archiveButton = (View) findViewById(R.id.one_archive);
		archiveButton.setVisibility(View.GONE);
		trashButton = (View) findViewById(R.id.one_trash);
		infoButton = (View) findViewById(R.id.one_info);
		speakButton = (View) findViewById(R.id.one_speake);
				
		archiveText = (TextView) findViewById(R.id.archivetext);
		archiveImage = (ImageView) findViewById(R.id.archiveimage);
		photoPager = (ViewPager) findViewById(R.id.container);
		pageIndicator = (CircleIndicator) findViewById(R.id.indicator);
		stopText = (TextView) findViewById(R.id.textstop);
		startText = (TextView) findViewById(R.id.textstart);
		playButton = (FloatingActionButton) findViewById(R.id.ImageButton01);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		alarmImage = (ImageView) findViewById(R.id.Imagealarmm);
		alarmText = (TextView) findViewById(R.id.Textalarmm);
		
		dayText = (TextView) findViewById(R.id.textdayint);
		weekdayText = (TextView) findViewById(R.id.textdaystring);
		monthYearText = (TextView) findViewById(R.id.textmonthyear);
		timeText = (TextView) findViewById(R.id.texttime);
		
		forgetButton = (Mytextviesd) findViewById(R.id.button_forget);
		pageCountText = (TextView) findViewById(R.id.text_pagesize);
		loc_layout = (LinearLayout) findViewById(R.id.loc_layout);
		addButton = (Mytextviesd) findViewById(R.id.addrestext);
		
		Bundle extras = getIntent().getExtras();
		noteId = extras.getLong(idKey);
		tag = extras.getString("tag");
		// Entry kind such as "note", "photo" or "ses"; later code calls equals on it without a
		// null check, so callers must supply it. searchText may be absent, and then no search
		// highlighting is done.
		sourceType = extras.getString("eklemeturu");

		noteColor = extras.getInt("note_color");
		noteTextColor = extras.getInt("note_textcolor");	
		searchText = extras.getString("search_str");
		
		// Reads the theme color, text color, wallpaper file name, font asset path and text size
		// from the app preference file; the defaults apply when a key is unset.
		SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        themeColor = sharedPreferences.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = sharedPreferences.getInt("textcolor", Color.BLACK);
        wallpaperName = sharedPreferences.getString("notbackwall", "");     
        fontName = sharedPreferences.getString("font","roboto/Roboto-Regular.ttf");
        
        fontSize = sharedPreferences.getInt("size", 19);
        
 		prefs = PreferenceManager.getDefaultSharedPreferences(this);
 		// "Wallpaper" selects the image background further down; any other value, including the
 		// default "Color", gives a solid lightColor background.
 		backgroundMode = prefs.getString("notbaclist", "Color");

 		// For the default theme #3E50B4, i.e. (62,80,180), darkColor averages with (34,34,34) to
 		// (48,57,107) and lightColor averages with white to (158,167,217), each half truncated.
 		darkColor = blendColors(themeColor, Color.parseColor("#222222"));
 		lightColor = blendColors(themeColor, Color.parseColor("#FFFFFF"));

 		// A per-note text color from the intent beats the preference; when none is sent,
 		// noteTextColor takes the preference value so it is non-zero when passed on to the edit
 		// screen.
 		if (noteTextColor != 0) {
 			textColor = noteTextColor;
 		} else {
 			noteTextColor = textColor;
 		}
 		
 		// A per-note color likewise replaces the theme color, and both derived shades are
 		// recomputed from it.
 		if (noteColor != 0) {
 			themeColor = noteColor;
 			darkColor = blendColors(themeColor, Color.parseColor("#222222"));
 			lightColor = blendColors(themeColor, Color.WHITE);
 		}
 		
 		// Status and navigation bar colors are only set from Lollipop on; older versions keep the
 		// system colors.
 		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
 			Window window = getWindow();
 			window.setStatusBarColor(darkColor);
 			window.setNavigationBarColor(themeColor);
     	}
 		
 		// Pattern of the dates stored in the database; used to parse the alarm time and to format
 		// the current time for comparison.
 		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
 		typeface = Typeface.createFromAsset(getAssets(), fontName);
 		
 		alarmText.setTypeface(typeface);
 		alarmText.setTextColor(this.textColor);

 		dayText.setTypeface(typeface);
 		weekdayText.setTypeface(typeface);
 		monthYearText.setTypeface(typeface);
 		timeText.setTypeface(typeface);
 		 		
 		// With textColor as both multiply and add color, the filter tints the alarm icon toward
 		// the text color.
 		alarmImage.setColorFilter(new LightingColorFilter(textColor, textColor));
 		
 		okButton = (Mytextviesd) findViewById(R.id.MyTextTamam);
 		okButton.setBackgroundColor(themeColor);
 		
 		cancelButton = (Mytextviesd) findViewById(R.id.MyTextVazgec);
 		cancelButton.setBackgroundColor(themeColor);
 			
 		passwordField = (EditText) findViewById(R.id.editText1);
 		// Number input plus password masking, so the lock answer is typed as hidden digits.
 		passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
 		passwordField.setTransformationMethod(new PasswordTransformationMethod());
 		
 		okButton.setText(getString(R.string.tamam));
		cancelButton.setText(getString(R.string.cik));
		passwordField.setHint(R.string.sifreonayla);
     		
 		noteTextView = (TextView) findViewById(R.id.NoteText);
 		noteTextView.setTypeface(typeface);
 		noteTextView.setTextColor(this.textColor);
 		noteTextView.setTextSize(fontSize);
 		
 		titleText = (TextView) findViewById(R.id.TitleText);
 		titleText.setTypeface(typeface);
 		titleText.setTextColor(this.textColor);
 		// The title is two sizes larger than the body text; with the default 19 that is 21.
 		titleText.setTextSize(fontSize + 2);
 		
 		detailText = (TextView) findViewById(R.id.textView1);
 		detailText.setTextColor(this.textColor);
 		detailText.setTypeface(typeface);

 		// Playback controls are shown only for "ses" entries; for other kinds they keep their
 		// layout visibility and the play listener is never set.
 		if (sourceType.equals("ses")) {
 			playButton.setVisibility(View.VISIBLE);
 			stopText.setVisibility(View.VISIBLE);
 			startText.setVisibility(View.VISIBLE);
 			seekBar.setVisibility(View.VISIBLE);
 			playButton.setBackgroundTintList(ColorStateList.valueOf(darkColor));
 			
 			// The range 0 to 99 is treated as a percentage of the recording.
 			seekBar.setMax(99);
 			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

 				@Override
 				public void onStopTrackingTouch(SeekBar seekBar) {

 				}

 				@Override
 				public void onStartTrackingTouch(SeekBar seekBar) {

 				}

 				@Override
 				public void onProgressChanged(SeekBar seekBar, int progress,
 						boolean fromUser) {
 					
 					// The long cast keeps progress times duration from overflowing int; for
 					// example, progress 50 of a 200000 ms recording seeks to 100000 ms. Only user
 					// drags seek, so updateProgress can move the thumb without looping back into
 					// seekTo.
 					if (mediaPlayer != null && fromUser) {
 						// progress is a percentage of the recording
 						mediaPlayer.seekTo((int) ((long) progress * mediaPlayer.getDuration() / 100));
 					}
 				}
 			});

 			playButton.setOnClickListener(new OnClickListener() {

 				@Override
 				public void onClick(View v) {
 					// Starts only once prepare has succeeded, and a tap while playing pauses
 					// instead; starting also begins the updateProgress loop.
 					if (mediaPlayer != null && mediaPrepared && !mediaPlayer.isPlaying()) {
 						mediaPlayer.start();

 						if (playButton != null)
 							playButton.setImageResource(R.drawable.ic_action_pause);

 						duration = mediaPlayer.getDuration();
 						updateProgress();

 						playPosition = mediaPlayer.getCurrentPosition();

 						// Formats the total length as mm:ss, where minutes are whole minutes and
 						// seconds are total seconds minus those minutes; 125000 ms gives 2 and 125
 						// - 120 = 5, shown as 02:05.
 						stopText.setText(String
 								.format("%02d",
 										TimeUnit.MILLISECONDS
 												.toMinutes(duration))
 								+ ":"
 								+ String.format(
 										"%02d",
 										TimeUnit.MILLISECONDS.toSeconds(duration)
 												- TimeUnit.MINUTES
 														.toSeconds(TimeUnit.MILLISECONDS
 																.toMinutes(duration))));
 						// Same mm:ss format for the position where playback resumed.
 						startText.setText(String
 								.format("%02d",
 										TimeUnit.MILLISECONDS
 												.toMinutes(playPosition))
 								+ ":"
 								+ String.format(
 										"%02d",
 										TimeUnit.MILLISECONDS.toSeconds(playPosition)
 												- TimeUnit.MINUTES
 														.toSeconds(TimeUnit.MILLISECONDS
 																.toMinutes(playPosition))));

 					} else if (mediaPlayer != null && mediaPlayer.isPlaying()) {

 						mediaPlayer.pause();
 						if (playButton != null)
 							playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);

 					}
 				}
 			});

 		}
 		
 		// Any touch on the note text closes an open toolbar; returning false leaves the touch to
 		// the text view, so scrolling and links keep working.
 		noteTextView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {

				if (menuToolbar.getVisibility() == View.VISIBLE)
					setToolbarState("bottom");
				return false;
			}
		});
 		
 		menuToolbar = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
		fabMenu = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
		fabMenu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The fab toggles the toolbar: when hidden it goes to "top" (shown), when
					// shown it goes to "bottom" (hidden).
					if (menuToolbar.getVisibility() == View.GONE) {
						setToolbarState("top");
					} else {
						setToolbarState("bottom");
					}
				}
		});
		
		editButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		alarmButton.setOnClickListener(this);
		archiveButton.setOnClickListener(this);
		trashButton.setOnClickListener(this);
		speakButton.setOnClickListener(this);
		// The info button gets its listener only after the note loads, because the dialog it opens
		// shows loaded values.
		infoButton.setVisibility(View.VISIBLE);
		menuToolbar.setBackgroundColor(themeColor);
 		fabMenu.setBackgroundTintList(ColorStateList.valueOf(themeColor));

 		// photo area keeps a 14:9 ratio
 		photoPager.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth / 14f * 9f)));

  		// Stops the static ringtone held by ReminderServiceCal if it is still playing when this
  		// screen opens.
  		if (ReminderServiceCal.ringtone != null) {
			if (ReminderServiceCal.ringtone.isPlaying())
  			ReminderServiceCal.ringtone.stop();
 		}
		
 		// The wallpaper image is used only in Wallpaper mode, with a non-empty file name, no
 		// per-note color and an existing file under DailyNotes/Wallpaper; an IOException while
 		// decoding leaves the layout's own background, and every other case paints lightColor on
 		// both the frame and the overlay.
 		if (backgroundMode != null && backgroundMode.equals("Wallpaper")
 					&& wallpaperName != null && !wallpaperName.isEmpty()) {
  			if (noteColor == 0) {
 				File image = new File(Environment.getExternalStorageDirectory()
 						+ "/DailyNotes/Wallpaper/" + wallpaperName);
 				if (image.exists()) {
 					BitmapDrawable background;
  					try {
 						background = new BitmapDrawable(BitmapLoader
 								.decodeSampled(image));
  						viewnoteframe.setBackgroundDrawable(background);
 						transparanlayout.setBackgroundDrawable(background);
 					} catch (IOException e) {
 						e.printStackTrace();
 					}				
 				} else {
 					viewnoteframe.setBackgroundColor(lightColor);
 					transparanlayout.setBackgroundColor(lightColor);
 				}
 			} else {
 				viewnoteframe.setBackgroundColor(lightColor);
 				transparanlayout.setBackgroundColor(lightColor);	
 			}
  		}
 		else {
 			viewnoteframe.setBackgroundColor(lightColor);
 			transparanlayout.setBackgroundColor(lightColor);	
 		} 		
 		
	}
	
	/**
	 * Loading waits on storage permission because photos, audio and wallpaper are read from
	 * external storage; without it, the request is made with code 0 and nothing is loaded on this
	 * pass.
	 */
	@Override
	public void onResume() {

		if (android.support.v4.content.ContextCompat.checkSelfPermission((Context) this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			android.support.v4.app.ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					0);

		} else {

			// Runs on every resume, so coming back from the edit or alarm screens shows fresh data
			// and counts another view.
			if (noteId != 0) {
				new LoadNoteTask().execute(Long.valueOf(noteId));
			} else {
				finish();				
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.notbulunamiyor),Toast.LENGTH_LONG).show();
			}
		}

		super.onResume();
	}
	
	/**
	 * Only request code 0 from onResume is handled; anything but a single granted result closes
	 * the screen with a message. A grant is not acted on here; the load starts from onResume once
	 * its permission check passes.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 0: {

			if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.izinnot),Toast.LENGTH_LONG).show();
				finish();
				overridePendingTransition(R.anim.slide_in_fdfdt,R.anim.slide_out_right);
			}
		}

		}
	}
	
	/**
	 * Reads the note row off the main thread and applies it to the views in onPostExecute; the
	 * helper opened in doInBackground is closed in onPostExecute on both the found and the
	 * not-found paths.
	 */
	final class LoadNoteTask extends AsyncTask<Long, Object, Cursor> {
		NoteDatabase dbHelper = new NoteDatabase(All_ViewNotePhotoSong.this);

		@Override
		protected Cursor doInBackground(Long... params) {

			dbHelper.openDatabase();
			
			return dbHelper.getCalendarCursor(params[0]);
		}

		@Override
		protected void onPostExecute(Cursor result) {

			super.onPostExecute(result);

			if (result != null) {
				// Reads the first row; every column is looked up by name on each load.
				result.moveToFirst();
				
				lockText = result.getString(result.getColumnIndex(lockKey));
				photoNames = result.getString(result.getColumnIndex(photoKey));
				audioName = result.getString(result.getColumnIndex(audioKey));
				noteText = result.getString(result.getColumnIndex(noteKey));
				titleValue = result.getString(result.getColumnIndex(titleKey));
				dateText = result.getString(result.getColumnIndex("calender_tarih"));
				alarmDate = result.getString(result.getColumnIndex("calender_alarm"));
				editDate = result.getString(result.getColumnIndex("calender_duzen"));
				readCount = result.getInt(result.getColumnIndex("calender_okuma"));
				noteColor = result.getInt(result.getColumnIndex("calender_color"));
				noteTextColor = result.getInt(result.getColumnIndex("calender_textcolor"));
				
				try {
	
					// Database colors override what onCreate applied from the intent, but only
					// when they are set (non-zero) and different, so an unchanged note triggers no
					// repaint.
					if (noteTextColor != 0 && textColor != noteTextColor) {
						textColor = noteTextColor;
						titleText.setTextColor(textColor);
						detailText.setTextColor(textColor);
						alarmImage.setColorFilter(new LightingColorFilter(
								textColor, textColor));
						noteTextView.setTextColor(textColor);
						alarmText.setTextColor(textColor);
						
					}
					// A changed note color recomputes the dark and light shades and repaints the
					// buttons, toolbar, fab, play button, system bars and background.
					if (noteColor != 0 && noteColor != themeColor) {
						themeColor = noteColor;
						darkColor = blendColors(themeColor,Color.parseColor("#222222"));
						// -1 is 0xFFFFFFFF, so this blends with white exactly as onCreate does.
						lightColor = blendColors(themeColor, -1);
						okButton.setBackgroundColor(themeColor);
						cancelButton.setBackgroundColor(themeColor);
						menuToolbar.setBackgroundColor(themeColor);
						fabMenu.setBackgroundTintList(ColorStateList.valueOf(themeColor));
						playButton.setBackgroundTintList(ColorStateList.valueOf(darkColor));
						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
							Window  window  =  getWindow();
							window.setStatusBarColor(darkColor);
							window.setNavigationBarColor(themeColor);
						}
							
						if (backgroundMode != null && backgroundMode.equals("Wallpaper")
								&& wallpaperName != null && !wallpaperName.isEmpty()) {
			      			if (noteColor == 0) {
								File image = new File(Environment.getExternalStorageDirectory()
										+ "/DailyNotes/Wallpaper/" + wallpaperName);
								if (image.exists()) {
									BitmapDrawable background;
			      					try {
										background = new BitmapDrawable(BitmapLoader
												.decodeSampled(image));
			      						viewnoteframe.setBackgroundDrawable(background);
										transparanlayout.setBackgroundDrawable(background);
									} catch (IOException e) {
										e.printStackTrace();
									}				
								} else {
									viewnoteframe.setBackgroundColor(lightColor);
									transparanlayout.setBackgroundColor(lightColor);
								}
							} else {
								viewnoteframe.setBackgroundColor(lightColor);
								transparanlayout.setBackgroundColor(lightColor);	
							}
			      		}
						else {
							viewnoteframe.setBackgroundColor(lightColor);
							transparanlayout.setBackgroundColor(lightColor);	
						}
						
					}
	
				} catch (IllegalStateException e) {
					e.getMessage();
				}
				
				// photoPaths is the copy the pager code below splits.
				photoPaths = photoNames;
				String.valueOf(readCount);

				// The overlay and password field are shown unless the stored lock is exactly one
				// space; a null lock also shows them. The forget button hands the lock and title
				// to EmailReminder.
				if (lockText == null || !lockText.equals(" ")) {
					transparanlayout.setVisibility(View.VISIBLE);
					passwordField.setVisibility(View.VISIBLE);

					forgetButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							EmailReminder.showPasswordReminder(All_ViewNotePhotoSong.this, lockText, titleValue);

						}
					});

				} else {
					transparanlayout.setVisibility(View.GONE);
					passwordField.setVisibility(View.GONE);

				}

				// Counted before the info dialog is built, so the dialog's count includes this
				// view.
				readCount = readCount + 1;
				dbHelper.setCalendarRead(noteId, readCount);
				
				// A null or empty alarm hides the alarm icon and clears its text.
				if (alarmDate != null && !alarmDate.equals("")) {

					// Keeps the first 16 characters, the "yyyy-MM-dd HH:mm" part of the stored
					// pattern, dropping seconds; shorter strings are kept whole.
					String dateString2 = alarmDate.substring(0,Math.min(alarmDate.length(), 16));
					try {

						// Formatting and re-parsing the current time drops milliseconds, so both
						// sides have second precision; a zero or negative difference means the
						// alarm has passed and is hidden.
						Date date1 = dateFormat.parse(dateFormat
								.format(new Date()));
						Date date2 = dateFormat.parse(alarmDate);
						long diff = date2.getTime() - date1.getTime();

						if (diff <= 0) {
							alarmImage.setVisibility(View.GONE);
							alarmText.setText("");
						} else {
							alarmImage.setVisibility(View.VISIBLE);
							alarmText.setText(dateString2);
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {

					alarmImage.setVisibility(View.GONE);
					alarmText.setText("");
				}

				infoButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if (menuToolbar != null && menuToolbar.getVisibility() == View.VISIBLE) {
							setToolbarState("bottom");
						}
						
						// Labels and values are paired by position: creation date, edit date, view
						// count and last alarm.
						ListDialog.showDetailList(All_ViewNotePhotoSong.this,new String[] {
						        getResources().getString(R.string.olusturmatarihi)+"\n",
								getResources().getString(R.string.duzenlemetarihi)+"\n",
								getResources().getString(R.string.goruntulemesayisi)+"\n",
								getResources().getString(R.string.sonhatirlatma)+"\n"},
								new String[] { dateText, editDate,
										String.valueOf(readCount), alarmDate });

					}
				});

				// Cancel on the lock overlay leaves the screen with the slide-out animation.
				cancelButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
						overridePendingTransition(R.anim.slide_in_fdfdt,R.anim.slide_out_right);
					}
				});

				final Animation fadeOut = AnimationUtils.loadAnimation(
						All_ViewNotePhotoSong.this, R.anim.fadeoufdfdt);

				// The typed text must equal the stored lock exactly; a match hides the keyboard
				// and fades the overlay out, otherwise the overlay stays up and a toast is shown.
				okButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// sifre onaylandi
						if (passwordField.getText()
								.toString().equals(lockText)) {

							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									okButton.getApplicationWindowToken(), 0);

							transparanlayout.startAnimation(fadeOut);
							transparanlayout.setVisibility(View.GONE);

						} else {
							// sifre yanlis

							transparanlayout.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(),
									getString(R.string.sifrehata),
									Toast.LENGTH_LONG).show();
						}
					}
				});
		
				try {

					// The header shows the creation date from dateText; a null dateText leaves the
					// calendar at the current time and turns dateText into "" for the info dialog,
					// and a parse failure leaves the header unfilled.
					Calendar current = Calendar.getInstance();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

					if (dateText != null) {
						Date date = format.parse(dateText);
						current.setTime(date);
					} else {
						dateText = "";
					}

					String month = current.getDisplayName(Calendar.MONTH,
							Calendar.LONG, Locale.getDefault());
					String day = current.getDisplayName(Calendar.DAY_OF_WEEK,
							Calendar.LONG, Locale.getDefault());

					// Weekday and month names come from the default locale; hours and minutes are
					// zero-padded, so 9:05 shows as 09:05.
					dayText.setText(String.valueOf(current.get(Calendar.DAY_OF_MONTH)));
					weekdayText.setText(day);
					monthYearText.setText(month + " "+ String.valueOf(current.get(Calendar.YEAR)));

					String h = String.format("%02d",current.get(Calendar.HOUR_OF_DAY));
					timeText.setText(h + ":"+ String.format("%02d",current.get(Calendar.MINUTE)));

				} catch (ParseException e) {

					e.printStackTrace();
				}

				if (titleValue != null) {
					titleText.setText(titleValue);
				}

				// The plain text is set first; when highlighting is on, it is replaced before
				// styling.
				if (noteText != null) {
					// Linkify links
					LinkifyHelper.applyLinkify(All_ViewNotePhotoSong.this, noteTextView);
					noteTextView.setText(noteText);

					SharedPreferences hilightPrefs	 = PreferenceManager.getDefaultSharedPreferences(All_ViewNotePhotoSong.this);
					// Highlighting is on unless the "check_specify" preference is false. Each
					// exact, case-sensitive match of the search word is wrapped in % so the second
					// rule styles it, while text between # marks gets the preference colors.
					if (hilightPrefs.getBoolean("check_specify", true)) {

						//Check if there is input from search window
						if (searchText != null && !searchText.isEmpty()) {
							//Replace the word on current note with %WORD%
							noteTextView.setText(noteText.replace(searchText, "%" + searchText + "%"));
						}

						//Read the background and link color
						final int backColor = hilightPrefs.getInt("backcolor",0xFFE57373);
						final int linkColor = hilightPrefs.getInt("linkcolor",getResources().getColor(R.color.md_indigo_500));
						new LinkFormatter()
						//Text between # #
						.addRule(Pattern.compile("#(.*?)#"), new LinkFormatter.PaintStyle() {
							@Override
							public void stylePaint(TextPaint p) {
								//Set the background color
								p.bgColor = backColor;
								p.linkColor = linkColor;
							}
						})
						//Search keyword color
						.addRule(Pattern.compile("%(.*?)%"), new LinkFormatter.PaintStyle() {
							@Override
							public void stylePaint(TextPaint p) {
								// Search hits get a fixed dark red background and light grey link
								// color, independent of the preferences.
								p.bgColor = 0xFFB71C1C;
								p.linkColor = 0xFFE0E0E0;
							}
						})
						.applyTo(noteTextView);
					}
				}
			
				// Photo names are stored as one string joined by "-", each naming a file under
				// DailyNotes/Media.
				if (photoPaths != null && !photoPaths.equals("")) {
			
					// On a 1080 px wide screen the pager is 1080 / 14 * 9 = 694 px tall.
					FrameLayout.LayoutParams viewp2 = new FrameLayout.LayoutParams(screenWidth, (int)(screenWidth / 14f * 9f));

					photoPager.setVisibility(View.VISIBLE);
					photoPager.setLayoutParams(viewp2);

					final String[] photos = photoPaths.split("-");
					photoList = new ArrayList<String>(Arrays.asList(photos));
					// The pager is rebuilt with a fresh adapter on each load; the offscreen limit
					// keeps up to two pages on each side alive.
					photoPager.removeAllViews();
					photoAdapter = new PhotoPagerAdapter(All_ViewNotePhotoSong.this,noteId, photoList);

					photoPager.setOffscreenPageLimit(2);
					photoPager.setAdapter(photoAdapter);

					final int pageCount = photoAdapter.getCount();
					// Clamps the saved page: if photoIndex is 3 but only 2 photos remain, page 1
					// is shown and the label reads 2/2.
					if ((pageCount - 1) >= photoIndex) {
						photoPager.setCurrentItem(photoIndex);
					} else if ((pageCount - 1) < photoIndex) {
						photoPager.setCurrentItem(pageCount - 1);
					}

					pageCountText.setText(String.valueOf(photoPager.getCurrentItem()+1) + "/" + String.valueOf(pageCount));

					pageIndicator.setViewPager(photoPager);
					// Set on the indicator, the listener keeps photoIndex and the n/total label in
					// step with swipes; pageCount is fixed at load time.
					pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrollStateChanged(int i) {

						}

						@Override
						public void onPageScrolled(int i, float v, int px) {
						}

						@Override
						public void onPageSelected(int position) {
							photoIndex = position;
							pageCountText.setText(String.valueOf(position+1) + "/" + String.valueOf(pageCount));
						}
					});


				} else {
					// With no photos, the pager, the dots and the count label are all hidden.
					photoPager.setVisibility(View.GONE);
					pageIndicator.setVisibility(View.GONE);
					pageCountText.setVisibility(View.GONE);
				}

				// Audio is attached only on the first load that has a file name; the missing-file
				// branch also clears shouldPrepare, so its toast shows once.
				if (audioName != null && !audioName.equals("") && shouldPrepare) {

					File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + audioName);

					if (file.exists()) {

						mediaUri = Uri.parse(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + audioName);

						try {

							mediaPlayer.setDataSource(getApplicationContext(),mediaUri);
						

							mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {

									if (playButton!= null) {
										playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
									}

								}
							});

						} catch (IOException e) {
							e.printStackTrace();

						} catch (IllegalArgumentException e) {
							e.printStackTrace();

						} catch (IllegalStateException e) {
							e.printStackTrace();

						} catch (SecurityException e) {
							e.printStackTrace();

						}

						try {
							// prepare runs synchronously even if setDataSource failed above; any
							// failure leaves mediaPrepared false, so the play button does nothing.
							mediaPlayer.prepare();
							mediaPrepared = true;

						} catch (IOException e) {
							e.printStackTrace();

						} catch (IllegalStateException e) {
							e.printStackTrace();

						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.sesbulunmuyor),
								Toast.LENGTH_LONG).show();

					}

					shouldPrepare = false;

				}
				// The cursor and database are closed only after every field is read and the read
				// count is written.
				result.close();
				dbHelper.closeDatabase();

			} else {
				// A null cursor closes the helper and leaves the screen with a not-found toast.
				dbHelper.closeDatabase();
				finish();
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.notbulunamiyor), Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Runs once the engine built by the speak button is ready. It sets the default locale and
	 * warns with a toast if language data is missing or unsupported, yet still speaks the title, a
	 * blank line and the note text, with QUEUE_FLUSH dropping any earlier speech.
	 */
	android.speech.tts.TextToSpeech.OnInitListener onInitListener = new android.speech.tts.TextToSpeech.OnInitListener() {

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {

			Locale locale = Locale.getDefault();
			int langCode = tts.setLanguage(locale);
			if (langCode == TextToSpeech.LANG_MISSING_DATA || langCode == TextToSpeech.LANG_NOT_SUPPORTED) {
				Toast.makeText(All_ViewNotePhotoSong.this,getResources().getString(R.string.notlangage),Toast.LENGTH_SHORT).show();
			}

		// The four-argument speak exists from Lollipop; older versions use the three-argument
		// form.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
				tts.speak(titleValue+"\n\n"+noteText, TextToSpeech.QUEUE_FLUSH, null, null);
		} else {
				tts.speak(titleValue+"\n\n"+noteText, TextToSpeech.QUEUE_FLUSH, null);
		}

		} else {
			Toast.makeText(All_ViewNotePhotoSong.this,getResources().getString(R.string.baslatmahata),Toast.LENGTH_SHORT).show();
	}
}
};
	@Override
	public void onDestroy() {

		// stop on a player that never prepared throws IllegalStateException, a RuntimeException,
		// which this catch absorbs; after onBackPressed the field is already null and this block
		// is skipped.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (RuntimeException e) {

			}
		}

		// Deletes the temporary copy that ShareVoiceTask writes to the same downpath and
		// sharevoice path, so that copy lasts only as long as this screen.
		String newName = getResources().getString(R.string.sharevoice);
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath()+ getResources().getString(R.string.downpath));
		File file = new File(dir, newName);

		if (file.exists()){
			file.delete();
		}

			// Stops and shuts down the speech engine if one was created.
			if (tts != null) {
			tts.stop();
			tts.shutdown();
		}

		super.onDestroy();
	}
	
	@Override
	public void onPause() {

		super.onPause();		
	}

	/**
	 * Moves the seek bar and elapsed label to the current position, then reposts itself every 1000
	 * ms while playing; once paused or finished, the chain ends and the next play tap starts a new
	 * one. For example, 30000 ms of 120000 gives progress 25 and 00:30.
	 */
	public final void updateProgress() {

		if (mediaPlayer != null) {
			playPositionObj = mediaPlayer.getCurrentPosition();
			seekBar.setProgress((int) (playPositionObj / (float) duration * 100));

			startText.setText(String.format("%02d",TimeUnit.MILLISECONDS.toMinutes(playPositionObj))
							+ ":"
							+ String.format("%02d",
									TimeUnit.MILLISECONDS.toSeconds(playPositionObj)
											- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playPositionObj))));

			if (mediaPlayer.isPlaying()) {
				Runnable notification = new Runnable() {
					@Override
					public void run() {

						updateProgress();
					}
				};

				progressHandler.postDelayed(notification, 1000);
			}
		}
	}

	@Override
    public void onBackPressed() {

		            // stop is only valid after prepare, hence the flag; release frees the player
		            // and the null keeps onDestroy from touching it again.
		            if (mediaPlayer != null) {
		                if (mediaPrepared)
		                    mediaPlayer.stop();
		                mediaPlayer.release();
		                mediaPlayer = null;
		            }

                     finish();
                    overridePendingTransition(R.anim.slide_in_fdfdt,R.anim.slide_out_right);
         

                 super.onBackPressed();
    }
	  

	/**
	 * Averages two colors channel by channel as (a + b) * 0.5, truncated, and returns an opaque
	 * color, ignoring input alpha; red 200 and 50 give 125.
	 */
	public static int blendColors(int color1, int color2) {
		final float inverseRatio = 0.5f;
		final float ratio = 1 - inverseRatio;
		float r = ratio * (Color.red(color1) + Color.red(color2));
		float g = ratio * (Color.green(color1) + Color.green(color2));
		float b = ratio * (Color.blue(color1) + Color.blue(color2));
		return Color.rgb((int) r, (int) g, (int) b);
	}

	/**
	 * Builds one page per name in the list; each page shows a file from DailyNotes/Media in the
	 * 14:9 box, and a tap opens Photviessd at that position.
	 */
	public final class PhotoPagerAdapter extends android.support.v4.view.PagerAdapter {
		Context context;
		LayoutInflater inflater;
		List<String> photoList;
		ImageView imageView;
		Long noteId;
		TextView errorText;
		
		/**
		 * Receives the activity's photo list, and the same list is passed on to the full-screen
		 * viewer.
		 */
		PhotoPagerAdapter(Context context, Long noteId, List<String> photoList) {
			this.context = context;
			this.noteId = noteId;
			this.photoList = photoList;
		}

		// number of pages
		@Override
		public int getCount() {
			return photoList.size();
		}

		// creates the page for the given position
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each call inflates a new page and adds it to the container; the imageView and
			// errorText fields point at the most recently built page.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mainView = inflater.inflate(R.layout.pagesdsdstem, container, false);
			imageView = (ImageView) mainView.findViewById(R.id.imageView2);
			errorText = (TextView) mainView.findViewById(R.id.textnotphoto);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int)(screenWidth / 14f * 9f)));

			final String name = photoList.get(position);

			if (name != null) {

				File photo = new File(Environment.getExternalStorageDirectory()
						+ "/DailyNotes/Media/" + name);
				if (photo.exists()) {
					errorText.setVisibility(View.GONE);
					// Picasso loads the file scaled to the view and center-cropped in RGB_565,
					// using 2 bytes per pixel instead of 4, and shows the placeholder while
					// loading and on error.
					RequestCreator request = Picasso.with(context).load(photo);
					request.fit();
					request.centerCrop().config(Bitmap.Config.RGB_565)
							.placeholder(R.drawable.place_holder).into(imageView, new com.squareup.picasso.Callback() {

						@Override public void onSuccess() { }
						@Override
						public void onError() {
							imageView.setImageResource(R.drawable.place_holder);
						}
					});

				} else {
					// A missing file or a null name shows notimage plus the error text; the click
					// listener is set only when the name is non-null.
					imageView.setImageResource(R.drawable.notimage);
					errorText.setVisibility(View.VISIBLE);
				}
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent i = new Intent(All_ViewNotePhotoSong.this, Photviessd.class);
						// The cast needs an ArrayList, which the activity supplies; lightColor
						// travels as "renk".
						i.putStringArrayListExtra("photos", (ArrayList<String>) photoList);
						i.putExtra("pos", position);
						i.putExtra("renk",lightColor);

						startActivity(i);
						overridePendingTransition(R.anim.slide_ifdfdight,R.anim.slidfdfdout_left);
					}
				});

			} else {
				imageView.setImageResource(R.drawable.notimage);
				errorText.setVisibility(View.VISIBLE);
			}
		    container.addView(mainView);
			return mainView;
			
		}

		// removes the page for the given position
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast requires the inflated page root to be a FrameLayout.
			container.removeView((FrameLayout) object);

		}

		// whether the page view belongs to the given object
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys because instantiateItem returns the view itself.
			return view == object;
		}


	}

	/**
	 * Each action first closes an open toolbar; edit, alarm and share also pause playback and
	 * restore the play icon so audio does not continue behind the next screen.
	 */
	@Override
	public void onClick(View v) {
		switch ( v.getId()) {
			
		case R.id.one_edit: 

			if (menuToolbar.getVisibility() == View.VISIBLE)
				setToolbarState("bottom");
			
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {

				mediaPlayer.pause();
				 
				if (playButton != null)
					playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
				
			}
			
			// The edit screen gets the id, lock, title, text, tag, per-note colors and "secim"
			// "1"; media names are sent only for photo and ses entries, and other kinds send no
			// "eklemeturu".
			Intent intent2 = new Intent(this, All_Cal_AddEditNote_Photo_Song.class);
			intent2.putExtra(idKey, noteId);
			intent2.putExtra(lockKey, lockText);
			intent2.putExtra(titleKey, titleValue);
			intent2.putExtra(noteKey, noteText);
			intent2.putExtra("tag", tag);
			intent2.putExtra("secim","1");
			intent2.putExtra("note_color", noteColor);
			intent2.putExtra("note_textcolor", noteTextColor);
						
			if (sourceType != null && sourceType.equals("note")) {
				
				intent2.putExtra("eklemeturu", "note");

			} else if (sourceType != null && sourceType.equals("photo")) {
				
				intent2.putExtra("eklemeturu", "photo");
				intent2.putExtra(photoKey, photoNames);

			} else 	if (sourceType != null && sourceType.equals("ses")) {
				
				intent2.putExtra("eklemeturu", "ses");
				intent2.putExtra(audioKey, audioName);

			}

			startActivity(intent2);
			overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
			break;

		case R.id.one_alarm: 

			if (menuToolbar.getVisibility() == View.VISIBLE)
				setToolbarState("bottom");

			if (mediaPlayer != null && mediaPlayer.isPlaying()) {

				mediaPlayer.pause();
				 
				if (playButton != null)
					playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
				 
			}
			
			// AlAct receives the row id, the "calender" section and the current alarm string.
			Intent intenta = new Intent(this, AlAct.class);
			intenta.putExtra("rowID", noteId);
			intenta.putExtra("bolum", "calender");
			intenta.putExtra("alarmstr", alarmDate);
			startActivity(intenta);
			overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
			
			break;
			
		case R.id.one_trash:

			if (menuToolbar.getVisibility() == View.VISIBLE)
				setToolbarState("bottom");

			// Deletion is offered only for a non-zero id; the keep-or-delete-media checkbox is
			// added only for photo and ses entries.
			if (noteId != 0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				final CheckBox box = new CheckBox(this);
				box.setText(this
						.getString(R.string.medyayisil));

				alert.setTitle(this.getString(R.string.kalicisil));
				alert.setMessage(this.getString(R.string.bunotutamamen));

				if (sourceType.equals("photo")) {
					alert.setView(box);
				} else if (sourceType.equals("ses")) {
					alert.setView(box);
				}

				alert.setPositiveButton(this.getString(R.string.evet),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int whichButton) {

								// In the background the row is deleted first and then, only if the
								// box is ticked, the media: each "-" separated photo name inside
								// DailyNotes/Media when that folder exists, or the audio file when
								// it exists. onPostExecute closes the screen, shows a toast and
								// closes the helper.
								new AsyncTask<Long, Object, Object>() {
									NoteDatabase dbHelper2 = new NoteDatabase(All_ViewNotePhotoSong.this);

									@Override
									protected Object doInBackground(Long... params) {

										dbHelper2.openDatabase();
										dbHelper2.deleteCalendarNote(params[0]);
										
										if (sourceType.equals("photo")) {
											if (!photoNames.equals("")) {

												if (box.isChecked()) {

													List<String> imageNames = new ArrayList<String>(Arrays.asList(photoNames.split("-")));

													for (int i = 0; i < imageNames.size(); i++) {
														File imageDirectory = new File(Environment.getExternalStorageDirectory()+ "/DailyNotes/Media/");

														if (imageDirectory.isDirectory()) {
															File image = new File(imageDirectory, imageNames.get(i));
															image.delete();
														}

													}
												}
											}
										} else if (sourceType.equals("ses")) {
											if (!audioName.equals("")) {

												if (box.isChecked()) {
													File image = new File( Environment.getExternalStorageDirectory()+ "/DailyNotes/Media/" + audioName);
													if (image.exists()){
														image.delete();
													}
												}

											}
										}
										return null;
									}

									@Override
									public void onPostExecute(Object result) {
										finish();
										overridePendingTransition(R.anim.slide_in_fdfdt,R.anim.slide_out_right);

										Toast.makeText(All_ViewNotePhotoSong.this,getString(R.string.notunuzbasariylasil2),Toast.LENGTH_SHORT).show();
										dbHelper2.closeDatabase();
									}
								}.execute(noteId);
							}
						});

				alert.setNegativeButton( this.getString(R.string.hayir), null).show();
			}
			break;

		case R.id.one_speake:

			if (menuToolbar.getVisibility() == View.VISIBLE)
				setToolbarState("bottom");
			
			// Each press discards any running engine and builds a new one; speaking starts in
			// onInitListener.
			if (tts != null) {
				tts.stop();
				tts.shutdown();
			}
			tts = new TextToSpeech(this, onInitListener);
			break;
			
		case R.id.one_share:

			if (menuToolbar.getVisibility() == View.VISIBLE)
				setToolbarState("bottom");
			
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {

				mediaPlayer.pause();
				 
				if (playButton != null)
					playButton.setImageResource(R.drawable.ic_play_arrow_white_48dp);
				 
			}
			
			// Audio entries share through ShareVoiceTask; every other kind shares the title and
			// text as plain text through a chooser.
			if (sourceType.equals("ses")) {
				new ShareVoiceTask().execute();
		
			} else {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, titleValue+"\n\n"+noteText);
				startActivity(Intent.createChooser(intent, getString(R.string.nasilpaylas)));
			}
			
			break;
	       
		}

	}

	/**
	 * "top" shows the toolbar with the down icon; any other string hides it and shows the more
	 * icon.
	 */
	public final void setToolbarState(String tarafi) {
		if (tarafi.equals("top")) {
			menuToolbar.setVisibility(View.VISIBLE);
			fabMenu.setImageResource(R.drawable.down_icon);
		} else {
			menuToolbar.setVisibility(View.GONE);
			fabMenu.setImageResource(R.drawable.ic_more_vert_white_48dp);
		}
	}

	/**
	 * Copies the recording to a fixed file name under downpath and then shares it; the
	 * non-cancelable progress dialog stays up from onPreExecute until onPostExecute dismisses it.
	 */
	final class ShareVoiceTask extends AsyncTask<Void, Object, Object> {
		ProgressDialog dialog = new ProgressDialog(All_ViewNotePhotoSong.this);
		@Override
		protected void onPreExecute() {

			dialog.setMessage(getResources().getString(R.string.hazirlaniyor));
			dialog.setIndeterminate(true);
	        dialog.setCancelable(false);
	        dialog.show();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			
			try {
				
		        File sdCard = Environment.getExternalStorageDirectory();
			    File dir = new File (sdCard.getAbsolutePath() + getResources().getString(R.string.downpath));
			    // Creates the share folder if missing; because the name is fixed, each copy
			    // overwrites the previous one.
			    if (!dir.exists())
			    	dir.mkdirs();
			    
			       InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + audioName);
			       OutputStream out = new FileOutputStream(sdCard.getAbsolutePath() + getResources().getString(R.string.downpath) + "/" + getResources().getString(R.string.sharevoice));

			       // Copies in 1024-byte chunks until read returns -1; any exception, including a
			       // missing source file, returns false.
			       byte[] buffer = new byte[1024];
			       int read;
			       while((read = in.read(buffer)) != -1){
			         out.write(buffer, 0, read);
			       }
			       in.close();
				   out.flush();
			       out.close();
			          
			       return true;
				
			}catch(FileNotFoundException fnfe1){
				fnfe1.getMessage();
		      return false;
		    }catch(Exception e){
		    	e.getMessage();
		      return false;
		    }
		}
	@Override
	protected void onProgressUpdate(Object... updates) {
	}

	@Override
	protected void onPostExecute(Object result) {

		if ((Boolean) result) {
			
			String name = getResources().getString(R.string.sharevoice);

			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.downpath) + "/" + name;
			Uri uri = Uri.fromFile(new File(path));
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("audio/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, titleValue+"\n\n"+noteText);
	        intent.putExtra(Intent.EXTRA_STREAM, uri);
	        startActivity(Intent.createChooser(intent,getString(R.string.nasilpaylas)));

		} else {

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, titleValue+"\n\n"+noteText);
			startActivity(Intent.createChooser(intent, getString(R.string.nasilpaylas)));
			
			Toast.makeText(All_ViewNotePhotoSong.this,getResources().getString(R.string.sesbulunmuyor), Toast.LENGTH_SHORT).show();

		}
		
		dialog.dismiss();
	}
	}

	 /**
	  * Body text size in sp from the "size" preference, default 19, read in onCreate.
	  */
	 int fontSize;
	   
	}
