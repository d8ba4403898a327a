/*
 * Shows one calendar checklist note and keeps it in sync with the database. onResume runs
 * NoteLoadTask, which reads the note row by the id from the intent and then applies its colors,
 * password overlay, alarm, dates and location. It then starts NoteListLoadTask to load the
 * checklist items linked by the note's reminderId into noteList, which the adapter displays and
 * the tap, long-press, share, speak and info handlers read or change. The FAB menu marks or clears
 * all items, or stores a new sort order in preferences and reloads. On every onPause the current
 * noteList is rendered as an HTML bullet list and written back into the note's calender_note
 * column.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.Mytextviesd;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.alcreate.CheckItem;
import com.velsaria.diarywithlock.alcreate.CheckListAdapter;
import com.velsaria.diarywithlock.alcreate.ListDialog;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.LocationCallback;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;
import com.velsaria.diarywithlock.kutuscretmore.EmailReminder;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.ReminderServiceCal;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the toolbar action views registered in onCreate; archive is
 * hidden and has no case in onClick.
 */
public class All_ViewNoteList extends AppCompatActivity
  implements View.OnClickListener
{
  /**
   * Row _id of the note in calendernotes, read from the intent extra under calid; a missing extra
   * gives 0, and onResume then finishes the activity.
   */
  public long noteId;
  String noteText;
  String noteTitle;
  String password;
  /**
   * Key linking the checklist items to this note, filled from the note's calender_renk column; it
   * is passed to NoteListLoadTask, setItemSelectByObid and deleteItemsByObid, and 0 means no items
   * are loaded.
   */
  int reminderId;
  /**
   * Alarm time as stored with the note, parsed with format (yyyy-MM-dd HH:mm:ss) to decide whether
   * the alarm row shows, and forwarded to AlAct.
   */
  String alarmString;
  /**
   * Read from the note's calender_duzen column and parsed to build the relative edit-time text;
   * null or empty takes the first branch in NoteLoadTask.onPostExecute.
   */
  String editDate;
  String createDate;
  Date parsedEditDate;
  /**
   * Value of the note's calender_okuma column, raised by one and written back on each load of the
   * note.
   */
  int viewCount;
  /**
   * Rebuilt from noteList by the share and speak actions just before use, so it holds whichever
   * text was built last.
   */
  public String shareText = "";
  /**
   * Item text size from the 'size' preference (default 19), handed to the adapter only when it is
   * first created.
   */
  int textSize;
  FloatingActionButton toolbarFab;
  RecyclerView listView;
  LinearLayoutManager mLayoutManager;
  public CheckListAdapter adapter;
  /**
   * Items currently displayed; replaced as a whole by NoteListLoadTask and changed in place by the
   * tap and edit handlers. It stays null until the first item load finishes and remains null when
   * reminderId is 0; onPause, share and speak check for that.
   */
  List<CheckItem> noteList;
  String tag;
  LinearLayout toolbarlayout;
  FloatingActionButton fab;
  public TextToSpeech tts;
  ImageView alarmimage;
  TextView alarmtxt;
  AppBarLayout appbarlayout;
  /**
   * Filled from CheckListAdapter.countItems: index 0 is the total, 1 the done count, 2 the rest;
   * shown by the info dialog.
   */
  int totalCount;
  int doneCount;
  int otherCount;
  View alarm;
  View infoBtn;
  View deleteBtn;
  LinearLayout transparanlayout;
  TextView title;
  Mytextviesd tamam;
  Mytextviesd vazgec;
  TextView time;
  TextView timeago;
  View edit;
  EditText pass;
  View speake;
  View archive;
  TextView archiveText;
  ImageView archiveimage;
  View share;
  /**
   * Per-note accent color; 0 means none was set, and the 'anarenk' preference color then stays the
   * accent.
   */
  int backcolor;
  /**
   * Per-note text color from the intent and later the database; 0 means unset, in which case
   * onCreate copies the preference color into it, so the edit screen receives a real color.
   */
  int notetextcolor;
  /**
   * Effective text color for the title, alarm row, adapter and the font color written by onPause;
   * starts from the 'textcolor' preference and is replaced by any non-zero notetextcolor.
   */
  int textcolor;
  SharedPreferences prefs;
  /**
   * Wallpaper file name from 'notbackwall'; used only when 'notbaclist' is 'Wallpaper' and the
   * note has no color of its own.
   */
  String backfotoname;
  String backtype;
  /**
   * Intent extra keys shared with All_Cal_AddEditList; calnot is also the key under which
   * LocationStore looks up the note's location.
   */
  final String calkilit = "calender_kilit";
  final String calnot = "calender_note";
  final String calid = "calender_id";
  final String caltitle = "calender_title";
  /**
   * Search text from the intent, handed to the adapter when it is created.
   */
  String noteSearch;
  /**
   * Static, so one value is shared by all instances and replaced whenever onCreate runs.
   */
  static Typeface typeface;


  FrameLayout frame;
  SharedPreferences pref;
  Mytextviesd forget;
  /**
   * Set once NoteListLoadTask has installed the adapter; later loads only call updateItems on it.
   */
  boolean adapterReady = false;
  LinearLayout ln_location;
  /**
   * Averages each RGB channel with integer division and returns an opaque color, so alpha is
   * ignored. With the default accent #3E50B4 and #222222: red (62+34)/2=48, green (80+34)/2=57,
   * blue (180+34)/2=107, giving #30396B; with white it gives #9EA7D9.
   */
  public static int blendColors(int color1, int color2) {
    int red = (Color.red(color1) + Color.red(color2)) / 2;
    int green = (Color.green(color1) + Color.green(color2)) / 2;
    int blue = (Color.blue(color1) + Color.blue(color2)) / 2;
    return Color.rgb(red, green, blue);
  }
  TextView dayinttxt;
  TextView daystringtxt;
  TextView mandyeartxt;
  TextView time1;
  Mytextviesd loc_txt;
  int accentColor;
  /**
   * Parser for alarmString and editDate; stored values must follow this pattern, or parse throws
   * ParseException.
   */
  SimpleDateFormat format;
  /**
   * darkColor tints the status bar and, after a per-note color is loaded, the FAB; lightColor
   * fills the background whenever no wallpaper is used.
   */
  int darkColor;
  int lightColor;
  /**
   * Binds views, derives colors from preferences and intent extras, and installs list touch
   * handling, toolbar, background and the FAB menu. The note itself is read only in onResume, so
   * onCreate prepares an empty screen.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vi_no_ali);
    frame = (FrameLayout) findViewById(R.id.viewnoteframe);
    transparanlayout = (LinearLayout) findViewById(R.id.transparanlayout);
    // A null listener still marks the overlay clickable, so taps on it don't reach the note views
    // underneath.
    transparanlayout.setOnClickListener(null);
    edit = findViewById(R.id.one_edit);
    share = findViewById(R.id.one_share);
    alarm = findViewById(R.id.one_alarm);
    archive = findViewById(R.id.one_archive);
    archive.setVisibility(View.GONE);
    deleteBtn = findViewById(R.id.one_trash);
    infoBtn = findViewById(R.id.one_info);
    speake = findViewById(R.id.one_speake);
    archiveText = (TextView) findViewById(R.id.archivetext);
    archiveimage = (ImageView) findViewById(R.id.archiveimage);
    alarmimage = (ImageView) findViewById(R.id.Imagealarmm);
    alarmtxt = (TextView) findViewById(R.id.Textalarmm);
    dayinttxt = (TextView) findViewById(R.id.textdayint);
    daystringtxt = (TextView) findViewById(R.id.textdaystring);
    mandyeartxt = (TextView) findViewById(R.id.textmonthyear);
    time1 = (TextView) findViewById(R.id.texttime);
    forget = (Mytextviesd) findViewById(R.id.button_forget);
    ln_location = (LinearLayout) findViewById(R.id.loc_layout);
    loc_txt = (Mytextviesd) findViewById(R.id.addrestext);
    // Accent, text color, font and wallpaper name come from the named preference file, but the
    // background type comes from the default preferences.
    prefs = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
    accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
    textcolor = prefs.getInt("textcolor", Color.BLACK);
    backfotoname = prefs.getString("notbackwall", "");
    pref = PreferenceManager.getDefaultSharedPreferences(this);
    backtype = pref.getString("notbaclist", "Color");
    darkColor = All_ViewNoteList.blendColors(accentColor, Color.parseColor("#222222"));
    lightColor = All_ViewNoteList.blendColors(accentColor, Color.parseColor("#FFFFFF"));
    // getExtras() is used without a null check, so the launching intent must carry extras.
    Bundle bundle = getIntent().getExtras();
    noteId = bundle.getLong(calid);
    tag = bundle.getString("tag");
    backcolor = bundle.getInt("note_color");
    notetextcolor = bundle.getInt("note_textcolor");
    noteSearch = bundle.getString("search_str");
    // A non-zero intent text color wins over the preference; otherwise the preference value is
    // copied into notetextcolor.
    if (notetextcolor != 0) {
      textcolor = notetextcolor;
    } else {
      notetextcolor = textcolor;
    }
    // A non-zero per-note color becomes the accent, and both shades are recomputed from it.
    if (backcolor != 0) {
      accentColor = backcolor;
      darkColor = All_ViewNoteList.blendColors(accentColor, Color.parseColor("#222222"));
      lightColor = All_ViewNoteList.blendColors(accentColor, Color.WHITE);
    }
    // Status and navigation bar colors can only be set from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(darkColor);
      getWindow().setNavigationBarColor(accentColor);
    }
    String fontString = prefs.getString("font", "roboto/Roboto-Regular.ttf");
    textSize = prefs.getInt("size", 19);
    // The typeface is built from the asset path stored in the 'font' preference and applied to the
    // header and date views.
    typeface = Typeface.createFromAsset(getAssets(), fontString);
    alarmtxt.setTypeface(typeface);
    alarmtxt.setTextColor(textcolor);
    dayinttxt.setTypeface(typeface);
    daystringtxt.setTypeface(typeface);
    mandyeartxt.setTypeface(typeface);
    time1.setTypeface(typeface);
    format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    // Actionbar
    appbarlayout = (AppBarLayout) findViewById(R.id.appBarLayout);
    // The app bar is transparent, so the frame background or wallpaper shows through it.
    appbarlayout.setBackgroundColor(Color.TRANSPARENT);
    /**
     * FIND VIEW
     */
    listView = (RecyclerView) findViewById(R.id.listView1);
    mLayoutManager = new LinearLayoutManager(this);
    listView.setLayoutManager(mLayoutManager);
    // Tells RecyclerView that item changes don't alter the list's own size.
    listView.setHasFixedSize(true);
    // LightingColorFilter multiplies by and then adds textcolor, so the alarm icon takes on the
    // text color.
    alarmimage.setColorFilter(new LightingColorFilter(textcolor, textcolor));
      // Taps and long presses are detected by RecyclerItemClickListener over the whole list, not
      // by listeners on the item views.
      listView.addOnItemTouchListener(new All_ViewNoteList.RecyclerItemClickListener(this, listView, new All_ViewNoteList.ItemActionListener(){
      // Flips the tapped item's checked flag. The database and the row's look change at once;
      // noteList and the adapter follow 100 ms later from the posted runnable.
      public void onItemClick(View view, final int position) {
       final TextView name = (TextView) view.findViewById(R.id.item_name);
        ImageView checkImage = (ImageView) view.findViewById(R.id.imageView2);
        // An item's database key is its timestamp field, not its list position.
        final long id = noteList.get(position).timestamp;
        final int checked = noteList.get(position).checked;
        // checked 1 means done: clear it and restore the normal look; otherwise set it, strike the
        // text through and grey it.
        if (checked == 1) {
          // Each tap opens its own NoteDatabase, closed from whichever callback fires.
          final NoteDatabase db = new NoteDatabase(All_ViewNoteList.this);
          db.openDatabase();
          db.setItemSelect(id, 0, new TextCallback<String>() {
            public void onSuccess(String result) {
              db.closeDatabase();
            }
            public void onFailure(String message) {
              db.closeDatabase();
            }
          });
          // Setting the flags to 0 removes the strike-through together with every other paint flag
          // on the text.
          name.setPaintFlags(0);
          name.setTextColor(textcolor);
          checkImage.setImageResource(R.drawable.checkbox_not);
        }  else  {
          final NoteDatabase db = new NoteDatabase(All_ViewNoteList.this);
          db.openDatabase();
          db.setItemSelect(id, 1, new TextCallback<String>() {
            public void onSuccess(String result) {
              db.closeDatabase();
            }
            public void onFailure(String message) {
              db.closeDatabase();
            }
          });
          name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
          name.setTextColor(Color.GRAY);
          checkImage.setImageResource(R.drawable.checkbox_icon);
        }
          // The position and checked value captured at tap time are used here, so the item is set
          // to the opposite of the state seen then, e.g. 0 becomes 1.
          new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            CheckItem chItem = noteList.get(position);
            if (checked == 1) {
              chItem.checked = 0;
            } else {
              chItem.checked = 1;
            }
            noteList.set(position, chItem);
            adapter.updateItems(noteList, textcolor);
          }
        },100);
      }
        /**
         * On Long Press Listener
         */
        public void onItemLongPress(int position) {
          // The database is opened only when an edit is saved, and closed from the updateItem callbacks.
          CharSequence[] items = {
                  getResources().getString(R.string.ogeyiduzenle),
                  getResources().getString(R.string.webde),
                  getResources().getString(R.string.kopyala)
          };
          // Long press shows three entries: edit the item text, open a web search for it, or copy
          // it to the clipboard. Text, key, checked state and order are captured now, and an edit
          // saves the new text with checked and order unchanged.
          final String value = noteList.get(position).text;
          final long id = noteList.get(position).timestamp;
          final int checked = noteList.get(position).checked;
          final int order = noteList.get(position).order;
          AlertDialog.Builder builder = new AlertDialog.Builder(All_ViewNoteList.this);
          builder.setTitle(value);
          builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int item) {
              switch (item) {
                case 0:
                  AlertDialog.Builder uyari = new AlertDialog.Builder(All_ViewNoteList.this);
                  uyari.setTitle(getResources().getString(R.string.duzenle));
                  // The field is prefilled with the current text, and the dialog can only be
                  // closed through its buttons.
                  final EditText input = new EditText(All_ViewNoteList.this);
                  input.setText(value);
                  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                          LinearLayout.LayoutParams.MATCH_PARENT,
                          LinearLayout.LayoutParams.MATCH_PARENT);
                  input.setLayoutParams(lp);
                  uyari.setView(input);
                  uyari.setCancelable(false)
                          .setNegativeButton(getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                              dialog.dismiss();
                            }
                          })
                          .setPositiveButton(getResources().getString(R.string.evet), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                              final String newvalue = input.getText().toString();
                              // Empty input is refused with a toast and nothing is saved; input
                              // made only of spaces is accepted.
                              if (newvalue.length() > 0) {
                                final NoteDatabase db = new NoteDatabase(All_ViewNoteList.this);
                                db.openDatabase();
                                db.updateItem(id, newvalue, checked, order, new TextCallback<String>() {
                                  public void onSuccess(String result) {
                                    // noteList and the adapter change only after a successful
                                    // update, 100 ms later; on failure the list keeps the old
                                    // text.
                                    new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                        CheckItem chItem = noteList.get(position);
                                        chItem.text = newvalue;
                                        noteList.set(position, chItem);
                                        adapter.updateItems(noteList, textcolor);
                                      }
                                    }, 100);
                                    db.closeDatabase();
                                  }
                                  public void onFailure(String message) {
                                    db.closeDatabase();
                                  }
                                });
                              } else {
                                Toast.makeText(All_ViewNoteList.this, getResources().getString(R.string.bosolmaz), Toast.LENGTH_LONG).show();
                              }
                            }
                          });
                  AlertDialog alert = uyari.create();
                  alert.show();
                  break;
                case 1:
                  // Uri.encode escapes the text before it is appended to the search address, e.g.
                  // "Milk & eggs" becomes "Milk%20%26%20eggs".
                  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/#q=" + Uri.encode(value)));
                  startActivity(browserIntent);
                  break;
                case 2:
                  // android.content.ClipboardManager exists from API 11; older releases use the
                  // text-only android.text version.
                  if (Build.VERSION.SDK_INT < 11) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(value);
                  } else {

                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label reuses the string shown in the confirmation toast.
                    android.content.ClipData clipData = android.content.ClipData.newPlainText(getResources().getString(R.string.panoya), value);
                    clipboard.setPrimaryClip(clipData);
                  }
                  Toast.makeText(All_ViewNoteList.this, getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
                  break;
                default:
                  break;
              }

            }
          });
          AlertDialog alert = builder.create();
          alert.show();
        }
      }));

    // FAB
    fab = (FloatingActionButton) findViewById(R.id.fab);
    // Tint ok/cancel buttons and login box
    tamam = (Mytextviesd) findViewById(R.id.MyTextTamam);
    // The OK and cancel controls of the password overlay take the accent color.
    tamam.setBackgroundColor(accentColor);
    vazgec = (Mytextviesd) findViewById(R.id.MyTextVazgec);
    vazgec.setBackgroundColor(accentColor);

    // The password field accepts digits only and masks them.
    pass = (EditText) findViewById(R.id.editText1);
    pass.setInputType(InputType.TYPE_CLASS_NUMBER);
    pass.setTransformationMethod(new PasswordTransformationMethod());
    tamam.setText(getString(R.string.tamam));
    vazgec.setText(getString(R.string.cik));
    pass.setHint(R.string.sifreonayla);
    title = (TextView) findViewById(R.id.TitleText);
    title.setTypeface(typeface);
    title.setTextColor(textcolor);
    timeago = (TextView) findViewById(R.id.textView1);
    timeago.setTypeface(typeface);
    timeago.setTextColor(textcolor);

    // Any touch on the list hides an open toolbar; returning false lets scrolling and the item
    // listener still receive the touch. toolbarlayout is assigned just below, before any touch can
    // arrive.
    listView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (toolbarlayout.getVisibility() == View.VISIBLE) {
          setToolbarPosition("bottom");
        }
        return false;
      }
    });
    toolbarlayout = (LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
    toolbarFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
    // The toolbar FAB toggles between shown ('top') and hidden ('bottom').
    toolbarFab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (toolbarlayout.getVisibility() == View.GONE) {
          setToolbarPosition("top");
        } else {
          setToolbarPosition("bottom");
        }
      }
    });
    // A wallpaper is used only when the background type is 'Wallpaper', a file name is stored and
    // the note has no own color; the file is read from DailyNotes/Wallpaper on external storage
    // and downsampled by BitmapLoader. A missing file and every other case fall back to
    // lightColor, and a read error leaves the current background.
    if (backtype != null && backtype.equals("Wallpaper") && backfotoname != null && !backfotoname.isEmpty()) {
      if (backcolor == 0) {
        File fotourl = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + backfotoname);
        if (fotourl.exists()) {
          try {
            Bitmap mybit = BitmapLoader.decodeSampled(fotourl);
            BitmapDrawable drawable = new BitmapDrawable(mybit);
            frame.setBackgroundDrawable(drawable);
            transparanlayout.setBackgroundDrawable(drawable);
          } catch (IOException e) {
            e.printStackTrace();
          }
        } else {
          frame.setBackgroundColor(lightColor);
          transparanlayout.setBackgroundColor(lightColor);
        }
      } else {
        frame.setBackgroundColor(lightColor);
        transparanlayout.setBackgroundColor(lightColor);
      }
    } else {
      frame.setBackgroundColor(lightColor);
      transparanlayout.setBackgroundColor(lightColor);
    }
    // BUTTONS
    edit.setOnClickListener(this);
    share.setOnClickListener(this);
    alarm.setOnClickListener(this);
    archive.setOnClickListener(this);
    deleteBtn.setOnClickListener(this);
    speake.setOnClickListener(this);
    // infoBtn gets its click listener only in NoteLoadTask.onPostExecute, once the note has
    // loaded.
    infoBtn.setVisibility(View.VISIBLE);
    toolbarlayout.setBackgroundColor(accentColor);
    toolbarFab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
    fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
    // Opens a dialog with two list entries that set every item of this note to checked 1 or 0,
    // plus a group of seven sort-mode radio buttons from the alisserdialog layout.
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CharSequence[] itemslist = {getResources().getString(R.string.hepsiniisaret) + "",
                getResources().getString(R.string.hepsinikaldir) + ""};
        // Current sort column and direction; the defaults item_position and ASC match the seventh
        // radio button.
        final String pos = prefs.getString("itemkey", "item_position");
        final String asc = prefs.getString("ascdesc", "ASC");
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(All_ViewNoteList.this);
        builder.setTitle(getString(R.string.menu));
        View convertView = (View) inflater.inflate(R.layout.alisserdialog, null, false);
        RadioGroup radioG = (RadioGroup) convertView.findViewById(R.id.radioGroup);
        RadioButton azrad = (RadioButton) radioG.findViewById(R.id.radioButton1);
        RadioButton zarad = (RadioButton) radioG.findViewById(R.id.radioButton2);
        RadioButton dates = (RadioButton) radioG.findViewById(R.id.radioButton3);
        RadioButton dates1 = (RadioButton) radioG.findViewById(R.id.radioButton4);
        RadioButton cntrsend = (RadioButton) radioG.findViewById(R.id.radioButton5);
        RadioButton ckdsend = (RadioButton) radioG.findViewById(R.id.radioButton6);
        RadioButton posA = (RadioButton) radioG.findViewById(R.id.radioButton7);
        builder.setItems(itemslist, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, final int item) {
            switch (item) {
              // Entry 0 sets item_select to 1 for all items with this reminderId and entry 1 sets
              // it to 0; both then reload the list 300 ms later with a new NoteListLoadTask.
              case 0:
                final NoteDatabase db = new NoteDatabase(All_ViewNoteList.this);
                db.openDatabase();
                db.setItemSelectByObid(1, reminderId, new TextCallback<String>() {
                  public void onSuccess(String result) {
                    db.closeDatabase();
                  }
                  public void onFailure(String message) {
                    db.closeDatabase();
                  }
                });
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    NoteListLoadTask noteListLoadTask = new NoteListLoadTask();
                    noteListLoadTask.execute(reminderId);
                  }
                }, 300);
                break;
              case 1:
                final NoteDatabase db1 = new NoteDatabase(All_ViewNoteList.this);
                db1.openDatabase();
                db1.setItemSelectByObid(0, reminderId, new TextCallback<String>() {
                  public void onSuccess(String result) {
                    db1.closeDatabase();
                  }
                  public void onFailure(String message) {
                    db1.closeDatabase();
                  }
                });
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    NoteListLoadTask noteListLoadTask = new NoteListLoadTask();
                    noteListLoadTask.execute(reminderId);
                  }
                }, 300);
                break;
              default:
                break;
            }
          }
        });
        builder.setView(convertView);
        final AlertDialog alertDialog = builder.create();
        // Preselects the button for the stored pair, e.g. itemkey '_id' with 'DESC' checks
        // radioButton3; any unknown pair checks radioButton7.
        if (pos.equals("item_name") && asc.equals("COLLATE LOCALIZED;")) {
          azrad.setChecked(true);
        } else if (pos.equals("item_name") && asc.equals("DESC")) {
          zarad.setChecked(true);
        } else if (pos.equals("_id") && asc.equals("DESC")) {
          dates.setChecked(true);
        } else if (pos.equals("_id") && asc.equals("ASC")) {
          dates1.setChecked(true);
        } else if (pos.equals("item_select") && asc.equals("DESC")) {
          cntrsend.setChecked(true);
        } else if (pos.equals("item_select") && asc.equals("ASC")) {
          ckdsend.setChecked(true);
        } else {
          posA.setChecked(true);
        }
        // Choosing a mode stores the column in 'itemkey' and the direction in 'ascdesc', reloads
        // and closes the dialog. commit() writes before the task is built, which matters because
        // NoteListLoadTask reads both preferences in its field initializers.
        radioG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
          public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
              case R.id.radioButton1:
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("itemkey", "item_name");
                // For this button the direction value is 'COLLATE LOCALIZED;' instead of ASC or
                // DESC; getItems receives it as the order argument.
                editor.putString("ascdesc", "COLLATE LOCALIZED;");
                editor.commit();
                NoteListLoadTask task1 = new NoteListLoadTask();
                task1.execute(reminderId);
                break;
              case R.id.radioButton2:
                SharedPreferences.Editor editorr = prefs.edit();
                editorr.putString("itemkey", "item_name");
                editorr.putString("ascdesc", "DESC");
                editorr.commit();
                NoteListLoadTask task2 = new NoteListLoadTask();
                task2.execute(reminderId);
                break;
              case R.id.radioButton3:
                SharedPreferences.Editor editorrr = prefs.edit();
                editorrr.putString("itemkey", "_id");
                editorrr.putString("ascdesc", "DESC");
                editorrr.commit();
                NoteListLoadTask task3 = new NoteListLoadTask();
                task3.execute(reminderId);
                break;
              case R.id.radioButton4:
                SharedPreferences.Editor editorrrr = prefs.edit();
                editorrrr.putString("itemkey", "_id");
                editorrrr.putString("ascdesc", "ASC");
                editorrrr.commit();
                NoteListLoadTask task4 = new NoteListLoadTask();
                task4.execute(reminderId);
                break;
              case R.id.radioButton5:
                SharedPreferences.Editor editorrrrr = prefs.edit();
                editorrrrr.putString("itemkey", "item_select");
                editorrrrr.putString("ascdesc", "DESC");
                editorrrrr.commit();
                NoteListLoadTask task5 = new NoteListLoadTask();
                task5.execute(reminderId);
                break;
              case R.id.radioButton6:
                SharedPreferences.Editor editorrrrrr = prefs.edit();
                editorrrrrr.putString("itemkey", "item_select");
                editorrrrrr.putString("ascdesc", "ASC");
                editorrrrrr.commit();
                NoteListLoadTask task6 = new NoteListLoadTask();
                task6.execute(reminderId);
                break;
              case R.id.radioButton7:
                SharedPreferences.Editor editorrrrrrr = prefs.edit();
                editorrrrrrr.putString("itemkey", "item_position");
                editorrrrrrr.putString("ascdesc", "ASC");
                editorrrrrrr.commit();
                NoteListLoadTask task7 = new NoteListLoadTask();
                task7.execute(reminderId);
                break;
              default:
                break;
            }
            alertDialog.dismiss();
          }
        });
        alertDialog.show();
      }
    });
    // Stops the ringtone held in the static ReminderServiceCal field if it is still playing when
    // the note opens.
    if (ReminderServiceCal.ringtone != null) {
      if (ReminderServiceCal.ringtone.isPlaying()) {
        ReminderServiceCal.ringtone.stop();
      }
    }
  }
  /**
   * Reloads the note on every resume, so changes made in the edit or alarm screens show on return.
   * Without a note id the activity finishes and shows a toast instead.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    if (noteId != 0) {
      NoteLoadTask task = new NoteLoadTask();
      task.execute(noteId);
    } else {
      finish();
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.notbulunamiyor), Toast.LENGTH_LONG).show();
    }
  }
  /**
   * 'top' shows the toolbar and sets the down icon; any other value hides it and restores the more
   * icon.
   */
  public final void setToolbarPosition(String pos){
      if (pos.equals("top")) {
          toolbarlayout.setVisibility(View.VISIBLE);
          toolbarFab.setImageResource(R.drawable.down_icon);
      } else {
          toolbarlayout.setVisibility(View.GONE);
          toolbarFab.setImageResource(R.drawable.ic_more_vert_white_48dp);
      }
  }

  /**
   * Writes noteList back into the note's calender_note column as an HTML bullet list each time the
   * activity pauses. The update runs on the main thread through db.database.update before
   * super.onPause, and the callback only closes the database.
   */
  @Override
  public void onPause() {

    final NoteDatabase db = new NoteDatabase(this);
    db.openDatabase();
    long noteID = noteId;
    String yeninot;
    String notth = "";
    String notgnt = "";
    List<CheckItem> selli = noteList;
    // %X on a negative ARGB int prints its unsigned hex, so an opaque color gives eight digits
    // with the alpha first, e.g. #FF000000 for black, not six.
    String str = String.format("#%06X", textcolor);
    // A null or empty list stores an empty string in place of the previous note text.
    if (selli != null) {
      int numbell = selli.size();
      if (numbell > 0) {
        int tomekm = 0;
        while (tomekm < numbell) {
          int kon = selli.get(tomekm).checked;
          String namm = selli.get(tomekm).text;
          // TextUtils.htmlEncode escapes each item text, so characters such as < and & don't break
          // the markup.
          if (kon == 0) {
            // Example with "Milk" unchecked and "Eggs" checked, in black text: "&#8226;&#160;<font
            // color='#FF000000'>Milk</font><br/>&#8226;&#160;<strike><font
            // color='#808080'>Eggs</font></strike><br/>".
            notgnt = notgnt + "&#8226;&#160;" + "<font color='" + str + "'>" + TextUtils.htmlEncode(namm) + "</font>" + "<br/>";
          } else {
            // Checked items are written struck through in grey whatever the text color is.
            notgnt = notgnt + "&#8226;&#160;" + "<strike><font color='#808080'>" + TextUtils.htmlEncode(namm) + "</font></strike>" + "<br/>";
          }
          tomekm++;
        }
        notth = notgnt;
      }
    }
    yeninot = notth;
    TextCallback<String> callback = new TextCallback<String>() {
      public void onSuccess(String result) {
        db.closeDatabase();
      }
      public void onFailure(String message) {
        db.closeDatabase();
      }
    };
    ContentValues values = new ContentValues();
    values.put("calender_note", yeninot);
    // Only the row with this _id is updated; the row count picks the callback, and both callbacks
    // close the database.
    long effRows = db.database.update("calendernotes", values, "_id" + "=" + noteID, null);
    if (effRows == -1 || effRows == 0) {
      callback.onFailure("false");
    } else {
      callback.onSuccess("true");
    }
    super.onPause();
  }


  /**
   * Handles the toolbar actions; each one first hides the toolbar if it is showing.
   */
  public void onClick(View v) {
      switch (v.getId()) {
          case R.id.one_share:
                  if (toolbarlayout.getVisibility() == View.VISIBLE) {
                      setToolbarPosition("bottom");
                  }
                  shareText = "";
                  // Share text has a bullet and a space before each item, checked or not, one item
                  // per line after the title and a blank line, e.g. title Shop with Milk and Eggs
                  // gives "Shop", a blank line, "• Milk", "• Eggs".
                  for (int s = 0; noteList != null && s < noteList.size(); s++) {
                      shareText = shareText + new String(Character.toChars(0x2022)) + " " + noteList.get(s).text + "\n";
                  }
                  String titlex = noteTitle;
                  Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                  sendIntent.setType("text/plain");
                  sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                  sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                  sendIntent.putExtra(Intent.EXTRA_TEXT, titlex + "\n\n" + shareText);
                  startActivity(Intent.createChooser(sendIntent, getString(R.string.nasilpaylas)));
              break;
          case R.id.one_alarm:
                  if (toolbarlayout.getVisibility() == View.VISIBLE) {
                      setToolbarPosition("bottom");
                  }
                  // AlAct receives the note id, the section name 'calender' and the current alarm
                  // string.
                  Intent intent = new Intent(All_ViewNoteList.this, AlAct.class);
                  intent.putExtra("rowID", noteId);
                  intent.putExtra("bolum", "calender");
                  intent.putExtra("alarmstr", alarmString);
                  startActivity(intent);
                  overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
              break;
          case R.id.one_edit:
                  if (toolbarlayout.getVisibility() == View.VISIBLE) {
                      setToolbarPosition("bottom");
                  }
                  // The editor receives the note's id, password, title, reminderId, tag and both
                  // colors; 'secim' is set to "1".
                  Intent editIntent = new Intent(All_ViewNoteList.this, All_Cal_AddEditList.class);
                  editIntent.putExtra(calid, noteId);
                  editIntent.putExtra(calkilit, password);
                  editIntent.putExtra(caltitle, noteTitle);
                  editIntent.putExtra("random_id", reminderId);
                  editIntent.putExtra("tag", tag);
                  editIntent.putExtra("secim", "1");
                  editIntent.putExtra("note_color", backcolor);
                  editIntent.putExtra("note_textcolor", notetextcolor);
                  startActivity(editIntent);
                  overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
              break;
          case R.id.one_speake:
                  if (toolbarlayout.getVisibility() == View.VISIBLE) {
                      setToolbarPosition("bottom");
                  }
                  shareText = "";
                  // Speech text numbers the items from 1, e.g. "1 Milk" and "2 Eggs" on separate
                  // lines, and is spoken after the title.
                  for (int s = 0; noteList != null && s < noteList.size(); s++) {
                      shareText = shareText + (s + 1) + " " + noteList.get(s).text + "\n";
                  }
                  // An earlier engine is shut down before a new one is created, so repeated taps
                  // keep only one; speaking starts in onInit once the new engine is ready.
                  if (tts != null) {
                      tts.shutdown();
                  }
                  tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                      @Override
                      public void onInit(int status) {
                          if (status == TextToSpeech.SUCCESS) {
                              // A missing or unsupported default language only shows a toast;
                              // speaking is still attempted.
                              int result = tts.setLanguage(Locale.getDefault());
                              if (result == TextToSpeech.LANG_MISSING_DATA
                                      || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                  Toast.makeText(All_ViewNoteList.this, getResources().getString(R.string.notlangage), Toast.LENGTH_SHORT).show();
                              }
                              // The four-argument speak overload exists from API 21; older
                              // releases use the three-argument form.
                              if (Build.VERSION.SDK_INT >= 21) {
                                  tts.speak(noteTitle + "\n\n" + shareText, TextToSpeech.QUEUE_FLUSH, null, null);
                              } else {
                                  tts.speak(noteTitle + "\n\n" + shareText, TextToSpeech.QUEUE_FLUSH, null);
                              }
                          } else {
                              Toast.makeText(All_ViewNoteList.this, getResources().getString(R.string.baslatmahata), Toast.LENGTH_SHORT).show();
                          }
                      }
                  });
              break;
      case R.id.one_trash:
              if (toolbarlayout.getVisibility() == View.VISIBLE) {
                  setToolbarPosition("bottom");
              }
              // After confirmation, a background task deletes the note row and every item with
              // this reminderId, then finishes the screen and closes the database in
              // onPostExecute.
              if (noteId != 0) {
                  AlertDialog.Builder sil = new AlertDialog.Builder(All_ViewNoteList.this);
                  sil.setTitle(getString(R.string.kalicisil));
                  sil.setMessage(getString(R.string.bunotutamamen));
                  sil.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                          AsyncTask<Long, Void, Void> task = new AsyncTask<Long, Void, Void>() {
                              NoteDatabase db = new NoteDatabase(All_ViewNoteList.this);
                              @Override
                              protected Void doInBackground(Long... note_id) {
                                  db.openDatabase();
                                  db.deleteCalendarNote(note_id[0]);
                                  // reminderId is read when the task runs, so it is the value last
                                  // loaded by NoteLoadTask.
                                  db.deleteItemsByObid(reminderId);
                                  return null;
                              }
                              @Override
                              protected void onPostExecute(Void result) {
                                  finish();
                                  overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                                  Toast.makeText(All_ViewNoteList.this, getResources().getString(R.string.notunuzbasariylasil2), Toast.LENGTH_SHORT).show();
                                  db.closeDatabase();
                              }
                          };
                          task.execute(noteId);
                      }
                  });
                  sil.setNegativeButton(getString(R.string.hayir), null).show();
              }
              break;
      default:
          break;
      }
  }

    /**
     * Sets the slide-out transition along with finish() before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Stops and releases the speech engine if the speak action created one.
     */
    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

  /**
   * Turns raw RecyclerView touches into item taps and long presses for an ItemActionListener by
   * feeding them to a GestureDetector.
   */
  final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private All_ViewNoteList.ItemActionListener mListener;
    private GestureDetector mGestureDetector;

    RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                     All_ViewNoteList.ItemActionListener listener) {
      mListener = listener;
      mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        // Returning true on single tap up makes the detector's onTouchEvent report true, so
        // onInterceptTouchEvent fires onItemClick only on a completed tap, not on down or move
        // events.
        public boolean onSingleTapUp(MotionEvent e) {
          return true;
        }

        // Long press is reported from the detector's own callback, using the child under the press
        // point.
        public void onLongPress(MotionEvent e) {
          View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
          if (child != null && mListener != null) {
            mListener.onItemLongPress(recyclerView.getChildAdapterPosition(child));
          }
        }
      });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
      View childView = view.findChildViewUnder(e.getX(), e.getY());
      // The detector only sees events that land on a child, because the checks before onTouchEvent
      // short-circuit.
      if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
        mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
      }
      // Returns false so the RecyclerView keeps handling scrolling itself.
      return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
  }
  /**
   * Callbacks for item gestures; onItemClick also receives the row view, so handlers can restyle
   * it directly.
   */
  public interface ItemActionListener {
    public void onItemClick(View childView, int position);

    public void onItemLongPress(int position);
  }

  /**
   * Loads this note's checklist items off the main thread and installs them in the adapter on the
   * main thread. As an AsyncTask it can run only once, so each caller creates a new one.
   */
  public final class NoteListLoadTask extends AsyncTask<Integer, Void, Void> {

    /**
     * Sort settings are read when the task object is created, not when it runs, so preference
     * changes must be made before construction.
     */
    String sortOrder = prefs.getString("ascdesc", "ASC");
    String sortKey = prefs.getString("itemkey", "item_position");
    NoteDatabase db = new NoteDatabase(All_ViewNoteList.this);

    List<CheckItem> loadedList;

    @Override
    protected Void doInBackground(Integer... dizi) {
      db.openDatabase();
      // The single parameter is the reminderId linking items to the note.
      int rando = dizi[0];
      loadedList = db.getItems(rando, sortKey, sortOrder);
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      noteList = loadedList;
      // The first load creates the adapter with font, size, text color and search text; later
      // loads keep that adapter and only pass it the new list.
      if (!adapterReady) {
        adapter = new CheckListAdapter(All_ViewNoteList.this, noteList, typeface, textSize, textcolor, noteSearch);
        listView.setAdapter(adapter);
        adapterReady = true;
      } else {
        adapter.updateItems(noteList, textcolor);
      }
      // countItems returns the total, done and other counts in that order.
      int[] total = CheckListAdapter.countItems(noteList);
      totalCount = total[0];
      doneCount = total[1];
      otherCount = total[2];
      db.closeDatabase();
    }
  }

  /**
   * Reads the note row for the given _id in the background and applies it to the screen on the
   * main thread; the database opened in doInBackground is closed in onPostExecute.
   */
  final class NoteLoadTask extends AsyncTask<Long, Integer, Object> {
    NoteDatabase db = new NoteDatabase(All_ViewNoteList.this);

    @Override
    protected Object doInBackground(Long... dizi) {
      db.openDatabase();
      // Selects the row whose _id matches; only the first row of the result is read.
      Cursor cursor = db.database.rawQuery("SELECT  * FROM calendernotes WHERE _id = " + dizi[0].longValue(), null);
      // No matching row returns null, which onPostExecute treats as a note that is gone.
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        Note nt = new Note();
        // Columns map to Note fields one to one; reminderId later comes from calender_renk through
        // colorCode, and the edit time from calender_duzen through layout.
        nt.id = cursor.getInt(cursor.getColumnIndex("_id"));
        nt.title = cursor.getString(cursor.getColumnIndex("calender_title"));
        nt.content = cursor.getString(cursor.getColumnIndex("calender_note"));
        nt.colorCode = cursor.getInt(cursor.getColumnIndex("calender_renk"));
        nt.lockState = cursor.getString(cursor.getColumnIndex("calender_kilit"));
        nt.date = cursor.getString(cursor.getColumnIndex("calender_tarih"));
        nt.layout = cursor.getString(cursor.getColumnIndex("calender_duzen"));
        nt.photo = cursor.getString(cursor.getColumnIndex("calender_photo"));
        nt.video = cursor.getString(cursor.getColumnIndex("calender_video"));
        nt.sound = cursor.getString(cursor.getColumnIndex("calender_ses"));
        nt.alarm = cursor.getString(cursor.getColumnIndex("calender_alarm"));
        nt.readFlag = cursor.getInt(cursor.getColumnIndex("calender_okuma"));
        nt.noteColor = cursor.getInt(cursor.getColumnIndex("calender_color"));
        nt.noteTextColor = cursor.getInt(cursor.getColumnIndex("calender_textcolor"));
        cursor.close();
        return nt;
      }
      if (cursor != null) {
        cursor.close();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
      super.onPostExecute(obj);

      // A loaded note fills the activity fields and then the views; null closes the database,
      // finishes and shows a toast.
      if (obj != null) {
        Note nt = (Note) obj;
        createDate = nt.date;
        password = nt.lockState;
        editDate = nt.layout;
        noteText = nt.content;
        noteTitle = nt.title;
        // reminderId comes from colorCode, i.e. the calender_renk column.
        reminderId = nt.colorCode;
        alarmString = nt.alarm;
        viewCount = nt.readFlag;
        try {
            backcolor = nt.noteColor;
            notetextcolor = nt.noteTextColor;

            /**
             * OVERRIDE COLORS
             *
             * If a text or accent color has been saved to database,
             * set those colors.
             */
            if (notetextcolor != 0 ) {
                // Only a change of text color restyles the title, time text and alarm row; the
                // adapter receives textcolor on its next create or update.
                if (textcolor != notetextcolor) {
                    textcolor = notetextcolor;
                    title.setTextColor(textcolor);
                    timeago.setTextColor(textcolor);
                    alarmimage.setColorFilter(new LightingColorFilter(textcolor, textcolor));
                    alarmtxt.setTextColor(textcolor);
                }
            }

            // A stored note color that differs from the current accent recolors the overlay
            // buttons, toolbar, both FABs, system bars and background; here the main FAB takes
            // darkColor instead of the accent.
            if (backcolor != 0 && backcolor != accentColor) {
                accentColor = backcolor;
                darkColor = All_ViewNoteList.blendColors(accentColor, Color.parseColor("#222222"));
                lightColor = All_ViewNoteList.blendColors(accentColor, Color.WHITE);

                tamam.setBackgroundColor(backcolor);
                vazgec.setBackgroundColor(backcolor);
                toolbarlayout.setBackgroundColor(backcolor);
                toolbarFab.setBackgroundTintList(ColorStateList.valueOf(backcolor));
                fab.setBackgroundTintList(ColorStateList.valueOf(darkColor));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(darkColor);
                    getWindow().setNavigationBarColor(accentColor);
                }
                // Background follows the same rules as in onCreate, now with the recomputed
                // lightColor.
                if (backtype != null && backtype.equals("Wallpaper") && backfotoname != null && !backfotoname.isEmpty()) {
                    if (backcolor == 0) {
                        File fotourl = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + backfotoname);
                        if (fotourl.exists()) {
                            try {
                                Bitmap mybit = BitmapLoader.decodeSampled(fotourl);
                                BitmapDrawable drawable = new BitmapDrawable(mybit);
                                frame.setBackgroundDrawable(drawable);
                                transparanlayout.setBackgroundDrawable(drawable);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            frame.setBackgroundColor(lightColor);
                            transparanlayout.setBackgroundColor(lightColor);
                        }
                    } else {
                        frame.setBackgroundColor(lightColor);
                        transparanlayout.setBackgroundColor(lightColor);
                    }
                } else {
                    frame.setBackgroundColor(lightColor);
                    transparanlayout.setBackgroundColor(lightColor);
                }

            }
        } catch (IllegalStateException e) {
            e.getMessage();
        }
        // The count rises on every load, including each resume, and is saved through the database
        // opened in doInBackground.
        viewCount = viewCount + 1;
        db.setCalendarRead(noteId, viewCount);

        //A single space means the note has no password
        if (password != null && password.equals(" ")) {
          transparanlayout.setVisibility(View.GONE);
          pass.setVisibility(View.GONE);
        } else {
          // Otherwise the overlay and password field stay visible until the OK control matches the
          // stored password.
          transparanlayout.setVisibility(View.VISIBLE);
          pass.setVisibility(View.VISIBLE);
          //Password reminder click listener
          forget.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
              // EmailReminder receives the stored password and the note title.
              EmailReminder.showPasswordReminder(All_ViewNoteList.this, password, noteTitle);
            }
          });

        }
        //Set title
        if (noteTitle != null) {
          title.setText(noteTitle);
        }
        //Alarm
        String sonucharet = "";
        // The alarm row shows the first 16 characters, 'yyyy-MM-dd HH:mm', so seconds are dropped.
        // Now is formatted and reparsed to whole-second precision, and the row shows only while
        // the alarm is in the future. A parse failure leaves the alarm views as they were.
        if (alarmString != null && !alarmString.equals("")) {
          sonucharet = alarmString.substring(0, Math.min(alarmString.length(), 16));
          Date simdi = new Date();
          long simdizaman = 0;
          try {
            simdizaman = format.parse(format.format(simdi)).getTime();
            long hatirlatzaman = format.parse(alarmString).getTime();
            if (simdizaman < hatirlatzaman) {
              alarmimage.setVisibility(View.VISIBLE);
              alarmtxt.setText(sonucharet);
            } else {
              alarmimage.setVisibility(View.GONE);
              alarmtxt.setText("");
            }
          } catch (ParseException e) {
            e.printStackTrace();
          }
        } else {
          alarmimage.setVisibility(View.GONE);
          alarmtxt.setText("");
        }
        try {
          // With no edit time this branch builds the date header from createDate and wires the
          // buttons, info, location and item load. The empty editDate then throws ParseException
          // below, which jumps to the catch, so this branch holds its own copy of that setup.
          if (editDate == null || editDate.equals("")) {
            timeago.setText("");
            try {
              Calendar cal = Calendar.getInstance();
              SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
              // A null createDate leaves the calendar at the current time and stores an empty
              // string for the info dialog.
              if (createDate != null) {
                Date date = simpleDateFormat.parse(createDate);
                cal.setTime(date);
              } else {
                createDate = "";
              }
              String monthname = (String) cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
              String dayname = (String) cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
              dayinttxt.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
              daystringtxt.setText(dayname);
              mandyeartxt.setText(monthname + " " + String.valueOf(cal.get(Calendar.YEAR)));
              // Hours and minutes are zero-padded to two digits, e.g. 9:05 shows as 09:05.
              String hourx = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
              String minx = String.format("%02d", cal.get(Calendar.MINUTE));
              time1.setText(hourx + ":" + minx);
            } catch (ParseException e) {
              e.printStackTrace();
            }
            //CANCEL BUTTON
            vazgec.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
              }
            });
            //OK BUTTON
            final Animation animation = AnimationUtils.loadAnimation(All_ViewNoteList.this, R.anim.fadeoufdfdt);
            tamam.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                String sifre = pass.getText().toString();
                // The input must equal the stored password exactly; a match hides the keyboard and
                // fades the overlay out.
                if (password.equals(sifre)) {
                  //Hide keyboard
                  InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                  inputManager.hideSoftInputFromWindow(tamam.getApplicationWindowToken(), 0);
                  //Continue
                  transparanlayout.startAnimation(animation);
                  transparanlayout.setVisibility(View.GONE);
                } else {
                  transparanlayout.setVisibility(View.VISIBLE);
                  Toast.makeText(getApplicationContext(), getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                }
              }
            });
            //info button click listener
            infoBtn.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                if (toolbarlayout != null  && toolbarlayout.getVisibility() == View.VISIBLE) {
                  setToolbarPosition("bottom");
                }
                // Counts are recomputed from the current noteList when the dialog opens, so taps
                // made since loading are included.
                int[] total = CheckListAdapter.countItems(noteList);
                totalCount = total[0];
                doneCount = total[1];
                otherCount = total[2];

                // messageArray and dateArray are paired by index for ListDialog: creation date,
                // edit date, view count, total with checked and unchecked counts, and alarm.
                String[] messageArray = {
                        getResources().getString(R.string.olusturmatarihi),
                        getResources().getString(R.string.duzenlemetarihi),
                        getResources().getString(R.string.goruntulemesayisi),
                        getResources().getString(R.string.toplam)  + " " + String.valueOf(totalCount),
                        getResources().getString(R.string.sonhatirlatma)
                };
                String[] dateArray = {
                        createDate,
                        editDate,
                        String.valueOf(viewCount),
                        getResources().getString(R.string.isretlisize) + " " + String.valueOf(doneCount) + "  /  " + getResources().getString(R.string.isartlidegilsize) + " " + String.valueOf(otherCount),
                        alarmString
                };
                ListDialog.showDetailList(All_ViewNoteList.this, messageArray, dateArray);
              }
            });

            // The database is closed here; NoteListLoadTask opens its own.
            db.closeDatabase();
            // The location is looked up by the note id as a string under the calnot key. A result
            // shows address and name and, on tap, opens the maps app at its coordinates with the
            // name as label; no result hides the row.
            LocationStore.loadLocation(getApplicationContext(), String.valueOf(noteId), calnot, new LocationCallback() {
              @Override
              public void onLocationLoaded(final LocationInfo location) {
                if (location != null) {
                  ln_location.setVisibility(View.VISIBLE);
                  loc_txt.setText(location.address + " / " + location.name);
                  ln_location.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                      Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                              Uri.parse("http://maps.google.com/maps?q=loc:" + location.latitude + "," + location.longitude + " (" + Uri.encode(location.name) + ")"));
                      intent.setPackage("com.google.android.apps.maps");
                      startActivity(intent);
                    }
                  });
                } else {
                  ln_location.setVisibility(View.GONE);
                }

              }
            });

            // Items load only for a non-zero reminderId, so notes without one keep noteList null.
            if (reminderId != 0) {
              NoteListLoadTask noteListLoadTask = new NoteListLoadTask();
              noteListLoadTask.execute(reminderId);
            }
          }
          // An empty editDate is parsed as "" here and throws, sending control to the catch at the
          // end.
          parsedEditDate = format.parse(editDate == null ? "" : editDate);
          String sonuc = "";
          Date date23 = parsedEditDate;
          long sure24 = date23.getTime();
          // Times under 1,000,000,000,000 are taken as seconds and scaled to milliseconds, e.g.
          // 1,600,000,000 becomes 1,600,000,000,000.
          if (sure24 < 1000000000000L) {
            sure24 *= 1000L;
          }
          SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
          // Now is truncated to whole seconds by formatting and reparsing, matching the precision
          // of the stored time.
          Date olddate1 = simple.parse(simple.format(new Date()));
          long nowlongdate = olddate1.getTime();
          // Times in the future or not positive show no text.
          if (sure24 > nowlongdate || sure24 <= 0) {
            sonuc = "";
          } else {
            // Buckets: under 1 minute, under 2 minutes, whole minutes below 50, a one-hour text
            // below 90 minutes, whole hours below 24 h, a one-day text below 48 h, then whole
            // days. E.g. 3 h 10 min = 11,400,000 ms gives 11,400,000 / 3,600,000 = 3 hours; 75
            // minutes uses the one-hour text.
            long diff24 = nowlongdate - sure24;
            if (diff24 < 60 * 1000) {
              sonuc = getString(R.string.simdiduzenlendi);
            } else if (diff24 < 2 * 60 * 1000) {
              sonuc = getString(R.string.birdkonce);
            } else if (diff24 < 50 * 60 * 1000) {
              sonuc = (diff24 / (60 * 1000)) + " " + getString(R.string.dakikaonce);
            } else if (diff24 < 90 * 60 * 1000) {
              sonuc = getString(R.string.birsaatonce);
            } else if (diff24 < 24 * 60 * 60 * 1000) {
              sonuc = (diff24 / (60 * 60 * 1000)) + " " + getString(R.string.saatonce);
            } else if (diff24 < 48 * 60 * 60 * 1000) {
              sonuc = getString(R.string.dunduzenlendi);
            } else {
              sonuc = (diff24 / (24 * 60 * 60 * 1000)) + " " + getString(R.string.gunonce);
            }
          }
          timeago.setText(sonuc);

          Calendar cal = Calendar.getInstance();
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
          if (createDate == null) {
            createDate = "";
          } else {
            // A createDate that doesn't match the pattern throws here, and the rest of this path
            // is skipped.
            Date date = simpleDateFormat.parse(createDate);
            cal.setTime(date);
          }
          String monthname = (String) cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
          String dayname = (String) cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
          dayinttxt.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
          daystringtxt.setText(dayname);
          mandyeartxt.setText(monthname + " " + String.valueOf(cal.get(Calendar.YEAR)));
          String hourx = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
          String minx = String.format("%02d", cal.get(Calendar.MINUTE));
          time1.setText(hourx + ":" + minx);

          //CANCEL BUTTON
          vazgec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              finish();
              overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }
          });
          //OK BUTTON
          final Animation animation = AnimationUtils.loadAnimation(All_ViewNoteList.this, R.anim.fadeoufdfdt);
          tamam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              String sifre = pass.getText().toString();
              // Same exact-match password check as in the branch for notes without an edit time.
              if (password.equals(sifre)) {
                //Hide keyboard
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(tamam.getApplicationWindowToken(), 0);
                //Continue
                transparanlayout.startAnimation(animation);
                transparanlayout.setVisibility(View.GONE);
              } else {
                transparanlayout.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
              }
            }
          });
          //info button click listener
          infoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              if (toolbarlayout != null  && toolbarlayout.getVisibility() == View.VISIBLE) {
                setToolbarPosition("bottom");
              }
              // Same info dialog as above, recounting the items when opened.
              int[] total = CheckListAdapter.countItems(noteList);
              totalCount = total[0];
              doneCount = total[1];
              otherCount = total[2];

              String[] messageArray = {
                      getResources().getString(R.string.olusturmatarihi),
                      getResources().getString(R.string.duzenlemetarihi),
                      getResources().getString(R.string.goruntulemesayisi),
                      getResources().getString(R.string.toplam)  + " " + String.valueOf(totalCount),
                      getResources().getString(R.string.sonhatirlatma)
              };
              String[] dateArray = {
                      createDate,
                      editDate,
                      String.valueOf(viewCount),
                      getResources().getString(R.string.isretlisize) + " " + String.valueOf(doneCount) + "  /  " + getResources().getString(R.string.isartlidegilsize) + " " + String.valueOf(otherCount),
                      alarmString
              };
              ListDialog.showDetailList(All_ViewNoteList.this, messageArray, dateArray);
            }
          });

          // Closes the database opened in doInBackground before the location and item loads.
          db.closeDatabase();
          LocationStore.loadLocation(getApplicationContext(), String.valueOf(noteId), calnot, new LocationCallback() {
            @Override
            public void onLocationLoaded(final LocationInfo location) {
              if (location != null) {
                ln_location.setVisibility(View.VISIBLE);
                loc_txt.setText(location.address + " / " + location.name);
                ln_location.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?q=loc:" + location.latitude + "," + location.longitude + " (" + Uri.encode(location.name) + ")"));
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);
                  }
                });
              } else {
                ln_location.setVisibility(View.GONE);
              }

            }
          });

          // Starts the item load for notes that have a reminderId.
          if (reminderId != 0) {
            NoteListLoadTask noteListLoadTask = new NoteListLoadTask();
            noteListLoadTask.execute(reminderId);
          }

        } catch (ParseException e) {
          // Reached when editDate is empty or doesn't parse, or createDate doesn't parse; any
          // setup after the failing parse is not run.
          e.printStackTrace();
        }
      } else {
        // No row for the id: close the database, leave the screen and tell the user.
        db.closeDatabase();
        finish();
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.notbulunamiyor), Toast.LENGTH_LONG).show();
      }
    }
  }
}
