/*
 * Lets the user take a photo or pick one from the gallery, crop it to a fixed 9:14 rectangle and
 * save the result as the note background wallpaper. The load button opens a chooser,
 * onActivityResult loads the image into the crop view, and the crop button requests the crop
 * asynchronously; the finished bitmap arrives in onGetCroppedImageComplete, which writes a JPEG
 * and stores its file name in shared preferences. Bar and button colours are blended from the
 * primary colour kept in the same preferences. Intermediate image copies are deleted in onDestroy.
 */
package com.velsaria.diarywithlock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Activity to pick, crop and save a note background wallpaper
 */

public class WallPic extends android.support.v7.app.AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnGetCroppedImageCompleteListener {

    //storing photo instances
    File cameraFile;
    /**
     * Content URI for cameraFile, handed to the camera as its output target and read back when the
     * camera returns.
     */
    Uri cameraUri;
    /**
     * Path of the JPEG copy written by saveBitmap; onDestroy deletes it unless it is null or
     * empty.
     */
    String imagePath = "";

    /**
     * Used as case labels in onActivityResult, so these must stay constant-initialized finals.
     */
    private final int requestCamera = 1;
    private final int requestGallery = 2;
    /**
     * Stays null until an image has been chosen; rotate and crop refuse with a toast while it is
     * null.
     */
    Uri sourceUri;

    //crop view displays photo
    CropImageView cropImageView;
    ImageView croppedImageView;
    //colors of the bars, buttons and layout
    int contentColor, statusBarColor, primaryColor;

