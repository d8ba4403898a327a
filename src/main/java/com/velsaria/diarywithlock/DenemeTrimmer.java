/*
 * Lets the user trim a video and stores the trimmed clip in DailyNotes/Media on external storage
 * under a random 10-character name, then opens a video editor screen. onCreate reads the source
 * either from EXTRA_STREAM, when the intent type starts with "video/", or from the
 * "EXTRA_VIDEO_PATH" and "bolum" extras. It then registers this activity with the K4LVideoTrimmer
 * view. The trimmer calls back onTrimStarted, which shows the progress dialog, and then getResult,
 * cancelAction or onError, which all close it. getResult and cancelAction read the videoPath,
 * bolum, maynti and isim values that onCreate sets, so onCreate must run first.
 */
package com.velsaria.diarywithlock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.velsaria.diarywithlock.fragallkepps.All_Cal_AddEditVideo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Random;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

/**
 * Trimming screen. K4LVideoTrimmer drives the callbacks onTrimStarted(), getResult(Uri), cancelAction(), onError(String)
 * and onVideoPrepared() below
 * once this activity is registered as its listener in onCreate.
 */
public class DenemeTrimmer extends android.support.v7.app.AppCompatActivity implements life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener,
        life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener {

    private K4LVideoTrimmer videoTrimmer;
    Uri videoUri;
    /**
     * Public and static, so it still holds the last trimmed Uri that getResult received after this
     * activity finishes.
     */
    public static Uri trimmedUri;
    String videoPath = "";
    /**
     * Set to "notlar" for streamed input, otherwise taken from the "bolum" extra. getResult copies
     * only for "calendar" or "notlar"; any other value just finishes the screen.
     */
    String bolum = "";
    String tag;
    String klsr;
    Intent maynti;
    /**
     * rengim is the stored theme color; dark and light are its halfway blends with #222222 and
     * white.
     */
    int rengim;
    int dark;
    int light;
    private ProgressDialog progressDialog;
    /**
     * Static and chosen once per onCreate. The copy in getResult(Uri) and the delete in cancelAction() both build the
     * same DailyNotes/Media path from it, so they act on the same file.
     */
    public static String isim;
    private static final Random RANDOM = new Random();

    // random 10-character file name for the trimmed copy
    private static String randomIsim() {
        StringBuilder sb = new StringBuilder(10);
        // Each of the 10 positions draws uniformly from the character string. Names are not
        // checked against existing files, so a repeated name writes over that file.
        for (int i = 0 ; i < 10; i++ )
            sb.append("abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890".charAt(RANDOM.nextInt("abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890".length())));
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.densertrimmer);

        maynti = getIntent();
        if(maynti != null) {
            String mrtpk = maynti.getType();
            if(mrtpk != null && mrtpk.startsWith("video/")) {
                videoUri = maynti.getParcelableExtra(Intent.EXTRA_STREAM);

                if (videoUri != null) {
                    videoPath = life.knowledge4.videotrimmer.utils.FileUtils.getPath(this, videoUri);
                    bolum = "notlar";
                } else {
                    // finish() only schedules closing, so the rest of onCreate still runs after
                    // this branch.
                    finish();
                    Toast.makeText(this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                }

            } else {

                // Either extra may be absent. A null path makes the check before the trimmer setup
                // skip it.
                videoPath = maynti.getStringExtra("EXTRA_VIDEO_PATH");//gelen uri path i yani yol
                bolum = maynti.getStringExtra("bolum");
            }
        }

        SharedPreferences buPC = getSharedPreferences(getString(R.string.pref),Context.MODE_PRIVATE);
        // Falls back to #3E50B4 when no "anarenk" color has been saved.
        rengim=buPC.getInt("anarenk", Color.parseColor("#3E50B4"));
        // Each channel is averaged. For #3E50B4 and #222222: red (62+34)/2=48, green (80+34)/2=57,
        // blue (180+34)/2=107, giving #30396B.
        dark = calaasdfh(rengim,Color.parseColor("#222222"));
        light = calaasdfh(rengim,Color.parseColor("#FFFFFF"));
        // A new name is drawn on every onCreate. A recreated activity therefore copies to, and
        // deletes, a different file.
        isim=randomIsim();

        // Status and navigation bar colors can only be set from API 21.
        if(Build.VERSION.SDK_INT>=21) {
            getWindow().setStatusBarColor(dark);
            getWindow().setNavigationBarColor(rengim);
        }

        progressDialog = new ProgressDialog(this);
        // The dialog can't be dismissed by the user; only getResult, cancelAction and onError
        // close it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));


        videoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));

        // calaasdfh returns a fully opaque color, so toHexString gives 8 digits and substring(2)
        // drops the "ff" alpha. For the default color, light is (158,167,217), giving "#9EA7D9".
        String lightH = "#"+Integer.toHexString(light).substring(2);//srtings a çevirdik# i tek tek
        String darkH = "#"+Integer.toHexString(dark).substring(2);

        if (videoPath != null && videoTrimmer != null && isim != null) {
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            videoTrimmer.setVideoURI(Uri.parse(videoPath));
            videoTrimmer.setVideoInformationVisibility(true);
            videoTrimmer.setMaxDuration(3600);
        }
    }

    @Override
    public void onTrimStarted() {
        progressDialog.show();
    }

    @Override
    public void getResult(Uri uri) {
                trimmedUri = uri;
                progressDialog.cancel();
                new StringBuilder("DT........getResult.............uri :: ").append(uri.getPath());
                if(bolum.equals("calendar")) {
                    tag = maynti.getExtras().getString("tag");
                    klsr = maynti.getStringExtra("folderid");
                    File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Media/");
                    // The string form of the result Uri is used directly as the source file path.
                    File sourceFile = new File(String.valueOf(uri));
                    // Same folder and name as the file that cancelAction deletes.
                    File destinationFile = new File(fileDir, isim);
                    try {
                        video_copyFile(sourceFile, destinationFile, DenemeTrimmer.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                        onError(getResources().getString(R.string.hata));
                        return;
                    }

                    Intent intent = new Intent(DenemeTrimmer.this, All_Cal_AddEditVideo.class);
                    // Only one extra is forwarded: tag wins when it is non-empty, otherwise
                    // folderid is used.
                    if(tag != null && !tag.isEmpty()){
                        intent.putExtra("tag", tag);
                    }else if(klsr != null && !klsr.isEmpty()){
                        intent.putExtra("folderid", klsr);
                    }
                    intent.putExtra("secim", "0");
                    intent.putExtra("eklemeturu", "video");
                    startActivity(intent);
                }else if(bolum.equals("notlar")){
                    File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Media/");
                    File sourceFile = new File(String.valueOf(uri));
                    File destinationFile = new File(fileDir, isim);
                    try {
                        video_copyFile(sourceFile, destinationFile, DenemeTrimmer.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                        onError(getResources().getString(R.string.hata));
                        return;
                    }

                    Intent nte = new Intent(DenemeTrimmer.this, AddEditVideo.class);
                    startActivity(nte);
                }
                // Runs for both branches and for unknown bolum values, after any editor start.
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
    }

    /**
     * Creates the destination's folders and an empty file, then copies the source's bytes into it
     * via FileChannel.transferFrom. It then broadcasts a media-scan request for the copy. Any
     * other exception is wrapped so the caller only has to catch IOException.
     */
    private static void video_copyFile(File file, File file2, Activity bulunuyorum) throws IOException {//video_kopyala
                if (!file2.getParentFile().exists()) {
                    file2.getParentFile().mkdirs();
                }
                if (!file2.exists()) {
                    file2.createNewFile();
                }
                FileChannel channel = new FileInputStream(file).getChannel();
                try {
                    FileChannel channel2 = new FileOutputStream(file2).getChannel();
                    try {
                        // Copies file.length() bytes into the destination starting at position 0.
                        channel2.transferFrom(channel, 0, file.length());
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file2));
                        bulunuyorum.sendBroadcast(intent);
                        if (channel != null) {
                            channel.close();
                        }
                        if (channel2 != null) {
                            channel2.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Wrapping keeps a single checked exception type for getResult to catch.
                        throw new IOException(e);
                    } finally {
                        channel2.close();
                    }
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException(e);
                } finally {
                    channel.close();
                }
        }

    @Override
    public void cancelAction() {
        progressDialog.cancel();
        // Releases the trimmer's player and then deletes any copy saved under this session's isim.
        videoTrimmer.destroy();
        File f = new File(Environment.getExternalStorageDirectory()+"/DailyNotes/Media/" + isim);
        if (f.exists())
            f.delete();
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
    }

    @Override
    public void onError(final String message) {
        progressDialog.cancel();
        // The toast is posted through runOnUiThread so it can be shown even when the callback
        // arrives off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DenemeTrimmer.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DenemeTrimmer.this, getResources().getString(R.string.videoprepared), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Channel-wise integer average of two colors. Color.rgb makes the result opaque whatever the
     * inputs' alpha.
     */
    private static int calaasdfh(int col1, int col2) {
        int r1 = Color.red(col1);
        int g1 = Color.green(col1);
        int b1 = Color.blue(col1);
        int r2 = Color.red(col2);
        int g2 = Color.green(col2);
        int b2 = Color.blue(col2);

        return Color.rgb((r1+r2)/2, (g1+g2)/2, (b1+b2)/2);
    }
}
