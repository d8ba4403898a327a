/*
 * Tests the main screen Mannsciew under Robolectric with native graphics. The tests cover the
 * drawer pages, counters and text import, the bottom bar and its one-time showcase hint, the
 * analysis tiles and warning row, search, sort and view modes, and the start page chosen in
 * Settings. Each test seeds notes through note() or insertNote, sets values in the app's named
 * preferences and opens the screen with Flow.unlock(). It then checks the fragment in
 * content_frame, the static Mannsciew.pager position or adapter counts, calling Flow.idle after
 * clicks whose results it reads next.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.velsaria.diarywithlock.analzforforfun.Mainactivityy;
import com.velsaria.diarywithlock.fragallkepps.ArchiveFragment;
import com.velsaria.diarywithlock.fragallkepps.NoteFolderFragment;
import com.velsaria.diarywithlock.fragallkepps.NoteListFragment;
import com.velsaria.diarywithlock.fragallkepps.NotesFragment;
import com.velsaria.diarywithlock.fragallkepps.NotesListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The main screen, its drawer, pages and lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    /**
     * The page showing is told apart by the class of the fragment in content_frame.
     */
    private static Fragment page(Mannsciew main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * This is the preferences file named by R.string.pref, where these tests read and write
     * username, firstdownload, lastbackup, olcut, gorunum and startpos.
     */
    private static SharedPreferences prefs() {
        return Flow.app().getSharedPreferences(Flow.app().getString(R.string.pref), 0);
    }

    /**
     * Only the title, text and the two "yyyy-MM-dd HH:mm:ss" timestamps vary; the other columns
     * get 0, "false", empty strings or null.
     */
    private static void note(NoteDatabase db, String title, String text, String created, String edited) {
        db.insertNote(title, text, 0, "false", created, edited, "", "", "", "", 0, 0, null);
    }

    /**
     * Builds the row at that flat position fresh from the adapter and reads its textView2 counter,
     * so the row need not be on screen.
     */
    private static String drawerCount(Mannsciew main, int position) {
        ExpandableListView list = main.findViewById(R.id.drawerList);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView2)).getText().toString();
    }

    /**
     * Inflates each row anew, with no recycled view, and returns the titles in adapter order.
     */
    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textitemnote)).getText().toString());
        }
        return titles;
    }

    @Test
    public void drawerOpensEachPageWithCountsProfileAndImport() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        note(db, "One", "first", "2026-01-01 10:00:00", "2026-01-01 10:00:00");
        prefs().edit().putString("username", "Ada").commit();
        Mannsciew main = Flow.unlock();
        // Drops the first queued start, so that later Flow.next checks read only the activities
        // the drawer clicks start.
        shadowOf(main).getNextStartedActivity();

        View header = main.findViewById(R.id.fragment_navigation_drawer);
        assertEquals("Ada", ((TextView) header.findViewById(R.id.textView1)).getText().toString());
        // With one note seeded, row 0 must count 1, and row 3 is expected to read 6.
        assertEquals("1", drawerCount(main, 0));
        assertEquals("6", drawerCount(main, 3));
        Flow.drawer(main, R.string.nav_item_archive);
        assertTrue(page(main) instanceof ArchiveFragment);
        Flow.drawer(main, R.string.nav_item_silinen);
        assertTrue(page(main) instanceof NoteListFragment);
        Flow.drawer(main, R.string.nav_item_folder);
        assertTrue(page(main) instanceof NoteFolderFragment);
        Flow.drawer(main, R.string.nav_item_notlarim);
        assertTrue(page(main) instanceof NotesListFragment);
        Flow.drawer(main, R.string.takvim);
        // The calendar entry is checked only through the static pager, which must be on page 0.
        assertEquals(0, Mannsciew.pager.getCurrentItem());
        Flow.drawer(main, R.string.nav_item_setting);
        Flow.next(main, Setingmore.class);

        Flow.drawer(main, R.string.nav_item_file);
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("text/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File txt = new File(Environment.getExternalStorageDirectory(), "Download/Groceries.txt");
        txt.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(txt)) {
            w.write("imported words");
        }
        // The result returns the file's Uri, and the screen is expected to start Sharnote with the
        // file's words as text and "Groceries", the name without .txt, as subject.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        Flow.idle(1);
        Intent share = shadowOf(main).getNextStartedActivity();
        while (share.getComponent() == null) share = shadowOf(main).getNextStartedActivity();
        assertEquals(Sharnote.class.getName(), share.getComponent().getClassName());
        assertEquals("imported words", share.getStringExtra(Intent.EXTRA_TEXT).trim());
        assertEquals("Groceries", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void bottomBarSwitchesPagesAndTheHintShowsOnce() throws Exception {
        Flow.firstRunDone();
        Mannsciew main = Flow.unlock();
        View hint = hint(main);
        assertTrue(hint != null);
        // Clicking the showcase view dismisses it, and after Flow.idle(1) no showcase view is left
        // on the decor view.
        hint.performClick();
        Flow.idle(1);
        assertNull(hint(main));
        main.findViewById(R.id.ll_analiz).performClick();
        // The bottom bar maps analysis to pager page 2, notes to page 1 and calendar to page 0.
        assertEquals(2, Mannsciew.pager.getCurrentItem());
        main.findViewById(R.id.ll_note).performClick();
        Flow.idle(1);
        assertEquals(1, Mannsciew.pager.getCurrentItem());
        assertTrue(page(main) instanceof NotesListFragment);
        main.findViewById(R.id.ll_cal).performClick();
        assertEquals(0, Mannsciew.pager.getCurrentItem());
        main.finish();
        // A new main screen after finish() shows no hint, so the dismissal lasts beyond this one
        // activity.
        assertNull(hint(Flow.unlock()));
    }

    /**
     * Checks only the direct children of the decor view, where the showcase view is attached, and
     * returns null when there is none.
     */
    private static View hint(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof uk.co.deanwild.materialshowcaseview.MaterialShowcaseView) return decor.getChildAt(i);
        }
        return null;
    }

    @Test
    public void leavingTheMainScreenBeforeTheAnalysisCountsArriveIsNoCrash() {
        Flow.firstRunDone();
        Splhactivi lock = Flow.lockScreen();
        ((EditText) lock.findViewById(R.id.password_field)).setText(Flow.PIN);
        // Takes the intent that the PIN would start, so the test can build the activity itself
        // with AsyncTasks held back.
        Intent main = shadowOf(lock).getNextStartedActivity();
        PausedExecutorService counting = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(counting);
        // While Mannsciew is set up, paused, stopped and destroyed, its AsyncTasks queue in the
        // paused executor; running them only afterwards delivers their results to a destroyed
        // screen, and that must not throw.
        Robolectric.buildActivity(Mannsciew.class, main).setup().pause().stop().destroy();
        counting.runAll();
        Flow.idle(2);
        Flow.inlineTasks();
    }

    @Test
    public void analysisCountsNotesWarnsOfMissingMediaBackupAndOpensTileLists() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        note(db, "Plain", "words", "2026-01-01 10:00:00", "2026-01-01 10:00:00");
        // The second note carries the image name "a.jpg" and the first has none.
        db.insertNote("Snap", "", 0, "false", "2026-01-02 10:00:00", "2026-01-02 10:00:00", "a.jpg", "", "", "", 0, 0, null);
        long now = new Date().getTime();
        // 10L * 86400000 ms puts firstdownload ten days back, and 3600000 ms puts lastbackup one
        // hour back.
        prefs().edit().putLong("firstdownload", now - 10L * 86400000).putLong("lastbackup", now - 3600000).commit();
        Mannsciew main = Flow.unlock();
        main.findViewById(R.id.ll_analiz).performClick();
        Flow.idle(1);

        RecyclerView tiles = main.findViewById(R.id.recycler_ekleme);
        // The analysis page has 9 tiles, and for the two notes the total reads "2 " followed by
        // the coknot string.
        assertEquals(9, tiles.getAdapter().getItemCount());
        assertEquals("2 " + main.getString(R.string.coknot),
                com.velsaria.diarywithlock.analzforforfun.OverviewFragment.totalCountView.getText().toString());
        // A table_notification row with notifi_id GdriveId must hold the uzun_file text in some
        // column; the column names go into the failure message to help diagnose a miss.
        Cursor warning = db.database.query("table_notification", null, "notifi_id=?", new String[]{"GdriveId"}, null, null, null);
        assertTrue(warning.moveToFirst());
        assertTrue(Arrays.asList(warning.getColumnNames()).toString(), rowHas(warning, main.getString(R.string.uzun_file)));

        // Tile 5 opens Mainactivityy, which is expected to list both notes.
        tiles.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.image_layout).performClick();
        Mainactivityy list = Flow.next(main, Mainactivityy.class);
        Flow.idle(1);
        RecyclerView notes = list.findViewById(R.id.recyclerview);
        assertEquals(2, notes.getAdapter().getItemCount());
    }

    /**
     * Returns true when any column of the current row, read as a string, equals text.
     */
    private static boolean rowHas(Cursor c, String text) {
        for (int i = 0; i < c.getColumnCount(); i++) {
            if (text.equals(c.getString(i))) return true;
        }
        return false;
    }

    @Test
    public void searchFindsNotesByTextEmptyListsAndNoMatchSayNothingFound() throws Exception {
        Flow.firstRunDone();
        Mannsciew main = Flow.unlock();
        main.findViewById(R.id.ll_note).performClick();
        Flow.idle(1);
        View notesPage = page(main).getView();
        // With no notes, the notes page shows its textView1 placeholder.
        assertEquals(View.VISIBLE, notesPage.findViewById(R.id.textView1).getVisibility());
        main.finish();

        // A separately opened NoteDatabase adds two notes after the first screen is finished, so
        // the next Flow.unlock() loads them.
        NoteDatabase db = new NoteDatabase(Flow.app());
        db.openDatabase();
        note(db, "Banana", "yellow fruit", "2026-01-02 10:00:00", "2026-01-02 10:00:00");
        note(db, "Apple", "red pie", "2026-01-03 10:00:00", "2026-01-03 10:00:00");
        main = Flow.unlock();
        main.findViewById(R.id.imagesearch).performClick();
        Flow.idle(1);
        assertTrue(page(main) instanceof NotesFragment);
        SearchView search = main.findViewById(R.id.searchView);
        // "pie" occurs only in Apple's "red pie", so one row remains; "zzz" matches nothing and
        // emptyText shows hicsonuc.
        search.setQuery("pie", false);
        Flow.idle(1);
        assertEquals(1, NotesFragment.adapter.getCount());
        search.setQuery("zzz", false);
        Flow.idle(1);
        assertEquals(0, NotesFragment.adapter.getCount());
        assertEquals(main.getString(R.string.hicsonuc), NotesFragment.emptyText.getText().toString());
    }

    @Test
    public void eachSortOrderAndViewModeReordersTheNotes() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        // The dates are arranged so that each ordering differs: Cherry was created 01 and edited
        // 03, Apple created 02 and edited 01, Banana created 03 and edited 02; the default order
        // Banana, Apple, Cherry is newest created first.
        note(db, "Cherry", "c", "2026-01-01 10:00:00", "2026-01-03 10:00:00");
        note(db, "Apple", "a", "2026-01-02 10:00:00", "2026-01-01 10:00:00");
        note(db, "Banana", "b", "2026-01-03 10:00:00", "2026-01-02 10:00:00");
        Mannsciew main = Flow.unlock();
        main.findViewById(R.id.ll_note).performClick();
        Flow.idle(1);
        GridView grid = page(main).getView().findViewById(R.id.listView1);
        assertEquals(Arrays.asList("Banana", "Apple", "Cherry"), titles(grid));

        // Each row gives the direction, the row in listpage1 and the expected titles: row 0
        // matches the creation date ascending, row 1 the edit date descending, and row 2 the title
        // in either direction.
        String[][] expected = {
                {"ASC", "0", "Cherry", "Apple", "Banana"},
                {"DESC", "1", "Cherry", "Banana", "Apple"},
                {"ASC", "2", "Apple", "Banana", "Cherry"},
                {"DESC", "2", "Cherry", "Banana", "Apple"}};
        for (String[] e : expected) {
            View sheet = openSortSheet(main);
            // The direction is clicked before the row, and it must be saved under "olcut" as ASC
            // or DESC.
            sheet.findViewById(e[0].equals("ASC") ? R.id.layout_asc : R.id.layout_desc).performClick();
            ListView sorts = sheet.findViewById(R.id.listpage1);
            sorts.performItemClick(null, Integer.parseInt(e[1]), 0);
            Flow.idle(1);
            assertEquals(e[0], prefs().getString("olcut", ""));
            assertEquals(Arrays.asList(e[2], e[3], e[4]), titles(grid));
        }
        ListView views = openSortSheet(main).findViewById(R.id.listpage2);
        // Row 2 of the view list saves gorunum 2 and leaves the grid with a single column.
        views.performItemClick(null, 2, 0);
        Flow.idle(1);
        assertEquals(2, prefs().getInt("gorunum", 0));
        assertEquals(1, grid.getNumColumns());
    }

    /**
     * Clicks the sort label, then measures and lays out the whole decor at 720x1280 px, which is
     * 360x640dp at xhdpi's factor of 2, so the sheet's views have a layout and can take clicks.
     */
    private static View openSortSheet(Mannsciew main) {
        page(main).getView().findViewById(R.id.textlisteduzen).performClick();
        Flow.idle(1);
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return decor;
    }

    @Test
    public void startScreenChosenInSettingsOpensOnTheNextStart() throws Exception {
        Flow.firstRunDone();
        Mannsciew main = Flow.unlock();
        shadowOf(main).getNextStartedActivity();
        Flow.drawer(main, R.string.nav_item_setting);
        Setingmore settings = Flow.next(main, Setingmore.class);
        Preference start = settings.findPreference("aclsekran");
        // Calls the aclsekran listener directly, then clicks the radio button in row 2 of the
        // dialog's list, which must save startpos 2.
        start.getOnPreferenceClickListener().onPreferenceClick(start);
        ListView choices = Flow.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        choices.getAdapter().getView(2, null, choices).findViewById(R.id.radioButton).performClick();
        assertEquals(2, prefs().getInt("startpos", 0));
        main.finish();

        main = Flow.unlock();
        // On the next start, startpos 2 is expected to put the pager on page 1 with
        // ArchiveFragment showing.
        assertEquals(1, Mannsciew.pager.getCurrentItem());
        assertTrue(page(main) instanceof ArchiveFragment);
    }
}
