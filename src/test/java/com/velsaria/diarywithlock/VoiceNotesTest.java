/*
 * Covers voice notes under Robolectric with external storage reported as mounted. Permissions are
 * granted test by test, because one test needs the microphone refused. Recording or picking
 * happens in AuRecAct, started from the main screen, and its save opens AddEditSong_Create with
 * the file name in the isim extra; that name ends up in the ses column of tablenotes. Notes
 * inserted directly are opened from the list in Vienotsongg, whose player, seek bar and share are
 * driven through its views and fields, and are edited in AddEditSong. The recorder is kept as an
 * ActivityController so it can be paused and resumed to check its notification.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.velsaria.diarywithlock.remidcreterlow.AuRecAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** Voice notes, recorded or picked, saved, played, shared and edited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceNotesTest {
    private static final byte[] SOUND = "a short recording".getBytes();
    private NoteDatabase db;
    private File media;

    @Before
    public void setUp() {
        db = Flow.firstRunDone();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Recordings and picked files are expected under DailyNotes/Media on external storage.
        media = new File(Environment.getExternalStorageDirectory(), "DailyNotes/Media");
    }

    private void grant(String... permissions) {
        shadowOf((Application) Flow.app()).grantPermissions(permissions);
    }

    /** From the main screen's record button to the recorder, kept as a controller to pause it. */
    private ActivityController<AuRecAct> openRecorder() {
        Mannsciew main = Flow.unlock();
        main.findViewById(R.id.four1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AuRecAct.class.getName(), started.getComponent().getClassName());
        // The main screen's started intent is built as it is, so any extras it carries reach
        // AuRecAct.
        return Robolectric.buildActivity(AuRecAct.class, started).setup();
    }

    private Cursor row(String columns) {
        // columns is pasted straight into the SQL, and the helper asserts exactly one row before
        // moving onto it.
        Cursor c = db.database.rawQuery("select " + columns + " from tablenotes", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        return c;
    }

    @Test
    public void recordShowsTheNotificationAndSavesTheVoiceNote() {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AuRecAct> controller = openRecorder();
        AuRecAct rec = controller.get();
        // Save starts disabled, and it is pressed only after stop below.
        assertFalse(rec.findViewById(R.id.save_button).isEnabled());
        rec.findViewById(R.id.recording_button).performClick();
        NotificationManager nm = (NotificationManager) Flow.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // While recording, pausing the activity posts notification 777777, and resuming removes it
        // again.
        controller.pause();
        assertNotNull(shadowOf(nm).getNotification(777777));
        controller.resume();
        assertNull(shadowOf(nm).getNotification(777777));
        // The MediaRecorder is taken before stop so that its output path can still be read from
        // the shadow afterwards.
        MediaRecorder recorder = rec.recorder;
        rec.findViewById(R.id.stop_button).performClick();
        String output = shadowOf(recorder).getOutputPath();

        rec.findViewById(R.id.save_button).performClick();
        AddEditSong_Create create = Flow.next(rec, AddEditSong_Create.class);
        String name = create.getIntent().getStringExtra("isim");
        // The file recorded into lies in media and carries the name passed to AddEditSong_Create
        // in isim.
        assertEquals(new File(media, name).getPath(), output);
        ((EditText) create.findViewById(R.id.noteEdit)).setText("Shopping list, spoken");
        create.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        // Only the body was filled, and the saved title equals it, so a missing title is taken
        // from the body.
        Cursor c = row("title, ses");
        assertEquals("Shopping list, spoken", c.getString(0));
        assertEquals(name, c.getString(1));
        assertTrue(create.isFinishing());
    }

    @Test
    public void pickedAudioIsCopiedIntoMediaAndSaved() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuRecAct rec = openRecorder().get();
        rec.findViewById(R.id.buttongallery).performClick();
        Intent chooser = shadowOf(rec).getNextStartedActivity();
        // The gallery button asks for any audio type through a chooser.
        assertEquals("audio/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File picked = new File(Flow.app().getCacheDir(), "song.m4a");
        Files.write(picked.toPath(), SOUND);
        shadowOf(rec).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Flow.idle(1);

        AddEditSong_Create create = Flow.next(rec, AddEditSong_Create.class);
        String name = create.getIntent().getStringExtra("isim");
        // The picked file is copied into media under the new name, byte for byte.
        assertArrayEquals(SOUND, Files.readAllBytes(new File(media, name).toPath()));
        ((EditText) create.findViewById(R.id.editText1)).setText("Picked");
        ((EditText) create.findViewById(R.id.noteEdit)).setText("from the phone");
        create.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        assertEquals(name, row("ses").getString(0));
    }

    /** A voice note saved by the app's own insert, with its file in the media folder, opened from the list. */
    private Vienotsongg openSavedNote(String name) throws Exception {
        media.mkdirs();
        Files.write(new File(media, name).toPath(), SOUND);
        // The note names its file in the ses column, and the file is written into media before the
        // insert.
        db.insertNote("Memo", "call back", 0, " ", "2026-12-01 10:00:00", null, "", "", name, "", 0, 0, null);
        // Robolectric's player knows only media registered for the exact path; this registers a
        // length of 120000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(media, name).getPath()),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        Mannsciew main = Flow.unlock();
        GridView list = main.findViewById(R.id.listView1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Vienotsongg view = Flow.next(main, Vienotsongg.class);
        Flow.idle(1);
        return view;
    }

    @Test
    public void playSeekPauseAndShareTheVoice() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Vienotsongg view = openSavedNote("memo000001");
        assertEquals("Memo", view.titleView.getText().toString());
        // Button04 toggles playback, and with 120000 ms registered the end time reads 02:00.
        view.findViewById(R.id.Button04).performClick();
        assertTrue(view.player.isPlaying());
        assertEquals("02:00", view.stopTimeText.getText().toString());

        SeekBar seek = view.findViewById(R.id.seekBar1);
        // x is the middle of the track between the paddings, so the touch lands near 50 percent;
        // the test accepts anything from 40 to 60.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 2f;
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f, 0));
        view.findViewById(R.id.Button04).performClick();
        assertFalse(view.player.isPlaying());
        // The bar runs from 0 to 100 over 120000 ms, so each step is 1200 ms: for example,
        // progress 50 means position 60000.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seek.getProgress() > 40 && seek.getProgress() < 60);
        assertEquals(1200 * seek.getProgress(), view.player.getCurrentPosition());

        view.findViewById(R.id.one_share).performClick();
        Flow.idle(1);
        Intent chooser = shadowOf(view).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share sends the title, a blank line and the note as text, and attaches the voice
        // file as EXTRA_STREAM.
        assertEquals("Memo\n\ncall back", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached stream's path is read back and must hold the same bytes as the recording.
        assertArrayEquals(SOUND, Files.readAllBytes(new File(stream.getPath()).toPath()));
    }

    @Test
    public void editKeepsTheVoiceAndStoresTheNewText() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Vienotsongg view = openSavedNote("memo000002");
        view.findViewById(R.id.one_edit).performClick();
        AddEditSong edit = Flow.next(view, AddEditSong.class);
        assertEquals("call back", ((EditText) edit.findViewById(R.id.noteEdit)).getText().toString());
        ((EditText) edit.findViewById(R.id.noteEdit)).setText("called, done");
        edit.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Cursor c = row("note, ses");
        assertEquals("called, done", c.getString(0));
        // The edit stores the new text and keeps the same file name in ses.
        assertEquals("memo000002", c.getString(1));
    }

    @Test
    public void refusedMicrophoneClosesTheRecorder() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuRecAct rec = openRecorder().get();
        // Without RECORD_AUDIO, the recorder asks for that permission alone and has no
        // MediaRecorder yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(rec).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        assertNull(rec.recorder);
        // The refusal is delivered by hand, after which the recorder shows izinnot and finishes.
        rec.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Flow.app().getString(R.string.izinnot), ShadowToast.getTextOfLatestToast());
        assertTrue(rec.isFinishing());
    }

    @Test
    public void aVoiceNoteWithoutTextOrRecordingIsNotSaved() {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuRecAct rec = openRecorder().get();
        rec.findViewById(R.id.recording_button).performClick();
        rec.findViewById(R.id.stop_button).performClick();
        rec.findViewById(R.id.play_button).performClick();
        // Play right after stop shows the literal text Not Found rather than a string resource.
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());

        rec.findViewById(R.id.save_button).performClick();
        AddEditSong_Create create = Flow.next(rec, AddEditSong_Create.class);
        // With neither a title nor a body, save is refused with notyok, the screen stays open and
        // no row is written.
        create.findViewById(R.id.one_save).performClick();
        assertEquals(Flow.app().getString(R.string.notyok), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(0, db.database.rawQuery("select * from tablenotes", null).getCount());
    }
}
