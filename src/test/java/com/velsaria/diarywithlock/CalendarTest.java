/*
 * Robolectric tests that drive the calendar screen of the unlocked main activity and check what
 * reaches NoteDatabase. Each test gets a database from Flow.firstRunDone, seeds any notes it
 * needs, and only then calls Flow.unlock to get the main screen. The helpers find a date's cell in
 * the month grid, tap it to open the day's CalendarDayFragment, and count the note markers drawn
 * in a cell. From the day list, tests open the editor or viewer for each note kind: text, voice,
 * checklist, photo and video. Saved notes are read back with searchCalendarNotesByTag, using the
 * date string as the tag.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.velsaria.diarywithlock.fragallkepps.All_Cal_AddEditList;
import com.velsaria.diarywithlock.fragallkepps.All_Cal_AddEditVideo;
import com.velsaria.diarywithlock.fragallkepps.Cal_ViewNoteVideo;
import com.velsaria.diarywithlock.fragallkepps.All_Cal_AddEditNote_Photo_Song;
import com.velsaria.diarywithlock.fragallkepps.All_ViewNoteList;
import com.velsaria.diarywithlock.fragallkepps.All_ViewNotePhotoSong;
import com.velsaria.diarywithlock.fragallkepps.CalendarDayFragment;
import com.velsaria.diarywithlock.fragallkepps.CalendarNotesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The calendar page, a day's notes, the notes made for a day, the all-time list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarTest {
    /**
     * Formats dates the same way as the month grid's adapter items, so cell can match a date with
     * equals. Dates built with it are also the prefix of the "date 12:00:00" strings that notes
     * store. It uses the default locale, like the other date formatting in these tests.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Before
    public void setUp() {
        // Grants external storage read and write before every test, because several flows save
        // media under external storage.
        org.robolectric.Shadows.shadowOf((android.app.Application) Flow.app()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Pins the day to the 15th before applying the offset, so every offset used here stays inside
     * the month the grid shows. For example, day(-2) is the 13th and day(6) is the 21st.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 15);
        // add rather than set, so a large offset would carry into the next month instead of
        // failing.
        c.add(Calendar.DAY_OF_MONTH, offset);
        // The format must equal the grid adapter's item text for the same day, or cell never finds
        // it.
        return DAY.format(c.getTime());
    }

    /**
     * The month grid lives in the fragment in content_calendar, while day and all-time lists
     * replace content_frame, so the grid stays reachable after a day is opened.
     */
    private static GridView grid(Mannsciew main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_calendar).getView().findViewById(R.id.gridview);
    }

    /**
     * Scans adapter items from position 0 until one equals the date. There is no upper bound, so
     * the date has to be among the grid's items. The test that changes months calls this purely to
     * assert that the 1st of the new month is shown.
     */
    private static int cell(GridView grid, String date) {
        int pos = 0;
        while (!grid.getAdapter().getItem(pos).equals(date)) pos++;
        return pos;
    }

    /** The number of note markers the grid draws on a day. */
    private static int markers(Mannsciew main, String date) {
        GridView grid = grid(main);
        // Asks the adapter for a fresh cell view (no convertView) instead of reading a laid-out
        // child, so the count reflects the adapter's current data.
        View v = grid.getAdapter().getView(cell(grid, date), null, grid);
        // Each note on the day adds one child to the cell's GridLayout. Two notes on day(3) give
        // 2, and a day without notes gives 0.
        return ((GridLayout) v.findViewById(R.id.gridlayout)).getChildCount();
    }

    /** Taps the day in the month grid and returns the day's list fragment. */
    private static Fragment openDay(Mannsciew main, String date) {
        GridView grid = grid(main);
        int pos = cell(grid, date);
        // Clicks with the cell's child view and position so the grid's item click listener gets
        // the same arguments a real tap would give.
        grid.performItemClick(grid.getChildAt(pos), pos, 0);
        Flow.idle(1);
        Fragment day = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Fails early if the tap opened anything other than the day list.
        assertEquals(CalendarDayFragment.class, day.getClass());
        return day;
    }

    private static GridView list(Fragment f) {
        // Both the day list and the all-time list use listView1, so the same helper serves either
        // fragment.
        return f.getView().findViewById(R.id.listView1);
    }

    /** The cropper loads and crops on its own thread, then answers on the main one. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 100 ms each give the background work about a second, with Flow.idle
        // between sleeps to deliver its answer on the main thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            Flow.idle(1);
        }
    }

    private static void calendarNote(NoteDatabase db, String date, String title) {
        // The date string becomes a tag, and the note is inserted with that tag's id. This is the
        // link that searchCalendarNotesByTag(date) and the day's cell rely on.
        long tag = db.insertTag(new StringBox(date));
        // Fixes the time at noon and passes a no-op callback, because tests read the database
        // directly afterwards.
        db.insertCalendarNote(new Note(title, "Text", 0, " ", date + " 12:00:00", "", "", "", "", "", 0, 0), new long[]{tag}, r -> { });
    }

    @Test
    public void aTextNoteIsSavedToTheTappedDayThenViewedAndEdited() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        Mannsciew main = Flow.unlock();
        String date = day(0);
        Fragment day = openDay(main, date);
        // The button with id one on the day list starts the text note editor for that day.
        day.getView().findViewById(R.id.one).performClick();
        All_Cal_AddEditNote_Photo_Song editor = Flow.next(main, All_Cal_AddEditNote_Photo_Song.class);
        ((EditText) editor.findViewById(R.id.editText1)).setText("Picnic");
        ((EditText) editor.findViewById(R.id.noteEdit)).setText("By the lake");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        // The note is tagged with the tapped date, so exactly one calendar note is found under
        // that tag.
        assertEquals(1, db.searchCalendarNotesByTag(date).size());

        // Reopens the day so its list is rebuilt and includes the note just saved.
        day = openDay(main, date);
        list(day).performItemClick(null, 0, 0);
        All_ViewNotePhotoSong viewer = Flow.next(main, All_ViewNotePhotoSong.class);
        Flow.idle(1);
        viewer.findViewById(R.id.one_edit).performClick();
        editor = Flow.next(viewer, All_Cal_AddEditNote_Photo_Song.class);
        // Editing from the viewer must prefill the editor with the stored content, which is why
        // only the title is changed next.
        assertEquals("By the lake", ((EditText) editor.findViewById(R.id.noteEdit)).getText().toString());
        ((EditText) editor.findViewById(R.id.editText1)).setText("Picnic at noon");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Note saved = db.searchCalendarNotesByTag(date).get(0);
        assertEquals("Picnic at noon", saved.title);
        // The body typed before survives an edit that only changed the title.
        assertEquals("By the lake", saved.content);
    }

    @Test
    public void aRecordedVoiceNoteIsSavedToTheDayWithItsRecording() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        // Recording needs RECORD_AUDIO on top of the storage permissions granted in setUp.
        shadowOf((android.app.Application) Flow.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Flow.deviceStorage();
        Mannsciew main = Flow.unlock();
        String date = day(0);
        // Button four on the day list leads to the audio recorder rather than straight to an
        // editor.
        openDay(main, date).getView().findViewById(R.id.four).performClick();
        com.velsaria.diarywithlock.remidcreterlow.AuRecAct rec = Flow.next(main, com.velsaria.diarywithlock.remidcreterlow.AuRecAct.class);
        rec.findViewById(R.id.recording_button).performClick();
        rec.findViewById(R.id.stop_button).performClick();
        // Record, stop, save: after this sequence the recorder hands over to the note editor.
        rec.findViewById(R.id.save_button).performClick();
        All_Cal_AddEditNote_Photo_Song editor = Flow.next(rec, All_Cal_AddEditNote_Photo_Song.class);
        ((EditText) editor.findViewById(R.id.editText1)).setText("Birdsong");
        ((EditText) editor.findViewById(R.id.noteEdit)).setText("At dawn");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Note saved = db.searchCalendarNotesByTag(date).get(0);
        assertEquals("Birdsong", saved.title);
        // The recording's name reaches the editor as the "isim" extra and must be stored unchanged
        // in the note's sound field.
        assertEquals(editor.getIntent().getStringExtra("isim"), saved.sound);
    }

    @Test
    public void aChecklistIsSavedToTheDayAndOpensInTheChecklistViewer() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        Mannsciew main = Flow.unlock();
        // Uses day(5), unless it falls on today, and then uses day(6). For example, if today is
        // the 20th, day(5) is the 20th and the 21st is used. The date check below expects a noon
        // time for a day that is not today.
        String date = day(5).equals(DAY.format(new java.util.Date())) ? day(6) : day(5); // another day than today
        openDay(main, date).getView().findViewById(R.id.five).performClick();
        All_Cal_AddEditList editor = Flow.next(main, All_Cal_AddEditList.class);
        ((EditText) editor.findViewById(R.id.editText1)).setText("Groceries");
        ((EditText) editor.findViewById(R.id.item_name)).setText("Eggs");
        // image_ekle adds the typed item to the checklist. A checklist without an item is not the
        // case tested here.
        editor.findViewById(R.id.image_ekle).performClick();
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Note saved = db.searchCalendarNotesByTag(date).get(0);
        assertEquals("Groceries", saved.title);
        assertEquals(date + " 12:00:00", saved.date);
        // A saved checklist gets a nonzero colorCode.
        assertTrue(saved.colorCode != 0);

        list(openDay(main, date)).performItemClick(null, 0, 0);
        // A checklist row opens All_ViewNoteList rather than the photo and song viewer.
        Flow.next(main, All_ViewNoteList.class);
    }

    @Test
    public void daysWithNotesAreMarkedAndAllTimeListsEveryCalendarNote() {
        NoteDatabase db = Flow.firstRunDone();
        // Seeds three notes on two days before unlock, so the grid built on unlock already shows
        // them.
        calendarNote(db, day(-2), "Dentist");
        calendarNote(db, day(3), "Concert");
        calendarNote(db, day(3), "Dinner");
        Mannsciew main = Flow.unlock();
        assertEquals(1, markers(main, day(-2)));
        assertEquals(2, markers(main, day(3)));
        // day(0) has no notes here, so its cell draws no marker.
        assertEquals(0, markers(main, day(0)));

        // The alltime button on the calendar page swaps content_frame for the list of every
        // calendar note.
        main.getSupportFragmentManager().findFragmentById(R.id.content_calendar).getView().findViewById(R.id.alltime).performClick();
        Flow.idle(1);
        Fragment all = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(CalendarNotesFragment.class, all.getClass());
        // All three seeded notes are listed, regardless of which day each is on.
        assertEquals(3, list(all).getAdapter().getCount());
    }

    @Test
    public void aDayWithNoNotesShowsTheEmptyStateAndTheMonthChanges() {
        Flow.firstRunDone();
        Mannsciew main = Flow.unlock();
        Fragment day = openDay(main, day(0));
        TextView empty = day.getView().findViewById(R.id.textView1);
        // With no notes on the day, textView1 becomes visible and shows the hicnot string.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.hicnot), empty.getText().toString());

        View page = main.getSupportFragmentManager().findFragmentById(R.id.content_calendar).getView();
        TextView title = page.findViewById(R.id.title);
        Calendar next = Calendar.getInstance();
        // Moving to the 1st before adding a month gives the first day of the next month, so the
        // cell lookup below is done for a day that is in the next month's grid.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        page.findViewById(R.id.image_next).performClick();
        Flow.idle(1);
        assertEquals(android.text.format.DateFormat.format("MMMM yyyy", next).toString(), title.getText().toString());
        GridView grid = grid(main);
        // Throws through cell's unbounded scan if the grid did not switch to the next month.
        cell(grid, DAY.format(next.getTime()));
        // From the month shown after one next tap, two previous taps land one month before the
        // current one. For example, starting in May: June, then April.
        next.add(Calendar.MONTH, -2);
        page.findViewById(R.id.image_previous).performClick();
        page.findViewById(R.id.image_previous).performClick();
        Flow.idle(1);
        assertEquals(android.text.format.DateFormat.format("MMMM yyyy", next).toString(), title.getText().toString());
    }

    @Test
    public void plainNotesShowOnTheirDayOnlyWithTheShownotesSetting() {
        NoteDatabase db = Flow.firstRunDone();
        String date = day(2);
        // A plain note with no tag is placed on day(2) only through its date string, not through a
        // calendar tag.
        db.insertNote("Plain", "Body", 0, " ", date + " 09:30:00", "", "", "", "", "", 0, 0, r -> { });
        // commit rather than apply, so the setting is stored before Flow.unlock builds the grid.
        PreferenceManager.getDefaultSharedPreferences(Flow.app()).edit().putBoolean("shownotes", true).commit();
        Mannsciew main = Flow.unlock();
        assertEquals(1, markers(main, date));
        assertEquals(1, list(openDay(main, date)).getAdapter().getCount());

        PreferenceManager.getDefaultSharedPreferences(Flow.app()).edit().putBoolean("shownotes", false).commit();
        // The day list is rebuilt on reopening and reads the setting again, so with shownotes
        // false the plain note is left out without restarting the main screen.
        assertEquals(0, list(openDay(main, date)).getAdapter().getCount());
    }

    @Test
    public void aPhotoFromTheGalleryIsCroppedAndSavedToTheDay() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        // A small PNG in the cache dir serves as the image the gallery returns.
        File png = new File(Flow.app().getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Mannsciew main = Flow.unlock();
        String date = day(4);
        openDay(main, date).getView().findViewById(R.id.two).performClick();
        KapPic pick = Flow.next(main, KapPic.class);
        pick.findViewById(R.id.galleryButton).performClick();
        // The gallery tap starts an activity. Its intent is answered with RESULT_OK and the PNG's
        // file Uri, as a picker would.
        Intent gallery = shadowOf(pick).getNextStartedActivity();
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Waits for the cropper to load the image before next_fab can move on, and again after the
        // tap while it crops.
        settle();
        pick.findViewById(R.id.next_fab).performClick();
        settle();
        All_Cal_AddEditNote_Photo_Song editor = Flow.next(pick, All_Cal_AddEditNote_Photo_Song.class);
        ((EditText) editor.findViewById(R.id.noteEdit)).setText("Sunset");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Note saved = db.searchCalendarNotesByTag(date).get(0);
        // The photo field holds a file name relative to DailyNotes/Media on external storage, and
        // that file must exist after saving.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DailyNotes/Media/" + saved.photo).isFile());

        list(openDay(main, date)).performItemClick(null, 0, 0);
        // A photo note opens in the shared viewer with "eklemeturu" set to "photo".
        assertEquals("photo", Flow.next(main, All_ViewNotePhotoSong.class).getIntent().getStringExtra("eklemeturu"));
    }

    @Test
    public void aVideoNoteOfTheDayOpensInTheVideoViewerAndEditsInTheVideoEditor() {
        NoteDatabase db = Flow.firstRunDone();
        String date = day(-1);
        long tag = db.insertTag(new StringBox(date));
        // Puts "v1" in the note's video field, which makes the day list open the video viewer for
        // this note.
        db.insertCalendarNote(new Note("Clip", "Waves", 0, " ", date + " 12:00:00", "", "", "v1", "", "", 0, 0), new long[]{tag}, r -> { });
        Mannsciew main = Flow.unlock();
        list(openDay(main, date)).performItemClick(null, 0, 0);
        Cal_ViewNoteVideo viewer = Flow.next(main, Cal_ViewNoteVideo.class);
        Flow.idle(1);
        viewer.findViewById(R.id.one_edit).performClick();
        All_Cal_AddEditVideo editor = Flow.next(viewer, All_Cal_AddEditVideo.class);
        ((EditText) editor.findViewById(R.id.editText1)).setText("Clip of the sea");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Note saved = db.searchCalendarNotesByTag(date).get(0);
        assertEquals("Clip of the sea", saved.title);
        // Editing the title keeps the stored video value.
        assertEquals("v1", saved.video);
    }
}
