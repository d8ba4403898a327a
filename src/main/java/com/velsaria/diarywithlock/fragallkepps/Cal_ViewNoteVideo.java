/*
 * Shows one calendar note that carries a video. onCreate reads theme colors, font and text size
 * from preferences and the note id and colors from the launching intent. onResume, once storage
 * permission is granted, starts NoteLoader to read the row off the main thread. NoteLoader's
 * onPostExecute fills the views, raises the password overlay when the note has a lock code, shows
 * a pending alarm time, highlights hashtags and search hits, and draws the video thumbnail.
 * Toolbar taps route through onClick to alarm, share, edit, speech and delete. Those actions reuse
 * fields filled by the loader, so they act on the note only after a load has finished.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import com.velsaria.diarywithlock.Mytextviesd;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.Viewnotvide;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.alcreate.LinkFormatter;
import com.velsaria.diarywithlock.alcreate.LinkifyHelper;
import com.velsaria.diarywithlock.alcreate.ListDialog;
import com.velsaria.diarywithlock.kutuscretmore.EmailReminder;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.ReminderServiceCal;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener for the toolbar buttons. Values read in onCreate and
 * NoteLoader are kept in fields so later clicks can reuse them.
 */
@SuppressWarnings("unchecked")
public class Cal_ViewNoteVideo extends AppCompatActivity implements  OnClickListener {

	int screenWidth;


	ImageView alarmIcon;
	TextView timeText;

	Mytextviesd forgetButton;

	/**
	 * Row id taken from the launching intent. A value of 0 is treated as "no note", and onResume
	 * closes the screen with a toast.
	 */
	public long noteId;
		
	ScrollView scrollView;
	TextView titleTextView;
	public TextView noteTextView; 
	
	SimpleDateFormat dateFormat;
	
	TextView headerText;

	EditText passwordInput; 
	Mytextviesd okButton,okButtonCancel;
    FloatingActionButton menuFab;
	SharedPreferences defaultPrefs;
	String backgroundType,wallpaperName;
	LinearLayout toolbarLayout;

	View editButton, shareButton,alarmButton,archiveButton,trashButton,infoButton,speakButton;
	
	/**
	 * backgroundColor is the base tint. darkBackColor is it blended half-and-half with #222222 for
	 * the status bar. lightBackColor is it blended with white for the page background when no
	 * wallpaper is used.
	 */
	int backgroundColor,darkBackColor,lightBackColor,textColor;
	String fontPath,date;
	TextView dayNumberText,dayNameText,monthYearText ;
	
	Typeface typeface ;

	TextView alarmText ;
	LinearLayout overlayLayout ;
	FrameLayout rootFrame;
	

		
		TextView textView1;
		String videoFile;
		String noteText,noteTitle,tag;
		String lockCode;
		public TextToSpeech textToSpeech;

		/**
		 * These strings serve both as cursor column names when reading the row and as extra keys
		 * when the editor is launched. idKey is also the extra read from the launching intent.
		 */
		String lockKey = "calender_kilit";
		String noteKey = "calender_note";
		String idKey="calender_id";
		String titleKey="calender_title";

		String videoKey="calender_video";
		String alarmTime;
		String editDate;
		
