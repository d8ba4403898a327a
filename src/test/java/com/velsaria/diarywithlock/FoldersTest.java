/*
 * Drives the folder features through the app's own screens under Robolectric and checks the
 * results in the note database. Each test first seeds the first-run state with Flow.firstRunDone,
 * sometimes adds folders and notes straight through NoteDatabase, and then unlocks the app and
 * works its menus, dialogs, drawer and folder pages the way a user would. The helpers read rows
 * from the folder manager's ListView, query table_folder and tablenotes by name, and find folder
 * cards in the folders page's RecyclerView. The RecyclerView has children only after the `layout`
 * helper has measured the window.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.diarywithlock.alcreate.All_ViewNoist;
import com.velsaria.diarywithlock.fragallkepps.NoteFolderFragment;
import com.velsaria.diarywithlock.mencretemore.FoChan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Folders managed in FoChan, notes put into folders and folders browsed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FoldersTest {

    /**
     * Reaches the folder manager the way a user does: unlock, open Settings from the drawer, then
     * tap the "folderchange" preference.
     */
    private static FoChan openFolderManager() {
        Mannsciew main = Flow.unlock();
        // Discards the next started activity recorded for the main screen, so the Flow.next call
        // below reads the Settings start caused by the drawer tap.
        shadowOf(main).getNextStartedActivity();
        Flow.drawer(main, R.string.nav_item_setting);
        Setingmore settings = Flow.next(main, Setingmore.class);
        Preference folders = settings.findPreference("folderchange");
        // The preference is clicked by calling its listener directly, which is the effect a tap on
        // that row would have.
        folders.getOnPreferenceClickListener().onPreferenceClick(folders);
        FoChan manager = Flow.next(settings, FoChan.class);
        Flow.idle(1);
        return manager;
    }

    /**
     * Builds every row with getView(i, null, list) instead of reading the list's children, so rows
     * that are off screen or not yet laid out are counted too.
     */
    private static List<String> rows(FoChan manager) {
        ListView list = manager.findViewById(R.id.folderlistview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Textspn)).getText().toString());
        }
        return names;
    }

    /**
     * Returns a freshly built row view for the first folder with this exact name. Clicks on that
     * view reach whatever listeners the adapter set on it; a missing name throws AssertionError.
     */
    private static View row(FoChan manager, String name) {
        ListView list = manager.findViewById(R.id.folderlistview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.Textspn)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no folder row " + name);
    }

    /**
     * With no match the cursor has count 0 and moveToFirst fails, so callers must check getCount
     * before reading columns. If several folders share a name, the first row returned is used.
     */
    private static Cursor folder(NoteDatabase db, String name) {
        Cursor c = db.database.query("table_folder", null, "item_name=?", new String[]{name}, null, null, null);
        c.moveToFirst();
        return c;
    }

    private static long folderRow(NoteDatabase db, String name) {
        Cursor c = folder(db, name);
        // Returns -1 when no folder has the name. For example, after "Trips" is renamed to
        // "Journeys", folderRow(db, "Trips") is -1.
        return c.getCount() == 0 ? -1 : c.getLong(c.getColumnIndex("_id"));
    }

    @Test
    public void createRenameIconColourMoveToTopAndOrderFolders() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        FoChan manager = openFolderManager();
        // The baseline includes the default folders seeded by the first run, so later checks
        // compare counts instead of fixed totals.
        int before = rows(manager).size();

        shadowOf(manager).clickMenuItem(R.id.menu_add);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editText)).setText("Trips");
        GridView icons = add.findViewById(R.id.gridView1);
        // Picks the icon at grid position 4, which is expected to be stored as
        // R.drawable.book_filled.
        icons.performItemClick(null, 4, 4);
        GridView colours = add.findViewById(R.id.gridView_color);
        // Picks colour position 2, which is expected to be stored as entry 2 of
        // R.array.color_sections_500.
        colours.performItemClick(null, 2, 2);
        add.findViewById(R.id.button7).performClick();
        Flow.idle(1);
        Cursor trips = folder(db, "Trips");
        assertEquals(R.drawable.book_filled, trips.getInt(trips.getColumnIndex("fol_icon")));
        assertEquals(manager.getResources().getIntArray(R.array.color_sections_500)[2], trips.getInt(trips.getColumnIndex("fol_color")));
        assertEquals(before + 1, rows(manager).size());

        // Tapping a row opens the same dialog filled in for editing, and saving it renames the
        // folder in place instead of adding a new one.
        row(manager, "Trips").performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editText)).setText("Journeys");
        edit.findViewById(R.id.button7).performClick();
        Flow.idle(1);
        assertEquals(-1, folderRow(db, "Trips"));
        assertTrue(rows(manager).contains("Journeys"));

        // The fourth argument is the parent folder's _id; the folder manager then shows the parent
        // in Rome's path label.
        db.createFolder("Rome", R.drawable.star_icon, 0, (int) folderRow(db, "Journeys"), null);
        shadowOf(manager).clickMenuItem(R.id.menu_orderby);
        ListView orders = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Order option 2 is expected to sort the rows by name without regard to case.
        orders.performItemClick(null, 2, 2);
        Flow.idle(1);
        List<String> names = rows(manager);
        List<String> sorted = new ArrayList<>(names);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, names);
        assertTrue(((TextView) row(manager, "Rome").findViewById(R.id.text_folderpath)).getText().toString().endsWith(" /Journeys/"));

        row(manager, "Rome").performClick();
        // The home button in the edit dialog moves the folder to the top level, which shows as
        // fol_altid 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonhome).performClick();
        Flow.idle(1);
        Cursor rome = folder(db, "Rome");
        assertEquals(0, rome.getInt(rome.getColumnIndex("fol_altid")));
    }

    @Test
    public void emptyNameNoMatchAndDeletingAFolderWithNotesAndSubFolders() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        // Notes point at a folder through its fol_id string, while subfolders point at their
        // parent through the parent's _id, so both keys are read back from the database.
        db.createFolder("Work", R.drawable.book_filled, 0, 0, null);
        long work = folderRow(db, "Work");
        db.createFolder("Meetings", R.drawable.chat_filled, 0, (int) work, null);
        String workKey = folder(db, "Work").getString(folder(db, "Work").getColumnIndex("fol_id"));
        db.insertNoteInFolder("Plan", "steps", 0, "false", "2026-01-01 10:00:00", "2026-01-01 10:00:00", "", "", "", "", workKey, 0, 0, id -> { });
        FoChan manager = openFolderManager();
        int before = rows(manager).size();

        shadowOf(manager).clickMenuItem(R.id.menu_add);
        Dialog add = ShadowDialog.getLatestDialog();
        // Saving with the name left empty must show the R.string.bosolmaz toast and add nothing.
        add.findViewById(R.id.button7).performClick();
        assertEquals(manager.getString(R.string.bosolmaz), ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows(manager).size());
        // The rejected dialog stays open, so it is dismissed before the next dialog is looked up.
        add.dismiss();

        SearchView search = (SearchView) shadowOf(manager).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // A query that matches no folder must bring up the nonotlayout view; clearing the query
        // afterwards restores the full list.
        search.setQuery("zzz", false);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.nonotlayout).getVisibility());
        search.setQuery("", false);

        row(manager, "Work").findViewById(R.id.imageView4).performClick();
        Flow.idle(1);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation lists the two folders that will be removed: Work and its subfolder
        // Meetings.
        assertEquals(2, Flow.listIn(confirm.getWindow().getDecorView()).getAdapter().getCount());
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        assertEquals(-1, folderRow(db, "Work"));
        assertEquals(-1, folderRow(db, "Meetings"));
        assertEquals(before - 2, rows(manager).size());
        Cursor plan = db.database.query("tablenotes", null, "title=?", new String[]{"Plan"}, null, null, null);
        plan.moveToFirst();
        // The note in the deleted folder is kept, and its folderid column reads the text "null".
        assertEquals("null", plan.getString(plan.getColumnIndex("folderid")));
    }

    @Test
    public void aChecklistIsPutIntoAFolderFromItsViewer() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        db.createFolder("Shopping", R.drawable.shoping_filled, 0, 0, null);
        db.insertNote("Groceries", "", 1, "false", "2026-01-01 10:00:00", "2026-01-01 10:00:00", "", "", "", "", 0, 0, null);
        Mannsciew main = Flow.unlock();
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.ll_note).performClick();
        Flow.idle(1);
        Fragment notes = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        GridView grid = notes.getView().findViewById(R.id.listView1);
        // Tapping the first item in the notes grid opens the note viewer.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        All_ViewNoist viewer = Flow.next(main, All_ViewNoist.class);
        Flow.idle(1);

        viewer.findViewById(R.id.one_folder).performClick();
        Flow.idle(1);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView folders = Flow.listIn(picker.getWindow().getDecorView());
        int shopping = -1;
        // The picker's order is not fixed here, so the Shopping row is found by name.
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            View row = folders.getAdapter().getView(i, null, folders);
            if ("Shopping".equals(((TextView) row.findViewById(R.id.Textspn)).getText().toString())) shopping = i;
        }
        folders.performItemClick(null, shopping, shopping);
        Flow.idle(1);
        Cursor note = db.database.query("tablenotes", null, "title=?", new String[]{"Groceries"}, null, null, null);
        note.moveToFirst();
        assertEquals(folder(db, "Shopping").getString(folder(db, "Shopping").getColumnIndex("fol_id")), note.getString(note.getColumnIndex("folderid")));
        // Once the note is in a folder, the viewer shows its folder image.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.imagefolder).getVisibility());
    }

    @Test
    public void browseFromTheDrawerNestAFolderGoUpAndCreateNotesInsideTheFolder() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        db.createFolder("Home", R.drawable.book_filled, 0, 0, null);
        db.createFolder("Garden", R.drawable.plant_filled, 0, (int) folderRow(db, "Home"), null);
        String gardenKey = folder(db, "Garden").getString(folder(db, "Garden").getColumnIndex("fol_id"));
        String homeKey = folder(db, "Home").getString(folder(db, "Home").getColumnIndex("fol_id"));
        db.insertNoteInFolder("Roses", "water", 0, "false", "2026-01-01 10:00:00", "2026-01-01 10:00:00", "", "", "", "", homeKey, 0, 0, id -> { });
        Mannsciew main = Flow.unlock();
        shadowOf(main).getNextStartedActivity();
        Flow.drawer(main, R.string.nav_item_folder);
        ExpandableListView list = main.findViewById(R.id.drawerList);
        // Tapping the Folder entry expands drawer group 3, whose children are the folder names
        // searched below.
        assertTrue(list.isGroupExpanded(3));
        Flow.drawer(main, R.string.nav_item_notlarim);
        int home = -1;
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(3); i++) {
            View child = list.getExpandableListAdapter().getChildView(3, i, false, null, list);
            if (((TextView) child.findViewById(R.id.Textspn)).getText().toString().equals("Home")) home = i;
        }
        assertTrue(home >= 0);
        // Converts group 3's child index into a ListView position. The same value is passed as
        // both position and id to performItemClick.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, home));
        list.performItemClick(list.getAdapter().getView(flat, null, list), flat, flat);
        Flow.idle(1);
        NoteFolderFragment page = (NoteFolderFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView items = page.getView().findViewById(R.id.recyclerview);
        // The RecyclerView creates item views only after a measure and layout, and titles reads
        // only those laid-out children.
        layout(main);
        // Inside Home, the subfolder Garden comes before the note Roses.
        assertEquals(Arrays.asList("Garden", "Roses"), titles(items));

        Mannsciew.toolbar.getMenu().performIdentifierAction(R.id.menu_add, 0);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editText)).setText("Herbs");
        ((GridView) add.findViewById(R.id.gridView1)).performItemClick(null, 25, 25);
        add.findViewById(R.id.button7).performClick();
        Flow.idle(1);
        layout(main);
        // A folder created from the toolbar goes into the folder that is open, here Home, and is
        // listed first.
        assertEquals(Arrays.asList("Herbs", "Garden", "Roses"), titles(items));
        Cursor herbs = folder(db, "Herbs");
        assertEquals(folderRow(db, "Home"), herbs.getLong(herbs.getColumnIndex("fol_altid")));
        assertEquals(R.drawable.plant_filled, herbs.getInt(herbs.getColumnIndex("fol_icon")));

        click(items, "Garden");
        layout(main);
        assertEquals("/Home/Garden/", ((TextView) page.getView().findViewById(R.id.Textspn)).getText().toString());
        // Each of the five buttons must start an activity carrying the open folder's fol_id as the
        // "folderid" extra. Reading the start each time removes it, so it does not pile up.
        int[] buttons = {R.id.one1, R.id.two1, R.id.three1, R.id.four1, R.id.five1};
        for (int b : buttons) {
            page.getView().findViewById(b).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(gardenKey, started.getStringExtra("folderid"));
        }
        page.getView().findViewById(R.id.one1).performClick();
        com.velsaria.diarywithlock.fragallkepps.All_Cal_AddEditNote_Photo_Song editor =
                Flow.next(main, com.velsaria.diarywithlock.fragallkepps.All_Cal_AddEditNote_Photo_Song.class);
        ((EditText) editor.findViewById(R.id.editText1)).setText("Tulips");
        ((EditText) editor.findViewById(R.id.noteEdit)).setText("plant in autumn");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(2);
        Cursor tulips = db.database.query("tablenotes", null, "title=?", new String[]{"Tulips"}, null, null, null);
        assertTrue(tulips.moveToFirst());
        assertEquals(gardenKey, tulips.getString(tulips.getColumnIndex("folderid")));

        // Back goes up one level to Home. Its list is unchanged, because Tulips was saved in
        // Garden.
        main.onBackPressed();
        Flow.idle(1);
        layout(main);
        assertEquals(Arrays.asList("Herbs", "Garden", "Roses"), titles(items));
        assertEquals("/Home/", ((TextView) page.getView().findViewById(R.id.Textspn)).getText().toString());
    }

    @Test
    public void onTheFoldersPageThePathFollowsTheOpenedFoldersAndDeleteTakesTheSubFolders() throws Exception {
        NoteDatabase db = Flow.firstRunDone();
        db.createFolder("Garden", R.drawable.plant_filled, 0, 0, null);
        Mannsciew main = Flow.unlock();
        shadowOf(main).getNextStartedActivity();
        Flow.drawer(main, R.string.nav_item_folder);
        NoteFolderFragment page = (NoteFolderFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView items = page.getView().findViewById(R.id.recyclerview);
        TextView path = page.getView().findViewById(R.id.Textspn);
        layout(main);
        // Opens the empty Garden folder, so that the Bulbs folder created next becomes its child.
        click(items, "Garden");
        Mannsciew.toolbar.getMenu().performIdentifierAction(R.id.menu_add, 0);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editText)).setText("Bulbs");
        // Saves with no icon or colour picked; only a name is required.
        add.findViewById(R.id.button7).performClick();
        Flow.idle(1);
        layout(main);
        click(items, "Bulbs");
        assertEquals("/Garden/Bulbs/", path.getText().toString());
        // Each back press climbs one level: the first leaves "/Garden/", and the second returns to
        // the top list where the Garden card is found.
        main.onBackPressed();
        Flow.idle(1);
        assertEquals("/Garden/", path.getText().toString());
        main.onBackPressed();
        Flow.idle(1);
        layout(main);

        // A long press on a folder card opens an options menu, and the option whose text is
        // R.string.sil leads to the confirmation dialog.
        card(items, "Garden").performLongClick();
        Flow.pickOption(main.getString(R.string.sil));
        ListView listed = Flow.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(2, listed.getAdapter().getCount());
        Flow.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, folderRow(db, "Garden"));
        assertEquals(-1, folderRow(db, "Bulbs"));
    }

    private static void layout(Mannsciew main) {
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /**
     * Reads titles in on-screen order from the attached children only; items scrolled past the
     * 1280px window would not be listed. Folder items carry fold_title and note items carry
     * textitemnote.
     */
    private static List<String> titles(RecyclerView items) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            TextView t = v.findViewById(R.id.fold_title);
            if (t == null) t = v.findViewById(R.id.textitemnote);
            titles.add(t.getText().toString());
        }
        return titles;
    }

    private static void click(RecyclerView items, String title) {
        card(items, title).performClick();
        Flow.idle(1);
    }

    /**
     * Only items with a fold_title, meaning folders, can match. The click goes to their inner
     * fold_cardlayout view, and the error message lists the titles that were visible.
     */
    private static View card(RecyclerView items, String title) {
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            TextView t = v.findViewById(R.id.fold_title);
            if (t != null && t.getText().toString().equals(title)) {
                return v.findViewById(R.id.fold_cardlayout);
            }
        }
        throw new AssertionError("no item " + title + " in " + titles(items));
    }
}
