/*
 * Provides the screen for writing or editing a note that carries one video, a title and body text,
 * stored either under a calendar day or inside a folder. onCreate reads the intent extras: mode
 * "1" loads an existing note, its lock code, location and alarm row, while any other mode takes
 * the video name from DenemeTrimmer.isim or, on older platforms, starts the camera and waits for
 * request 101. Speech, barcode, reminder and camera results all return through onActivityResult
 * and update the fields that saveInBackground later writes. Saving runs on an AsyncTask behind a
 * progress dialog, and the screen closes when it ends, whether the write succeeded or not.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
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
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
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

import com.velsaria.diarywithlock.DenemeTrimmer;
import com.velsaria.diarywithlock.Mytextviesd;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.StringBox;
import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment;
import com.velsaria.diarywithlock.alcreate.BitmapLoader;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.BrCActivity;
import com.velsaria.diarywithlock.kutuscretmore.FolderSelectListener;
import com.velsaria.diarywithlock.kutuscretmore.LocationCallback;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;
import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler;
import com.velsaria.diarywithlock.remidcreterlow.CalendarAlarmScheduler;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class All_Cal_AddEditVideo extends AppCompatActivity implements View.OnClickListener , ActionSheetFragment.OnColorSelectedListener {

    ImageView videoImage,playImage;
    View saveButton,micButton,lockButton,cancelButton,alarmButton;
    ScrollView noteScroll;
    TextView lockText;
    ProgressDialog progressDialog;
    /**
     * Keys of the intent extras read on the edit path; noteKey is also the key passed to
     * LocationStore.loadLocation together with the row id.
     */
    String lockKey="calender_kilit";
    String noteKey="calender_note";
    String idKey="calender_id";
    String titleKey="calender_title";
    String videoKey="calender_video";
    /**
     * File name of the note's video inside DailyNotes/Media on external storage; it is stored with
     * the note and deleted when a new note is cancelled and confirmed.
     */
    String videoName;
    /**
     * Set only when the camera is started; onActivityResult uses it for the thumbnail and the play
     * action of request 101.
     */
    Uri videoUri;
    FrameLayout contentFrame;
    int screenWidth;
    /**
     * Request code for speech input, matched by the first case in onActivityResult.
     */
    private final int speechRequestCode=100;
    private EditText noteEdit,titleEdit;
    /**
     * One generator shared by every call to randomId.
     */
    private static final Random random = new Random();
    /**
     * Reminder time picked on the AlAct screen; it is non-null only when that time was in the
     * future, and the insert callbacks pass it to the alarm schedulers.
     */
    Calendar calendar;
    /**
     * Reminder time as yyyy-MM-dd HH:mm:ss, stored with newly inserted notes; an empty string
     * means no reminder.
     */
    String pendingDate= "";
    /**
     * savedRowId is the value saveInBackground returns: the row id callbacks set it to the
     * inserted id and the update branch sets it to rowId.
     */
    long calendarMillis=0,savedRowId=0;
    ImageView lockImage,attachButton;
    LinearLayout locationLayout;
    /**
     * Location loaded for an edited note; after an insert, a location whose noteId is still "-1"
     * is bound to the new row and saved again.
     */
    LocationInfo locationInfo=null;
    /**
     * A non-empty tag selects the calendar save path and holds the day string; mode "1" means edit
     * and "0" a new calendar note.
     */
    String tag,fontName,mode,noteDate;
    public long rowId;
    /**
     * A single space marks the note as unlocked; any other value is the numeric code that the
     * unlock dialog compares against.
     */
    public String lockCode=" ";
    String wallpaperName,backgroundType;
    /**
     * Override colors of 0 mean the note has no colors of its own, so the preference colors apply;
     * alarmRowId is read from NoteDatabase.getCalendarRead on the edit path and written back on
     * update.
     */
    int darkColor,noteColor,textColor,textColorOverride=0,noteColorOverride=0,alarmRowId=0,lightColor,textSize;
    FloatingActionButton colorButton,fabButton;
    SharedPreferences prefs;
    LinearLayout fabToolbar;
    Mytextviesd addressText;
    Bundle extras;
    String folderId;

    /**
     * Builds a 10-character name from a 59-character alphabet, so nextInt(59) reaches every
     * character of it. The camera writes its video under this name, which has no extension.
     */
    private static String randomId() {
        StringBuilder sb = new StringBuilder(10);
        for(int i = 0; i < 10; i++) {
            String letters = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
            sb.append(letters.charAt(random.nextInt(59)));
        }
        return sb.toString();
    }
    /**
     * Builds the screen in a fixed order: views and sizes, colors from two preference stores,
     * intent extras and color overrides, then the edit or new-note branch, and finally fonts, the
     * tool strip and the background. The launching intent must carry extras, since tag, mode and
     * the overrides are read from them directly.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_n_cal);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        contentFrame=findViewById(R.id.viewnoteframe);
        saveButton=findViewById(R.id.one_save);
        micButton=findViewById(R.id.one_mic);
        lockButton=findViewById(R.id.one_lock);
        cancelButton=findViewById(R.id.one_cancel);
        lockText=findViewById(R.id.locktext);
        alarmButton=findViewById(R.id.one_alarm);
        locationLayout=findViewById(R.id.loc_layout);
        addressText=findViewById(R.id.addrestext);
        lockImage=findViewById(R.id.lockimage);
        attachButton=findViewById(R.id.imageView14);
        attachButton.setOnClickListener(view->{
            Intent intent=new Intent(All_Cal_AddEditVideo.this, BrCActivity.class);
            startActivityForResult(intent,1);
        });

        noteScroll=findViewById(R.id.notescroll);
        noteEdit=findViewById(R.id.noteEdit);
        titleEdit=findViewById(R.id.editText1);
        videoImage=findViewById(R.id.myvideoimage);
        playImage=findViewById(R.id.imageplay);
        // The video frame fills the screen width at a 14:9 ratio; a width of 1080 pixels gives
        // 1080 / 14 × 9, which the int cast truncates to 694 pixels high.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth,
                (int)((screenWidth / 14.0f) * 9));
        videoImage.setLayoutParams(layoutParams);

        // Note color, text color, wallpaper, font and size come from the app's named preferences,
        // and the background type comes from the default preferences. The intent overrides further
        // down replace these values for this note only.
        SharedPreferences pref = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        noteColor= pref.getInt("anarenk",Color.parseColor("#3E50B4"));
        textColor= pref.getInt("textcolor", Color.BLACK);
        wallpaperName= pref.getString("notbackwall","");

        prefs =PreferenceManager.getDefaultSharedPreferences(this);
        backgroundType=prefs.getString("notbaclist","Color");

        // The status bar uses the darker mix and the page background the lighter mix, both made by
        // averaging the note color with blendColors.
        darkColor=blendColors(noteColor,Color.parseColor("#222222"));
        lightColor=blendColors(noteColor, Color.parseColor("#FFFFFF"));

        fontName=pref.getString("font","roboto/Roboto-Regular.ttf");
        textSize=pref.getInt("size",19);
        Typeface typeface = Typeface.createFromAsset(getAssets(),fontName);

        extras=getIntent().getExtras();

        tag=extras.getString("tag");
        folderId=extras.getString("folderid");
        mode=extras.getString("secim");
        noteColorOverride=extras.getInt("note_color");
        textColorOverride=extras.getInt("note_textcolor");

        // A non-zero color from the note wins over the preferences; -1 passed as the second color
        // is opaque white, so lightColor becomes the halfway mix toward white, as it does above.
        if (textColorOverride != 0)
            textColor = textColorOverride;
        if (noteColorOverride != 0) {
            noteColor = noteColorOverride;
            darkColor = blendColors(noteColorOverride, Color.parseColor("#222222"));
            lightColor = blendColors(noteColorOverride, -1);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(noteColor);
        }
        // The edit path fills the fields from the extras and then loads the lock state, location
        // and alarm row, all keyed by rowId.
        if(mode.equals("1"))
        {
            /*Alttaki değişken edit etmek için eklendi*/
            rowId= extras.getLong(idKey);
            lockCode = extras.getString(lockKey);
            videoName=extras.getString(videoKey);
            noteEdit.setText(extras.getString(noteKey));
            titleEdit.setText(extras.getString(titleKey));
            videoImage.setVisibility(View.VISIBLE);
            playImage.setVisibility(View.VISIBLE);
            String s=videoName;
            // A thumbnail and a play action are set only when the stored name is non-empty and the
            // file still exists; otherwise both images stay visible but the play icon does
            // nothing.
            if (!s.equals(""))
            {
                File file=new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + s);
                if(file.exists())
                {
                    Uri uri1=Uri.parse(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + s);
                    videoImage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(getPathFromUri(All_Cal_AddEditVideo.this,uri1,"VIDEO"),
                            MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
                    playImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
                            intent.setDataAndType(uri1, "video/mp4");
                            startActivity(intent);
                        }
                    });

                }
            }
            // A null code and a single space both show the lock action; any other code shows the
            // unlock action, matching what the lock button in onClick will offer.
            if (lockCode!=null)
            {
                if (!(lockCode.equals(" "))) {
                    lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                    lockText.setText(getResources().getString(R.string.kilidiac));
                } else {
                    lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                    lockText.setText(getResources().getString(R.string.kilitle));
                }
            }else
            {
                lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                lockText.setText(getResources().getString(R.string.kilitle));
            }

            // Loads the saved location by row id through a callback. The location row is shown,
            // and opens the Google Maps app at the stored latitude, longitude and name, only when
            // a location comes back.
            LocationStore.loadLocation(this,String.valueOf(rowId),noteKey,new LocationCallback(){
                @Override
                public void onLocationLoaded(LocationInfo location) {
                    locationInfo=location;
                    if(locationInfo!=null)
                    {
                        locationLayout.setVisibility(View.VISIBLE);
                        addressText.setText(locationInfo.address+" / "+ locationInfo.name);
                        locationLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=loc:"+locationInfo.latitude+","+locationInfo.longitude+" (" +Uri.encode(locationInfo.name)+ ")"));
                                myIntent.setPackage("com.google.android.apps.maps");
                                startActivity(myIntent);
                            }
                        });
                    }
                }
            });


            // Reads the alarm row id kept for this calendar note so that an update can write it
            // back; the database is closed inside both callbacks, so it stays open until one of
            // them runs.
            final NoteDatabase noteDatabase=new NoteDatabase(All_Cal_AddEditVideo.this);
            noteDatabase.openDatabase();
            noteDatabase.getCalendarRead(rowId, new TextCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    alarmRowId=Integer.valueOf(result);
                    noteDatabase.closeDatabase();
                }
                public void onFailure(String result)
                {
                    alarmRowId=0;
                    noteDatabase.closeDatabase();
                }
            });


        } else {
            //Video icini duzenle BU YENI OLSURURUR
            videoImage.setVisibility(View.VISIBLE);
            playImage.setVisibility(View.VISIBLE);

            // From JELLY_BEAN on, the video already exists before this screen opens and its name
            // comes from the static field; below that, the camera is opened directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A new video note takes its file name from the static DenemeTrimmer.isim.
                // onDestroy clears that name so a later screen does not pick up a stale file.
                if(DenemeTrimmer.isim!=null){
                    videoName=DenemeTrimmer.isim;
                }
                // If the static name was never set, videoName stays null, the path ends in "null"
                // and no file is found, so no thumbnail is set.
                File file=new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoName);
                if(file.exists()){
                    Uri uri1=Uri.parse(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoName);
                    videoImage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(getPathFromUri(All_Cal_AddEditVideo.this,uri1,"VIDEO"),
                            MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
                    playImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
                            intent.setDataAndType(uri1, "video/mp4");
                            startActivity(intent);
                        }
                    });

                }




            } else {
                // Older platforms record straight into the media folder, which is created first,
                // under a random name; the outcome arrives in onActivityResult as request 101.
                File savedVideoFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DailyNotes/Media/");
                if (!savedVideoFolder.exists()) {
                    savedVideoFolder.mkdirs();
                }
                videoName =randomId();
                File videoFile = new File(savedVideoFolder, videoName);
                Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                videoUri = Uri.fromFile(videoFile);
                videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                startActivityForResult(videoIntent, 101);
            }


            // Only the new-note path makes the reminder button visible here; the edit path leaves
            // it as the layout defines it.
            lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
            alarmButton.setVisibility(View.VISIBLE);
        }

        // The dialog is shown while saveNote runs and cannot be cancelled, so the user cannot act
        // on the screen until the save finishes.
        progressDialog =new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.yukleniyor));
        progressDialog.setIndeterminate(false);

        // The title is drawn two sizes larger than the body, with the same font and color.
        noteEdit.setTypeface(typeface);
        noteEdit.setTextColor(textColor);
        noteEdit.setTextSize(textSize);
        titleEdit.setTypeface(typeface);
        titleEdit.setTextColor(textColor);
        titleEdit.setTextSize(textSize+2);

        fabToolbar=(LinearLayout) findViewById(R.id.fabtoolbar_toolbar);
        fabButton=(FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
        colorButton=(FloatingActionButton) findViewById(R.id.fabtoolbar_color);

        // Touching the body hides the tool strip; returning false lets the EditText still handle
        // the touch, so typing and cursor placement keep working.
        noteEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(fabToolbar.getVisibility()==View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                return false;
            }
        });
        // The round button toggles the tool strip: hidden becomes shown, and anything else becomes
        // hidden.
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabToolbar.getVisibility() == View.GONE) {
                    setToolbarPosition("top");
                }else
                    setToolbarPosition("bottom");
            }
        });

        // Opens the color sheet with the note's current colors, preferring its own overrides over
        // the preference colors; the choice comes back through onColorSelected.
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetFragment.ActionSheetBuilder builder = ActionSheetFragment.newBuilder(
                        All_Cal_AddEditVideo.this, getSupportFragmentManager());
                builder.cancelTitle = getResources().getString(R.string.kapat);
                builder.cancelableOnTouchOutside = true;
                builder.colorListener = All_Cal_AddEditVideo.this;
                builder.build("Color", noteColorOverride != 0 ? noteColorOverride : noteColor,
                        textColorOverride != 0 ? textColorOverride : textColor
                        , getResources().getString(R.string.background_color),
                         getResources().getString(R.string.text_color));

            }
        });
        // The wallpaper is drawn only when the background type is "Wallpaper", a wallpaper name is
        // set, the note has no color of its own and the file exists. In every other case, and when
        // decoding throws, the page uses lightColor.
        if (backgroundType!=null&&(backgroundType.equals("Wallpaper")) && wallpaperName!=null&&!wallpaperName.isEmpty())
        {
            if (noteColorOverride == 0)
            {
                File file=new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                if (file.exists()) {
                    try {
                        contentFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(file)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        contentFrame.setBackgroundColor(lightColor);
                    }
                }else
                    contentFrame.setBackgroundColor(lightColor);
            }else
                contentFrame.setBackgroundColor(lightColor);
        }else
            contentFrame.setBackgroundColor(lightColor);

        // All five bar buttons route to onClick, which tells them apart by view id.
        saveButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        fabToolbar.setBackgroundColor(noteColor);
        fabButton.setBackgroundTintList(ColorStateList.valueOf(noteColor));
        colorButton.setBackgroundTintList(ColorStateList.valueOf(noteColor));

    }

    /**
     * Handles four request codes: 100 for speech, 101 for the camera, 3 for the reminder screen
     * and 1 for the barcode screen. The reminder and barcode screens are read only when they
     * return RESULT_CANCELED, which is the code these branches check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case speechRequestCode:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first spoken result is appended to the body, separated by one space
                    // unless the body is empty, and the cursor moves to the end.
                    String dic=noteEdit.getText().toString().isEmpty()?"":" ";
                    String text = noteEdit.getText().toString()+dic+ result.get(0);
                    noteEdit.setText(text);
                    noteEdit.setSelection(text.length());
                }
                break;
            case 101:
                // On success the thumbnail and play action point at the recorded file; a cancel or
                // any other result shows a message and closes the screen without saving anything.
                if (resultCode == RESULT_OK) {
                    if (videoUri!=null)
                    {
                        videoImage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(getPathFromUri(All_Cal_AddEditVideo.this, videoUri, "VIDEO"),
                                MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));

                        playImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
                            intent.setDataAndType(videoUri, "video/mp4");
                            startActivity(intent);
                             }
                        });
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // User cancelled the video capture
                    Toast.makeText(this, getString(R.string.videonot), Toast.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                } else {
                    // Video capture failed, advise user
                    Toast.makeText(this, getString(R.string.videohata), Toast.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                }
                break;
            case 3:
                // The reminder screen returns the picked time in milliseconds under "Calendar"; a
                // value of 0 means nothing was picked and leaves the reminder fields unchanged.
                if (resultCode == RESULT_CANCELED) {
                    if (data!=null) {
                        calendarMillis = data.getLongExtra("Calendar", 0);
                        if (calendarMillis!=0) {
                            Calendar picked = Calendar.getInstance();
                            picked.setTimeInMillis(calendarMillis);
                            Date currentDate = new Date();
                            final SimpleDateFormat formatter = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            String dateS = formatter.format(picked.getTime());
                            // Both times go through the same format and parse, so they are
                            // compared to the second with milliseconds dropped. pendingDate and
                            // calendar are set only for a time strictly in the future, for example
                            // one second ahead gives diff 1000.
                            try {
                                Date d1 = formatter.parse(formatter.format(currentDate));
                                Date d2 = formatter.parse(dateS);
                                long diff = d2.getTime() - d1.getTime();
                                // A time equal to or earlier than now only shows a message, so an
                                // existing reminder is kept as it was.
                                if (diff > 0) {
                                    pendingDate =dateS;
                                    calendar = picked;
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.dahaerken), Toast.LENGTH_LONG).show();
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            // Appends the returned barcode text to the body after a blank line, or as the whole
            // text when the body is empty; no data shows a not-found message instead.
            case 1:if(resultCode==RESULT_CANCELED){
                if(data!=null){
                    String mtext = noteEdit.getText().toString();
                    String dic=mtext.isEmpty()?"":"\n\n";
                    mtext=mtext + dic + data.getStringExtra("Barcode");
                    noteEdit.setText(mtext);
                    noteEdit.setSelection(mtext.length());
                }else{
                    Toast.makeText(All_Cal_AddEditVideo.this,getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();

                }
            }break;

        }
    }

    /**
     * Resolves a uri to a file path. When the content resolver gives no cursor, uri.getPath() is
     * used; otherwise the DATA column of the first row is read for IMAGE, VIDEO or AUDIO, and any
     * other type reads column 0. Any exception thrown along the way yields null, which the
     * thumbnail calls then receive.
     */
    private static String getPathFromUri(final Context context, final Uri uri,String type) {
        String filePath = null;
        try {
            /*
             * Get uri related content real local file path.
             */
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);

            if(cursor == null) {
                filePath = uri.getPath();
            }else {
                cursor.moveToFirst();
                int index = 0;
                if(type.equalsIgnoreCase("IMAGE")){
                    index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                }else if(type.equalsIgnoreCase("VIDEO")){
                    index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                }else if(type.equalsIgnoreCase("AUDIO")){
                    index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                }

                filePath = cursor.getString(index);
                cursor.close();
            }
        } catch (Exception e) {
                 return  null;
            }
        return filePath;
    }
    // Averages the RGB channels of both colors into an opaque color
    private static int blendColors(int color1, int color2) {
        int red = Color.red(color1);
        int green = Color.green(color1);
        int blue = Color.blue(color1);
        // For a red channel of 100 mixed with white's 255 the result is 355 / 2 = 177, because
        // integer division drops the remainder.
        return Color.rgb((red + Color.red(color2)) / 2, (green + Color.green(color2)) / 2, (blue + Color.blue(color2)) / 2);
    }

    /**
     * Back saves rather than simply leaving. A body that is empty after trimming only shows a
     * message and keeps the screen open; otherwise the title, or the start of the body when the
     * title is empty, goes to saveNote, which closes the screen.
     */
    @Override
    public void onBackPressed() {
        String noteText = noteEdit.getText().toString().trim();
        String tittleText=titleEdit.getText().toString().trim();

        if (noteText.isEmpty()||noteText.length()==0||noteText.equals("")) {
            Toast.makeText(All_Cal_AddEditVideo.this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
        } else {
            if (tittleText.isEmpty()||tittleText.length()==0||tittleText.equals(""))
            {
                String shortText = noteText;
                // A 120-character body with no title is stored with its first 50 characters as the
                // title; a body of 50 characters or fewer becomes the whole title.
                if (shortText.length()>50)
                    shortText = shortText.substring(
                            0, Math.min(shortText.length(), 50)
                    );
                saveNote(shortText,noteText);
            }else
               saveNote(tittleText, noteText);
        }

    }
    /**
     * Runs saveInBackground off the main thread while the dialog blocks input. Back on the main
     * thread, the returned row id picks the message, with null, 0 and -1 counted as failure, and
     * the screen finishes in both cases.
     */
    private void saveNote(final String tittleText, final String noteText) {
        new AsyncTask<Void, Void, Long>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            protected Long doInBackground(Void... arg0) {


                return saveInBackground(tittleText, noteText);
            }

            @Override
            protected void onPostExecute(Long result) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (result != null && result != 0 && result != -1) {
                    Toast.makeText(All_Cal_AddEditVideo.this, getString(R.string.notbasarili), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(All_Cal_AddEditVideo.this, getString(R.string.hata), Toast.LENGTH_SHORT).show();
                }
                    finish();
                overridePendingTransition(R.anim.slide_in_fdfdt,
                    R.anim.slide_out_right);
            }
        }.execute();
    }
    /**
     * Chooses the write by what the screen was opened for: a non-empty tag means a calendar note,
     * inserted in mode "0" and updated in any other mode. Failing that, a non-empty folderId
     * inserts into that folder if findFolder reports it. With neither, nothing is written and the
     * method returns savedRowId as it already stood.
     */
    private Long saveInBackground(String tittleText, String noteText) {
            NoteDatabase noteDatabase = new NoteDatabase(All_Cal_AddEditVideo.this);
            noteDatabase.openDatabase();

            Date currentDate = new Date();
            // The note's date joins the tag with a time: when the tag equals today's date in
            // yyyy-MM-dd, the current time is used, and for any other day the time is 12:00:00.
            if (tag!=null&&!tag.isEmpty())
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String datestr = dateFormat.format(currentDate);
                String timestr = timeFormat.format(currentDate);
                if (datestr.equals(tag)) {
                    noteDate = tag + " " + timestr;
                } else {
                    noteDate = tag + " " + "12:00:00";
                }

                // The tag is inserted first so that its id can link the new note to that day. The
                // callback schedules the reminder with CalendarAlarmScheduler and binds an unsaved
                // location to the row, but only when the row id is not -1.
                if (mode.equals("0")) {
                    long tagId = noteDatabase.insertTag(new StringBox(tag));

                    noteDatabase.insertCalendarNote(new Note(tittleText,
                           noteText, 0, lockCode, noteDate, "", "", videoName, "", pendingDate, noteColorOverride, textColorOverride), new long[]{tagId}, new RowIdCallback() {
                       @Override
                       public void onRowId(long noteid) {
                           if (noteid!=-1&&calendar!=null) {
                             CalendarAlarmScheduler calendarAlarmScheduler = new CalendarAlarmScheduler(All_Cal_AddEditVideo.this);
                             calendarAlarmScheduler.setAlarm(noteid, calendar);
                           }
                           if (noteid!=-1&&locationInfo!=null) {
                               if (locationInfo.noteId.equals("-1")) {
                                   locationInfo.noteId = String.valueOf(noteid);
                                   LocationStore.saveLocation(All_Cal_AddEditVideo.this,locationInfo);
                               }
                           }
                           savedRowId =noteid;
                       }
                   });

                } else {
                    // Edits keep the stored alarm row id and stamp the current time. selectedIndex
                    // carries the row to update, and savedRowId is set to rowId before the call,
                    // so the returned value does not depend on how the update turns out.
                    SimpleDateFormat dateFormate = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Note note = new Note(tittleText,
                            noteText,  0, lockCode, dateFormate.format(currentDate), "", videoName, "", "", alarmRowId, noteColorOverride, textColorOverride);
                    savedRowId =rowId;
                    note.selectedIndex = (int) rowId;
                    noteDatabase.updateCalendarNote(note);

                }
            } else if(folderId!=null&&!folderId.isEmpty()){
                // Folder notes take the current time as their date and use AlarmScheduler rather
                // than the calendar scheduler for their reminder; the location binding is the same
                // as for calendar notes.
                if(noteDatabase.findFolder(folderId,(FolderSelectListener) null))
                {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    noteDatabase.insertNoteInFolder(tittleText,noteText,0, lockCode, dateFormat.format(currentDate), null, "", videoName, "", pendingDate,folderId,noteColorOverride,textColorOverride,new RowIdCallback() {
                        @Override
                        public void onRowId(long noteid) {
                            if (noteid!=-1&&calendar!=null) {
                                AlarmScheduler alarmScheduler = new AlarmScheduler(All_Cal_AddEditVideo.this);
                                alarmScheduler.setAlarm(noteid, calendar);
                            }
                            if (noteid!=-1&&locationInfo!=null) {
                                if (locationInfo.noteId.equals("-1")) {
                                    locationInfo.noteId = String.valueOf(noteid);
                                    LocationStore.saveLocation(All_Cal_AddEditVideo.this,locationInfo);
                                }
                            }
                            savedRowId =noteid;
                        }
                    } );
                }
            }
            // The database is closed after the calls, and the returned id is whatever the
            // callbacks or the update branch left in savedRowId.
            noteDatabase.closeDatabase();
        return savedRowId;
    }

    @Override
    public void onClick(View view) {
        // Every bar action first hides the tool strip if it is open, then acts on the button that
        // was pressed.
        int id=view.getId();
        switch (id) {
            case R.id.one_save:
                if(fabToolbar.getVisibility()==View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                // Saving from the button follows the same rules as onBackPressed: an empty body
                // only shows a message, and an empty title is replaced by up to 50 characters of
                // the body.
                String noteText =noteEdit.getText().toString().trim();
                String tittleText=titleEdit.getText().toString().trim();
                if (noteText.isEmpty()||noteText.length()==0||noteText.equals(""))
                    Toast.makeText(All_Cal_AddEditVideo.this, getString(R.string.notyok), Toast.LENGTH_SHORT).show();
                else {
                    if (tittleText.isEmpty()||tittleText.length()==0||tittleText.equals(""))
                    {
                        String shortText = noteText;
                        if (shortText.length()>50)
                            shortText = shortText.substring(
                                    0, Math.min(shortText.length(), 50)
                            );
                        saveNote(shortText,noteText);
                    }else
                        saveNote(tittleText, noteText);
                }
                break;
            case R.id.one_mic:
                if(fabToolbar.getVisibility()==View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                // Requests free-form speech in the device language. Before LOLLIPOP the locale
                // string has its underscore replaced, so en_US is sent as en-US; a device without
                // a recognizer shows a message instead of crashing.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString().replace('_', '-'));
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
                try {
                    startActivityForResult(intent, speechRequestCode);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.one_lock:
                if(fabToolbar.getVisibility()==View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                // With a real code set, the dialog asks for that code to unlock the note; with a
                // null code or a single space, it asks for a new code.
                if (lockCode != null) {
                    if (!(lockCode.equals(" "))) {
                        alertOlustur("0");
                    } else {
                        alertOlustur("1");
                    }
                } else
                    alertOlustur("1");
                break;
            case R.id.one_cancel:
                if(fabToolbar.getVisibility()==View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                // An edited note closes without saving. A new note first asks for confirmation,
                // and on yes its video file is deleted before the screen closes, so the discarded
                // note leaves no file behind.
                if (mode.equals("1")) {
                    finish();
                    overridePendingTransition(R.anim.slide_in_fdfdt,
                            R.anim.slide_out_right);
                } else {
                    android.support.v7.app.AlertDialog.Builder cik = new android.support.v7.app.AlertDialog.Builder(this);
                    cik.setTitle(getString(R.string.cik));
                    cik.setMessage(getString(R.string.kayitetmek));
                    cik.setPositiveButton(getString(R.string.evet),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    File videoFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoName);
                                    if (videoFile.exists()) {
                                        videoFile.delete();
                                    }
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_fdfdt,
                                            R.anim.slide_out_right);
                                }
                            });
                    cik.setNegativeButton(getString(R.string.hayir),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    cik.show();
                }
                break;
            case R.id.one_alarm:
                if(fabToolbar.getVisibility()==View.VISIBLE) {
                    setToolbarPosition("bottom");
                }
                // With a reminder already chosen, a list offers changing it, which reopens AlAct,
                // or removing it, which clears all three reminder fields. With none chosen, AlAct
                // opens directly. Either way the picked time comes back as request 3, and "bolum"
                // tells AlAct whether this is a folder note or a calendar note.
                if (calendar!=null)
                {
                    final String[] ls = new String[]{getResources().getString(R.string.change), getResources().getString(R.string.remove)};
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.hatirlatici));
                    builder.setAdapter(new ArrayAdapter(All_Cal_AddEditVideo.this,R.layout.mesdsdsitem_black, ls), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    Intent i = new Intent(All_Cal_AddEditVideo.this, AlAct.class);
                                    i.putExtra("rowID", rowId);
                                    i.putExtra("bolum", (folderId!=null&&!folderId.isEmpty())?"notlar":"calender");
                                    i.putExtra("alarmstr","");
                                    startActivityForResult(i,3);
                                    overridePendingTransition(R.anim.slide_ifdfdight,
                                            R.anim.slidfdfdout_left);
                                    break;
                                case 1:
                                    calendarMillis=0;
                                    calendar=null;
                                    pendingDate="";
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    android.support.v7.app.AlertDialog alertali = builder.create();
                    alertali.show();
                }else
                {
                    Intent i = new Intent(All_Cal_AddEditVideo.this, AlAct.class);
                    i.putExtra("rowID", rowId);
                    i.putExtra("bolum", (folderId!=null&&!folderId.isEmpty())?"notlar":"calender");
                    i.putExtra("alarmstr","");
                    startActivityForResult(i,3);
                    overridePendingTransition(R.anim.slide_ifdfdight,
                            R.anim.slidfdfdout_left);
                }
                break;

        }
    }

    /**
     * "top" shows the strip with the down icon; any other value hides it and restores the more
     * icon.
     */
    public void setToolbarPosition(String position) {
        if(position.equals("top")) {
            fabToolbar.setVisibility(View.VISIBLE);
            fabButton.setImageResource(R.drawable.down_icon);
        }
        else {
            fabToolbar.setVisibility(View.GONE);
            fabButton.setImageResource(R.drawable.ic_more_vert_white_48dp);
        }
    }
    /**
     * Mode "1" sets a lock and any other mode removes one, through a numeric password dialog that
     * can only be closed by its buttons. A new code needs at least two characters. Unlocking needs
     * the typed text to equal lockCode exactly and resets it to the single space. The change lives
     * only in memory until the note is saved.
     */
    private void alertOlustur(final String mode) {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        if (mode.equals("1")) {
            alert.setTitle(getString(R.string.kilitle));
        } else {

            alert.setTitle(getString(R.string.kilidiac));
        }

        final EditText passwordText = new EditText(this);
        passwordText.setHint(getString(R.string.sifre));
        passwordText.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        alert.setView(passwordText);

        alert.setCancelable(false)
                .setPositiveButton(getString(R.string.evet),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String text = passwordText.getText().toString();
                                if (mode.equals("1")) {
                                    if (text.length() > 1) {
                                        lockImage.setImageResource(R.drawable.ic_lock_open_white_48dp);
                                        lockCode = text;
                                        lockText.setText(getResources().getString(R.string.kilidiac));
                                        Toast.makeText(All_Cal_AddEditVideo.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(All_Cal_AddEditVideo.this, getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    if (lockCode.equals(text)) {
                                        lockCode=" ";
                                        lockImage.setImageResource(R.drawable.ic_lock_white_48dp);
                                        lockText.setText(getResources().getString(R.string.kilitle));
                                        Toast.makeText(All_Cal_AddEditVideo.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(All_Cal_AddEditVideo.this, getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.kapat),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        android.support.v7.app.AlertDialog al=alert.create();
        al.show();
    }

    /**
     * Mode "note" stores the color as the note's own override and repaints the tool strip, both
     * round buttons, the system bars and the background. Mode "text" stores the text override and
     * recolors both fields. Both overrides are kept in memory and written with the note on save.
     */
    @Override
    public void onColorSelected(String mode, int color) {
        if (mode.equals("note"))
        {
            noteColorOverride = color;
            fabToolbar.setBackgroundColor(noteColorOverride);
            fabButton.setBackgroundTintList(ColorStateList.valueOf(noteColorOverride));
            colorButton.setBackgroundTintList(ColorStateList.valueOf(noteColorOverride));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                getWindow().setStatusBarColor(blendColors(noteColorOverride,Color.parseColor("#222222")));
                getWindow().setNavigationBarColor(noteColorOverride);
            }

            // The background follows the same rule as in onCreate, except that the fallback is the
            // new color's mix with white instead of lightColor.
            if (backgroundType!=null&&(backgroundType.equals("Wallpaper")) && wallpaperName!=null&&!wallpaperName.isEmpty())
            {
                if (noteColorOverride == 0)
                {
                    File file=new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + wallpaperName);
                    if (file.exists()) {
                        try {
                            contentFrame.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.decodeSampled(file)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else
                        contentFrame.setBackgroundColor(blendColors(noteColorOverride,-1));
                }else
                    contentFrame.setBackgroundColor(blendColors(noteColorOverride,-1));
            }else
                contentFrame.setBackgroundColor(blendColors(noteColorOverride, -1));

        }
        if (mode.equals("text"))
        {
            textColorOverride = color;
            noteEdit.setTextColor(textColorOverride);
            titleEdit.setTextColor(textColorOverride);
        }
    }

    /**
     * The static name is cleared before super.onDestroy each time this screen is torn down,
     * whether it was saved, cancelled or closed by a failed capture.
     */
    @Override
    public void onDestroy() {
        if(DenemeTrimmer.isim!=null)
            DenemeTrimmer.isim=null;
        super.onDestroy();
    }
}