		int textSize ;
		Mytextviesd addReminderText;
		TextView archiveText;
		ImageView archiveIcon,videoThumbnail,playButton;
		LinearLayout locationLayout;
		/**
		 * Zero means "no per-note color". A non-zero value from the intent or the row replaces the
		 * preference color.
		 */
		int noteColor=0;
		int noteTextColor=0;
		String searchText;
		/**
		 * Loaded from the row, incremented and written back on every load, so each resume of this
		 * screen counts as one more view.
		 */
		int viewCount=0;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.vi_no_vid);


			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Kept so the thumbnail can be sized to the full screen width.
			screenWidth = displayMetrics.widthPixels;


			SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref), 0);

			rootFrame = (FrameLayout) findViewById(R.id.viewnoteframe);
			overlayLayout=(LinearLayout) findViewById(R.id.transparanlayout);
			// Setting even a null listener marks the overlay clickable, so while it covers the
			// note it absorbs taps that would otherwise reach the views beneath.
			overlayLayout.setOnClickListener(null);

			editButton=findViewById(R.id.one_edit);
			shareButton=findViewById(R.id.one_share);
			alarmButton=findViewById(R.id.one_alarm);
			archiveButton=findViewById(R.id.one_archive);
			archiveButton.setVisibility(View.GONE);
			trashButton=findViewById(R.id.one_trash);
			infoButton =findViewById(R.id.one_info);
			speakButton=findViewById(R.id.one_speake);
			archiveText=(TextView)findViewById(R.id.archivetext) ;
			archiveIcon=(ImageView) findViewById(R.id.archiveimage);
			alarmIcon = (ImageView) findViewById(R.id.Imagealarmm);
			alarmText =(TextView)findViewById(R.id.Textalarmm);
			dayNumberText=(TextView)findViewById(R.id.textdayint);
			dayNameText=(TextView)findViewById(R.id.textdaystring);
			monthYearText=(TextView)findViewById(R.id.textmonthyear);

			timeText=(TextView)findViewById(R.id.texttime);
			forgetButton=(Mytextviesd) findViewById(R.id.button_forget);
			locationLayout=(LinearLayout) findViewById(R.id.loc_layout);
			addReminderText=(Mytextviesd) findViewById(R.id.addrestext);
			// Preference defaults apply on first run. The base color falls back to #3E50B4 and the
			// text color to black.
			backgroundColor=sharedPreferences.getInt("anarenk",Color.parseColor("#3E50B4"));
			textColor = sharedPreferences.getInt("textcolor",Color.BLACK);
			wallpaperName = sharedPreferences.getString("notbackwall", "");
			defaultPrefs=PreferenceManager.getDefaultSharedPreferences(this);
			backgroundType = defaultPrefs.getString("notbaclist", "Color");
			// Each channel is averaged. For #3E50B4 with #222222 that is red (62+34)/2=48, green
			// (80+34)/2=57, blue (180+34)/2=107.
			darkBackColor= blendColors(backgroundColor,Color.parseColor("#222222"));
			lightBackColor=blendColors(backgroundColor,Color.parseColor("#FFFFFF"));

			fontPath = sharedPreferences.getString("font", "roboto/Roboto-Regular.ttf");
			textSize=sharedPreferences.getInt("size", 19);

			Intent extras = getIntent();
			Bundle bundle = extras.getExtras();
			// getLong yields 0 when the extra is absent, which onResume treats as a missing note.
			noteId = bundle.getLong(idKey);
			tag = bundle.getString("tag");
			noteColor = bundle.getInt("note_color");
			noteTextColor = bundle.getInt("note_textcolor");
			searchText = bundle.getString("search_str");

			// A per-note text color wins over the preference. Otherwise noteTextColor takes the
			// preference value, so the edit intent always passes a concrete color.
			if (noteTextColor!=0)
			{
				textColor=noteTextColor;
			}
			else {
				noteTextColor=textColor;
			}
			// The derived dark and light shades must be recomputed here, because they were built
			// from the preference color a few lines above.
			if (noteColor !=0)
			{
				backgroundColor=noteColor;
				darkBackColor= blendColors(backgroundColor,Color.parseColor("#222222"));
				lightBackColor=blendColors(backgroundColor,Color.WHITE);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(darkBackColor);
				getWindow().setNavigationBarColor(backgroundColor);
			}
			typeface = Typeface.createFromAsset(getAssets(),fontPath);
			alarmText.setTypeface(typeface);
			alarmText.setTextColor(textColor);
			dayNumberText.setTypeface(typeface);
			dayNameText.setTypeface(typeface);
			monthYearText.setTypeface(typeface);
			timeText.setTypeface(typeface);

			textView1=(TextView)findViewById(R.id.textView1) ;
			textView1.setTypeface(typeface);
			dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

			videoThumbnail=(ImageView)findViewById(R.id.myvideoimage);
			playButton=(ImageView)findViewById(R.id.imageplay);
			// Keeps a 16:9 frame at full width. For a 1080-pixel screen the height is 1080/16*9 =
			// 607.5, truncated to 607.
			FrameLayout.LayoutParams imageviewparam=new FrameLayout.LayoutParams(screenWidth, (int) ((screenWidth/16f)*9));
			videoThumbnail.setLayoutParams(imageviewparam);
			// With multiply and add both set to textColor, black icon pixels become exactly
			// textColor, and lighter pixels push toward white.
			alarmIcon.setColorFilter(new LightingColorFilter(textColor, textColor));
			titleTextView = (TextView)findViewById(R.id.TitleText);
			noteTextView = (TextView)findViewById(R.id.NoteText);

			titleTextView.setTypeface(typeface);
			titleTextView.setTextColor(textColor);
			// The title is drawn two units larger than the note body.
			titleTextView.setTextSize(textSize+2);
			noteTextView.setTypeface(typeface);
			noteTextView.setTextColor(textColor);
			noteTextView.setTextSize(textSize);
			
			headerText = (TextView)findViewById(R.id.textView1);
			headerText.setTypeface(typeface);
			headerText.setTextColor(textColor);
			scrollView = (ScrollView)findViewById(R.id.scrollView1);
			okButton=(Mytextviesd) findViewById(R.id.MyTextTamam);
			okButton.setBackgroundColor(backgroundColor);
			okButtonCancel=(Mytextviesd) findViewById(R.id.MyTextVazgec);
			okButtonCancel.setBackgroundColor(backgroundColor);
			passwordInput = (EditText)findViewById(R.id.editText1);
			// The lock code is typed as digits and masked like a password.
			passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			passwordInput.setTransformationMethod(new PasswordTransformationMethod());

			okButton.setText(getString(R.string.tamam));
			okButtonCancel.setText(getString(R.string.cik));
			passwordInput.setHint(R.string.sifreonayla);
			toolbarLayout=(LinearLayout)findViewById(R.id.fabtoolbar_toolbar);
			menuFab=(FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
            // Returning false lets the TextView still handle the touch for scrolling and links;
            // the only side effect is collapsing an open toolbar.
            noteTextView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (toolbarLayout.getVisibility()==View.VISIBLE){setToolbarPosition("bottom");}
                    return false;
                }
            });
			menuFab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The FAB toggles the toolbar: a hidden toolbar is opened ("top"), a shown one
					// is closed.
					if (toolbarLayout.getVisibility()==View.GONE){setToolbarPosition("top");}else{setToolbarPosition("bottom");}
				}
			});


			editButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			alarmButton.setOnClickListener(this);
			archiveButton.setOnClickListener(this);
			trashButton.setOnClickListener(this);
			speakButton.setOnClickListener(this);
			infoButton.setVisibility(View.VISIBLE);
			toolbarLayout.setBackgroundColor(backgroundColor);
			menuFab.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
			// The reminder service keeps a shared ringtone. Opening this screen silences it if it
			// is still sounding.
			if(ReminderServiceCal.ringtone != null && ReminderServiceCal.ringtone.isPlaying())
			{
				ReminderServiceCal.ringtone.stop();
			}

			// The wallpaper image is used only when the preference says "Wallpaper", a file name
			// is stored and the note has no color of its own. A missing file falls back to
			// lightBackColor. A decode failure is printed and leaves the layout's own background.
			// Root and overlay get the same background so the locked overlay matches the page.
			if (backgroundType!=null&&backgroundType.equals("Wallpaper"))
			{
				if (wallpaperName!=null &&!wallpaperName.isEmpty())
				 {
					if (noteColor==0) {
                        File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                        if (imgFile.exists()) {
                            try {
                                BitmapDrawable background = new BitmapDrawable(BitmapLoader.decodeSampled(imgFile));
                                rootFrame.setBackgroundDrawable(background);
                                overlayLayout.setBackgroundDrawable(background);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            rootFrame.setBackgroundColor(lightBackColor);
                            overlayLayout.setBackgroundColor(lightBackColor);
                        }
                    }else
					 {
						rootFrame.setBackgroundColor(lightBackColor);
						overlayLayout.setBackgroundColor(lightBackColor);
					 }
				 }
				else
				 {
						rootFrame.setBackgroundColor(lightBackColor);
						overlayLayout.setBackgroundColor(lightBackColor);
				 }
			}
		else 
			{
				rootFrame.setBackgroundColor(lightBackColor);
				overlayLayout.setBackgroundColor(lightBackColor);
			}

		
		}
		
		@Override
		public void onResume() {
			
				    // Storage permission is needed to read the wallpaper and video files. Without
				    // it the request dialog is shown. The load then happens in the onResume that
				    // runs after the dialog closes, if permission was granted.
				    if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				    	ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
				    }else{if (noteId!=0) {new NoteLoader().execute(noteId);}else{finish();Toast.makeText(getApplicationContext(), getResources().getString(R.string.notbulunamiyor), Toast.LENGTH_LONG).show();}}
						
				super.onResume();
		}
		
		@Override
		 public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		     switch (requestCode) {
		         case 0: {
		                // Request code 0 matches the request in onResume. Anything but a single
		                // granted result closes the screen. On success nothing is done here,
		                // because onResume runs again and loads the note.
		                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
		                	Toast.makeText(getApplicationContext(), getResources().getString(R.string.izinnot), Toast.LENGTH_LONG).show();
		        			finish(); overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);		                }
		                return;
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
		 * Opens the database and fetches the row for the given id in the background. It then
		 * applies everything on the main thread and closes the cursor and database at the end of
		 * onPostExecute.
		 */
		final class NoteLoader extends AsyncTask<Long, Object, Object>
		{
				NoteDatabase database =new NoteDatabase(Cal_ViewNoteVideo.this);
				@Override
				public Object doInBackground(Long... args) {
					database.openDatabase();
					// args[0] is the noteId passed by onResume.
					return database.getCalendarCursor(args[0]);
				}
		
				@Override
				protected void onPostExecute(Object result) {
					
					final Cursor cursor=(Cursor)result;
					super.onPostExecute(cursor);
				
					if (cursor!=null)
					{
						cursor.moveToFirst();	
						lockCode= cursor.getString(cursor.getColumnIndex(lockKey));
							videoFile=cursor.getString(cursor.getColumnIndex(videoKey));		
							noteText = cursor.getString(cursor.getColumnIndex(noteKey));
							noteTitle = cursor.getString(cursor.getColumnIndex(titleKey));
							date=cursor.getString(cursor.getColumnIndex("calender_tarih"));
							alarmTime= cursor.getString(cursor.getColumnIndex("calender_alarm"));
							editDate=cursor.getString(cursor.getColumnIndex("calender_duzen"));
							viewCount =cursor.getInt(cursor.getColumnIndex("calender_okuma"));
							noteColor=cursor.getInt(cursor.getColumnIndex("calender_color"));
							noteTextColor=cursor.getInt(cursor.getColumnIndex("calender_textcolor"));

							try {
								// The row's colors can differ from those passed in the intent, for
								// example after editing. Views are only recolored when the stored
								// value is non-zero and actually differs.
								if (noteTextColor!=0 && (!( textColor == noteTextColor))) {
									textColor= noteTextColor;
									titleTextView.setTextColor(textColor);
									textView1.setTextColor(textColor);
									alarmIcon.setColorFilter(new LightingColorFilter(textColor, textColor));
									noteTextView.setTextColor(textColor);
									alarmText.setTextColor(textColor);
								}
								if (noteColor!=0 )
								 {
									if (noteColor!= backgroundColor) {
										backgroundColor = noteColor;
										darkBackColor = blendColors(backgroundColor, Color.parseColor("#222222"));
										lightBackColor = blendColors(backgroundColor, Color.WHITE);
										okButton.setBackgroundColor(backgroundColor);
										okButtonCancel.setBackgroundColor(backgroundColor);
										toolbarLayout.setBackgroundColor(backgroundColor);
										menuFab.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
											getWindow().setStatusBarColor(darkBackColor);
											getWindow().setNavigationBarColor(backgroundColor);
										}

										if (backgroundType != null && backgroundType.equals("Wallpaper")) {
											if (wallpaperName != null && !wallpaperName.isEmpty()) {
												if (noteColor == 0) {
													File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
													if (imgFile.exists()) {
														try {
															BitmapDrawable background = new BitmapDrawable(BitmapLoader.decodeSampled(imgFile));
															rootFrame.setBackgroundDrawable(background);
															overlayLayout.setBackgroundDrawable(background);

														} catch (IOException e) {
															e.printStackTrace();
														}
													} else {
														rootFrame.setBackgroundColor(lightBackColor);
														overlayLayout.setBackgroundColor(lightBackColor);
													}
												} else {
													rootFrame.setBackgroundColor(lightBackColor);
													overlayLayout.setBackgroundColor(lightBackColor);
												}
											} else {
												rootFrame.setBackgroundColor(lightBackColor);
												overlayLayout.setBackgroundColor(lightBackColor);
											}
										} else {
											rootFrame.setBackgroundColor(lightBackColor);
											overlayLayout.setBackgroundColor(lightBackColor);
										}
									}
								}
							} catch (IllegalStateException e) {
								e.getMessage();
							}
							viewCount++;
							database.setCalendarRead(noteId,viewCount) ;

							String count =String.valueOf(viewCount);
						
							// A lock code of a single space means the note is unlocked. Any other
							// value, including null, shows the overlay and password field, and the
							// forget button is wired only in that case.
							if ((lockCode!=null) && ( lockCode.equals(" ")))
						{	
							overlayLayout.setVisibility(View.GONE);
							passwordInput.setVisibility(View.GONE);

								}else{
									overlayLayout.setVisibility(View.VISIBLE);
									passwordInput.setVisibility(View.VISIBLE);


						forgetButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
										// Passes the lock code and title to EmailReminder so the
										// user can recover the code.
										EmailReminder.showPasswordReminder(Cal_ViewNoteVideo.this, lockCode, noteTitle);
									}
								});
							}
							okButtonCancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();	
									overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
								}
							});
							
							final Animation animation = AnimationUtils.loadAnimation(Cal_ViewNoteVideo.this, R.anim.fadeoufdfdt);
								okButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The typed text must equal the stored code exactly. On a
									// match the keyboard is hidden and the overlay fades out and
									// is removed. Otherwise it stays up and an error toast is
									// shown.
									if (passwordInput.getText().toString().equals(lockCode))
									{	
										InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(okButton.getApplicationWindowToken(), 0);
										overlayLayout.startAnimation(animation);
										overlayLayout.setVisibility(View.GONE);
									}else {
										overlayLayout.setVisibility(View.VISIBLE);
										Toast.makeText(getApplicationContext(), getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
									}
								}
							});

							if ((alarmTime==null)||(alarmTime.equals("")))
							{alarmIcon.setVisibility(View.GONE);
							alarmText.setText("");					
							}else {
                                Date currentDate = null;
                                try {
									// The first 16 characters of "yyyy-MM-dd HH:mm:ss" keep the
									// date and hours:minutes and drop the seconds for display.
									String alarm =alarmTime.substring(0, Math.min(alarmTime.length(), 16));
                                    // Formatting and re-parsing the current time drops its
                                    // milliseconds, matching the second precision of the stored
                                    // alarm. Only a positive difference, meaning an alarm still
                                    // ahead, shows the icon and text. A parse error is printed and
                                    // leaves both views as they were.
                                    currentDate = dateFormat.parse(dateFormat.format(new Date()));
                                    long diff = dateFormat.parse(alarmTime).getTime() - currentDate.getTime();
                                    if (diff > 0) {
										alarmIcon.setVisibility(View.VISIBLE);
										alarmText.setText(alarm);
                                    }	else{alarmIcon.setVisibility(View.GONE);alarmText.setText("");}
                                } catch (ParseException e) {
									e.printStackTrace();
								}  }
							
						// Labels and values are paired by position: created date, edit date, view
						// count and last reminder. Any value may be null or empty.
						infoButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {		
							if ((toolbarLayout != null)&&(toolbarLayout.getVisibility() == View.VISIBLE))	{
								setToolbarPosition("bottom");}
								ListDialog.showDetailList(Cal_ViewNoteVideo.this,
											new String[]{getResources().getString(R.string.olusturmatarihi)+ "\n",getResources().getString(R.string.duzenlemetarihi) + "\n",getResources().getString(R.string.goruntulemesayisi) + "\n", getResources().getString(R.string.sonhatirlatma) + "\n"},
                                            new String[]{date,editDate,String.valueOf(viewCount),alarmTime});
								}});
						
						try {
							

							Calendar currenttime = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" , Locale.getDefault());
							// With no stored date the calendar keeps the current time, and date
							// becomes "" so the info dialog shows a blank.
							if (date!=null)
							{
							currenttime.setTime(sdf.parse(date));
							}else {date="";}


							String getmonth=currenttime.getDisplayName(Calendar.MONTH, Calendar.LONG , Locale.getDefault());
							String getdayofweek= currenttime.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG,Locale.getDefault());
							
							dayNumberText.setText( String.valueOf(currenttime.get(Calendar.DAY_OF_MONTH)));

							dayNameText.setText(getdayofweek);
							monthYearText.setText(getmonth+" "+String.valueOf(  currenttime.get(Calendar.YEAR)));


							// Two-digit padding turns hour 7 and minute 5 into "07:05".
							String timestring=String.format("%02d", currenttime.get(Calendar.HOUR_OF_DAY ));
							String timeone = String.format("%02d", currenttime.get(Calendar.MINUTE ));
							timeText.setText(timestring+":"+timeone);

						
							} catch (ParseException e) {
								e.printStackTrace();
							}
						// Posting defers the scroll until after the new text has been laid out, so
						// the view opens at the top.
						scrollView.post(new Runnable() {
							public void run() {
								scrollView.fullScroll(ScrollView.FOCUS_UP);
							}
						});
					
						if(noteTitle!=null)
						{titleTextView.setText(noteTitle);}
						if (noteText!=null)
						{
							// The helper is applied to the view before its text is set.
							LinkifyHelper.applyLinkify(Cal_ViewNoteVideo.this, noteTextView);
							noteTextView.setText(noteText);

                                final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(Cal_ViewNoteVideo.this);
                                // Highlighting is on unless the user turned it off; the preference
                                // default is true.
                                if (defaultPrefs.getBoolean("check_specify", true)) {
									if (searchText!=null &&!searchText.isEmpty()) {
										// Wrapping each literal, case-sensitive match of the
										// search text in % signs makes it match the second rule
										// below. For a search of "tea", "green tea" becomes "green
										// %tea%".
										noteTextView.setText(noteText.replace(searchText, "%" + searchText + "%"));
									}

								    final int backColor = defaultPrefs.getInt("backcolor", Color.parseColor("#E57373"));
                                    final int linkColor = defaultPrefs.getInt("linkcolor", getResources().getColor(R.color.md_indigo_500));

                                    // Text between # signs gets the user's highlight background
                                    // and link color. Text between % signs gets fixed dark-red and
                                    // light-grey paint. Both patterns are non-greedy, so "#a# and
                                    // #b#" yields two spans, not one.
                                    new LinkFormatter()
                                            .addRule(Pattern.compile("#(.*?)#"), new LinkFormatter.PaintStyle() {
                                                @Override
                                                public void stylePaint(TextPaint paint) {
                                                    paint.bgColor = backColor;
                                                    paint.linkColor = linkColor;
                                                }
                                            })
												.addRule(Pattern.compile("%(.*?)%"), new LinkFormatter.PaintStyle() {
													@Override
													public void stylePaint(TextPaint paint) {
														paint.bgColor = Color.parseColor("#B71C1C");
														paint.linkColor = Color.parseColor("#E0E0E0");
													}
												})
                                            .applyTo(noteTextView);
                                }

                            }
						// An empty or null name means the note has no video. A name whose file is
						// missing under DailyNotes/Media only produces a toast.
						if ((videoFile!=null)&&(!videoFile.equals("")))
						{
							File videoExist = new File(Environment.getExternalStorageDirectory()+"/DailyNotes/Media/"+videoFile);
							if (videoExist.exists()){
								// The Uri is built from a plain file path without a scheme. The
								// same Uri feeds both the thumbnail lookup and the play intent.
								final Uri uri = Uri.parse(""+Environment.getExternalStorageDirectory()+"/DailyNotes/Media/"+videoFile);
							videoThumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(Viewnotvide.getRealPathFromUri(Cal_ViewNoteVideo.this, uri, "VIDEO"), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));	
							playButton.setOnClickListener(
									new OnClickListener(){
								@Override
								public void onClick(View view) {
									Intent i=new Intent(Intent.ACTION_VIEW,uri);
									i.setDataAndType(uri, "video/mp4");
									startActivity(i);
								}
							});	
						} else {Toast.makeText(getApplicationContext(), getString(R.string.videobulunmuyor), Toast.LENGTH_LONG).show();}
						
						}

						// The cursor and database are closed only on the non-null path.
						// setCalendarRead above needs the database to still be open.
						cursor.close();
						database.closeDatabase();
					}
				}
		}
		
		/**
		 * Mixes two colors half-and-half per channel and truncates. #3E50B4 with white gives red
		 * (62+255)/2=158.5→158, green 167.5→167, blue 217.5→217.
		 */
		public static int blendColors(int color1, int color2) {
			final float ratio=(float)0.5;
			final float inverseRatio = 1f - ratio;
			float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
			float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
			float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
			// Color.rgb yields an opaque color, so any alpha in the inputs is dropped.
			return Color.rgb((int)r, (int)g, (int)b);
		}
		
		
		@Override
		public void onClick(View v) {
		// The archive button is registered with this listener but has no case here, so its taps
		// fall through to default and do nothing.
		switch(v.getId()){
		case R.id.one_alarm:
		if (toolbarLayout.getVisibility() == View.VISIBLE)	{
			setToolbarPosition("bottom");}
			Intent alarmmIntent = new Intent(Cal_ViewNoteVideo.this, AlAct.class);
		alarmmIntent.putExtra ( "rowID" , noteId);
            alarmmIntent.putExtra("bolum","calender");
            alarmmIntent.putExtra("alarmstr", alarmTime);
            startActivity(alarmmIntent);
            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
            break;
        case R.id.one_share:
        	if (toolbarLayout.getVisibility() == View.VISIBLE)	{
        		setToolbarPosition("bottom");}
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name)); 
				// Only the title and body are shared as plain text; the video file is not
				// attached.
				intent.putExtra(Intent.EXTRA_TEXT,noteTitle +"\n\n"+noteText);
				startActivity(Intent.createChooser(intent, getString(R.string.nasilpaylas)));
			break;
			case R.id.one_edit:
				if (toolbarLayout.getVisibility() == View.VISIBLE)	{
					setToolbarPosition("bottom");}
				Intent editIntent = new Intent(Cal_ViewNoteVideo.this, All_Cal_AddEditVideo.class);

				// The editor receives the currently loaded values, so these fields must have been
				// filled by NoteLoader.
				editIntent.putExtra ( idKey , noteId);
				editIntent.putExtra(lockKey,lockCode);
				editIntent.putExtra(titleKey , noteTitle);
				editIntent. putExtra(noteKey , noteText);
				editIntent.putExtra(videoKey,videoFile);
				editIntent.putExtra("tag",tag);
				editIntent.putExtra("secim", "1");
				editIntent.putExtra("note_color",noteColor);
				editIntent.putExtra("note_textcolor",noteTextColor);
				startActivity(editIntent);
				overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
				break;
				case R.id.one_speake:
					if (toolbarLayout.getVisibility() == View.VISIBLE)	{
						setToolbarPosition("bottom");}
					
					// A new engine is built on each tap. Any earlier engine is stopped and shut
					// down first.
					if (textToSpeech != null){textToSpeech.stop();textToSpeech.shutdown();}
					// onInit runs asynchronously once the engine is ready. Speaking therefore
					// happens inside the callback, not right after construction.
					textToSpeech =new TextToSpeech(this,new TextToSpeech.OnInitListener() {
						@Override
						public void onInit(int status) {
							if(status==TextToSpeech.SUCCESS)
							{
								int result=textToSpeech.setLanguage(Locale.getDefault());
								if ((result==TextToSpeech.LANG_MISSING_DATA)||(result==TextToSpeech.LANG_NOT_SUPPORTED))

								{
									Toast.makeText(Cal_ViewNoteVideo.this, getResources().getString(R.string.notlangage), Toast.LENGTH_SHORT).show();
								}
								// QUEUE_FLUSH drops anything still being spoken. Speech goes ahead
								// even after the missing-language toast. Lollipop and later use
								// the four-argument speak overload.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {textToSpeech.speak((noteTitle+"\n\n"+noteText), TextToSpeech.QUEUE_FLUSH, null, null);}else{
									textToSpeech.speak((noteTitle+"\n\n"+noteText), TextToSpeech.QUEUE_FLUSH, null);
								}
							}
							else
							{Toast.makeText(Cal_ViewNoteVideo.this, getResources().getString(R.string.baslatmahata), Toast.LENGTH_SHORT).show();}
						}
					});					
					break;
			case R.id.one_trash:
				if (toolbarLayout.getVisibility() == View.VISIBLE)	{
					setToolbarPosition("bottom");}
			// Deletion is confirmed in a dialog. Its checkbox decides whether the video file is
			// removed along with the row.
			if (noteId!=0)
			{
				AlertDialog.Builder adb=new AlertDialog.Builder(this);
				final CheckBox box = new CheckBox(this);
				box.setText(getString(R.string.medyayisil));
				adb.setTitle(getString(R.string.kalicisil));
				adb.setMessage(getString(R.string.bunotutamamen));		
				adb.setView(box);;
				adb.setPositiveButton(getString(R.string.evet), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
					new AsyncTask<Long, Object, Object>() 
					{		NoteDatabase database =new NoteDatabase(Cal_ViewNoteVideo.this);
						@Override
						public Object doInBackground(Long... args) {
							database.openDatabase();
							database.deleteCalendarNote(args[0]);
							// The file is deleted only when a name is stored, the box is ticked
							// and the file exists. The row is removed regardless.
							if ((videoFile!=null)&&(!videoFile.equals(""))&&(box.isChecked()))
							{
								File videoExist = new File(Environment.getExternalStorageDirectory()+"/DailyNotes/Media/"+videoFile);
								if (videoExist.exists())
								{videoExist.delete();}
							}
							return null;
						}
						@Override
						public void onPostExecute(Object result) {			
							// The screen closes after the background delete finishes, then the
							// database is closed.
							finish();
							overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
							Toast.makeText(Cal_ViewNoteVideo.this,getString(R.string.notunuzbasariylasil2), Toast.LENGTH_SHORT).show();
							database.closeDatabase();				
						}           		
					}.execute(noteId);
				}
			}).setNegativeButton(getString(R.string.hayir), null).show();	
			}
				break;	
            default:


		}
		
}
		@Override
		public void onDestroy() {
			// The engine from the last speak tap is stopped and released so it does not outlive
			// the activity.
			if (textToSpeech != null){textToSpeech.stop();textToSpeech.shutdown();}
			super.onDestroy();
			
		}

	/**
	 * "top" opens the toolbar and switches the FAB to the down icon. Any other string closes it
	 * and restores the overflow icon.
	 */
	public final void setToolbarPosition(String option) {
            if (option.equals("top")) {
                toolbarLayout.setVisibility(View.VISIBLE);
                menuFab.setImageResource(R.drawable.down_icon);
            } else {
                toolbarLayout.setVisibility(View.GONE);
                menuFab.setImageResource(R.drawable.ic_more_vert_white_48dp);
            }
        }

}
