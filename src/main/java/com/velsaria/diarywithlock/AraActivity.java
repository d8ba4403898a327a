/*
 * Lets the user pick a video from the gallery or record one with the camera, then forwards it to
 * DenemeTrimmer along with the launch extras. onCreate reads the "bolum", "tag" and "folderid"
 * extras and the pro status, derives a color theme from the saved "anarenk" preference, and wires
 * the three buttons. Both video buttons first require storage permission. The camera button also
 * needs camera permission, and once that is granted the capture resumes in
 * onRequestPermissionsResult. Results arrive in onActivityResult under request code 1, and the
 * activity finishes after forwarding a video or when a needed permission is refused.
 */
package com.velsaria.diarywithlock;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsaria.diarywithlock.database.ProRepository;

public class AraActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Averages each RGB channel of the two colors and returns an opaque color, dropping any alpha.
     * For the default accent #3E50B4 blended with #222222, the channels are (62+34)/2=48,
     * (80+34)/2=57 and (180+34)/2=107. With #FFFFFF they are 158, 167 and 217, because integer
     * division truncates 317/2 to 158.
     */
    private static int blendColors(int color1, int color2) {
        int r1 = color1 >> 16 & 0xFF;
        int g1 = color1 >> 8 & 0xFF;
        int b1 = color1 & 0xFF;
        int r2 = color2 >> 16 & 0xFF;
        int g2 = color2 >> 8 & 0xFF;
        int b2 = color2 & 0xFF;
        return Color.rgb((r1 + r2) / 2, (g1 + g2) / 2, (b1 + b2) / 2);
    }


    String proStatus;
    /**
     * Copied from the launch extras and left null when the intent lacks them. onActivityResult
     * uses section to choose how to forward the video.
     */
    String section;
    String tag;
    String folderId;
    Button backButton;
    ImageButton galleryButton;
    ImageButton cameraButton;

    ProRepository dataHelper;

    int accentColor;
    int darkTextColor;
    int lightTextColor;

    Intent launchIntent;

    LinearLayout backLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arasertivity);
        launchIntent = getIntent();
        if (launchIntent != null) {
            section = launchIntent.getStringExtra("bolum");
            tag = launchIntent.getStringExtra("tag");
            folderId = launchIntent.getStringExtra("folderid");
        }

        dataHelper = new ProRepository(this);
        proStatus = dataHelper.queryPro("ADMIN");

        // Falls back to #3E50B4 when no "anarenk" value is saved in the private preference file.
        accentColor = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE).getInt(
                "anarenk", Color.parseColor("#3E50B4"));
        darkTextColor = blendColors(accentColor, Color.parseColor("#222222"));
        lightTextColor = blendColors(accentColor, Color.parseColor("#FFFFFF"));

        galleryButton = (ImageButton) findViewById(R.id.galleryButton);
        cameraButton = (ImageButton) findViewById(R.id.cameraButton);
        backButton = (Button) findViewById(R.id.button6);
        backLayout = (LinearLayout) findViewById(R.id.backlinear);
        backLayout.setBackgroundColor(getResources().getColor(R.color.whiteGray));
        backButton.setBackgroundColor(darkTextColor);

        // Status and navigation bar colors can only be set from Lollipop on, so older devices skip
        // this step.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(darkTextColor);
            getWindow().setNavigationBarColor(accentColor);
        }

        // One tinted drawable instance becomes the background of both image buttons, so they share
        // its tint. SRC_ATOP keeps the drawable's shape and paints the accent color over it.
        Drawable drawable = getResources().getDrawable(R.drawable.background_button);
        drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        galleryButton.setBackgroundDrawable(drawable);

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ensureStoragePermission()) {
                    // permission not granted yet.
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setTypeAndNormalize("video/*");
                // Both buttons use request code 1, so onActivityResult handles picked and recorded
                // videos the same way.
                startActivityForResult(Intent.createChooser(intent,
                        getString(R.string.label_select_video)), 1);
            }
        });

        cameraButton.setBackgroundDrawable(drawable);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!ensureStoragePermission()) {
                    // permission not granted yet.
                    return;
                }

                // Camera access is checked only after storage is granted. When it is missing, the
                // request uses code 50 and the capture starts from onRequestPermissionsResult
                // instead of here.
                boolean cameraPermission = android.support.v4.app.ActivityCompat.checkSelfPermission((Context) AraActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                if (!cameraPermission) {
                    android.support.v4.app.ActivityCompat.requestPermissions(AraActivity.this, new String[]{Manifest.permission.CAMERA}, 50);
                }

                if (cameraPermission) {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // The pressed state shows the accent color and every other state shows the darker blend.
        // The empty state set must be added last, because the first matching state wins and it
        // matches everything.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentColor));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(darkTextColor));
        backButton.setBackgroundDrawable(stateListDrawable);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }
        });
    } //on created


    /**
     * Returns true only when write access to external storage is already granted. Otherwise it
     * starts a request with code 0 and returns false, so the tapped action does nothing until the
     * user taps again after granting.
     */
    public final boolean ensureStoragePermission() {
        int permission = android.support.v4.app.ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the storage request and 50 is the camera request; any other code is ignored.
        switch (requestCode) {
            case 0:    //Storage
                // A denial, or a result with no entries such as a dismissed dialog, closes the
                // screen with a toast. A grant does nothing further, so the user must tap a button
                // again.
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.izinnot), Toast.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                }
                break;
            case 50:    //Camera
                // Granting camera access starts the capture at once under request code 1, just as
                // a tap does when the permission is already present.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_camera_permission), Toast.LENGTH_SHORT).show();
                    finish();
                    overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                }


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results for code 1 are handled here; a cancelled pick or capture leaves
        // the screen open.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri selectedVideoUri = data.getData();
            if (selectedVideoUri != null) {
                Intent denemeTrimmerIntent = null;
                String section = this.section;
                String tag = this.tag;
                String folderId = this.folderId;
                String proStatus = this.proStatus;
                // The "notlar" section forwards only the path, section and pro status. "calendar"
                // also passes the tag, or the folder id when the tag is null or empty, but never
                // both. Any other section starts nothing, yet the activity still finishes below.
                if (section.equals("notlar")) {
                    denemeTrimmerIntent = new Intent(this, DenemeTrimmer.class);
                    denemeTrimmerIntent.putExtra("EXTRA_VIDEO_PATH",
                            life.knowledge4.videotrimmer.utils.FileUtils.getPath(this, selectedVideoUri));
                    denemeTrimmerIntent.putExtra("bolum", section);
                    denemeTrimmerIntent.putExtra("pro", proStatus);
                    startActivity(denemeTrimmerIntent);
                } else if (section.equals("calendar")) {
                    denemeTrimmerIntent = new Intent(this, DenemeTrimmer.class);
                    denemeTrimmerIntent.putExtra("EXTRA_VIDEO_PATH",
                            life.knowledge4.videotrimmer.utils.FileUtils.getPath(this, selectedVideoUri));
                    denemeTrimmerIntent.putExtra("bolum", section);
                    if (tag != null && !tag.isEmpty()) {
                        denemeTrimmerIntent.putExtra("tag", tag);
                    } else if (folderId != null && !folderId.isEmpty()) {
                        denemeTrimmerIntent.putExtra("folderid", folderId);
                    }
                    denemeTrimmerIntent.putExtra("pro", proStatus);
                    startActivity(denemeTrimmerIntent);
                }
                // Closing here means back navigation from the trimmer does not return to this
                // chooser.
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            } else {
                // A null URI keeps the screen open so the user can try another video.
                Toast.makeText(this, getResources().getString(R.string.toast_cannot_retrieve_selected_video), Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }
}
