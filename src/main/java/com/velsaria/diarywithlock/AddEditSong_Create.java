/*
 * Lets the user write a new note with a title, text, an optional reminder time, a password lock
 * and custom colors, then stores it through NoteDatabase. onCreate reads styling from two
 * preference stores, wires the buttons and fills the fields from the launching intent's extras.
 * Results from the barcode, speech and alarm screens come back through onActivityResult and are
 * merged into the text or into the pending alarm fields. Saving, from the save button or the back
 * key, runs on an AsyncTask whose insert callback schedules the alarm and stores any location
 * reminder once the new row id is known, then closes the screen.
 */
package com.velsaria.diarywithlock;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.kutuscretmore.BrCActivity;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;
import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;
import com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click listener for the save, mic, lock, cancel and alarm buttons and as the
 * color sheet's listener; the fields are shared between the UI callbacks and the background save.
 */
public class AddEditSong_Create extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, ActionSheetFragment.OnColorSelectedListener {
 private EditText noteEdit;
 private EditText titleEdit;
 String fontPath;
 int textColor;
 int fontSize;
 SharedPreferences defaultPrefs;
 Mytextviesd addressText;
 String backgroundType;
 String wallpaperName;

 /**
  * Sets the defaults the rest of the class relies on: 100 is the request code the speech branch of
  * onActivityResult matches, a single space in lockKey means the note is unlocked, and 0 in either
  * color field means no color has been picked yet.
  */
 public AddEditSong_Create() {
  speechRequestCode = 100;
  alarmText = "";
  alarmTime = 0L;
  reminderInfo = null;
  noteBackColor = 0;
  noteTextColor = 0;
  lockKey = " ";
 }

 @Override
 public void onCreate(final Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.a_no_seka);
  this.noteStore = new NoteDatabase(this);
  this.noteFrame = (FrameLayout) this.findViewById(R.id.viewnoteframe);
  this.progressDialog = new ProgressDialog(this);
  this.progressDialog.setCancelable(false);
  this.progressDialog.setMessage(this.getString(R.string.yukleniyor));
  this.progressDialog.setIndeterminate(false);
  // Mode 0 is MODE_PRIVATE; this named store holds the accent color, text color, wallpaper name,
  // font and size, while the default store read below holds only the background type.
  final SharedPreferences sharedPreferences = this.getSharedPreferences(this.getString(R.string.pref), 0);
  this.accentColor = sharedPreferences.getInt("anarenk", Color.parseColor("#3E50B4"));
  this.textColor = sharedPreferences.getInt("textcolor", Color.BLACK);
  this.wallpaperName = sharedPreferences.getString("notbackwall", "");
  this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
  this.backgroundType = this.defaultPrefs.getString("notbaclist", "Color");
  // Each derived color is the channel average of the accent and a fixed color; with the default
  // accent #3E50B4 this gives rgb(48,57,107) for the status bar and rgb(158,167,217) for the note
  // background.
  this.darkColor = blendColors(this.accentColor, Color.parseColor("#222222"));
  this.lightColor = blendColors(this.accentColor, Color.parseColor("#FFFFFF"));

