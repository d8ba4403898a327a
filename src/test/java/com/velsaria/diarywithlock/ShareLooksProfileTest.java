/*
 * Drives the app's activities under Robolectric with native graphics and checks what they store.
 * The tests cover notes created from text, images, video and audio shared by other apps, the theme
 * colour, font and hashtag colour settings, a camera wallpaper, profile pictures, and the intents
 * fired for feedback, rating and sharing. Each test starts from the database returned by
 * Flow.firstRunDone and the storage prepared in setUp. It clicks through the screens, using
 * Flow.next to obtain the activity started from the previous one. It then checks tablenotes rows,
 * SharedPreferences values or files under DailyNotes on external storage. Helpers write small JPEG
 * files, resolve ACTION_SEND the way the system would, and tap settings rows.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.velsaria.diarywithlock.alcreate.All_Notack;
import com.velsaria.diarywithlock.calafcretemore.All_ColrPickViw;
import com.velsaria.diarywithlock.calafcretemore.ColorPickDialog;
import com.velsaria.diarywithlock.mencretemore.FonSet;
import com.velsaria.diarywithlock.remidcreterlow.AuRecAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Content shared into the app, appearance, the profile, feedback, rating and sharing the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareLooksProfileTest {
    private NoteDatabase db;
    private Context app;
    /**
     * The folder where saved attachments land; tests check that the file name stored in a note's
     * column exists here.
     */
    private final File media = new File(Environment.getExternalStorageDirectory(), "DailyNotes/Media");

    @Before
    public void setUp() throws Exception {
        db = Flow.firstRunDone();
        Flow.deviceStorage();
        app = Flow.app();
        // croppedBitmap is static, so clearing it stops a bitmap from an earlier test from
        // reaching later ones; cancelledCropOfASharedImageOpensNoNote expects it to stay null.
        Kappicshre.croppedBitmap = null;
        // Granted up front so the code paths that need the camera, storage or microphone go ahead
        // without a permission request.
        shadowOf((Application) app).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO");
    }

    /**
     * Writes a 200x150 bitmap filled with one colour as a quality-90 JPEG into the app's external
     * Downloads folder; mkdirs creates that folder when it does not exist yet.
     */
    private File file(String name, int color) throws Exception {
        File f = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Another app shares with ACTION_SEND; the system starts the activity the manifest names for it. */
    private <T extends Activity> T share(Class<T> target, String type, Intent extras) {
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtras(extras);
        // Resolution goes through the manifest's intent filters, so the assertion fails if this
        // MIME type is routed to a different activity.
        ResolveInfo handler = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(target.getName(), handler.activityInfo.name);
        // The same intent, made explicit with setClassName, is used to build and set up the target
        // directly.
        return Robolectric.buildActivity(target, send.setClassName(app, target.getName())).setup().get();
    }

    /**
     * The cursor comes back on its first row; with no rows, moveToFirst leaves it unpositioned and
     * getCount is 0, which sharedSubjectAloneFillsTheTitleButSavesNoEmptyNote relies on.
     */
    private Cursor notes() {
        Cursor c = db.database.rawQuery("select title, note, photo from tablenotes", null);
        c.moveToFirst();
        return c;
    }

    @Test
    public void sharedTextIsSavedAsANote() {
        Sharnote note = share(Sharnote.class, "text/plain", new Intent()
                .putExtra(Intent.EXTRA_SUBJECT, "Recipe").putExtra(Intent.EXTRA_TEXT, "Flour, eggs, milk"));
        note.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Cursor c = notes();
        assertEquals(1, c.getCount());
        assertEquals("Recipe", c.getString(0));
        assertEquals("Flour, eggs, milk", c.getString(1));
    }

    @Test
    public void sharedSubjectAloneFillsTheTitleButSavesNoEmptyNote() {
        Sharnote note = share(Sharnote.class, "text/plain", new Intent().putExtra(Intent.EXTRA_SUBJECT, "Only a subject"));
        assertEquals("Only a subject", ((EditText) note.findViewById(R.id.editText1)).getText().toString());
        note.findViewById(R.id.one_save).performClick();
        // With a title but no body, saving shows the notyok toast, writes no row and keeps the
        // activity open.
        assertEquals(note.getString(R.string.notyok), ShadowToast.getTextOfLatestToast());
        assertEquals(0, notes().getCount());
        assertFalse(note.isFinishing());
    }

    @Test
    public void sharedImageIsCroppedAndSavedWithTheNote() throws Exception {
        Kappicshre crop = share(Kappicshre.class, "image/jpeg",
                new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file("shared.jpg", Color.RED))));
        // The first toast reports whether the shared image loaded: resimbasarili on success,
        // resimhatali for unreadable data.
        Flow.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(crop.getString(R.string.resimbasarili), ShadowToast.getTextOfLatestToast());
        crop.findViewById(R.id.Button_crop).performClick();
        Flow.until(crop::isFinishing);
        Sharnote note = Flow.next(crop, Sharnote.class);
        ((EditText) note.findViewById(R.id.noteEdit)).setText("Sunset");
        note.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Cursor c = notes();
        assertEquals("Sunset", c.getString(1));
        // The photo column holds a file name relative to the media folder, not a full path.
        assertTrue(new File(media, c.getString(2)).isFile());
    }

    @Test
    public void unreadableImageIsReportedAndNothingIsCropped() throws Exception {
        File broken = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "broken.jpg");
        broken.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Bytes that are not an image make loading fail, and a later crop attempt shows
            // resimkirpmaproblem and leaves the activity open.
            out.write("not an image".getBytes());
        }
        Kappicshre crop = share(Kappicshre.class, "image/jpeg", new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(broken)));
        Flow.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(crop.getString(R.string.resimhatali), ShadowToast.getTextOfLatestToast());
        crop.findViewById(R.id.Button_crop).performClick();
        Flow.until(() -> crop.getString(R.string.resimkirpmaproblem).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(crop.isFinishing());
    }

    @Test
    public void cancelledCropOfASharedImageOpensNoNote() throws Exception {
        Kappicshre crop = share(Kappicshre.class, "image/png",
                new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file("shared.jpg", Color.RED))));
        Flow.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // Backing out finishes the crop screen without starting Sharnote; getNextStartedActivity
        // may be null when nothing was started.
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertTrue(next == null || !next.getComponent().getClassName().equals(Sharnote.class.getName()));
        assertEquals(null, Kappicshre.croppedBitmap);
    }

    @Test
    public void sharedVideoGoesThroughTheTrimmerToTheVideoEditor() throws Exception {
        File video = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 4096 zero bytes: only the length is checked, and the copy under media must have
            // exactly this size.
            out.write(new byte[4096]);
        }
        DenemeTrimmer trimmer = share(DenemeTrimmer.class, "video/mp4", new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video)));
        // The clicked button is the second child of the third child of the timeline layout; it
        // finishes the trimmer and leaves the saved name in the static isim.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) trimmer.findViewById(R.id.timeLine)).getChildAt(2);
        buttons.getChildAt(1).performClick();
        Flow.until(trimmer::isFinishing);
        String name = DenemeTrimmer.isim;
        assertEquals(4096, new File(media, name).length());
        AddEditVideo editor = Flow.next(trimmer, AddEditVideo.class);
        ((EditText) editor.findViewById(R.id.noteEdit)).setText("Concert");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Cursor c = db.database.rawQuery("select note, video from tablenotes", null);
        c.moveToFirst();
        assertEquals("Concert", c.getString(0));
        assertEquals(name, c.getString(1));
    }

    @Test
    public void sharedAudioGoesToTheVoiceNoteEditor() throws Exception {
        File audio = new File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "memo.m4a");
        audio.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[2048]);
        }
        AuRecAct recorder = share(AuRecAct.class, "audio/mp4", new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(audio)));
        Flow.idle(1);
        AddEditSong_Create song = Flow.next(recorder, AddEditSong_Create.class);
        // The recorder hands over to AddEditSong_Create with the copied file's name in the "isim"
        // extra, and the copy must keep all 2048 bytes.
        String name = song.getIntent().getStringExtra("isim");
        assertEquals(2048, new File(media, name).length());
        ((EditText) song.findViewById(R.id.noteEdit)).setText("Voice memo");
        song.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Cursor c = db.database.rawQuery("select note, ses from tablenotes", null);
        c.moveToFirst();
        assertEquals("Voice memo", c.getString(0));
        assertEquals(name, c.getString(1));
    }

    /** Clicks a preference of the settings list as the user taps its row. */
    private static void tap(Setingmore settings, String key) {
        ListView list = settings.getListView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are matched by identity against the Preference object, and the click is sent
            // with a null view at that position.
            if (rows.getItem(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, rows.getItemId(i));
                return;
            }
        }
        // Reached only when no row holds the preference, so a renamed key fails here with the key
        // in the message.
        fail("no preference " + key);
    }

    /**
     * The app's own preferences file, named by R.string.pref; it is separate from the default
     * shared preferences that hold notbaclist, check_specify, linkcolor and backcolor.
     */
    private SharedPreferences appPrefs() {
        return app.getSharedPreferences(app.getString(R.string.pref), Context.MODE_PRIVATE);
    }

    @Test
    public void themeColourFromTheColourWheelIsKeptAndApplied() {
        Setingmore settings = Flow.settings(Flow.unlock());
        tap(settings, "tema");
        Hnstakk theme = Flow.next(settings, Hnstakk.class);
        theme.findViewById(R.id.buttonother).performClick();
        Flow.idle(1);
        ColorPickDialog picker = (ColorPickDialog) theme.getSupportFragmentManager().findFragmentByTag("caladbolg");
        View wheel = find(picker.getDialog().getWindow().getDecorView(), All_ColrPickViw.class);
        long t = SystemClock.uptimeMillis();
        // A single touch at 5/8 of the width and half the height picks the colour; the assertion
        // below expects a hue of 180 within 2 degrees.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() * 5 / 8f, wheel.getHeight() / 2f, 0));
        ((android.support.v7.app.AlertDialog) picker.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        theme.findViewById(R.id.button2).performClick();

        int colour = appPrefs().getInt("anarenk", 0);
        float[] hsv = new float[3];
        Color.colorToHSV(colour, hsv);
        assertEquals(180, hsv[0], 2);
        // The chosen colour is also added, as a decimal string, to the "colorpick" set in the
        // "ColorPick" preferences.
        assertTrue(app.getSharedPreferences("ColorPick", 0).getStringSet("colorpick", null).contains(String.valueOf(colour)));
        Flow.next(theme, Mannsciew.class);
    }

    /**
     * Depth-first search that returns the first view of the given type in child order, or null
     * when none matches.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void fontSizeAndTextColourAreSaved() {
        Setingmore settings = Flow.settings(Flow.unlock());
        tap(settings, "font");
        FonSet font = Flow.next(settings, FonSet.class);
        ListView fonts = font.findViewById(R.id.listView1);
        // Item 12 of the font list is the one that saves "other/Feathergraphy2.ttf".
        fonts.performItemClick(null, 12, 12);
        ((SeekBar) font.findViewById(R.id.seekBar1)).setProgress(25);
        font.findViewById(R.id.btntextcolor).performClick();
        GridView colours = ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
        // Grid item 0 maps to the first entry of color_sections_900, which the textcolor assertion
        // compares against.
        colours.performItemClick(null, 0, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        font.findViewById(R.id.Button01).performClick();

        assertEquals("other/Feathergraphy2.ttf", appPrefs().getString("font", ""));
        assertEquals(25, appPrefs().getInt("size", 0));
        assertEquals(app.getResources().getIntArray(R.array.color_sections_900)[0], appPrefs().getInt("textcolor", 0));
        Flow.next(font, Mannsciew.class);
    }

    @Test
    public void wallpaperFromTheCameraBecomesTheNoteBackground() throws Exception {
        Mannsciew main = Flow.unlock();
        Setingmore settings = Flow.settings(main);
        tap(settings, "notbaclist");
        android.app.AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the list preference stores "Wallpaper" under notbaclist in the default
        // preferences.
        choice.getListView().performItemClick(null, 1, 1);
        // The list preference closes its dialog from its window's run queue, which the host never runs.
        choice.dismiss();
        Flow.idle(1);
        assertEquals("Wallpaper", PreferenceManager.getDefaultSharedPreferences(app).getString("notbaclist", ""));
        tap(settings, "backwal");
        All_Notack wallpapers = Flow.next(settings, All_Notack.class);
        shadowOf(wallpapers).clickMenuItem(R.id.menu_custom);
        WallPic add = Flow.next(wallpapers, WallPic.class);
        add.findViewById(R.id.Button_load).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(add).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GREEN);
        shot.compress(Bitmap.CompressFormat.JPEG, 90, app.getContentResolver().openOutputStream(output));
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        Flow.until(() -> ShadowToast.getTextOfLatestToast() != null);
        add.findViewById(R.id.Button_crop).performClick();
        Flow.until(add::isFinishing);

        // notbackwall holds only the file name, resolved under DailyNotes/Wallpaper.
        String name = appPrefs().getString("notbackwall", "");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DailyNotes/Wallpaper/" + name).isFile());
        tap(settings, "backwal");
        All_Notack again = Flow.next(settings, All_Notack.class);
        Flow.idle(1);
        RecyclerView grid = again.findViewById(R.id.wp_recyclerView);
        // Exactly one wallpaper, the one just added, is listed; tapping it and confirming shows
        // the basarili toast.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        assertEquals(app.getString(R.string.basarili), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.one1).performClick();
        AddEditNotes editor = Flow.next(main, AddEditNotes.class);
        // A new note editor then paints its frame with a bitmap background instead of a plain
        // colour.
        assertTrue(editor.findViewById(R.id.viewnoteframe).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void hashtagColoursAreChosenInSettings() {
        Setingmore settings = Flow.settings(Flow.unlock());
        // backcolor stays disabled until check_specify is switched on.
        assertFalse(settings.findPreference("backcolor").isEnabled());
        tap(settings, "check_specify");
        assertTrue(settings.findPreference("backcolor").isEnabled());
        tap(settings, "linkcolor");
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
        tap(settings, "backcolor");
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1)).performItemClick(null, 2, 2);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        int section = app.getResources().getIntArray(R.array.color_sections_500)[2];
        assertTrue(prefs.getBoolean("check_specify", false));
        assertEquals(section, prefs.getInt("linkcolor", 0));
        // backcolor is the chosen section colour blended halfway with white per channel using
        // integer division, e.g. a channel of 100 becomes (100+255)/2 = 177.
        assertEquals(Color.rgb((Color.red(section) + 255) / 2, (Color.green(section) + 255) / 2, (Color.blue(section) + 255) / 2),
                prefs.getInt("backcolor", 0));
    }

    @Test
    public void profileNameAvatarAndCoverShowInTheDrawerAndOnTheLockScreen() throws Exception {
        Setingmore settings = Flow.settings(Flow.unlock());
        tap(settings, "user");
        Progipictre profile = Flow.next(settings, Progipictre.class);
        // The same load-and-crop sequence runs for the avatar and then the cover; resetting the
        // toasts lets the wait below see this round's toast and not the previous one.
        for (int picture : new int[]{R.id.profil_icon, R.id.cover_photo}) {
            profile.findViewById(picture).performClick();
            profile.findViewById(R.id.Button_load).performClick();
            Intent gallery = shadowOf(profile).getNextStartedActivity();
            ShadowToast.reset();
            shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file("me.jpg", Color.MAGENTA))));
            Flow.until(() -> ShadowToast.getTextOfLatestToast() != null);
            profile.findViewById(R.id.Button_crop).performClick();
            // The profile layout becomes visible again once the crop is done, which marks the end
            // of each round.
            Flow.until(() -> profile.findViewById(R.id.profillayout).getVisibility() == View.VISIBLE);
        }
        ((EditText) profile.findViewById(R.id.editText2)).setText("Ada");
        // Saving writes user_photo and user_cover into DailyNotes/Profile and stores the typed
        // name.
        profile.findViewById(R.id.button8).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "DailyNotes/Profile");
        assertTrue(new File(folder, "user_photo").isFile());
        assertTrue(new File(folder, "user_cover").isFile());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A fresh lock screen from the launch intent shows circlerimage and hides profil_icon once
        // a profile photo exists.
        Splhactivi lock = Robolectric.buildActivity(Splhactivi.class, launch).setup().get();
        Flow.idle(4);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.circlerimage).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.profil_icon).getVisibility());
        Mannsciew main = Flow.unlock();
        View drawer = main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        assertEquals("Ada", ((android.widget.TextView) drawer.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void feedbackRatingAndSharingTheAppLeaveForMailStoreAndShare() {
        Setingmore settings = Flow.settings(Flow.unlock());
        tap(settings, "geridonus");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 of the feedback list starts a chooser whose EXTRA_INTENT is an ACTION_SEND
        // addressed to R.string.mail.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(R.string.mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        tap(settings, "oyver");
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(settings).getNextStartedActivity().getData());

        tap(settings, "paylass");
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must end with the details link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }
}