    Button rotateButton, cropButton, loadButton;
    LinearLayout profileLayout;
    /**
     * Saved in onSaveInstanceState and read back in onRestoreInstanceState across recreation.
     */
    private int aspectRatioX = 9, aspectRatioY = 14;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profpic);

        cropImageView = findViewById(R.id.CropImageView);
        cropImageView.setVisibility(View.GONE);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnGetCroppedImageCompleteListener(this);

        croppedImageView = findViewById(R.id.croppedImageView);

        // Mode 0 is MODE_PRIVATE; "anarenk" holds the primary colour, with a fixed default when
        // unset.
        SharedPreferences mPref = getSharedPreferences(getString(R.string.pref), 0);
        primaryColor = mPref.getInt("anarenk", Color.parseColor("#3E50B4"));

        //primary color + dark gray
        statusBarColor = WallPic.blendColors(primaryColor, Color.parseColor("#222222"));

        //primary color + white color
        contentColor = WallPic.blendColors(primaryColor, Color.parseColor("#FFFFFF"));

        profileLayout = findViewById(R.id.profillinear);

        profileLayout.setBackgroundColor(contentColor);

        // Status and navigation bar colours can only be set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
            getWindow().setNavigationBarColor(primaryColor);
        }

        rotateButton = findViewById(R.id.Button_rotate);
        cropButton = findViewById(R.id.Button_crop);
        loadButton = findViewById(R.id.Button_load);

        cropImageView.setFixedAspectRatio(true);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);

        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state list matches every state.
        StateListDrawable rdo = new StateListDrawable();
        rdo.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(primaryColor));
        rdo.addState(new int[]{}, new ColorDrawable(statusBarColor));
        rotateButton.setBackgroundDrawable(rdo);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sourceUri==null){
                    Toast.makeText(WallPic.this,getString(R.string.secili),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each tap turns the image a further 90 degrees.
                cropImageView.rotateImage(90);
            }
        });

        StateListDrawable cdo = new StateListDrawable();
        cdo.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(primaryColor));
        cdo.addState(new int[]{}, new ColorDrawable(statusBarColor));
        cropButton.setBackgroundDrawable(cdo);

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sourceUri==null){
                    Toast.makeText(WallPic.this,getString(R.string.secili),Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result arrives in onGetCroppedImageComplete below, since this activity is
                // registered as that listener in onCreate.
                cropImageView.getCroppedImageAsync();
            }
        });

        StateListDrawable ndo = new StateListDrawable();
        ndo.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(primaryColor));
        ndo.addState(new int[]{}, new ColorDrawable(statusBarColor));
        loadButton.setBackgroundDrawable(ndo);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(WallPic.this);
                // The chosen row is matched by its label text, not by its position.
                final ArrayAdapter<String> subBase = new ArrayAdapter<>(WallPic.this, R.layout.mesdsdsitem_black);
                subBase.add(getResources().getString(R.string.camera));
                subBase.add(getResources().getString(R.string.galeri));
                builder.setAdapter(subBase,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String chsn = subBase.getItem(which);
                        if(chsn!=null && chsn.equals(getResources().getString(R.string.camera))){
                            boolean permitted;
                            int checkperm = android.support.v4.app.ActivityCompat.checkSelfPermission((Context) WallPic.this, Manifest.permission.CAMERA);
                            // When permission is missing, this tap only requests it and launches
                            // no camera.
                            if (checkperm != PackageManager.PERMISSION_GRANTED) {
                                permitted=false;
                                android.support.v4.app.ActivityCompat.requestPermissions(WallPic.this, new String[]{Manifest.permission.CAMERA}, 50);
                            } else {
                                permitted=true;
                            }
                            if (permitted) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Null when the pictures directory cannot be created.
                                cameraFile = WallPic.createImageFile();
                                if (cameraFile == null) {
                                    Toast.makeText(WallPic.this, getString(R.string.resimhatali), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The authority must match the FileProvider declared for this
                                // package.
                                cameraUri = FileProvider.getUriForFile(WallPic.this, getPackageName() + ".provider", cameraFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                startActivityForResult(intent, requestCamera);

                            }
                        }else if(chsn!=null && chsn.equals(getResources().getString(R.string.galeri))){
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            // The chooser is given an empty title.
                            startActivityForResult(Intent.createChooser(intent, ""), requestGallery);
                        }
                    }
                });
                builder.show();

            }
        });

    }

    /**
     * Builds a File path in the public Pictures/DailyNotes directory without creating the file
     * itself; the camera writes into it. Names have second resolution, for example IMG_ followed
     * by date and time, with no extension, so two calls in the same second return the same path.
     */
    public static File createImageFile() {

        File matchingDirs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DailyNotes");

        if (!matchingDirs.exists()) {
            if (!matchingDirs.mkdirs()) {
                return null;
            }
        }

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        return new File(matchingDirs.getPath() + File.separator + imageFileName);
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored entirely and the views are left as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case requestCamera:
                        try {
                            sourceUri = cameraUri;
                            if (sourceUri != null) {
                                // The image is handed to the crop view twice: an asynchronous URI
                                // load that reports back through onSetImageUriComplete, then a
                                // direct bitmap decoded from the saved copy.
                                setSourceUri(sourceUri);
                                Bitmap bmp = decodeUri(sourceUri);
                                imagePath = saveBitmap(bmp);
                                cropImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                                break;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            break;
                        }
                    // no camera uri: the result is handled like a gallery pick
                    if (data == null || data.getData() == null) {
                        break;
                    }

                case requestGallery:
                    // Before KitKat the file path is read from the MediaStore DATA column and
                    // decoded in place, without making a copy.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                        sourceUri = data.getData();
                        setSourceUri(sourceUri);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(sourceUri, proj, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            // the user's own picture, not a temporary copy, so it is not kept for deletion
                            String galleryPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                            cropImageView.setImageBitmap(BitmapFactory.decodeFile(galleryPath));
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            // From KitKat on, the content is decoded through the ContentResolver
                            // and copied to a file with saveBitmap.
                            sourceUri = data.getData();
                            setSourceUri(sourceUri);
                            Bitmap bitmap = decodeUri(sourceUri);
                            imagePath = saveBitmap(bitmap);
                            cropImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            // The crop view starts out GONE in onCreate and is shown only after an image has been
            // loaded.
            croppedImageView.setVisibility(View.GONE);
            findViewById(R.id.CropImageView).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Writes the bitmap as a quality-100 JPEG to public Pictures/DailyNotes when external storage
     * is mounted, and to the app's internal files/Pictures otherwise. The file is named with the
     * current time in milliseconds. Returns the absolute path, or null if any step throws.
     */
    private String saveBitmap(final Bitmap bitmap) {
        try {
            File path;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DailyNotes");
            } else {
                path = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
            }

            if (path != null) {
                if (!path.exists()) {
                    path.mkdirs();
                }
            }

            File tempFile = new File(path, "" + System.currentTimeMillis());
            tempFile.getAbsoluteFile();
            tempFile.createNewFile();
            OutputStream outStream = new FileOutputStream(tempFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            } finally {
                // Closed in finally, so the stream is released even when compress throws.
                outStream.close();
            }
            return tempFile.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Throws FileNotFoundException when the resolver cannot open the URI; decodeStream returns
     * null for undecodable data, and the stream is closed in either case.
     */
    private Bitmap decodeUri(Uri uri) throws FileNotFoundException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set the image Uri to be used in the {@link CropImageView}.
     */
    private void setSourceUri(Uri uri) {
        this.cropImageView.setImageUriAsync(uri);
    }


    /**
     * Generate a random file name
     */
    private static String randomFileName() {
        Random generator = new Random();
        StringBuilder randomStringBuilder = new StringBuilder(10);
        int randomLength = 10;
        char tempChar;
        String CHARACTERS = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
        for (int i = 0; i < randomLength; i++) {
            tempChar = CHARACTERS.charAt(generator.nextInt(CHARACTERS.length()));
            randomStringBuilder.append(tempChar);
        }
        return randomStringBuilder.toString();
    }

    @Override
    public final void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // A null error means the URI load into the crop view succeeded.
        if (error == null) {
            Toast.makeText(this, getResources().getString(R.string.resimbasarili), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.resimhatali), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Replaces the default exit transition with a slide animation.
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Averages each RGB channel with integer division and drops alpha, so the result is always
     * opaque. Example: #3E50B4 (62,80,180) with #222222 (34,34,34) gives (48,57,107); with white
     * it gives (158,167,217).
     */
    private static int blendColors(int colorFrom, int colorTo) {
        final int ratio = 2;
        int r = Color.red(colorFrom);
        int g = Color.green(colorFrom);
        int b = Color.blue(colorFrom);
        return Color.rgb((r + Color.red(colorTo)) / ratio, (g + Color.green(colorTo)) / ratio, (b + Color.blue(colorTo)) / ratio);
    }

    @Override
    public void onDestroy() {
        //Delete the temporary images

        if (cameraFile != null && cameraFile.exists()) {
            cameraFile.delete();
        }

        if (imagePath != null && !imagePath.isEmpty()) {
            final File delImage = new File(imagePath);
            if (delImage.exists()) {
                delImage.delete();
            }
        }

        super.onDestroy();
    }


    @Override
    public final void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {
        if (error == null) {
            if (bitmap != null) {
                // The wallpaper goes under the external storage root in DailyNotes/Wallpaper,
                // which is a different directory from the temporary copies.
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Wallpaper/");
                if (!path.exists()) {
                    path.mkdirs();
                }

                String name = WallPic.randomFileName();
                try {
                    FileOutputStream fos = new FileOutputStream(new File(path, name));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    SharedPreferences txtPref = getSharedPreferences(getResources().getString(R.string.pref), 0);
                    SharedPreferences.Editor editor = txtPref.edit();
                    // Only the file name is stored under "notbackwall", so readers must rebuild
                    // the same directory to find it; commit writes synchronously.
                    editor.putString("notbackwall", name);
                    editor.commit();

                } catch (Exception ex) {
                    // A failed write is only logged, and the activity still finishes; the
                    // preference stays unchanged if the failure came before putString.
                    ex.printStackTrace();
                }

                // Reached only for a non-null bitmap with no error; otherwise the activity stays
                // open with no message.
                finish();
                overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
            }
        }

    }


}
