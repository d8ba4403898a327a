/*
 * Lets the user get a picture from the camera, the gallery or the drawing screen, shows it in a
 * CropImageView with a square frame, and passes the crop on to the next screen. Each source
 * returns through onActivityResult. There the picture goes into the cropper and the screen
 * switches from the source buttons to the crop layout. For camera picks and gallery picks from
 * KitKat on, a JPEG working copy is also written to imagePath. The next button requests the crop
 * asynchronously. onGetCroppedImageComplete then stores the bitmap in the static croppedBitmap and
 * starts the follow-up activity before finishing, so the bitmap travels through that field rather
 * than the intent. onDestroy deletes the camera file and the working copy.
 */
package com.velsaria.diarywithlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsaria.diarywithlock.database.ProRepository;
import com.velsaria.diarywithlock.drawcalleme.All_Drw_Maictivity;
import com.velsaria.diarywithlock.fragallkepps.All_Cal_AddEditNote_Photo_Song;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements both cropper callbacks: one reports whether an image URI finished loading, the other
 * receives the cropped bitmap.
 */
public class KapPic extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnGetCroppedImageCompleteListener
{
    /**
     * Request codes that onActivityResult switches on. The drawing screen uses the literal 11 and
     * the camera permission request the literal 50, so these values must stay distinct from both.
     */
    private final int cameraRequestCode = 1;
    private final int galleryRequestCode = 2;
    /**
     * Saved and restored across recreation; the cropper itself is given a literal 10:10 ratio in
     * onCreate.
     */
    private int aspectRatioX = 10;
    private int aspectRatioY = 10;
    /**
     * Path of the working copy written by saveBitmap or handed back by the drawing screen.
     * onDestroy deletes the file it names, and it becomes null when saveBitmap fails.
     */
    String imagePath = "";
    /**
     * URI of the current picture; the rotate and next buttons treat null as "nothing selected
     * yet".
     */
    Uri imageUri;
    /**
     * Target file for the camera capture, exposed to the camera app as cameraUri through the
     * FileProvider.
     */
    File cameraFile;
    Uri cameraUri;
    String tag,folderId;
    Bundle extras;
    ProRepository helper;
    LinearLayout selectLayout;
    FrameLayout cropLayout;
    ImageButton cameraButton;
    ImageButton galleryButton, drawButton;
    CropImageView cropImageView;
    Button closeButton;
    FloatingActionButton rotateFab;
    FloatingActionButton nextFab;
    /**
     * All three are derived from the stored primary colour in onCreate.
     */
    int primaryColor, statusBarColor, textColor;

    /**
     * Static, so it outlives this activity; it is set true only on the drawing path and false on
     * camera and gallery picks.
     */
    public static boolean drawnImage;
    /**
     * Static hand-off of the cropped result to the activity started next; it keeps the last crop
     * until it is overwritten.
     */
    public static Bitmap croppedBitmap;