  this.fontPath = sharedPreferences.getString("font", "roboto/Roboto-Regular.ttf");
  this.fontSize = sharedPreferences.getInt("size", 19);
  final Typeface typeface = Typeface.createFromAsset(this.getAssets(), this.fontPath);
  this.saveButton = this.findViewById(R.id.one_save);
  this.micButton = this.findViewById(R.id.one_mic);
  this.lockButton = this.findViewById(R.id.one_lock);
  cancelButton = this.findViewById(R.id.one_cancel);
  this.alarmButton = this.findViewById(R.id.one_alarm);
  lockLayout = (LinearLayout) findViewById(R.id.loc_layout);
  addressText = (Mytextviesd) findViewById(R.id.addrestext);
  lockText = (TextView) findViewById(R.id.locktext);
  lockImage = (ImageView) findViewById(R.id.lockimage);
  backgroundImage = (ImageView) findViewById(R.id.imageView14);
  // The result of BrCActivity comes back under request code 1 and its Barcode extra is appended to
  // the note.
  backgroundImage.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    Intent i = new Intent(AddEditSong_Create.this, BrCActivity.class);
    startActivityForResult(i, 1);
   }
  });
  if (Build.VERSION.SDK_INT >= 21) {
   this.getWindow().setStatusBarColor(this.darkColor);
   this.getWindow().setNavigationBarColor(this.accentColor);
  }
  (this.noteEdit = (EditText) this.findViewById(R.id.noteEdit)).setTypeface(typeface);
  this.noteEdit.setTextColor(this.textColor);
  this.noteEdit.setTextSize(this.fontSize);
  (this.titleEdit = (EditText) this.findViewById(R.id.editText1)).setTypeface(typeface);
  this.titleEdit.setTextColor(this.textColor);
  this.titleEdit.setTextSize((float) (this.fontSize + 2));
  this.noteScroll = (ScrollView) this.findViewById(R.id.notescroll);
  this.toolbar = (LinearLayout) this.findViewById(R.id.fabtoolbar_toolbar);
  this.toolbarFab = (FloatingActionButton) this.findViewById(R.id.fabtoolbar_fab);
  this.colorFab = (FloatingActionButton) this.findViewById(R.id.fabtoolbar_color);
  // Returning false lets the EditText still handle the touch for cursor placement; the touch only
  // closes an open toolbar.
  this.noteEdit.setOnTouchListener(new View.OnTouchListener() {
   @Override
   public final boolean onTouch(final View view, final MotionEvent motionEvent) {
    if (AddEditSong_Create.this.toolbar.getVisibility() == View.VISIBLE) {
     AddEditSong_Create.this.toggleToolbar("bottom");
    }
    return false;
   }
  });
  this.toolbarFab.setOnClickListener(new View.OnClickListener() {
   @Override
   public final void onClick(final View view) {
    if (AddEditSong_Create.this.toolbar.getVisibility() == View.GONE) {
     AddEditSong_Create.this.toggleToolbar("top");
     return;
    }
    AddEditSong_Create.this.toggleToolbar("bottom");
   }
  });
  this.colorFab.setOnClickListener(new View.OnClickListener() {
   @Override
   public final void onClick(final View view) {
    final ActionSheetFragment.ActionSheetBuilder builder = ActionSheetFragment.newBuilder(AddEditSong_Create.this, AddEditSong_Create.this.getSupportFragmentManager());
    builder.cancelTitle = AddEditSong_Create.this.getResources().getString(R.string.kapat);
    builder.cancelableOnTouchOutside = true;
    builder.colorListener = AddEditSong_Create.this;
    // Passes the current picks when set and the theme defaults otherwise, so the sheet opens on
    // the colors the screen is showing.
    builder.build("Color", (AddEditSong_Create.this.noteBackColor != 0) ? AddEditSong_Create.this.noteBackColor : AddEditSong_Create.this.accentColor, (AddEditSong_Create.this.noteTextColor != 0) ? AddEditSong_Create.this.noteTextColor : AddEditSong_Create.this.textColor, AddEditSong_Create.this.getResources().getString(R.string.background_color), AddEditSong_Create.this.getResources().getString(R.string.text_color));
   }
  });
  this.saveButton.setOnClickListener(this);
  this.micButton.setOnClickListener(this);
  this.lockButton.setOnClickListener(this);
  this.cancelButton.setOnClickListener(this);
  this.alarmButton.setVisibility(View.VISIBLE);
  this.alarmButton.setOnClickListener(this);
  this.toolbar.setBackgroundColor(this.accentColor);
  this.toolbarFab.setBackgroundTintList(ColorStateList.valueOf(this.accentColor));
  this.colorFab.setBackgroundTintList(ColorStateList.valueOf(this.accentColor));
  // Posted so it runs after layout; 33 is View.FOCUS_UP, which scrolls to the top.
  this.noteScroll.post(new Runnable() {
   @Override
   public final void run() {
    AddEditSong_Create.this.noteScroll.fullScroll(33);
   }
  });
  // The wallpaper file is used only when the background type is Wallpaper, a name is stored, and
  // the file exists and decodes; every other case falls back to lightColor. noteBackColor is still
  // 0 here because no color can have been picked yet.
  if (backgroundType != null && backgroundType.equals("Wallpaper") && wallpaperName != null && !wallpaperName.isEmpty()) {
   if (this.noteBackColor == 0) {
    File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
    if (imgFile.exists()) {
     try {
      noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(imgFile)));
     } catch (IOException e) {
      e.printStackTrace();
      noteFrame.setBackgroundColor(lightColor);
     }
    } else {
     noteFrame.setBackgroundColor(lightColor);
    }
   } else {
    noteFrame.setBackgroundColor(lightColor);
   }
  } else {
   noteFrame.setBackgroundColor(lightColor);
  }
  // Extras also gate saving, since saveNote inserts only when the intent carried extras. isim
  // becomes both the stored category and the media file name deleted on cancel.
  final Bundle extras = this.getIntent().getExtras();
  if (extras != null) {
   this.mediaName = extras.getString("isim");
   this.noteEdit.setText(extras.getString("note"));
   this.titleEdit.setText(extras.getString("title"));
  }
 }
 String mediaName;

 @Override
 public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
  super.onActivityResult(requestCode, resultCode, intent);
  switch (requestCode) {
   case 1: {
    // Result code 0 is RESULT_CANCELED, and this branch acts only on that code. The barcode text
    // goes after a blank line, or stands alone when the note is empty, and the cursor moves to the
    // end.
    if (resultCode != 0) {
     break;
    }
    if (intent != null) {
     this.noteEdit.setText(this.noteEdit.getText().toString() + (this.noteEdit.getText().toString().isEmpty() ? "" : "\n\n") + intent.getStringExtra("Barcode"));
     this.noteEdit.setSelection(this.noteEdit.getText().length());
    } else {
     Toast.makeText(this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
    }
    break;
   }
   case 100: {
    // -1 is RESULT_OK; the first recognition result is appended after a space when the note
    // already has text.
    if (resultCode != -1 || intent == null) {
     break;
    }
    this.noteEdit.setText(this.noteEdit.getText().toString() + (this.noteEdit.getText().toString().isEmpty() ? "" : " ") + intent.getStringArrayListExtra("android.speech.extra.RESULTS").get(0));
    this.noteEdit.setSelection(this.noteEdit.getText().length());
    break;
   }
   case 3: {
    if (resultCode != 0 || intent == null) {
     break;
    }
    // A missing Calendar extra yields the default 0, which ends the branch without touching any
    // earlier pending alarm.
    this.alarmTime = intent.getLongExtra("Calendar", 0L);
    if (this.alarmTime == 0L) {
     break;
    }
    final Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(this.alarmTime);
    // alarmText keeps exactly this seconds-precision format, and it is what gets stored with the
    // note.
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final String selected = simpleDateFormat.format(calendar.getTime());
    try {
     // Both times go through the same seconds-only format, so milliseconds are dropped. The alarm
     // is accepted only if it is strictly later than now to the second. An equal or earlier time
     // leaves alarmCalendar and alarmText unchanged and shows a toast.
     final long now = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
     final long chosen = simpleDateFormat.parse(selected).getTime();
     if (now < chosen) {
      this.alarmCalendar = calendar;
      this.alarmText = selected;
     } else {
      Toast.makeText(this.getApplicationContext(), this.getString(R.string.dahaerken), Toast.LENGTH_LONG).show();
     }
    } catch (ParseException ex) {
     ex.printStackTrace();
    }
    break;
   }
  }
 }  int lightColor;
 /**
  * Set once in onCreate from the accent color and reused as the fallback background.
  */
 int darkColor;
 int accentColor;
 /**
  * Averages each RGB channel with integer division and drops alpha, so the result is always
  * opaque; for example red 62 and 255 give (62+255)/2 = 158.
  */
 private static int blendColors(int from, int to) {
  int fromR = Color.red(from);
  int fromG = Color.green(from);
  int fromB = Color.blue(from);
  int toR = Color.red(to);
  int toG = Color.green(to);
  int toB = Color.blue(to);
  return Color.rgb((fromR + toR) / 2, (fromG + toG) / 2, (fromB + toB) / 2);
 }

 @Override
 public void onBackPressed() {
  // Back saves instead of leaving; a note that is empty after trimming shows a toast and keeps the
  // screen open, since super is never called here.
  final String note = this.noteEdit.getText().toString().trim();
  final String title = this.titleEdit.getText().toString().trim();
  if (note.isEmpty() || note.length() == 0 || note.equals("")) {
   Toast.makeText(this, this.getString(R.string.notyok), Toast.LENGTH_SHORT).show();
   return;
  }
  if (title.isEmpty() || title.length() == 0 || title.equals("")) {
   // Without a title, the first 50 characters of the note stand in; an 80-character note is stored
   // with characters 0 to 49 as its title and the full text as its body.
   this.saveNote(note.length() > 50 ? note.substring(0, Math.min(note.length(), 50)) : note, note);
   return;
  }
  this.saveNote(title, note);
 }

 /**
  * The progress dialog is not cancelable, so it blocks input until onPostExecute dismisses it and
  * finishes the activity.
  */
 private void saveNote(final String title, final String text) {
  new AsyncTask<Object, Object, Object>() {
   @Override
   public final void onPreExecute() {
    AddEditSong_Create.this.progressDialog.show();
   }

   @Override
   public final Object doInBackground(final Object... params) {
    final AddEditSong_Create activity = AddEditSong_Create.this;
    final Date date = new Date();
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    // The database stays open after the insert and is closed in onDestroy.
    activity.noteStore.openDatabase();
    if (activity.getIntent().getExtras() != null) {
     // The category, alarm text and colors are read when the task runs, so they are the values
     // current at save time.
     final String category = activity.mediaName;
     final String alarmDate = activity.alarmText;
     final int bgColor = activity.noteBackColor;
     final int txtColor = activity.noteTextColor;
     final RowIdCallback callback = new RowIdCallback() {
      @Override
      public final void onRowId(final long rowId) {
       // A row id of -1 means the insert failed, so neither the alarm nor the location reminder is
       // registered; both are keyed by the new row id.
       if (rowId != -1L && activity.alarmCalendar != null) {
        new AlarmScheduler(activity).setAlarm(Long.valueOf(rowId), activity.alarmCalendar);
       }
       if (rowId != -1L && activity.reminderInfo != null) {
        activity.reminderInfo.noteId = String.valueOf(rowId);
        LocationStore.saveLocation(activity, activity.reminderInfo);
       }
      }
     };
     // The creation time uses the default locale; lockKey is stored as is, so an unlocked note
     // keeps the single-space marker.
     activity.noteStore.insertNote(title, text, 0, activity.lockKey, simpleDateFormat.format(date), null, "", "", category, alarmDate, bgColor, txtColor, callback);
    }
    return null;
   }


   @Override
   public final void onPostExecute(final Object result) {
    // Runs on the UI thread after the background step, closing the screen and showing the success
    // toast.
    if (AddEditSong_Create.this.progressDialog.isShowing()) {
     AddEditSong_Create.this.progressDialog.dismiss();
    }
    AddEditSong_Create.this.finish();
    AddEditSong_Create.this.overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
    Toast.makeText(AddEditSong_Create.this, AddEditSong_Create.this.getString(R.string.notbasarili), Toast.LENGTH_SHORT).show();
   }
  }.execute((Object[]) null);
 }

 /**
  * Zero means no pick; the color sheet and onColorSelected then fall back to accentColor and
  * textColor.
  */
 int noteBackColor;
 int noteTextColor;




 /**
  * Matched by the case 100 branch of onActivityResult.
  */
 private final int speechRequestCode;
 View alarmButton;
 /**
  * Empty string when no reminder is set; cleared together with alarmTime and alarmCalendar.
  */
 String alarmText;
 long alarmTime;
 LocationInfo reminderInfo;
 /**
  * Non-null means a reminder is pending; it decides whether the alarm button offers change or
  * remove, and whether the save callback schedules an alarm.
  */
 Calendar alarmCalendar;

 View cancelButton;
 TextView lockText;
 /**
  * A single space means unlocked; any other value is the password stored with the note.
  */
 String lockKey;

 @Override
 public void onClick(final View view) {
  switch (view.getId()) {
   case R.id.one_alarm: {
    if (this.toolbar.getVisibility() == View.VISIBLE) {
     this.toggleToolbar("bottom");
    }
    // With a reminder already set, change reopens AlAct exactly as the first-time path below, and
    // remove clears all three alarm fields.
    if (alarmCalendar != null) {
     final String[] items = {
      getResources().getString(R.string.change),
      getResources().getString(R.string.remove)
     };
     final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
     alertDialog.setTitle(getResources().getString(R.string.hatirlatici));
     alertDialog.setAdapter(new ArrayAdapter(AddEditSong_Create.this, R.layout.mesdsdsitem_black, items), new DialogInterface.OnClickListener() {
      @Override
      public final void onClick(final DialogInterface dialogInterface, final int which) {
       switch (which) {
        case 0: {
         final Intent intent = new Intent(AddEditSong_Create.this, AlAct.class);
         intent.putExtra("rowID", 0);
         intent.putExtra("bolum", "notlar");
         intent.putExtra("alarmstr", "");
         // Request code 3 routes the chosen time to the alarm branch of onActivityResult.
         AddEditSong_Create.this.startActivityForResult(intent, 3);
         AddEditSong_Create.this.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
         break;
        }
        case 1: {
         AddEditSong_Create.this.alarmTime = 0L;
         AddEditSong_Create.this.alarmCalendar = null;
         AddEditSong_Create.this.alarmText = "";
         break;
        }
       }
      }
     });
     alertDialog.setNegativeButton(getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
      @Override
      public final void onClick(final DialogInterface dialogInterface, final int which) {
       dialogInterface.cancel();
      }
     });
     alertDialog.create().show();
     return;
    }
    final Intent intent = new Intent(this, AlAct.class);
    intent.putExtra("rowID", 0);
    intent.putExtra("bolum", "notlar");
    intent.putExtra("alarmstr", "");
    this.startActivityForResult(intent, 3);
    this.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
    break;
   }
   // Confirming discards the note: it deletes the media file named by mediaName under
   // DailyNotes/Media, if one exists, and closes without saving.
   case R.id.one_cancel:
    if (this.toolbar.getVisibility() == View.VISIBLE) {
     this.toggleToolbar("bottom");
    }
    final android.support.v7.app.AlertDialog.Builder exitDialog = new android.support.v7.app.AlertDialog.Builder(this);
    exitDialog.setTitle(this.getString(R.string.cik));
    exitDialog.setMessage(this.getString(R.string.kayitetmek));
    exitDialog.setPositiveButton(this.getString(R.string.evet), new DialogInterface.OnClickListener() {
     @Override
     public final void onClick(final DialogInterface dialogInterface, final int which) {
        File fileaudio = new File(Environment.getExternalStorageDirectory() + File.separator + "/DailyNotes/Media/" + mediaName);
        if (fileaudio.exists()) {
         fileaudio.delete();
        }
      AddEditSong_Create.this.finish();
      AddEditSong_Create.this.overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
     }
    });
    exitDialog.setNegativeButton(this.getString(R.string.hayir), new DialogInterface.OnClickListener() {
     @Override
     public final void onClick(final DialogInterface dialogInterface, final int which) {
      dialogInterface.dismiss();
     }
    });
    exitDialog.show();
    break;
   case R.id.one_lock:
    if (this.toolbar.getVisibility() == View.VISIBLE) {
     this.toggleToolbar("bottom");
    }
    // A key other than the single-space marker means the note is locked, so mode 0 asks for the
    // password to unlock; otherwise mode 1 sets one.
    if (this.lockKey != null && !this.lockKey.equals(" ")) {
     showLockDialog("0");
    } else {
     showLockDialog("1");
    }
    break;
   case R.id.one_mic:
    if (this.toolbar.getVisibility() == View.VISIBLE) {
     this.toggleToolbar("bottom");
    }
    final Intent speechIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
    speechIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
    // Before Lollipop the locale string uses underscores, so they are swapped for hyphens to form
    // a tag such as en-US.
    speechIntent.putExtra("android.speech.extra.LANGUAGE", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString().replace('_', '-'));
    speechIntent.putExtra("android.speech.extra.PROMPT", this.getString(R.string.speech_prompt));
    try {
     // Throws ActivityNotFoundException when no speech recognizer can handle the intent, which is
     // reported with a toast.
     this.startActivityForResult(speechIntent, this.speechRequestCode);
    } catch (ActivityNotFoundException ex) {
     Toast.makeText(this, this.getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
    }
    break;
   case R.id.one_save:
    if (this.toolbar.getVisibility() == View.VISIBLE) {
     this.toggleToolbar("bottom");
    }
    // Same validation and title fallback as onBackPressed.
    final String note = this.noteEdit.getText().toString().trim();
    final String title = this.titleEdit.getText().toString().trim();
    if (note.isEmpty() || note.length() == 0 || note.equals("")) {
     Toast.makeText(this, this.getString(R.string.notyok), Toast.LENGTH_SHORT).show();
     return;
    }
    if (title.isEmpty() || title.length() == 0 || title.equals("")) {
     this.saveNote(note.length() > 50 ? note.substring(0, Math.min(note.length(), 50)) : note, note);
     return;
    }
    this.saveNote(title, note);
    break;
  }
 }

 /**
  * Only "top" shows the toolbar; any other string hides it, and the FAB icon switches to match.
  */
 public final void toggleToolbar(final String position) {
  if (position.equals("top")) {
   this.toolbar.setVisibility(View.VISIBLE);
   this.toolbarFab.setImageResource(R.drawable.down_icon);
   return;
  }
  this.toolbar.setVisibility(View.GONE);
  this.toolbarFab.setImageResource(R.drawable.ic_more_vert_white_48dp);
 }

 /**
  * Mode "1" sets a new password; any other mode checks the entry against lockKey to unlock.
  */
 private void showLockDialog(final String mode) {
  final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
  if (mode.equals("1")) {
   alertDialog.setTitle(this.getString(R.string.kilitle));
  } else {
   alertDialog.setTitle(this.getString(R.string.kilidiac));
  }
  final EditText editText = new EditText(this);
  editText.setHint(this.getString(R.string.sifre));
  // 2 is InputType.TYPE_CLASS_NUMBER, so the password is numeric; -1 is MATCH_PARENT for both
  // dimensions.
  editText.setInputType(2);
  editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
  alertDialog.setView(editText);
  alertDialog.setCancelable(false).setPositiveButton(this.getString(R.string.evet), new DialogInterface.OnClickListener() {
   @Override
   public final void onClick(final DialogInterface dialogInterface, final int which) {
    final String password = editText.getText().toString();
    if (mode.equals("1")) {
     // A password needs at least two characters; a single digit or an empty entry shows a toast
     // and leaves the note unlocked.
     if (password.length() <= 1) {
      Toast.makeText(AddEditSong_Create.this, AddEditSong_Create.this.getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
      return;
     }
     // The open-lock icon and label now offer unlocking, the opposite of the initial state.
     AddEditSong_Create.this.lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
     AddEditSong_Create.this.lockKey = password;
     AddEditSong_Create.this.lockText.setText(AddEditSong_Create.this.getResources().getString(R.string.kilidiac));
     Toast.makeText(AddEditSong_Create.this, AddEditSong_Create.this.getString(R.string.basarili), Toast.LENGTH_LONG).show();
    }
    else if (AddEditSong_Create.this.lockKey.equals(password)) {
     // Unlocking needs an exact match and restores the single-space marker along with the lock
     // icon and label.
     AddEditSong_Create.this.lockKey = " ";
     AddEditSong_Create.this.lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
     AddEditSong_Create.this.lockText.setText(AddEditSong_Create.this.getResources().getString(R.string.kilitle));
     Toast.makeText(AddEditSong_Create.this, AddEditSong_Create.this.getString(R.string.basarili), Toast.LENGTH_LONG).show();
    }
    else {
     Toast.makeText(AddEditSong_Create.this, AddEditSong_Create.this.getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
    }
   }
  }).setNegativeButton(this.getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {
   @Override
   public final void onClick(final DialogInterface dialogInterface, final int which) {
    dialogInterface.dismiss();
   }
  });
  alertDialog.create().show();
 }

 @Override
 public final void onColorSelected(final String type, final int color) {
  if (type.equals("note")) {
   this.noteBackColor = color;
   this.toolbar.setBackgroundColor(this.noteBackColor);
   this.toolbarFab.setBackgroundTintList(ColorStateList.valueOf(this.noteBackColor));
   this.colorFab.setBackgroundTintList(ColorStateList.valueOf(this.noteBackColor));
   if (Build.VERSION.SDK_INT >= 21) {
    // The status bar gets the pick blended half with #222222, matching how darkColor is made from
    // the accent.
    this.getWindow().setStatusBarColor(blendColors(this.noteBackColor, Color.parseColor("#222222")));
    this.getWindow().setNavigationBarColor(this.noteBackColor);
   }
   // Wallpaper is reused only when the picked color is 0; otherwise the frame gets the pick
   // blended half with white, so pure blue gives rgb(127,127,255). A decode error leaves the
   // frame's current background in place.
   if (this.backgroundType != null && this.backgroundType.equals("Wallpaper")) {
    if (this.wallpaperName != null && !this.wallpaperName.isEmpty()) {
     if (this.noteBackColor == 0) {
      File imgFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
      if (imgFile.exists()) {
       try {
        noteFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(imgFile)));
       } catch (IOException e) {
        e.printStackTrace();
       }
      } else {
       noteFrame.setBackgroundColor(blendColors(this.noteBackColor, Color.WHITE));
      }
     } else {
      noteFrame.setBackgroundColor(blendColors(this.noteBackColor, Color.WHITE));
     }
    } else {
     noteFrame.setBackgroundColor(blendColors(this.noteBackColor, Color.WHITE));
    }
   } else {
    noteFrame.setBackgroundColor(blendColors(this.noteBackColor, Color.WHITE));
   }
  } else if (type.equals("text")) {
   this.noteTextColor = color;
   this.noteEdit.setTextColor(this.noteTextColor);
   this.titleEdit.setTextColor(this.noteTextColor);
  }
 }


 FrameLayout noteFrame;
 FloatingActionButton colorFab;
 NoteDatabase noteStore;
 LinearLayout toolbar;
 FloatingActionButton toolbarFab;
 ScrollView noteScroll;
 View saveButton;
 View micButton;
 View lockButton;
 LinearLayout lockLayout;
 ImageView lockImage;
 ImageView backgroundImage;
 ProgressDialog progressDialog;

 @Override
 public void onDestroy() {
  // Closes the connection opened by the save task; checked for null because onCreate creates the
  // store.
  if (this.noteStore != null) {
   this.noteStore.closeDatabase();
  }
  super.onDestroy();
 }
}
