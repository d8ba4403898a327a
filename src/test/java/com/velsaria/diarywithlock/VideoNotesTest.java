/*
 * Covers video notes under Robolectric, with external storage reported as mounted and storage and
 * camera permissions granted. A note reaches AddEditVideo by picking a file in AraActivity, which
 * hands its path to DenemeTrimmer. The trimmer's save copies the file into DailyNotes/Media under
 * the name left in the static DenemeTrimmer.isim, and that name is what the video column stores.
 * Other tests check that a cancelled trim, a cancelled capture or an empty pick store nothing. The
 * last test checks that a note inserted directly plays its file and keeps it through an edit.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Video notes, picked or recorded, handed through the trimmer, saved, viewed and edited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoNotesTest {
    /**
     * The copied file is compared with these bytes byte for byte, so any content will do.
     */
    private static final byte[] VIDEO = "a short video".getBytes();
    private NoteDatabase db;
    private File media;

    @Before
    public void setUp() {
        db = Flow.firstRunDone();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The tests look for copied media under DailyNotes/Media on external storage.
        media = new File(Environment.getExternalStorageDirectory(), "DailyNotes/Media");
        shadowOf((Application) Flow.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // isim is static and would carry over from an earlier test, so it is cleared here. The
        // cancel test needs the trimmer to set it again, because new File with a null child throws
        // NullPointerException.
        DenemeTrimmer.isim = null;
    }

    private AraActivity openPicker() {
        Mannsciew main = Flow.unlock();
        // three1 on the main screen opens the video picker.
        main.findViewById(R.id.three1).performClick();
        return Flow.next(main, AraActivity.class);
    }

    /** The gallery answers with a small real video file; the trimmer opens on it. */
    private DenemeTrimmer pickVideo() throws Exception {
        AraActivity picker = openPicker();
        picker.findViewById(R.id.galleryButton).performClick();
        // The gallery button starts a chooser that wraps an ACTION_PICK intent.
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(Flow.app().getCacheDir(), "clip.mp4");
        Files.write(picked.toPath(), VIDEO);
        // The reply carries a file URI; the picker then finishes and starts the trimmer with the
        // file's plain path in EXTRA_VIDEO_PATH.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(picker.isFinishing());
        DenemeTrimmer trimmer = Flow.next(picker, DenemeTrimmer.class);
        assertEquals(picked.getPath(), trimmer.getIntent().getStringExtra("EXTRA_VIDEO_PATH"));
        return trimmer;
    }

    /** The stand-in trimmer's buttons: 0 cancels, 1 saves. */
    private void clickTrimmerButton(DenemeTrimmer trimmer, int which) {
        // The button row is the last child of timeLine, and the button is chosen by its index in
        // that row.
        ViewGroup timeLine = trimmer.findViewById(R.id.timeLine);
        ((ViewGroup) timeLine.getChildAt(timeLine.getChildCount() - 1)).getChildAt(which).performClick();
    }

    @Test
    public void pickedVideoIsCopiedIntoMediaAndSaved() throws Exception {
        DenemeTrimmer trimmer = pickVideo();
        clickTrimmerButton(trimmer, 1);
        // Waits for the trimmer to finish, sleeping 50 ms and then running queued main-looper work
        // on each turn, for at most 100 turns, about five seconds.
        for (int i = 0; i < 100 && !trimmer.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AddEditVideo edit = Flow.next(trimmer, AddEditVideo.class);
        // The copy's name is read only after the save, when the trimmer has set it.
        String name = DenemeTrimmer.isim;
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(media, name).toPath()));
        ((EditText) edit.findViewById(R.id.editText1)).setText("Beach");
        ((EditText) edit.findViewById(R.id.noteEdit)).setText("first swim");
        edit.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Cursor c = db.database.rawQuery("select title, video from tablenotes", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Beach", c.getString(0));
        assertEquals(name, c.getString(1));
    }

    @Test
    public void cancelledTrimmingKeepsNothing() throws Exception {
        DenemeTrimmer trimmer = pickVideo();
        clickTrimmerButton(trimmer, 0);
        assertTrue(trimmer.isFinishing());
        // Cancelling finishes the trimmer without starting the editor, and no file exists under
        // the name it chose.
        assertNull(shadowOf(trimmer).getNextStartedActivity());
        assertFalse(new File(media, DenemeTrimmer.isim).exists());
        assertEquals(0, db.database.rawQuery("select * from tablenotes", null).getCount());
    }

    @Test
    public void nothingPickedOrRecordedLeavesThePickerOpen() {
        AraActivity picker = openPicker();
        picker.findViewById(R.id.cameraButton).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        shadowOf(picker).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // A cancelled capture keeps the picker open.
        assertFalse(picker.isFinishing());

        picker.findViewById(R.id.galleryButton).performClick();
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        // An OK reply with no data URI shows toast_cannot_retrieve_selected_video, keeps the
        // picker open and starts nothing.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals(Flow.app().getString(R.string.toast_cannot_retrieve_selected_video), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void viewPlaysTheVideoAndEditKeepsIt() throws Exception {
        // The file is placed in media first, and the note's video column is given its name.
        media.mkdirs();
        Files.write(new File(media, "clip000001").toPath(), VIDEO);
        db.insertNote("Beach", "first swim", 0, " ", "2026-12-01 10:00:00", null, "", "clip000001", "", "", 0, 0, null);
        Mannsciew main = Flow.unlock();
        GridView list = main.findViewById(R.id.listView1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Viewnotvide view = Flow.next(main, Viewnotvide.class);
        Flow.idle(1);

        view.findViewById(R.id.imageplay).performClick();
        Intent play = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The player intent points at the file in media by its path.
        assertEquals(new File(media, "clip000001").getPath(), play.getData().getPath());

        view.findViewById(R.id.one_edit).performClick();
        AddEditVideo edit = Flow.next(view, AddEditVideo.class);
        assertEquals("first swim", ((EditText) edit.findViewById(R.id.noteEdit)).getText().toString());
        ((EditText) edit.findViewById(R.id.noteEdit)).setText("second swim");
        edit.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Cursor c = db.database.rawQuery("select note, video from tablenotes", null);
        c.moveToFirst();
        assertEquals("second swim", c.getString(0));
        // The edit stores the new note text but keeps the same video name.
        assertEquals("clip000001", c.getString(1));
    }
}