    /**
     * Keeps the aspect ratio across configuration changes; onRestoreInstanceState reads the same
     * keys back and gets 0 for any key that is absent.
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
     * Builds the two-stage UI: the source buttons are visible and the crop layout is hidden until
     * a picture arrives. It also themes the window and buttons from the stored colour and wires
     * every click handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photsdsdsot);

        // The extras decide later where the cropped picture goes; this is null when the launching
        // intent carried none.
        extras=getIntent().getExtras();
        helper = new ProRepository(this);
        selectLayout = findViewById(R.id.select_layout);
        selectLayout.setVisibility(View.VISIBLE);
        cropLayout = findViewById(R.id.crop_layout);
        cropLayout.setVisibility(View.GONE);
        cropImageView = findViewById(R.id.CropImageView);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnGetCroppedImageCompleteListener(this);
        cameraButton = findViewById(R.id.cameraButton);
        galleryButton = findViewById(R.id.galleryButton);
        drawButton = findViewById(R.id.drawButton);
        SharedPreferences prefs=getSharedPreferences(
                getString(R.string.pref),
                MODE_PRIVATE);
        // The stored colour, or the default when the preference was never written.
        primaryColor = prefs.getInt("anarenk",
                Color.parseColor("#3E50B4"));
        // Worked with the default colour: red (62+34)/2=48, green (80+34)/2=57, blue
        // (180+34)/2=107, so the darker shade is rgb(48,57,107); mixing with white instead gives
        // rgb(158,167,217).
        statusBarColor = mixColors(primaryColor, Color.parseColor("#222222"));
        textColor = mixColors(primaryColor, Color.parseColor("#FFFFFF"));

        // Status bar and navigation bar colours can only be set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
            getWindow().setNavigationBarColor(primaryColor);
        }
        rotateFab =  findViewById(R.id.rotate_fab);
        nextFab =  findViewById(R.id.next_fab);
        closeButton =  findViewById(R.id.button_close);
        nextFab.setBackgroundTintList(ColorStateList.valueOf(statusBarColor));
        nextFab.setImageResource(R.drawable.ic_navigate_next_white_48dp);
        rotateFab.setBackgroundTintList(ColorStateList.valueOf(statusBarColor));
        closeButton.setBackgroundColor(statusBarColor);
        Drawable unwrappedDrawable = getResources().
                getDrawable(R.drawable.background_button);
        // The same Drawable instance, with its colour filter, becomes the background of all three
        // source buttons.
        Drawable wrappedDrawable = unwrappedDrawable;
        wrappedDrawable.setColorFilter(primaryColor,
                PorterDuff.Mode.SRC_ATOP);
        cameraButton.setBackgroundDrawable(wrappedDrawable);
        galleryButton.setBackgroundDrawable(wrappedDrawable);
        drawButton.setBackgroundDrawable(wrappedDrawable);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Launches the camera at once when the permission is already held. Otherwise it
                // asks for the permission, and onRequestPermissionsResult repeats the launch under
                // code 50 once it is granted.
                boolean yesminecraft = false;
                int permsRequestCode = 50;
                String[] perms = {"android.permission.CAMERA"};
                int accessCoarseLocation = ActivityCompat.checkSelfPermission(KapPic.this, perms[0]);
                if (accessCoarseLocation == PackageManager.PERMISSION_GRANTED) {
                    yesminecraft = true;
                } else {
                    ActivityCompat.requestPermissions(KapPic.this, perms, permsRequestCode);
                }
                if(yesminecraft){
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraFile = createImageFile();
                    // createImageFile returns null when the picture folder cannot be created; the
                    // click then does nothing.
                    if (cameraFile == null) return;
                    // The authority must match a FileProvider declared for this package, or
                    // getUriForFile throws. The camera app writes the photo to this URI, and
                    // onActivityResult reads it back.
                    cameraUri = FileProvider.getUriForFile(KapPic.this,
                            getPackageName() + ".provider",
                            cameraFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(cameraIntent, cameraRequestCode);
                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the shared image store; the chooser has an empty title.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(photoPickerIntent, ""), galleryRequestCode);
            }
        });
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in1 = new Intent(KapPic.this, All_Drw_Maictivity.class);
                // The result arrives under request code 11 and is handled in the RESULT_CANCELED
                // branch of onActivityResult.
                startActivityForResult(in1,11);
                overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
            }
        });

        // Fixes the crop frame to a square.
        cropImageView.setAspectRatio(10, 10);
        rotateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageUri stays null until a picture has been loaded, so rotating is refused
                // before then.
                if (imageUri == null)
                    Toast.makeText(KapPic.this, getString(R.string.secili),
                            Toast.LENGTH_SHORT).show();
                else
                    cropImageView.rotateImage(90);
            }
        });
        // The crop runs asynchronously, and its result arrives in onGetCroppedImageComplete.
        nextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUri == null)
                    Toast.makeText(KapPic.this, getString(R.string.secili),
                            Toast.LENGTH_SHORT).show();
                else
                    cropImageView.getCroppedImageAsync();

            }
        });

        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state set matches every state. In the reverse order the pressed
        // colour would never show.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{primaryColor,statusBarColor};
        StateListDrawable bgdrawable = new StateListDrawable();
        bgdrawable.addState(states[0], new ColorDrawable(colors[0]));
        bgdrawable.addState(states[1], new ColorDrawable(colors[1]));
        closeButton.setBackgroundDrawable(bgdrawable);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing discards the pick; onDestroy then removes any temporary files.
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt,R.anim.slide_out_right);
            }
        });
    }

    /**
     * Feeds the picture from whichever source returned into the cropper and switches to the crop
     * layout.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {

        // Camera and gallery results count only when RESULT_OK. Any OK result, whatever its
        // request code, switches to the crop layout below.
        if (resCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case cameraRequestCode:
                    try {
                        // cameraUri was set before the camera launched; the photo is read back
                        // from it and re-encoded into a working copy.
                        imageUri = cameraUri;
                        if (imageUri != null) {
                            loadImage(imageUri);
                            InputStream in = getContentResolver().openInputStream(imageUri);
                            try {
                                // decodeStream returns null for data it cannot decode. saveBitmap
                                // then catches the resulting exception and returns null.
                                imagePath = saveBitmap(BitmapFactory.decodeStream(in));
                            } finally {
                                if (in != null) in.close();
                            }
                            // The cropper is given the bitmap decoded from the saved copy, after
                            // the asynchronous URI load above has been started.
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            cropImageView.setImageBitmap(bitmap);
                            drawnImage = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case galleryRequestCode:
                    // Before KitKat, the picked URI is resolved to a file path through the
                    // MediaStore DATA column and decoded directly. No working copy is made, so
                    // imagePath keeps its previous value.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        imageUri = data.getData();
                        if (imageUri != null) {
                            loadImage(imageUri);

                            String[] filePath = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(imageUri, filePath, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                String pickedPath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                                cursor.close();
                                Bitmap bitmap = BitmapFactory.decodeFile(pickedPath);
                                cropImageView.setImageBitmap(bitmap);
                            }
                        }
                    } else {
                        // From KitKat on, the URI is opened as a stream and copied the same way as
                        // the camera photo.
                        try {
                            imageUri = data.getData();
                            if (imageUri != null) {
                                loadImage(imageUri);
                                InputStream in = getContentResolver().openInputStream(imageUri);
                                try {
                                    imagePath = saveBitmap(BitmapFactory.decodeStream(in));
                                } finally {
                                    if (in != null) in.close();
                                }
                                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                cropImageView.setImageBitmap(bitmap);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    drawnImage = false;
                    break;
            }
            selectLayout.setVisibility(View.GONE);
            cropLayout.setVisibility(View.VISIBLE);
        }
        else if (resCode == Activity.RESULT_CANCELED) {
            // The drawing screen's result is accepted under RESULT_CANCELED, and only when it
            // returns data.
            switch (reqCode) {

                case 11:
                    if(data!=null) {
                        // The path from the drawing screen becomes imagePath, so onDestroy deletes
                        // that file as well.
                        imagePath=data.getStringExtra("DrawImage");
                        imageUri=Uri.fromFile(new File(imagePath));
                        loadImage(imageUri);
                        Bitmap bitmaps = BitmapFactory.decodeFile(imagePath);
                        cropImageView.setImageBitmap(bitmaps);

                        selectLayout.setVisibility(View.GONE);
                        cropLayout.setVisibility(View.VISIBLE);
                        drawnImage = true;
                    }
                    break;
            }
        }
    }

    /**
     * Returns a new file, not yet created, named IMG_ plus a timestamp, in the DailyNotes folder
     * under the public Pictures directory. It creates the folder if needed and returns null when
     * the folder cannot be made.
     */
    public static File createImageFile() {

        File mediaStorageDir;

        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DailyNotes");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return 	null;
            }
        }

        // The timestamp resolves only to the second, so two captures within the same second get
        // the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaImage = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp);
        return mediaImage;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a file named by the current time in
     * milliseconds and returns its absolute path. Any exception, including one caused by a null
     * bitmap, is printed and yields null.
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
            // createNewFile leaves an existing file in place; the stream below overwrites its
            // contents either way.
            imageFile.createNewFile();

            FileOutputStream out = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // Closing in finally releases the file even if compress throws.
                out.close();
            }
            return imageFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts the cropper's asynchronous load; its outcome is reported to onSetImageUriComplete.
     */
    private void loadImage(Uri imageUri) {
        cropImageView.setImageUriAsync(imageUri);
    }
    /**
     * Reads the static flag, so callers can ask without holding an instance.
     */
    public static boolean isDrawnImage() {
        return drawnImage;
    }

    /**
     * Only reports the load outcome as a toast; the picture itself is set into the cropper
     * elsewhere.
     */
    @Override
    public final void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            Toast.makeText(this, getResources().getString(R.string.resimbasarili), Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, getResources().getString(R.string.resimhatali), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On success, stores the crop in croppedBitmap before starting the next activity, so the
     * bitmap is already in place when that activity starts. A null bitmap is treated like an
     * error.
     */
    @Override
    public final void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {

        if (error == null && bitmap != null) {
            croppedBitmap = bitmap;
            if (extras != null)
            {
                // tag takes precedence: folderid is forwarded only when tag is null or empty, and
                // neither is forwarded when both are.
                tag=extras.getString("tag");
                folderId=extras.getString("folderid");

                Intent cropintent = new Intent(this,All_Cal_AddEditNote_Photo_Song.class);
                if (tag!=null&&!tag.isEmpty()) {
                    cropintent.putExtra("tag", tag);
                }
                else if (folderId!=null&&!folderId.isEmpty()) {
                    cropintent.putExtra("folderid", folderId);
                }
                cropintent.putExtra("secim", "0");
                cropintent.putExtra("eklemeturu", "photo");
                startActivity(cropintent);

            }
            else {
                 // Without extras, the crop goes to AddEditPhotos, and that intent carries no
                 // extras at all.
                 Intent cropintent = new Intent(this, AddEditPhotos.class);
                   startActivity(cropintent);
            }


            // Finishing leads to onDestroy, which deletes the working copy; the crop itself stays
            // in memory through croppedBitmap.
            finish();
            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        }
        else {
            Toast.makeText(this, getResources().getString(R.string.resimkirpmaproblem), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes with the same reverse slide animation as the close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt,R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Averages each RGB channel with integer division, which rounds down. The result is fully
     * opaque whatever the alpha of either input.
     */
    private static int mixColors(int color1, int color2) {
        int avgR = (Color.red(color1) + Color.red(color2)) / 2;
        int avgG = (Color.green(color1) + Color.green(color2)) / 2;
        int avgB = (Color.blue(color1) + Color.blue(color2)) / 2;
        return Color.rgb(avgR, avgG, avgB);
    }

    @Override
    public void onDestroy() {
        // Deletes the camera capture file and the working copy so that no temporary image stays
        // behind. A null imagePath, left by a failed save, is skipped.
        if (cameraFile != null && cameraFile.exists()) {
            cameraFile.delete();
        }
        if (imagePath != null && !imagePath.isEmpty()) {
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
        }
        super.onDestroy();
    }
    /**
     * Completes a camera launch that was requested under code 50; a denial shows a toast and
     * closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 50:
                // An empty result array, which Android delivers when the request is interrupted,
                // counts as a denial.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraFile = createImageFile();
                    if (cameraFile == null) break;
                    cameraUri = FileProvider.getUriForFile(KapPic.this,
                            getPackageName() + ".provider",
                            cameraFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(cameraIntent, cameraRequestCode);
                }
                else {
                    Toast.makeText(KapPic.this,getResources().getString(R.string.no_camera_permission), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}
