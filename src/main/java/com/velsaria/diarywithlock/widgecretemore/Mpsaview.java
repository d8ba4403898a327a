/*
 * Shows the device's gallery images in a four-column grid, lets the user pick several, and sends
 * their paths under the "nvp" key to the Cropicad activity. A camera capture or a picture from the
 * drawing screen can be sent the same way instead. When the activity was started with extras, it
 * copies the note values it received (id, bolum, photo, notcal) into each outgoing intent. Reading
 * the gallery needs storage permission, so the grid is built either at once or after the
 * permission callback. The capture file and the drawing file are kept in fields so that onDestroy
 * can delete them.
 */
package com.velsaria.diarywithlock.widgecretemore;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.database.ProRepository;
import com.velsaria.diarywithlock.drawcalleme.All_Drw_Maictivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Mpsaview extends android.support.v7.app.AppCompatActivity {

    /**
     * Must match the case 1 branch in onActivityResult; the camera result is recognised only by
     * this value.
     */
    private final int captureRequestCode = 1;
    private Button selectButton;
    private Button deleteButton;
    Toolbar toolbar;
    ProRepository diaryDatabase;
    Bundle intentExtras;
    /**
     * Bundle.getLong returns 0 when the "id" key is absent, so this is 0, not null, whenever any
     * extras bundle exists.
     */
    Long noteId;
    int sectionId;
    String photoName;
    String noteCalendar;
    PhotoAdapter photoAdapter;

    /**
     * Harici kameradan elde edilen caprture
     */
    File cameraFile;

    /**
     * Kamera API uyumlu Uri objesi
     */
    Uri photoUri;

    /**
     * Coloraccent'in koyu versiyonu
     */
    int darkColor;

    /**
     * Coloraccent'in acik versiyonu
     */
    int lightColor;

    /**
     * Coloraccent
     */
    int accentColor;

    /**
     * Intent ile gelen degerleri bundle kullanip aliyoruz.
     * SharedPreferences kullanarak accentColor neyse bu aktivitede de onu yapiyoruz. Ayrica darkColor ve lightColor'da uretiyoruz
     * Toolbar'i tanimliyoruz ve geri tusuna bastigimizda finish() cagiriyoruz ve geri animasyonu oynatiyoruz
     * Toolbar'in rengine accentColor ataniyor
     * StateListDrawable kullanarak buttonlarin arkaplan colorlarini ayarliyoruz. Ve son olarak
     * grid'imizin icine resimleri ekliyoruz.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_sdsdsselect);

        //if aktivitem In komuttan geldiyse bunları getir.
        intentExtras = this.getIntent().getExtras();
        // Without extras, these four fields keep their defaults and every forwarding block below
        // skips them.
        if (intentExtras != null) {
            noteId = intentExtras.getLong("id");
            sectionId = intentExtras.getInt("bolum");
            photoName = intentExtras.getString("photo");
            noteCalendar = intentExtras.getString("notcal");
        }

        diaryDatabase = new ProRepository(this);

        SharedPreferences sh = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        // Used when no accent colour has been saved under "anarenk".
        accentColor = sh.getInt("anarenk", Color.parseColor("#3E50B4"));
        // Each channel is the average of the two colours, truncated: with the default #3E50B4 and
        // #222222, red (62+34)/2=48, green (80+34)/2=57, blue (180+34)/2=107, giving #30396B.
        darkColor = blendColors(accentColor, Color.parseColor("#222222"));
        // With the default accent and white, red 158.5, green 167.5 and blue 217.5 truncate to
        // 158, 167 and 217, giving #9EA7D9.
        lightColor = blendColors(accentColor, Color.parseColor("#FFFFFF"));


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.photos));
        setSupportActionBar(toolbar);
        // The selection counter starts at zero; the clear button resets it to the same text.
        toolbar.setSubtitle(getResources().getString(R.string.secilenphoto) + " (0)");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The transition is overridden right after finish() so the closing screen slides
                // out to the right.
                Mpsaview.this.overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }
        });

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(accentColor));

        selectButton = (Button) findViewById(R.id.button_select);
        deleteButton = (Button) findViewById(R.id.button_delete);

        /* Secilen resimlerin yollarini "nvp" anahtari ile Cropicad'a gonderiyoruz. */

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = Mpsaview.this.photoAdapter.getSelectedPaths();
                if (list.size() > 0)
                {
                    Intent intent = new Intent(Mpsaview.this, Cropicad.class);
                    // The path list travels as a Serializable ArrayList; the receiver must read
                    // "nvp" back as a list of strings.
                    intent.putExtra("nvp", list);
                    if (intentExtras != null){
                        intent.putExtra("id", noteId);
                        intent.putExtra("bolum", sectionId);
                        intent.putExtra("photo", photoName);
                        intent.putExtra("notcal", noteCalendar);
                        // False marks the paths as gallery images; the drawing branch in
                        // onActivityResult sends true instead.
                        intent.putExtra("isDraw", false);
                    }
                    // Finishing before starting Cropicad removes this screen from the back stack,
                    // so Back from there does not return to the grid.
                    Mpsaview.this.finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                    return;
                }
                // Reached only when no image is selected.
                Toast.makeText(Mpsaview.this, getResources().getString(R.string.fotosec), Toast.LENGTH_SHORT).show();
            }
        });


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Secimi temizleyip buttonlari gizliyoruz
                PhotoAdapter adapter = photoAdapter;
                // Emptying the adapter's selection state and then calling notifyDataSetChanged
                // redraws every cell as unselected; the buttons are hidden and the subtitle
                // counter is reset to match.
                adapter.checkedStates.clear();
                if (adapter.secondActionButton != null) {
                    adapter.secondActionButton.setVisibility(View.GONE);
                }
                if (adapter.firstActionButton != null) {
                    adapter.firstActionButton.setVisibility(View.GONE);
                }
                adapter.toolbar.setSubtitle(adapter.context.getResources().getString(R.string.secilenphoto) + " (0)");
                adapter.notifyDataSetChanged();
            }
        });


        // Status and navigation bar colours can only be set from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(accentColor);
        }

        StateListDrawable manageDateStates = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so the pressed entry must
        // come before the empty set, which matches every state; in the other order the pressed
        // colour would never show.
        manageDateStates.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentColor));
        manageDateStates.addState(new int[0], new ColorDrawable(darkColor));
        selectButton.setBackgroundDrawable(manageDateStates);

        StateListDrawable manageChecklistStates = new StateListDrawable();
        manageChecklistStates.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentColor));
        manageChecklistStates.addState(new int[0], new ColorDrawable(darkColor));
        deleteButton.setBackgroundDrawable(manageChecklistStates);

        // Runs last because the adapter needs the buttons, the toolbar and lightColor, all set
        // above.
        loadPhotos();
    }

    /**
     * Dosyanın yazma izni verildiğinde getş görüntülerini sorgulıyoruz
     */
    private void loadPhotos() {
        // When permission is missing nothing is shown yet; a later grant reaches loadPhotos again
        // from onRequestPermissionsResult.
        if (checkStoragePermission()) {
            setupPhotoGrid(queryGalleryImages());
        }
    }

    private boolean checkStoragePermission() {
        // Below API 23 permissions are granted at install time, so the gallery can be read at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionRationale();
                } else {
                    requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                }
                // Returns false in both branches: the user either sees the rationale snackbar or
                // the system dialog, whose answer arrives with code 123.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Code 123 is the storage request from this class and the snackbar; code 50 is the camera
        // request from the menu.
        switch (requestCode) {
            case 123:
                // An empty result array means the request was interrupted, so nothing is done.
                if (grantResults.length <= 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadPhotos();
                }
                else
                {
                    // True when the user denied without choosing not to be asked again; otherwise
                    // only the system settings can grant the permission, hence the toast.
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionRationale();
                    }
                    else {
                        Toast.makeText(this, getResources().getString(R.string.gotosetting), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 50:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a camera grant, this starts the same capture flow as the camera menu
                    // item.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraFile = Mpsaview.createImageFile();
                    if (cameraFile == null) {
                        // createImageFile returns null when the Pictures/DailyNotes folder cannot
                        // be created; then no camera is launched.
                        break;
                    }
                    // The authority, package name plus ".provider", must match a FileProvider the
                    // app declares, or getUriForFile throws.
                    photoUri = FileProvider.getUriForFile(this ,this.getPackageName() + ".provider", cameraFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // The camera writes the photo to photoUri, and the result comes back in
                    // onActivityResult with request code 1.
                    startActivityForResult(intent, captureRequestCode);

                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_camera_permission), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        Mpsaview.this.overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        // finish() and the transition come before the superclass call, so the custom slide
        // animation is set before the default back handling runs.
        super.onBackPressed();
    }

    /**
     * @return Cihazdaki tüm resimlerin yollarının bulunduğu
     * string data tipinde bir liste döndürüyoruz.
     */
    private ArrayList<String> queryGalleryImages() {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
        // Sorting by datetaken descending puts the newest images first in the grid.
        Cursor cursor = managedQuery(images, projection, (String)null, (String[])null, "datetaken DESC");
        ArrayList<String> images2 = new ArrayList<String>();
        // Each row's _data column holds a file path; an empty result gives an empty list and an
        // empty grid.
        for (int i = 0; i < cursor.getCount(); ++i) {
            cursor.moveToPosition(i);
            images2.add(cursor.getString(cursor.getColumnIndex("_data")));
        }
        return images2;
    }

    private void setupPhotoGrid(ArrayList<String> images) {
        photoAdapter = new PhotoAdapter(this, images, selectButton, lightColor, deleteButton, toolbar);
        RecyclerView view = (RecyclerView) findViewById(R.id.recycler_view);
        // The grid has four columns.
        view.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        view.setItemAnimator(new DefaultItemAnimator());
        view.addItemDecoration(new ItemOffsetDecoration(this));
        view.setAdapter(photoAdapter);
    }

    private void showPermissionRationale() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                android.support.v4.app.ActivityCompat.requestPermissions(Mpsaview.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
            }
        };
        // The snackbar stays until its action is tapped; the action requests storage again with
        // code 123, which leads back to onRequestPermissionsResult.
        Snackbar snackbar = Snackbar.make(this.findViewById(R.id.button1), getString(R.string.permission_rationale), Snackbar.LENGTH_INDEFINITE)
                .setAction(getResources().getString(R.string.tamam), listener);
        snackbar.show();
    }

    /**
     * İki tur istek karsilayabiliriz:
     * resim cekme veya drawing yapma.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera result arrives with RESULT_OK here; the drawing screen's result is read
        // in the RESULT_CANCELED branch below.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 1:
                    ArrayList list = new ArrayList();
                    //Fotoğraf dosyası mevcutsa
                    if (cameraFile != null)
                    {
                        // This is the path passed as EXTRA_OUTPUT, where the camera saved the
                        // photo.
                        list.add(cameraFile.getPath());
                        cameraFile.getPath();
                    }
                    // The list is empty only when no capture file was recorded; then a toast is
                    // shown instead.
                    if (list.size() > 0)
                    {
                        Intent intent = new Intent(Mpsaview.this, Cropicad.class);
                        intent.putExtra("nvp", list);
                        if (intentExtras != null){
                            intent.putExtra("id", noteId);
                            intent.putExtra("bolum", sectionId);
                            intent.putExtra("photo", photoName);
                            intent.putExtra("notcal", noteCalendar);
                            // As with gallery picks, a camera photo is marked as not drawn.
                            intent.putExtra("isDraw", false);
                        }
                        Mpsaview.this.finish();
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                        return;
                    }
                    Toast.makeText(Mpsaview.this, getResources().getString(R.string.fotosec), Toast.LENGTH_SHORT).show();
                    return;

            }
        } else {
            switch (resultCode) {
                case RESULT_CANCELED:
                    switch (requestCode){
                        // The drawn image's path comes back in the "DrawImage" extra of the
                        // drawing screen's result intent, request code 11.
                        case 11:
                            if(data != null){
                                drawImagePath = data.getStringExtra("DrawImage");
                                ArrayList list = new ArrayList();
                                // The list always holds this one entry, even if the extra was
                                // missing, so the branch below is always taken.
                                list.add(drawImagePath);
                                if (list.size() > 0)
                                {
                                    Intent intent = new Intent(Mpsaview.this, Cropicad.class);
                                    intent.putExtra("nvp", list);
                                    // True tells Cropicad the path comes from the drawing screen.
                                    intent.putExtra("isDraw", true);

                                    if (intentExtras != null){
                                        intent.putExtra("id", noteId);
                                        intent.putExtra("bolum", sectionId);
                                        intent.putExtra("photo", photoName);
                                        intent.putExtra("notcal", noteCalendar);
                                    }

                                    Mpsaview.this.finish();
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                                    return;
                                }
                                Toast.makeText(Mpsaview.this, getResources().getString(R.string.fotosec), Toast.LENGTH_SHORT).show();

                            }
                            return;
                    }
                // Any other request code inside RESULT_CANCELED falls through to here and is
                // ignored.
                default:
                    return;
            }
        }
    }
    /**
     * Kept so that onDestroy can delete the drawing file.
     */
    String drawImagePath;

    /**
     * Kameradan ve cizimden kalan gecici dosyalari varsa siliyoruz.
     */
    @Override
    public void onDestroy() {
        // Deletes the capture file and the drawing file, if they still exist, when this activity
        // is destroyed.
        if(cameraFile != null){
            if (cameraFile.exists()){
                cameraFile.delete();
            }
        }
        if(drawImagePath != null){
            File imgFile = new  File(drawImagePath);
            if(imgFile.exists()){
                imgFile.delete();
            }
        }
        super.onDestroy();
    }

    /**
     * Kamera ve draw islemleri icin menu olusturuyoruz.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.camera_menu, menu);

        // Both items come from the camera_menu resource; a missing id would make these null.
        MenuItem camera_menu = menu.findItem(R.id.camera_menu);
        MenuItem draw_menu = menu.findItem(R.id.draw_menu);

        /*Kamera fotografini siklayinca hangi olayin gerceklesecegine dair
        if yapılar kullandık. */
        camera_menu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A result of 0 equals PackageManager.PERMISSION_GRANTED.
                boolean result = android.support.v4.content.ContextCompat.checkSelfPermission((Context) Mpsaview.this, Manifest.permission.CAMERA) == 0;
                if(result){
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Each tap makes a new path and replaces the previous one in cameraFile.
                    cameraFile = Mpsaview.createImageFile();
                    if (cameraFile == null) {
                        return false;
                    }
                    photoUri = FileProvider.getUriForFile(Mpsaview.this ,Mpsaview.this.getPackageName() + ".provider", cameraFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    Mpsaview.this.startActivityForResult(intent, captureRequestCode);
                }
                else{
                    // The answer arrives in onRequestPermissionsResult with code 50, which
                    // launches the camera on a grant.
                    android.support.v4.app.ActivityCompat.requestPermissions(Mpsaview.this, new String[] { Manifest.permission.CAMERA }, 50);
                }
                // Returning false leaves the click unconsumed, so the normal menu handling also
                // runs.
                return false;
            }
        });
        draw_menu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(Mpsaview.this, All_Drw_Maictivity.class);

                // The drawn image's path is returned through onActivityResult under request code
                // 11.
                Mpsaview.this.startActivityForResult(intent, 11);
                Mpsaview.this.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Android android cihaz dosyasini kullanarak kameradan anlık görüntü dosyaları oluşturma(hata kontrolu ile)
     */
    public static File createImageFile() {
        // The folder is DailyNotes inside the shared Pictures directory.
        File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DailyNotes");
        if (!photoDir.exists()) {
            if(!photoDir.mkdirs()){
                // Null tells callers the folder could not be created; both callers then skip the
                // capture.
                return null;
            }
        }

        // Names have one-second resolution, so two captures within the same second get the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = new File(photoDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        // Only the path is built; the camera app creates the file when it writes to it.
        return imageFile;
    }

    /**
     *
     * @param from First coloor
     * @param to  Second Color
     * @return  iki rengin yarisini kullanarak carpip
     * yeni bir sayi(rgb int)  dondurur.
     */
    private static int blendColors(int from, int to) {
        // A ratio of 0.5 gives an equal mix of the two colours.
        final float ratio = 0.5f;
        final float inverseRatio = 1f - ratio;
        final float r = Color.red(from) * ratio + Color.red(to) * inverseRatio;
        final float g = Color.green(from) * ratio + Color.green(to) * inverseRatio;
        final float b = Color.blue(from) * ratio + Color.blue(to) * inverseRatio;
        // Casting truncates each channel, and Color.rgb makes the result fully opaque whatever the
        // inputs' alpha.
        return Color.rgb((int) r, (int) g, (int) b);
    }

}
