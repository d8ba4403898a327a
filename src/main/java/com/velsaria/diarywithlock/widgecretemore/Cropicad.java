/*
 * Lets the user step through image files whose paths arrive in the launching intent, cropping each
 * to a square in a CropImageView, rotating it, or skipping it. The menu item asks for a crop, and
 * the result comes back asynchronously in onGetCroppedImageComplete, which keeps the bitmap and
 * loads the next path. After the last image, SaveTask writes every kept bitmap to external storage
 * on a background thread and stores the joined file names on the note through NoteDatabase.
 * currentIndex and totalCount are shared by the menu, the delete dialog and the crop callback to
 * track the position in selectedPaths.
 */
package com.velsaria.diarywithlock.widgecretemore;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.database.ProRepository;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class Cropicad extends android.support.v7.app.AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnGetCroppedImageCompleteListener {
    FloatingActionButton rotateFab;
    /**
     * Paths of the images to crop, taken from the "nvp" extra; onCreate reads element 0
     * unconditionally, so at least one path is required.
     */
    ArrayList<String> selectedPaths;
    Toolbar toolbar;
    /**
     * Set from selectedPaths.size() in onCreate; navigation stops loading new images once
     * currentIndex reaches it.
     */
    int totalCount;
    int backgroundColor;
    int statusBarColor;
    int themeColor;
    /**
     * Bitmaps returned by the crop view, in crop order; skipped images never enter this list, so
     * it can be shorter than selectedPaths.
     */
    ArrayList<Bitmap> croppedBitmaps;
    int section;
    FloatingActionButton deleteFab;
    CropImageView cropImageView;
    LinearLayout cropLayout;
    ProRepository activityHelper;
    Bundle extras;
    Boolean drawFlag;
    Long noteId;
    MenuItem nextMenuItem;
    /**
     * One-based position of the image on screen, which is also the zero-based index of the next
     * path to load: with 3 paths, a value of 1 shows path 0, and the next step loads
     * selectedPaths.get(1).
     */
    int currentIndex = 1;

    private int aspectRatioX = 10;


    private int aspectRatioY = 10;
    String calendarTag = "";
    String photoTag = "";

    /**
     * Keeps the aspect-ratio fields across recreation; onRestoreInstanceState reads them back
     * after onCreate has run.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("ASPECT_RATIO_X", aspectRatioX);
        bundle.putInt("ASPECT_RATIO_Y", aspectRatioY);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        aspectRatioX = bundle.getInt("ASPECT_RATIO_X");
        aspectRatioY = bundle.getInt("ASPECT_RATIO_Y");
    }

    /**
     * Reads the note id, section, saved photo names, target kind and draw flag from the extras,
     * colors the screen from the stored theme color, loads the first image and wires the delete
     * and rotate buttons.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cropsertivity);
        croppedBitmaps = new ArrayList();
        selectedPaths = new ArrayList();
        extras = getIntent().getExtras();
        if (extras != null) {
            noteId = Long.valueOf(extras.getLong("id"));
            section = extras.getInt("bolum");
            photoTag = extras.getString("photo");
            calendarTag = extras.getString("notcal");
            drawFlag = Boolean.valueOf(extras.getBoolean("isDraw"));
            selectedPaths = extras.getStringArrayList("nvp");
        }
        activityHelper = new ProRepository(this);
        themeColor = getSharedPreferences(getString(R.string.pref), 0).getInt("anarenk", Color.parseColor("#3E50B4"));
        // Darker shade for the status bar and buttons: the default theme color (62,80,180)
        // averaged with (34,34,34) gives (48,57,107).
        statusBarColor = blendColors(themeColor, Color.parseColor("#222222"));
        // Lighter shade for the layout background: (62,80,180) averaged with white gives
        // (158,167,217), since integer division drops the halves.
        backgroundColor = blendColors(themeColor, Color.parseColor("#FFFFFF"));
        cropLayout = (LinearLayout) findViewById(R.id.crop_layout);
        cropLayout.setBackgroundColor(backgroundColor);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.photos));
        setSupportActionBar(toolbar);
        // Subtitle reads total first, then position, so 3 images starting at the first show "3 /
        // 1".
        toolbar.setSubtitle(String.valueOf(selectedPaths.size()) + " / " + String.valueOf(currentIndex));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Cropicad.this.finish();
                Cropicad.this.overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }
        });
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(statusBarColor);
            getWindow().setNavigationBarColor(themeColor);
        }
        Mpsaview.class.getSimpleName();
        new StringBuilder("Selected Items: ").append(selectedPaths.toString());
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        deleteFab = (FloatingActionButton) findViewById(R.id.delete_fab);
        rotateFab = (FloatingActionButton) findViewById(R.id.rotate_fab);
        deleteFab.setBackgroundTintList(ColorStateList.valueOf(statusBarColor));
        rotateFab.setBackgroundTintList(ColorStateList.valueOf(statusBarColor));
        // Registering this activity as both listeners is what routes the crop result from the menu
        // item into onGetCroppedImageComplete.
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnGetCroppedImageCompleteListener(this);
        // Fixes the crop frame at a 1:1 ratio.
        cropImageView.setAspectRatio(10, 10);
        cropImageView.setImageBitmap(loadScaledBitmap(selectedPaths.get(0)));
        totalCount = selectedPaths.size();
        // Deleting skips the current image without cropping it, after a yes/no confirmation.
        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(Cropicad.this);
                dialogBuilder.setTitle(Cropicad.this.getResources().getString(R.string.sil));
                dialogBuilder.setMessage(Cropicad.this.getResources().getString(R.string.silmekistiyor));
                dialogBuilder.setPositiveButton(Cropicad.this.getResources().getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // Skip the current image: show the next one, or save what was cropped so far
                        if (Cropicad.this.currentIndex < Cropicad.this.totalCount) {
                            // Mirrors the crop callback's advance step: the subtitle shows the
                            // next position, the path at currentIndex is loaded, then the index
                            // moves on.
                            Cropicad.this.toolbar.setSubtitle(String.valueOf(Cropicad.this.selectedPaths.size()) + " / " + String.valueOf(Cropicad.this.currentIndex + 1));
                            Cropicad.this.cropImageView.setImageBitmap(Cropicad.loadScaledBitmap(Cropicad.this.selectedPaths.get(Cropicad.this.currentIndex)));
                            Cropicad.this.currentIndex++;
                        } else if (Cropicad.this.croppedBitmaps == null || Cropicad.this.croppedBitmaps.size() <= 0) {
                            Cropicad.this.finish();
                            Cropicad.this.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                        } else {
                            // After the last image, anything already cropped is saved; if nothing
                            // was cropped, the branch above simply closes the screen.
                            new SaveTask(Cropicad.this.noteId, Cropicad.this.section, Cropicad.this.photoTag, Cropicad.this.calendarTag).execute(new ArrayList[]{Cropicad.this.croppedBitmaps});
                        }
                    }
                });
                dialogBuilder.setNegativeButton(Cropicad.this.getResources().getString(R.string.hayir), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                dialogBuilder.create().show();
            }
        });
        rotateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each press turns the image a further 90 degrees inside the crop view.
                Cropicad.this.cropImageView.rotateImage(90);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    // Averages the RGB channels of both colors.
    private static int blendColors(int i, int i2) {
        return Color.rgb((Color.red(i) + Color.red(i2)) / 2, (Color.green(i) + Color.green(i2)) / 2, (Color.blue(i) + Color.blue(i2)) / 2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ileri, menu);
        nextMenuItem = menu.findItem(R.id.menu_ileri);
        nextMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                // Disabled until a crop result arrives, so one image cannot be cropped twice. It
                // is enabled again once the crop result has been handled.
                Cropicad.this.nextMenuItem.setEnabled(false);
                // Once every image has been handled, no crop is requested, so the item stays
                // disabled.
                if (Cropicad.this.currentIndex <= Cropicad.this.totalCount) {
                    Cropicad.this.cropImageView.getCroppedImageAsync();
                }
                // Returning false leaves the click unconsumed, so the normal menu dispatch still
                // runs afterwards.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Builds a 10-character token by picking each character at random from the fixed alphabet;
     * SaveTask uses it to make file names distinct.
     */
    public static String randomString() {
        int i = 0;
        char[] toCharArray = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890".toCharArray();
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder(10);
        while (i < 10) {
            stringBuilder.append(toCharArray[random.nextInt(toCharArray.length)]);
            i++;
        }
        return stringBuilder.toString();
    }

    // Decodes the file and scales it down to at most 2457600 pixels.
    public static Bitmap loadScaledBitmap(String str) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decodeFile = BitmapFactory.decodeFile(str, options);
        if (decodeFile == null) {
            return null;
        }
        int width = decodeFile.getWidth() * decodeFile.getHeight();
        if (width > 2457600) {
            // Example: 4000x3000 is 12,000,000 pixels, so the factor is sqrt(0.2048), about
            // 0.4525, giving 1810x1357 (2,456,170 pixels). Truncating to int keeps the result at
            // or below the limit.
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(decodeFile, (int) (((double) decodeFile.getWidth()) * Math.sqrt(2457600.0d / ((double) width))), (int) (((double) decodeFile.getHeight()) * Math.sqrt(2457600.0d / ((double) width))), false);
            // The scaled copy is a separate bitmap, so the full-size decode is released at once
            // rather than being held in memory.
            decodeFile.recycle();
            new StringBuilder("scaled bitmap config: ").append(createScaledBitmap.getConfig().toString());
            new StringBuilder("scaled_numOfpixels = ").append(createScaledBitmap.getWidth() * createScaledBitmap.getHeight());
            decodeFile = createScaledBitmap;
        }
        return decodeFile;
    }

    @Override
    public final void onSetImageUriComplete(CropImageView view, android.net.Uri uri, Exception exception) {
        if (exception == null) {
            Toast.makeText(this, getResources().getString(R.string.resimbasarili), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.resimhatali), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception exception) {
        if (exception != null || bitmap == null) {
            Toast.makeText(this, getResources().getString(R.string.resimkirpmaproblem), Toast.LENGTH_LONG).show();
            nextMenuItem.setEnabled(true);
            return;
        }
        croppedBitmaps.add(bitmap);
        // With 3 paths, the crop at currentIndex 1 loads path 1 and shows "3 / 2"; the crop at
        // currentIndex 3 is the last one and starts the save.
        if (currentIndex < totalCount) {
            toolbar.setSubtitle(String.valueOf(selectedPaths.size()) + " / " + String.valueOf(currentIndex + 1));
            cropImageView.setImageBitmap(loadScaledBitmap(selectedPaths.get(currentIndex)));
        } else if (croppedBitmaps == null || croppedBitmaps.size() <= 0) {
            finish();
        } else {
            new SaveTask(noteId, section, photoTag, calendarTag).execute(new ArrayList[]{croppedBitmaps});
        }
        // The index advances even after the last crop, so a later menu click finds currentIndex
        // greater than totalCount and requests nothing more.
        currentIndex++;
        nextMenuItem.setEnabled(true);
    }

    /**
     * Saves the cropped bitmaps in the background, then on the main thread records the resulting
     * name string on the note and closes the activity; the progress dialog cannot be cancelled
     * while this runs.
     */
    final class SaveTask extends AsyncTask {
        ProgressDialog progressDialog = new ProgressDialog(Cropicad.this);
        /**
         * The constructor boxes a primitive long, so this field holds a value for every task this
         * class creates.
         */
        Long noteId;
        int section;
        /**
         * Starts as the previously stored photo names passed in through the "photo" extra;
         * saveBitmaps prepends each new file name to it.
         */
        String savedName;
        /**
         * "cal" selects the calendar-photo update; any other value selects the per-section photo
         * update, which also requires a non-zero section.
         */
        String kind;

        @Override
        public final Object doInBackground(Object[] objArr) {
            // The single argument is the croppedBitmaps list wrapped in an array by execute.
            return saveBitmaps((ArrayList[]) objArr);
        }

        @Override
        public final void onPostExecute(Object obj) {
            // Null here means saveBitmaps hit an exception, which the checks below report with an
            // error toast.
            String str = (String) obj;
            if (kind.equals("cal")) {
                if (noteId == null || str == null) {
                    Toast.makeText(Cropicad.this, Cropicad.this.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    Cropicad.this.finish();
                    Cropicad.this.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                    return;
                }
                final NoteDatabase noteDatabase = new NoteDatabase(Cropicad.this);
                noteDatabase.openDatabase();
                // Both callbacks close the database, show a toast, dismiss the dialog and finish
                // the activity, so the screen closes whether the update works or not.
                noteDatabase.updateCalendarPhoto(noteId.longValue(), str, new TextCallback<String>() {
                    @Override
                    public final void onSuccess(String str) {
                        noteDatabase.closeDatabase();
                        Toast.makeText(Cropicad.this, Cropicad.this.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        Cropicad.this.finish();
                        Cropicad.this.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                    }

                    @Override
                    public final void onFailure(String str) {
                        noteDatabase.closeDatabase();
                        Toast.makeText(Cropicad.this, Cropicad.this.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        Cropicad.this.finish();
                        Cropicad.this.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                    }
                });
            } else if (noteId == null || section == 0 || str == null) {
                Toast.makeText(Cropicad.this, Cropicad.this.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                Cropicad.this.finish();
                Cropicad.this.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
            } else {
                final NoteDatabase noteDatabase2 = new NoteDatabase(Cropicad.this);
                noteDatabase2.openDatabase();
                // Same close-and-finish handling as the calendar branch, but the names are stored
                // under the given section.
                noteDatabase2.updatePhoto(noteId.longValue(), str, section, new TextCallback<String>() {
                    @Override
                    public final void onSuccess(String str) {
                        noteDatabase2.closeDatabase();
                        Toast.makeText(Cropicad.this, Cropicad.this.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        Cropicad.this.finish();
                        Cropicad.this.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                    }

                    @Override
                    public final void onFailure(String str) {
                        noteDatabase2.closeDatabase();
                        Toast.makeText(Cropicad.this, Cropicad.this.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        Cropicad.this.finish();
                        Cropicad.this.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                    }
                });
            }
        }

        SaveTask(long j, int i, String str, String str2) {
            super();
            noteId = Long.valueOf(j);
            section = i;
            savedName = str;
            kind = str2;
        }

        @Override
        public final void onPreExecute() {
            // Style 0 is the spinner style; the dialog stays up until one of the onPostExecute
            // paths dismisses it.
            progressDialog.setProgressStyle(0);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(Cropicad.this.getResources().getString(R.string.yukleniyor));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        // Writes each bitmap to the media folder and prepends the new file names to the saved name list.
        @SafeVarargs
        private final String saveBitmaps(ArrayList<Bitmap>... arrayListArr) {
            // Works on the first array element only, which is how execute passes the list.
            for (int i = 0; i < arrayListArr[0].size(); i++) {
                try {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Media/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Names follow kind_noteId_token, for example "cal_5_" followed by ten random
                    // characters, with no file extension added.
                    String str2 = kind + "_" + noteId + "_" + Cropicad.randomString();
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(file, str2));
                    try {
                        ((Bitmap) arrayListArr[0].get(i)).compress((drawFlag == null || !drawFlag.booleanValue()) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                    // Names shorter than 10 characters, such as an empty start value, are joined
                    // without a separator; after that, names are joined with "-", so two saves
                    // give "new-older".
                    if (savedName.length() < 10) {
                        savedName = str2 + savedName;
                    } else {
                        savedName = str2 + "-" + savedName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure returns null and abandons the remaining bitmaps, while files
                    // already written stay on disk.
                    return null;
                }
            }
            return savedName;
        }
    }
}
