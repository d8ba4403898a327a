/*
 * Records microphone audio into a randomly named file in a media folder on external storage. It
 * plays that file back in a loop with a seek bar and time labels, or imports an audio file from a
 * chooser or from the launching intent, then passes the file name to a note screen. Shared fields
 * carry the state: recorder, recording, player and the timer fields startTime, elapsed and
 * baseElapsed. onResume builds the recorder once storage and microphone permissions are granted,
 * the record button prepares and starts it, and stopRecording releases it and enables play and
 * save. While recording, onPause posts notification 777777 that leads back here, and onResume,
 * confirmDiscard and onDestroy cancel it.
 */
package com.velsaria.diarywithlock.remidcreterlow;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.AddEditSong_Create;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.database.ProRepository;
import com.velsaria.diarywithlock.fragallkepps.All_Cal_AddEditNote_Photo_Song;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AuRecAct extends AppCompatActivity {
    Intent intent;
    /**
     * Null until setupRecorder runs; stopRecording and a failed prepare set it back to null, which
     * makes the record button build a new one.
     */
    public MediaRecorder recorder;
    String tag;
    String folderId;
    LinearLayout recordLayout;
    LinearLayout seekBarLayout;
    Button stopButton;
    Button playButton;
    Button recordButton;
    Button saveButton;
    TextView maxText;
    ImageView cancelButton;
    ImageView galleryButton;
    TextView startText;
    TextView stopText;
    SeekBar seekBar;
    /**
     * Last playback position in milliseconds, read by updateProgress.
     */
    Integer position;
    int accentColor;
    int darkColor;
    int lightColor;
    TextView timerText;
    /**
     * Replaced in onCreate by randomFileName; the same name is used for the playback existence
     * check, the import target, the file deleted on discard and the "isim" extra.
     */
    String fileName = " ";


    static Random random = new Random();
    MediaPlayer player;
    /**
     * Built once in onCreate from fileName and not recomputed when fileName is reassigned later;
     * setupRecorder and playback's setDataSource read it.
     */
    static String filePath;
    /**
     * True from a successful start until stopRecording; onPause, onResume, the gallery button,
     * confirmDiscard and onDestroy branch on it.
     */
    public boolean recording = false;
    /**
     * startTime is the uptime at start, elapsed is the length of the current run, and baseElapsed
     * is the sum of earlier runs that stopRecording adds to.
     */
    public long startTime = 0;
    long elapsed = 0L;
    long baseElapsed = 0L;

    /**
     * Reposts itself with zero delay, so the timer label refreshes as often as the main looper
     * allows. After elapsed reaches 3600000 ms (60 minutes), it shows maxText and stops recording
     * instead of reposting.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // This check reads elapsed from the previous tick, so the stop happens on the first
            // tick after the limit is passed.
            if (elapsed < 3600000L) {
                elapsed = SystemClock.uptimeMillis() - startTime;
                totalElapsed = baseElapsed + elapsed;
                // Example: totalElapsed 125430 gives seconds 125, minutes 2, seconds 5 and
                // milliseconds 430, shown as "02:05:430".
                int seconds = (int) (totalElapsed / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                int miliseconds = (int) (totalElapsed % 1000);

                timerText.setText(
                        String.format("%02d", minutes) + ":"
                                + String.format("%02d", seconds) + ":"
                                + String.format("%03d", miliseconds));

                handler.postDelayed(this, 0);
            } else {
                maxText.setVisibility(View.VISIBLE);
                stopRecording();
            }
        }
    };

    long totalElapsed = 0L;
    /**
     * Created with no looper argument while the activity is constructed on the main thread, so
     * timerRunnable runs there and may touch views.
     */
    public Handler handler = new Handler();
    /**
     * Playback length in milliseconds, used as the divisor in updateProgress.
     */
    int duration;
    Integer currentPosition;
    ProRepository helper;
    Bundle extras;
    /**
     * Drives only the one-second playback progress polling, separate from the recording timer
     * handler.
     */
    private final Handler uiHandler = new Handler();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.seskasdsdsyit);
        helper = new ProRepository(this);
        extras = this.getIntent().getExtras();


        // Without mounted external storage, a dialog finishes the activity; the return skips all
        // view setup, so no listeners are attached.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String message = getString(R.string.noExtStorageAvailable);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            alertDialogBuilder.create().show();
            return;
        }

        SharedPreferences settings = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);

        accentColor = settings.getInt("anarenk", Color.parseColor("#3E50B4"));

        // Each shade is the channel average with a fixed color. The default accent (62,80,180)
        // gives dark (48,57,107) with #222222 and light (158,167,217) with white.
        darkColor = blendColors(accentColor, Color.parseColor("#222222"));
        lightColor = blendColors(accentColor, Color.parseColor("#FFFFFF"));

        // Status and navigation bar colors are only set on Lollipop and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(accentColor);
        }

        // Ten random characters with no extension; this name stays fixed for the recording
        // session.
        fileName = randomFileName();

        // Creates the media folder on first use so the recorder and import copy have somewhere to
        // write.
        File dir = new File(Environment.getExternalStorageDirectory()+"/DailyNotes/Media/");
        if(!dir.exists()) {
            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Media/").mkdirs();
        }

        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Media/" + fileName;

        timerText = findViewById(R.id.timerText);

        recordLayout = findViewById(R.id.seslinear);

        recordLayout.setBackgroundColor(lightColor);

        seekBarLayout = findViewById(R.id.seekbarlayout);

        cancelButton = findViewById(R.id.button1);
        startText = findViewById(R.id.textstart);
        stopText = findViewById(R.id.textstop);
        maxText = findViewById(R.id.textmax);
        seekBar = findViewById(R.id.seekBar1);

        recordButton = findViewById(R.id.recording_button);
        galleryButton = findViewById(R.id.buttongallery);
        stopButton = findViewById(R.id.stop_button);
        playButton = findViewById(R.id.play_button);
        saveButton = findViewById(R.id.save_button);

        // Pressed state shows the accent color and every other state the dark color; each button
        // gets its own instance.
        StateListDrawable lp = new StateListDrawable();
        lp.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentColor));
        lp.addState(new int[]{}, new ColorDrawable(darkColor));

        recordButton.setBackgroundDrawable(lp);

        StateListDrawable lp2 = new StateListDrawable();
        lp2.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentColor));
        lp2.addState(new int[]{}, new ColorDrawable(darkColor));
        stopButton.setBackgroundDrawable(lp2);

        StateListDrawable lp3 = new StateListDrawable();
        lp3.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentColor));
        lp3.addState(new int[]{}, new ColorDrawable(darkColor));
        playButton.setBackgroundDrawable(lp3);

        StateListDrawable lp4 = new StateListDrawable();
        lp4.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentColor));
        lp4.addState(new int[]{}, new ColorDrawable(darkColor));
        saveButton.setBackgroundDrawable(lp4);

        // At start only the record button is enabled; black text marks disabled buttons and white
        // text marks enabled ones.
        stopButton.setEnabled(false);
        stopButton.setTextColor(Color.BLACK);
        playButton.setEnabled(false);
        playButton.setTextColor(Color.BLACK);
        saveButton.setEnabled(false);
        saveButton.setTextColor(Color.BLACK);

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a stop or a failed prepare, the recorder is rebuilt pointing at the same
                // filePath, so a new recording writes to the same file again.
                if(recorder == null){
                    setupRecorder();
                }

                // If prepare throws IOException, the recorder is released and nulled, and the
                // return leaves the buttons untouched.
                try {
                    recorder.prepare();
                    recorder.start();
                    // Zeroing baseElapsed makes each new recording's timer start at 00:00:000
                    // rather than continuing an earlier total.
                    startTime = 0L;
                    elapsed = 0L;
                    baseElapsed = 0L;
                    startTime = SystemClock.uptimeMillis();
                    handler.postDelayed(timerRunnable, 0);

                } catch (IOException e) {
                    e.printStackTrace();
                    recorder.release();
                    recorder = null;
                    return;
                }

                recordButton.setEnabled(false);
                recordButton.setTextColor(Color.BLACK);
                stopButton.setEnabled(true);
                stopButton.setTextColor(Color.WHITE);
                saveButton.setEnabled(false);
                saveButton.setTextColor(Color.BLACK);
                if(maxText.getVisibility() == View.VISIBLE) {
                    maxText.setVisibility(View.GONE);
                }
                // Playback and recording use the same file, so any player is stopped and released
                // first.
                if(player != null) {
                    stopPlaying();
                }

                recording = true;

                if(seekBarLayout.getVisibility() == View.VISIBLE) {
                    seekBarLayout.setVisibility(View.GONE);
                }

                if(timerText.getVisibility() == View.GONE) {
                    timerText.setVisibility(View.VISIBLE);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToSave();
            }
        });


        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A new player is created on each click; the existence check uses fileName while
                // the data source is filePath.
                player = new MediaPlayer();
                if((new File((Environment.getExternalStorageDirectory())+"/DailyNotes/Media/"+fileName)).exists()){
                    try {
                        player.setDataSource(filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        player.release();
                        player = null;
                        return;
                    }
                    try {
                        player.prepare();
                        // Looping keeps isPlaying true, so updateProgress keeps polling until the
                        // player is paused or stopped.
                        player.setLooping(true);

                    } catch (IOException e) {
                        e.printStackTrace();
                        player.release();
                        player = null;
                        return;
                    }

                    if (player != null && !player.isPlaying()) {
                        player.start();
                        // duration is only valid after prepare; updateProgress starts the
                        // one-second polling chain.
                        duration = player.getDuration();
                        updateProgress();
                        currentPosition = player.getCurrentPosition();

                        // Example: duration 125430 ms gives toMinutes 2 and toSeconds 125 minus
                        // 120, so "02:05".
                        stopText.setText(String.format("%02d",TimeUnit.MILLISECONDS.toMinutes(duration)) + ":" +
                                String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(duration) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));

                        startText.setText(String.format("%02d",TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)) + ":" +
                                String.format("%02d", TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))));
                    }

                    // Record is re-enabled to allow a new take; play stays disabled until
                    // stopRecording enables it again.
                    recordButton.setEnabled(true);
                    recordButton.setTextColor(Color.WHITE);
                    playButton.setEnabled(false);
                    playButton.setTextColor(Color.BLACK);
                } else {
                    Toast.makeText(getApplicationContext(), "Not Found", Toast.LENGTH_LONG).show();
                }
                // These visibility switches run even when the file was not found: the seek bar is
                // shown and the timer is hidden.
                if(maxText.getVisibility() == View.VISIBLE) {
                    maxText.setVisibility(View.GONE);
                }
                if(seekBarLayout.getVisibility() == View.GONE) {
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
                if(timerText.getVisibility() == View.VISIBLE) {
                    timerText.setVisibility(View.GONE);
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An active recording is stopped before the picker opens so the recorder is
                // released.
                if (recording) {
                    stopRecording();
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    // Request code 2 is the only one onActivityResult acts on.
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_sound)), 2);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AuRecAct.this, getResources().getString(R.string.filemanageryukle), Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDiscard();
            }

        });


        // Only a launching intent whose MIME type starts with "audio/" is treated as a shared file
        // to import.
        intent = getIntent( );
        if( intent != null ){
            String type = intent.getType( );
            if( type != null ){
                if( type.startsWith( "audio/" ) ){
                    // A fresh name is picked for the imported copy; filePath still holds the name
                    // from earlier in onCreate.
                    fileName = randomFileName();
                    Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        importAudio(AuRecAct.this, uri);
                    } else {
                        // With no stream URI the activity finishes and shows an error toast.
                        finish();
                        Toast.makeText(AuRecAct.this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored. Codes other than 2 fall through the switch with
        // no action.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case 2:
                Uri uri = data.getData();
                if (uri != null) {
                    importAudio(AuRecAct.this, uri);
                } else {
                    Toast.makeText(AuRecAct.this, getResources().getString(R.string.toast_cannot_retrieve_selected_sound), Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Copies the content at uri into the media folder on a background thread under the current
     * fileName. The task returns 1 on success and 0 on any exception; onPostExecute then shows an
     * error or routes the file onward.
     */
    private void importAudio(final Context context, Uri uri) {
        new AsyncTask<Uri, Void, Integer>() {
            // Created with the passed context when the task object is built, before onPreExecute
            // shows it.
            ProgressDialog progressDialog = new ProgressDialog(context);

            @Override
            protected Integer doInBackground(Uri... params) {
                InputStream in = null;
                OutputStream out = null;

                File destinationFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + fileName);

                try {
                    in = getContentResolver().openInputStream(params[0]);
                    out = new FileOutputStream(destinationFile);

                    // Copies in 2048-byte chunks until read returns -1; a zero-length read writes
                    // nothing and the loop continues.
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = in.read(buf, 0, buf.length)) >= 0) {
                        out.write(buf, 0, len);
                    }
                    return 1;

                } catch (Exception e) {
                    return 0;

                } catch (Throwable e) {
                    e.printStackTrace();
                    return 0;

                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog.setMessage(getResources().getString(R.string.yukleniyor));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Integer result) {
                switch (result) {
                    case 0:
                        Toast.makeText(context, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();

                        break;

                    default:
                        // A file shared in with an audio type goes straight to AddEditSong_Create;
                        // a file picked from the chooser takes the proceedToSave route, which
                        // looks at the launch extras.
                        if (intent != null && intent.getType() != null && intent.getType().startsWith("audio/")) {
                            Intent myIntent = new Intent(AuRecAct.this, AddEditSong_Create.class);

                            myIntent.putExtra("isim", fileName);

                            startActivityForResult(myIntent, 0);

                            Toast.makeText(getApplicationContext(), getString(R.string.sesnotunuza), Toast.LENGTH_LONG).show();

                            finish();
                            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);

                        } else {
                            proceedToSave();
                        }
                }

                // Dismissed after routing, even when the activity has already been finished.
                progressDialog.dismiss();
            }
        }.execute(uri);
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for example
     * when stop follows start almost at once. That case shows an error toast but still releases
     * the recorder. The timer is folded into baseElapsed and removed, and the buttons switch to
     * play and save even when recorder was already null.
     */
    public final void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (RuntimeException stopException) {
                Toast.makeText(AuRecAct.this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                recorder.release();
                recorder = null;
            }
            baseElapsed += elapsed;
            handler.removeCallbacks(timerRunnable);
        }

        stopButton.setEnabled(false);
        stopButton.setTextColor(Color.BLACK);
        playButton.setEnabled(true);
        playButton.setTextColor(Color.WHITE);
        saveButton.setEnabled(true);
        saveButton.setTextColor(Color.WHITE);

        recording = false;
    }

    /**
     * If stop throws, the exception is swallowed, release and the null assignment are skipped, and
     * player keeps its reference.
     */
    final void stopPlaying() {
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (RuntimeException e) {

            }
        }
    }

    /**
     * Averages each RGB channel with integer division that rounds down; Color.rgb returns an
     * opaque color, so the alpha of both inputs is dropped.
     */
    private static int blendColors(int color1, int color2) {
        int r1 = Color.red(color1), g1 = Color.green(color1), b1 = Color.blue(color1);
        int r2 = Color.red(color2), g2 = Color.green(color2), b2 = Color.blue(color2);

        return Color.rgb((r1 + r2) / 2, (g1 + g2) / 2, (b1 + b2) / 2);
    }

    /**
     * With launch extras, opens All_Cal_AddEditNote_Photo_Song with "secim" "0", "eklemeturu"
     * "ses" and either tag or folderid. Without extras, opens AddEditSong_Create. Both paths pass
     * fileName as "isim" and finish this screen right after launching.
     */
    public final void proceedToSave() {
        if (extras != null) {
            tag = extras.getString("tag");
            folderId = extras.getString("folderid");
            Intent myIntent = new Intent(this, All_Cal_AddEditNote_Photo_Song.class);
            myIntent.putExtra("isim", fileName);

            // A non-empty tag takes precedence; folderid is only passed when tag is null or empty.
            if(tag != null && !tag.isEmpty()){
                myIntent.putExtra("tag", tag);
            } else if( folderId != null && !folderId.isEmpty() ) {
                myIntent.putExtra("folderid", folderId);
            }

            myIntent.putExtra("secim", "0");
            myIntent.putExtra("eklemeturu", "ses");
            startActivityForResult(myIntent, 0);

            Toast.makeText(getApplicationContext(), getString(R.string.sesnotunuza), Toast.LENGTH_LONG).show();

            finish();
            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        } else {
            Intent myIntent = new Intent(this, AddEditSong_Create.class);
            myIntent.putExtra("isim", fileName);

            startActivityForResult(myIntent, 0);

            Toast.makeText(getApplicationContext(), getString(R.string.sesnotunuza), Toast.LENGTH_LONG).show();

            finish();
            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        }
    }

    @Override
    public void onPause() {
        // Playback pauses here and is not resumed automatically; since isPlaying turns false,
        // updateProgress stops reposting.
        if ( player != null && player.isPlaying()) {
            player.pause();
        }
        // The recorder is not stopped on pause, so recording continues and a notification is shown
        // instead.
        if (recording) {
            NotificationManager mNotificationManager2 =
                    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O; creating one with an existing id again does not
            // add a second channel.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mNotificationManager2.createNotificationChannel(new NotificationChannel("my_channel_id_01","My Notifications",NotificationManager.IMPORTANCE_MAX));
            }

            Intent intent3 = new Intent(this, AuRecAct.class);

            // CLEAR_TOP with SINGLE_TOP lets the notification bring back the existing instance of
            // this screen instead of stacking a new one.
            intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 777777, intent3, 0);

            // Notification shown while recording continues in the background
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "my_channel_id_01");
            notification.setAutoCancel(true);
            notification.setContentTitle(getResources().getString(R.string.seskayitedil));
            notification.setContentText(getResources().getString(R.string.kayitdevam));
            notification.setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.kayitdevam)));
            notification.setPriority(0);
            notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
            notification.setSmallIcon(R.drawable.ic_mic_white_36dp);
            notification.setContentIntent(resultPendingIntent);

            notification.build();

            // The id 777777 matches the cancel calls in onResume, confirmDiscard and onDestroy.
            mNotificationManager2.notify(777777, notification.build());
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    /**
     * "No" only closes the dialog. "Yes" stops any recording, cancels the notification, deletes
     * the file named by fileName and finishes with a slide-out animation.
     */
    public final void confirmDiscard() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.uyari));
        builder.setMessage(getResources().getString(R.string.kayitetmek));
        builder.setIcon(getResources().getDrawable(R.drawable.ic_warning_black_24dp));
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.hayir), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.evet), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (recording) {
                    stopRecording();
                }

                NotificationManager notificationManag = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManag != null) {
                    notificationManag.cancel(777777);
                }

                File sesgit = new File(Environment.getExternalStorageDirectory()+"/DailyNotes/Media/"+fileName);
                if(sesgit.exists()){
                    sesgit.delete();
                }

                AuRecAct.this.finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }

        });
        android.support.v7.app.AlertDialog diyalog = builder.create();

        diyalog.show();
    }

    /**
     * Draws 10 characters from a 59-character alphabet that leaves out "l", "I" and "1", giving
     * 59^10 possible names.
     */
    private static String randomFileName() {
        String alphabet = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";

        StringBuilder s = new StringBuilder(10);
        for (int i=0;i<10;i++)
            s.append(alphabet.charAt(random.nextInt(alphabet.length())));

        return s.toString();
    }

    public final void updateProgress() {

        if (player != null) {
            position = player.getCurrentPosition();
            // Progress is a percentage; example: position 62715 with duration 125430 gives 0.5,
            // shown as 50.
            seekBar.setProgress((int) (((float) position / duration) * 100));
            startText.setText(String.format("%02d",TimeUnit.MILLISECONDS.toMinutes(position)) + ":" +
                    String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(position) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(position))));

            // Reschedules itself every 1000 ms only while playing, so the chain ends on its own
            // once playback pauses or stops.
            if (player.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        updateProgress();
                    }
                };
                uiHandler.postDelayed(notification, 1000);
            }
        }
    }

    @Override
    public void onResume() {
        boolean pass;
        // Storage permission is checked first, and the microphone permission is only checked once
        // storage is granted. Both requests use code 0, and a later resume repeats the chain.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            pass = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            pass = false;
        }

        if (pass) {
            if (ActivityCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                pass = true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 0);
                pass = false;
            }

            if (pass) {
                // A recorder is built here only when both permissions are granted and no recording
                // is running; the old one is released first so two instances never hold the
                // microphone.
                if (!recording) {
                    if (recorder != null) {
                        recorder.release();
                    }
                    setupRecorder();
                }
            }
        }

        // Returning to the screen removes the recording notification posted in onPause.
        NotificationManager notificationManag = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManag != null) {
            notificationManag.cancel(777777);
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 0:
                // Both permission requests use code 0, and each asks for a single permission; any
                // denial shows a toast and closes the screen.
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.izinnot), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // A running recording is stopped and the player released before the activity goes away,
        // and the notification is cancelled.
        if (recording) {
            stopRecording();
        }
        recording = false;

        if (player != null) {
            stopPlaying();
        }

        NotificationManager notificationManag = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManag != null) {
            notificationManag.cancel(777777);
        }

        super.onDestroy();
    }

    /**
     * The calls follow the order MediaRecorder requires: source, then output format, then encoder,
     * then output file. prepare and start happen in the record button listener, which writes AAC
     * audio in a 3GPP container to filePath.
     */
    public final void setupRecorder() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(filePath);
    }
}
