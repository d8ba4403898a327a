/*
 * Robolectric tests of checklists, which are notes whose items live in item_table and are linked
 * to the note by a shared list id. openSeeded inserts three items and a "Shopping" note that share
 * the LIST id, then opens the note from the main screen's grid in All_ViewNoist. Tests drive the
 * viewer through its buttons and RecyclerView touches, or drive the CALL_AddEditList editor. They
 * check results with raw SQL through column, which reads the first column of each row of a query.
 * The @Before step gives every test a fresh database from Flow.firstRunDone. Any notes a test
 * needs are inserted before Flow.unlock.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.velsaria.diarywithlock.alcreate.All_ViewNoist;
import com.velsaria.diarywithlock.alcreate.CALL_AddEditList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Checklists, created from the notes list of the main screen and viewed from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChecklistsTest {
    /**
     * Serves both as the items' list id (the third insertItem argument) and as the note's third
     * value. The create test shows the note's renk column equals the item_obid of its items.
     */
    private static final int LIST = 10203040;
    private NoteDatabase db;

    @Before
    public void setUp() {
        db = Flow.firstRunDone();
    }

    /**
     * Returns the first column of every row as a string, in query order. An empty result gives an
     * empty list, and the cursor is closed before returning.
     */
    private List<String> column(String sql, String... args) {
        List<String> out = new ArrayList<>();
        Cursor c = db.database.rawQuery(sql, args);
        while (c.moveToNext()) out.add(c.getString(0));
        c.close();
        return out;
    }

    private void add(CALL_AddEditList editor, String item) {
        ((EditText) editor.findViewById(R.id.item_name)).setText(item);
        // Tapping image_ekle adds whatever is in item_name. An empty string produces the hizyazi
        // toast instead.
        editor.findViewById(R.id.image_ekle).performClick();
    }

    /** A checklist Milk, Eggs, Bread (Eggs ticked), opened from the notes list. */
    private All_ViewNoist openSeeded() {
        return openSeeded(" ");
    }

    /** The same checklist under the given lock (a single space for none). */
    private All_ViewNoist openSeeded(String lock) {
        // Item select flags 0, 1, 0: only Eggs starts ticked.
        db.insertItem("Milk", 0, LIST);
        db.insertItem("Eggs", 1, LIST);
        db.insertItem("Bread", 0, LIST);
        // The sixth value is null and no callback is passed. The lock argument is " " for an
        // unlocked note.
        db.insertNote("Shopping", "", LIST, lock, "2024-05-01 10:00:00", null, "", "", "", "", 0, 0, null);
        Mannsciew main = Flow.unlock();
        GridView grid = main.findViewById(R.id.listView1);
        // The seeded checklist is the only note, so it is at position 0 of the main screen's grid.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        All_ViewNoist viewer = Flow.next(main, All_ViewNoist.class);
        Flow.idle(1);
        return viewer;
    }

    private List<String> shown(All_ViewNoist viewer) {
        RecyclerView rv = viewer.findViewById(R.id.listView1);
        Flow.idle(1);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Drops the first three characters of each row's text to leave the item name. Only
            // rows currently laid out are read.
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.item_name)).getText().toString().substring(3));
        }
        return out;
    }

    /** A tap on a row of the list, or a long press when held. */
    private void touch(RecyclerView rv, int row, boolean held) {
        View child = rv.getChildAt(row);
        // Aims at the row's centre in RecyclerView coordinates, which is what dispatchTouchEvent
        // on the RecyclerView expects.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling between down and up lets the pending long press fire, so the same gesture becomes
        // a long press instead of a tap.
        if (held) Flow.idle(1);
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Flow.idle(1);
    }

    @Test
    public void createAddEditDeleteReorderAndSave() {
        // An item of another list id, which must not show up among the new checklist's items.
        db.insertItem("An item of an earlier list", 0, 1);
        Mannsciew main = Flow.unlock();
        main.findViewById(R.id.five1).performClick();
        // Builds the editor with an ActivityController so the test can later cycle its lifecycle.
        ActivityController<CALL_AddEditList> screen = Robolectric.buildActivity(CALL_AddEditList.class,
                shadowOf(main).getNextStartedActivity()).setup();
        CALL_AddEditList editor = screen.get();
        add(editor, "");
        assertEquals(editor.getString(R.string.hizyazi), ShadowToast.getTextOfLatestToast());
        for (String item : new String[]{"Milk", "Eggs", "Bread", "Tea"}) add(editor, item);

        DragSortListView list = editor.findViewById(R.id.list);
        // Tapping row 1 (Eggs) opens a menu. Its item 0 opens the rename dialog.
        list.performItemClick(null, 1, 0);
        ListView menu = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(null, 0, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        TextNotesTest.first(rename.getWindow().getDecorView(), EditText.class).setText("Free-range eggs");
        ((android.support.v7.app.AlertDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);

        // Items after add: Milk, Eggs, Bread, Tea. After the rename: Milk, Free-range eggs, Bread,
        // Tea. removeItem(3) drops Tea, and moveItem(2, 1) moves Bread up, giving Milk, Bread,
        // Free-range eggs.
        list.removeItem(3);
        Flow.idle(1);
        list.moveItem(2, 1);
        Flow.idle(1);
        // Away to another screen (the reminder's, speech input) and back.
        screen.pause().stop().restart().start().resume();
        Flow.idle(1);

        ((EditText) editor.findViewById(R.id.editText1)).setText("Shopping");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        // The saved note's renk value is the item_obid under which its items are stored.
        String renk = column("select renk from tablenotes where title='Shopping'").get(0);
        assertEquals(Arrays.asList("Milk", "Bread", "Free-range eggs"),
                column("select item_name from item_table where item_obid=? order by item_position", renk));
        String note = column("select note from tablenotes where title='Shopping'").get(0);
        // The note text also lists the items, in the edited order.
        assertEquals(true, note.indexOf("Milk") < note.indexOf("Bread") && note.indexOf("Bread") < note.indexOf("Free-range eggs"));
    }

    @Test
    public void saveNeedsATitleAndAnItem() {
        Mannsciew main = Flow.unlock();
        main.findViewById(R.id.five1).performClick();
        CALL_AddEditList editor = Flow.next(main, CALL_AddEditList.class);
        add(editor, "Milk");
        editor.findViewById(R.id.one_save).performClick();
        // Saving without a title gives the baslikyok toast.
        assertEquals(editor.getString(R.string.baslikyok), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.editText1)).setText("Empty");
        ((DragSortListView) editor.findViewById(R.id.list)).removeItem(0);
        Flow.idle(1);
        editor.findViewById(R.id.one_save).performClick();
        assertEquals(editor.getString(R.string.listeolustur), ShadowToast.getTextOfLatestToast());
        assertEquals(0, column("select _id from tablenotes").size());
    }

    @Test
    public void tickingAndUntickingAreStoredAndWrittenIntoTheNote() {
        All_ViewNoist viewer = openSeeded();
        RecyclerView rv = viewer.findViewById(R.id.listView1);
        assertEquals(Arrays.asList("Milk", "Eggs", "Bread"), shown(viewer));
        touch(rv, 0, false);
        // Starting flags are 0, 1, 0. Tapping row 0 ticks Milk and tapping row 1 unticks Eggs, so
        // the stored flags become 1, 0, 0.
        touch(rv, 1, false);
        assertEquals(Arrays.asList("1", "0", "0"), column("select item_select from item_table order by _id"));
        // A ticked item is drawn with strike-through and an unticked one without.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, name(rv, 0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(0, name(rv, 1).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private static TextView name(RecyclerView rv, int row) {
        return rv.getChildAt(row).findViewById(R.id.item_name);
    }

    /** A tap at the middle of the view as the user sees it: the window hands it to whatever lies on top there. */
    private static void tapOver(View target) {
        int[] at = new int[2];
        // Window coordinates, dispatched to the root view, so the touch goes to whichever view is
        // on top at that point, not necessarily target.
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share one time, so this is a tap and never a long press.
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
        Flow.idle(1);
    }

    @Test
    public void withTheToolbarOpenEditAndTheSortButtonEachTakeTheirTap() {
        All_ViewNoist viewer = openSeeded();
        // Opens the fab toolbar first, so the next two taps reach fab and one_edit only if they
        // are on top with the toolbar open.
        tapOver(viewer.findViewById(R.id.fabtoolbar_fab));
        Dialog before = ShadowDialog.getLatestDialog();
        tapOver(viewer.findViewById(R.id.fab));
        Dialog sort = ShadowDialog.getLatestDialog();
        // The sort tap must raise a new dialog, one containing the sort radio buttons.
        assertEquals(true, sort != before && sort.findViewById(R.id.radioButton1) != null);
        sort.dismiss();
        tapOver(viewer.findViewById(R.id.one_edit));
        Flow.next(viewer, CALL_AddEditList.class);
    }

    @Test
    public void eachSortOrderIsAppliedAndRemembered() {
        All_ViewNoist viewer = openSeeded();
        int[] buttons = {R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4,
                R.id.radioButton5, R.id.radioButton6, R.id.radioButton7};
        // Expected orders for the seeded Milk, Eggs (ticked), Bread, one per radio button in turn.
        // The fifth puts the ticked item first and the sixth puts it last.
        String[][] orders = {
                {"Bread", "Eggs", "Milk"}, {"Milk", "Eggs", "Bread"}, {"Bread", "Eggs", "Milk"}, {"Milk", "Eggs", "Bread"},
                {"Eggs", "Milk", "Bread"}, {"Milk", "Bread", "Eggs"}, {"Milk", "Eggs", "Bread"}};
        for (int i = 0; i < buttons.length; i++) {
            viewer.findViewById(R.id.fab).performClick();
            Dialog sort = ShadowDialog.getLatestDialog();
            ((RadioButton) sort.findViewById(buttons[i])).performClick();
            Flow.idle(1);
            assertEquals("order " + (i + 1), Arrays.asList(orders[i]), shown(viewer));
        }
        viewer.findViewById(R.id.fab).performClick();
        // After the seventh order is chosen, reopening the dialog shows radioButton7 checked.
        assertEquals(true, ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioButton7)).isChecked());
    }

    @Test
    public void itemLookedUpOnTheWebListSharedAndMovedToTheTrash() {
        All_ViewNoist viewer = openSeeded();
        long id = Long.parseLong(column("select _id from tablenotes").get(0));
        // Adds a widget row pointing at the note, so trashing can be checked to remove it.
        db.database.execSQL("insert into widget_table (appwidgetid, _id, widget_color) values (7, ?, 0)", new Object[]{id});
        RecyclerView rv = viewer.findViewById(R.id.listView1);
        // Long-presses row 2 (Bread). Menu item 1 then starts a web search for that item's name.
        touch(rv, 2, true);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("http://www.google.com/#q=Bread", shadowOf(viewer).getNextStartedActivity().getData().toString());

        viewer.findViewById(R.id.one_share).performClick();
        // Sharing goes through a chooser, and the real send intent is its EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Shared text: the title, a blank line, then one bullet line per item in list order.
        assertEquals("Shopping\n\n\u2022 Milk\n\u2022 Eggs\n\u2022 Bread\n", send.getStringExtra(Intent.EXTRA_TEXT));

        viewer.findViewById(R.id.one_trash).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        assertEquals(0, column("select _id from tablenotes").size());
        // The trashed note keeps its list id in delete_renk.
        assertEquals(Arrays.asList(String.valueOf(LIST)), column("select delete_renk from deletenotes where delete_title='Shopping'"));
        // Its three items stay in item_table under that id, so the trashed checklist still has
        // them.
        assertEquals(3, column("select _id from item_table where item_obid=?", String.valueOf(LIST)).size());
        // Trashing also removes the widget row that pointed at the note.
        assertEquals(0, column("select * from widget_table").size());
    }

    @Test
    public void aForgottenPasswordAsksForAReminderAndPutsNothingOfTheListIntoAMail() {
        // Seeds the checklist under lock "5555", so the viewer offers button_forget.
        All_ViewNoist viewer = openSeeded("5555");
        viewer.findViewById(R.id.button_forget).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        // Confirming the forgotten-password dialog starts no activity, so nothing of the list is
        // sent out.
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());
        // Instead a new dialog appears, titled with the eposta string.
        assertEquals(viewer.getString(R.string.eposta), shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void theInfoButtonShowsTheTimePassed() {
        All_ViewNoist viewer = openSeeded();
        viewer.findViewById(R.id.one_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // The info dialog shows the days view, and okButton2 dismisses it.
        assertEquals(true, info != null && info.isShowing() && info.findViewById(R.id.days) != null);
        info.findViewById(R.id.okButton2).performClick();
        assertEquals(false, info.isShowing());
    }

    @Test
    public void aListTrashedAfterATrashedOneWasViewedTakesTheTimeOfItsOwnDeletion() {
        // A trashed list with its own list id (LIST + 1), deleted at a fixed past time, is viewed
        // first.
        db.insertItem("Old item", 0, LIST + 1);
        db.insertDeletedNote("Old list", "", LIST + 1, " ", "2020-01-01 10:00:00", "2020-01-01 10:00:00", "", "", "", "2020-01-02 10:00:00", 0, 0);
        Mannsciew main = Flow.unlock();
        Flow.drawer(main, R.string.nav_item_silinen);
        AdapterView<?> trash = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listView1);
        trash.performItemClick(trash.getChildAt(0), 0, 0);
        Flow.next(main, All_ViewNoist.class);
        Flow.idle(1);

        All_ViewNoist viewer = openSeeded();
        viewer.findViewById(R.id.one_trash).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        String deleted = column("select delete_silme from deletenotes where delete_title='Shopping'").get(0);
        // The newly trashed list's delete_silme must start with today's yyyy-MM-dd, not the
        // deletion time of the trashed list viewed before it.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date()), deleted.substring(0, 10));
    }
}
