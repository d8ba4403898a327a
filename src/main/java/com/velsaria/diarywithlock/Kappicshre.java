/*
 * Receives an image shared from another app, shows it in a square CropImageView and passes the
 * crop on to Sharnote. When the intent's MIME type starts with image/, onCreate reads the
 * EXTRA_STREAM URI and starts the cropper's asynchronous load. It also writes a JPEG working copy
 * to imagePath, then decodes that copy and sets it into the cropper. The crop button requests the
 * crop. onGetCroppedImageComplete stores it in the static croppedBitmap, starts Sharnote and
 * finishes, and onDestroy deletes the working copy.
 */
package com.velsaria.diarywithlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsaria.diarywithlock.database.ProRepository;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Kappicshre extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnGetCroppedImageCompleteListener
{
    /**
     * Working copy written by saveBitmap; onDestroy deletes it, and it is null when saving fails.
     */
    String imagePath = "";
    /**
     * Shared image URI; while it is null, rotate and crop only show a toast.
     */
    Uri streamUri;
    Intent launchintent;
    File tempFile;
    ProRepository helper;
    LinearLayout profileLayout;
    Button rotateButton,cropButton,loadButton;
    CropImageView cropImageView;
    ImageView croppedImageView;
    int backgroundColor, statusBarColor,primaryColor;
    /**
     * Static hand-off of the crop to Sharnote; it is separate from KapPic.croppedBitmap.
     */
    public static Bitmap croppedBitmap;
    /**
     * Saved and restored across recreation; the cropper itself uses a literal 10:10 ratio set in
     * onCreate.
     */
    private int aspectRatioX = 10;
    private int aspectRatioY = 10;

    /**
     * Keys that onRestoreInstanceState reads back; a missing key comes back as 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ASPECT_RATIO_X", aspectRatioX);
        outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
        aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
    }

    /**
     * Themes the screen, wires the buttons and then loads the shared image; the crop listeners are
     * registered before that load is started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profpic);

        launchintent = getIntent();
        // The MIME type decides whether an image is expected; a null type skips loading and leaves
        // the cropper invisible.
        String type = launchintent.getType();

        helper = new ProRepository(this);
        cropImageView = findViewById(R.id.CropImageView);
        cropImageView.setVisibility(View.INVISIBLE);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnGetCroppedImageCompleteListener(this);
        croppedImageView = findViewById(R.id.croppedImageView);
        SharedPreferences prefs=getSharedPreferences(
                getString(R.string.pref),
                MODE_PRIVATE);
        primaryColor = prefs.getInt("anarenk",
                Color.parseColor("#3E50B4"));
        // Same channel averaging as in KapPic: the stored colour moved halfway toward dark grey
        // for the status bar, and halfway toward white for the background.
        statusBarColor = mixColors(primaryColor, Color.parseColor("#222222"));
        backgroundColor = mixColors(primaryColor, Color.parseColor("#FFFFFF"));
        profileLayout = findViewById(R.id.profillinear);
        profileLayout.setBackgroundColor(backgroundColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
            getWindow().setNavigationBarColor(primaryColor);
        }

        rotateButton =  findViewById(R.id.Button_rotate);
        cropButton =  findViewById(R.id.Button_crop);
        loadButton =  findViewById(R.id.Button_load);

        cropImageView.setAspectRatio(10, 10);

        // Pressed state first, because the empty state set matches everything and the first
        // matching entry wins.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{primaryColor,statusBarColor};
        StateListDrawable bgdrawable = new StateListDrawable();
        bgdrawable.addState(states[0], new ColorDrawable(colors[0]));
        bgdrawable.addState(states[1], new ColorDrawable(colors[1]));
        rotateButton.setBackgroundDrawable(bgdrawable);

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (streamUri == null)
                    Toast.makeText(Kappicshre.this, getString(R.string.secili), Toast.LENGTH_SHORT).show();
                else
                    cropImageView.rotateImage(90);
            }
        });

        int[][] states2 = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        int[] colors2 = new int[]{primaryColor,statusBarColor};
        StateListDrawable bgdrawable2 = new StateListDrawable();
        bgdrawable2.addState(states2[0], new ColorDrawable(colors2[0]));
        bgdrawable2.addState(states2[1], new ColorDrawable(colors2[1]));
        cropButton.setBackgroundDrawable(bgdrawable2);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (streamUri == null)
                    Toast.makeText(Kappicshre.this, getString(R.string.secili), Toast.LENGTH_SHORT).show();
                else
                    cropImageView.getCroppedImageAsync();
            }
        });
        loadButton.setVisibility(View.GONE);

        if (type != null) {
            if (type.startsWith("image/")) {
                // Only the single EXTRA_STREAM item is read; a share without it leaves the screen
                // empty.
                streamUri = (Uri) launchintent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (streamUri != null) {
                    cropImageView.setImageUriAsync(streamUri);
                    try {
                        InputStream sharedStream = getContentResolver().openInputStream(streamUri);
                        try {
                            // A stream that cannot be decoded gives a null bitmap, and saveBitmap
                            // then returns null.
                            imagePath = saveBitmap(BitmapFactory.decodeStream(sharedStream));
                        } finally {
                            if (sharedStream != null) {
                                sharedStream.close();
                            }
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        cropImageView.setImageBitmap(bitmap);
                        // The preview ImageView is hidden and the cropper shown only after the
                        // copy has been set; an IOException leaves the cropper invisible.
                        croppedImageView.setVisibility(View.GONE);
                        cropImageView.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Same as KapPic's version: a JPEG at quality 100, saved to public Pictures/DailyNotes when
     * external storage is mounted and otherwise to the app's files/Pictures. The file is named by
     * the millisecond clock, and the method returns the absolute path, or null after printing any
     * exception.
     */
    private String saveBitmap(Bitmap bitmap) {
        try {
            File imageFile = null;
            File imageRoot = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                imageRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DailyNotes");
            } else { //External storage is not mounted, so we use the app's own folder instead.
                imageRoot = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
            if (imageRoot != null && !imageRoot.exists()) {
                imageRoot.mkdirs();
            }
            String filename = "" + System.currentTimeMillis();
            imageFile = new File(imageRoot, filename);
            imageFile.getAbsoluteFile();
            imageFile.createNewFile();

            FileOutputStream out = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return imageFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            Toast.makeText(this, getResources().getString(R.string.resimbasarili), Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, getResources().getString(R.string.resimhatali), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The crop is stored before Sharnote starts, with isim set to add; a null bitmap counts as
     * failure and only shows a toast.
     */
    @Override
    public final void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {
        if (error == null && bitmap != null) {
            croppedBitmap = bitmap;

            Intent cropintent = new Intent(Kappicshre.this, Sharnote.class);
            cropintent.putExtra("isim", "add");
            startActivity(cropintent);

            // Finishing leads to onDestroy, which deletes the working copy; the crop survives in
            // croppedBitmap.
            finish();
            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        } else {
            Toast.makeText(this, getResources().getString(R.string.resimkirpmaproblem), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt,R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Integer average per channel, rounded down, with a fully opaque result.
     */
    private static int mixColors(int color1, int color2) {
        int avgR = (Color.red(color1) + Color.red(color2)) / 2;
        int avgG = (Color.green(color1) + Color.green(color2)) / 2;
        int avgB = (Color.blue(color1) + Color.blue(color2)) / 2;
        return Color.rgb(avgR, avgG, avgB);
    }

    @Override
    public void onDestroy() {
        // Removes the working copy if one was saved.
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        if (imagePath != null && !imagePath.isEmpty()) {
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
        }
        super.onDestroy();
    }
}
